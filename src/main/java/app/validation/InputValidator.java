/*
 * Turns a jsoup element that describes one input's validation into rule sets on form components.
 * validate() finds every component named by the inputName attribute and gives each a new
 * ValidationRuleSet. It then walks the element's children in order, matching each tag name
 * case-insensitively to a private method that adds that rule. Unknown tags are ignored. The
 * private methods read attributes such as errorMessage, pattern and match, or hand the whole node
 * to the rule set.
 */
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
     * Overwritten by each validate call; the instance keeps no other state between calls.
     */
    private String inputName;

    /**
     * jsoup returns an empty string for a missing attribute, so rules get an empty message rather
     * than null.
     */
    private String getErrorMessage(Element ruleNode)
      {
         return ruleNode.attr("errorMessage");
      };

    private void validatePresence(ValidationRuleSet rules, Element ruleNode)
      {
         // 必填项check
         rules.addPresence(this.getErrorMessage(ruleNode));
      };

    /**
     * A blank match attribute adds nothing. Otherwise one confirmation rule is added for each
     * non-null component with that name, so duplicate names add several.
     */
    private void validateConfirmation(ValidationRuleSet rules, Element ruleNode, FormWidget form)
      {
         // 确认项check
         String match = ruleNode.attr("match");
         if (StringUtils.isNotBlank(match))
           {
              for (ComponentBase other : form.findComponentsByName(match))
                {
                   if (other != null)
                     {
                        rules.addConfirmation(this.getErrorMessage(ruleNode), other);
                     };
                };
           };
      };

    private void validateFormat(ValidationRuleSet rules, Element ruleNode)
      {
         // 自定义正则check
         rules.addFormat(ruleNode.attr("pattern"), this.getErrorMessage(ruleNode));
      };

    private void validateEmail(ValidationRuleSet rules, Element ruleNode)
      {
         // email check
         rules.addEmail(this.getErrorMessage(ruleNode));
      };

    /**
     * Number, length, inclusion and exclusion rules receive the whole node, leaving the rule set
     * to read whatever attributes it needs.
     */
    private void validateNumber(ValidationRuleSet rules, Element ruleNode)
      {
         // 数值check
         rules.addNumber(ruleNode);
      };

    private void validateLength(ValidationRuleSet rules, Element ruleNode)
      {
         // 长度check
         rules.addLength(ruleNode);
      };

    private void validateInclusion(ValidationRuleSet rules, Element ruleNode)
      {
         // 包含check
         rules.addInclusion(ruleNode);
      };

    private void validateExclusion(ValidationRuleSet rules, Element ruleNode)
      {
         // 排除check
         rules.addExclusion(ruleNode);
      };

    private void validateAcceptance(ValidationRuleSet rules, Element ruleNode)
      {
         // 该组件必须选择check
         rules.addAcceptance(this.getErrorMessage(ruleNode));
      };

    /**
     * A blank inputName ends the call with no changes. Each matching component gets its own rule
     * set, so a name shared by two components parses the rules twice, and the components share no
     * rules.
     */
    public void validate(Element validation, FormWidget form)
      {
         this.inputName = validation.attr("inputName");
         if (StringUtils.isNotBlank(this.inputName))
           {
              for (ComponentBase component : form.findComponentsByName(this.inputName))
                {
                   if (component != null)
                     {
                         // Passed on as the raw attribute string, which is empty when the
                         // attribute is absent.
                         String onlyOnSubmit = validation.attr("onlyOnSubmit");
                         component.setOnlyOnSubmit(onlyOnSubmit);

                         ValidationRuleSet rules = new ValidationRuleSet(
                           form.getContext().getApplicationContext()
                         );
                         // Attached before any rules are added, so the component holds the same
                         // object that fills up below.
                         component.setValidationRuleSet(rules);
                         for (Element ruleNode : validation.children())
                           {
                              // Rules are added in document order. Tags such as <Presence> and
                              // <presence> both match, and an unlisted tag such as <range> is
                              // skipped.
                              String name = ruleNode.tagName();
                              if ("presence".equalsIgnoreCase(name))
                                {
                                   this.validatePresence(rules, ruleNode);
                                   continue;
                                };
                              if ("format".equalsIgnoreCase(name))
                                {
                                   this.validateFormat(rules, ruleNode);
                                   continue;
                                };
                              if ("email".equalsIgnoreCase(name))
                                {
                                   this.validateEmail(rules, ruleNode);
                                   continue;
                                };
                              if ("confirmation".equalsIgnoreCase(name))
                                {
                                   this.validateConfirmation(rules, ruleNode, form);
                                   continue;
                                };
                              if ("number".equalsIgnoreCase(name))
                                {
                                   this.validateNumber(rules, ruleNode);
                                   continue;
                                };
                              if ("length".equalsIgnoreCase(name))
                                {
                                   this.validateLength(rules, ruleNode);
                                   continue;
                                };
                              if ("inclusion".equalsIgnoreCase(name))
                                {
                                   this.validateInclusion(rules, ruleNode);
                                   continue;
                                };
                              if ("exclusion".equalsIgnoreCase(name))
                                {
                                   this.validateExclusion(rules, ruleNode);
                                   continue;
                                };
                              if ("acceptance".equalsIgnoreCase(name))
                                {
                                   this.validateAcceptance(rules, ruleNode);
                                   continue;
                                };
                           };
                         
                     };
                };
           };
      };

  };
