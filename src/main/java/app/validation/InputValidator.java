package app.validation;

import com.telnevel.main.ui.ComponentBase;
import com.telnevel.main.ui.FormWidget;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

/**
 * 验证器
 *
 */

public class InputValidator
  {
    /**
     * Holds the name read by the most recent validate call and is overwritten on every call.
     */
    private String inputName;

    /**
     * jsoup returns an empty string, not null, when the attribute is absent, so rules always get a
     * non-null message.
     */
    private String getErrorMessage(Element e)
      {
         return e.attr("errorMessage");
      };

    private void validatePresence(ValidationRuleSet rules, Element n)
      {
         // 必填项check
         rules.addPresence(this.getErrorMessage(n));
      };

    /**
     * Adds nothing when the match attribute is blank. Otherwise it adds one confirmation rule for
     * each non-null component with that name.
     */
    private void validateConfirmation(ValidationRuleSet rules, Element n, FormWidget m)
      {
         // 确认项check
         String match = n.attr("match");
         if (StringUtils.isNotBlank(match))
           {
              for (ComponentBase s : m.findComponentsByName(match))
                {
                   if (s != null)
                     {
                        rules.addConfirmation(this.getErrorMessage(n), s);
                     };
                };
           };
      };

    private void validateFormat(ValidationRuleSet rules, Element n)
      {
         // 自定义正则check
         rules.addFormat(n.attr("pattern"), this.getErrorMessage(n));
      };

    private void validateEmail(ValidationRuleSet rules, Element n)
      {
         // email check
         rules.addEmail(this.getErrorMessage(n));
      };

    private void validateNumber(ValidationRuleSet rules, Element n)
      {
         // 数值check
         rules.addNumber(n);
      };

    private void validateLength(ValidationRuleSet rules, Element n)
      {
         // 长度check
         rules.addLength(n);
      };

    private void validateInclusion(ValidationRuleSet rules, Element n)
      {
         // 包含check
         rules.addInclusion(n);
      };

    private void validateExclusion(ValidationRuleSet rules, Element n)
      {
         // 排除check
         rules.addExclusion(n);
      };

    private void validateAcceptance(ValidationRuleSet rules, Element n)
      {
         // 该组件必须选择check
         rules.addAcceptance(this.getErrorMessage(n));
      };

    /**
     * Each non-null component named by inputName gets a fresh rule set, which replaces any set it
     * had before. A blank inputName wires nothing.
     */
    public void validate(Element e, FormWidget m)
      {
         this.inputName = e.attr("inputName");
         if (StringUtils.isNotBlank(this.inputName))
           {
              for (ComponentBase component : m.findComponentsByName(this.inputName))
                {
                   if (component != null)
                     {
                         // Passed through as the raw attribute text, which is empty when the
                         // attribute is absent.
                         String onlyOnSubmit = e.attr("onlyOnSubmit");
                         component.setOnlyOnSubmit(onlyOnSubmit);

                         ValidationRuleSet rules = new ValidationRuleSet(
                           m.getContext().getApplicationContext()
                         );
                         component.setValidationRuleSet(rules);
                         // Child tags are applied in document order and matched
                         // case-insensitively. Unknown tags are skipped silently.
                         for (Element n : e.children())
                           {
                              String name = n.tagName();
                              if ("presence".equalsIgnoreCase(name))
                                {
                                   this.validatePresence(rules, n);
                                   continue;
                                };
                              if ("format".equalsIgnoreCase(name))
                                {
                                   this.validateFormat(rules, n);
                                   continue;
                                };
                              if ("email".equalsIgnoreCase(name))
                                {
                                   this.validateEmail(rules, n);
                                   continue;
                                };
                              if ("confirmation".equalsIgnoreCase(name))
                                {
                                   this.validateConfirmation(rules, n, m);
                                   continue;
                                };
                              if ("number".equalsIgnoreCase(name))
                                {
                                   this.validateNumber(rules, n);
                                   continue;
                                };
                              if ("length".equalsIgnoreCase(name))
                                {
                                   this.validateLength(rules, n);
                                   continue;
                                };
                              if ("inclusion".equalsIgnoreCase(name))
                                {
                                   this.validateInclusion(rules, n);
                                   continue;
                                };
                              if ("exclusion".equalsIgnoreCase(name))
                                {
                                   this.validateExclusion(rules, n);
                                   continue;
                                };
                              if ("acceptance".equalsIgnoreCase(name))
                                {
                                   this.validateAcceptance(rules, n);
                                   continue;
                                };
                           };
                         
                     };
                };
           };
      };

  };
