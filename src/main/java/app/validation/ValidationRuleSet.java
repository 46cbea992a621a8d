package app.validation;

import android.content.Context;
import android.util.Patterns;
import android.widget.Toast;

import com.telnevel.main.ui.ComponentBase;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;
import org.jsoup.nodes.Element;

/**
 * The rules of one form field, in the order of the markup's &lt;validation&gt; children. validate
 * runs them in order; the first rule that fails shows its errorMessage as a toast and the result
 * is false. Apart from presence, confirmation and acceptance, a rule passes an empty value, so an
 * optional field is only checked once it is filled in.
 * <p>
 * Element rules read their own attributes: number (onlyInteger, greaterThan,
 * greaterThanOrEqualTo, lessThan, lessThanOrEqualTo, equalTo, odd, even; min and max are
 * inclusive bounds), length (minimum, maximum, is; also min and max), inclusion and exclusion
 * (in: a comma-separated list), each with errorMessage.
 */
public class ValidationRuleSet {

    private interface Rule {
        boolean check(String value);
    }

    private static class Entry {
        final Rule rule;
        final String message;
        final boolean skipEmpty;

        Entry(Rule rule, String message, boolean skipEmpty) {
            this.rule = rule;
            this.message = message;
            this.skipEmpty = skipEmpty;
        }
    }

    private final Context context;
    private final List<Entry> rules = new ArrayList<Entry>();

    public ValidationRuleSet(Context context) {
        this.context = context;
    }

    public void addPresence(String message) {
        rules.add(new Entry(value -> StringUtils.isNotBlank(value), message, false));
    }

    /**
     * The whole value must match the pattern. A blank or invalid pattern accepts everything.
     */
    public void addFormat(String pattern, String message) {
        Pattern compiled = null;
        if (StringUtils.isNotBlank(pattern)) {
            try {
                compiled = Pattern.compile(pattern);
            } catch (PatternSyntaxException e) {
                e.printStackTrace();
            }
        }
        final Pattern p = compiled;
        rules.add(new Entry(value -> p == null || p.matcher(value).matches(), message, true));
    }

    public void addEmail(String message) {
        rules.add(new Entry(value -> Patterns.EMAIL_ADDRESS.matcher(value.trim()).matches(), message, true));
    }

    /**
     * The value must equal the current value of the other field (for example a repeated password).
     */
    public void addConfirmation(String message, final ComponentBase other) {
        rules.add(new Entry(value -> StringUtils.equals(StringUtils.defaultString(value),
                StringUtils.defaultString(other.getValue())), message, false));
    }

    public void addNumber(Element e) {
        final boolean onlyInteger = Boolean.parseBoolean(e.attr("onlyInteger"));
        final BigDecimal greaterThan = number(e, "greaterThan");
        final BigDecimal atLeast = firstNumber(e, "greaterThanOrEqualTo", "min");
        final BigDecimal lessThan = number(e, "lessThan");
        final BigDecimal atMost = firstNumber(e, "lessThanOrEqualTo", "max");
        final BigDecimal equalTo = number(e, "equalTo");
        final boolean odd = Boolean.parseBoolean(e.attr("odd"));
        final boolean even = Boolean.parseBoolean(e.attr("even"));
        rules.add(new Entry(value -> {
            BigDecimal n;
            try {
                n = new BigDecimal(value.trim());
            } catch (NumberFormatException ex) {
                return false;
            }
            boolean integer = n.signum() == 0 || n.stripTrailingZeros().scale() <= 0;
            if (onlyInteger && !integer) return false;
            if (greaterThan != null && n.compareTo(greaterThan) <= 0) return false;
            if (atLeast != null && n.compareTo(atLeast) < 0) return false;
            if (lessThan != null && n.compareTo(lessThan) >= 0) return false;
            if (atMost != null && n.compareTo(atMost) > 0) return false;
            if (equalTo != null && n.compareTo(equalTo) != 0) return false;
            if ((odd || even) && !integer) return false;
            boolean isOdd = integer && n.toBigInteger().testBit(0);
            if (odd && !isOdd) return false;
            if (even && isOdd) return false;
            return true;
        }, e.attr("errorMessage"), true));
    }

    /**
     * Counts characters (code points) of the value.
     */
    public void addLength(Element e) {
        final int minimum = integer(e, "minimum", "min");
        final int maximum = integer(e, "maximum", "max");
        final int is = integer(e, "is", "is");
        rules.add(new Entry(value -> {
            int length = value.codePointCount(0, value.length());
            if (minimum >= 0 && length < minimum) return false;
            if (maximum >= 0 && length > maximum) return false;
            if (is >= 0 && length != is) return false;
            return true;
        }, e.attr("errorMessage"), true));
    }

    public void addInclusion(Element e) {
        final List<String> list = list(e);
        rules.add(new Entry(value -> list.contains(value.trim()), e.attr("errorMessage"), true));
    }

    public void addExclusion(Element e) {
        final List<String> list = list(e);
        rules.add(new Entry(value -> !list.contains(value.trim()), e.attr("errorMessage"), true));
    }

    /**
     * For check boxes and radios, which pass their state as "true" or "false".
     */
    public void addAcceptance(String message) {
        rules.add(new Entry(value -> {
            String v = StringUtils.trimToEmpty(value);
            return "true".equalsIgnoreCase(v) || "1".equals(v) || "on".equalsIgnoreCase(v)
                    || "yes".equalsIgnoreCase(v);
        }, message, false));
    }

    public boolean validate(String value) {
        String v = value == null ? "" : value;
        for (Entry entry : rules) {
            if (entry.skipEmpty && v.isEmpty()) {
                continue;
            }
            if (!entry.rule.check(v)) {
                if (StringUtils.isNotBlank(entry.message) && context != null) {
                    Toast.makeText(context, entry.message, Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        }
        return true;
    }

    private static BigDecimal number(Element e, String attr) {
        String v = e.attr(attr).trim();
        if (v.isEmpty()) return null;
        try {
            return new BigDecimal(v);
        } catch (NumberFormatException ex) {
            return null;
        }
    }

    private static BigDecimal firstNumber(Element e, String attr, String alias) {
        BigDecimal n = number(e, attr);
        return n != null ? n : number(e, alias);
    }

    /**
     * -1 when neither attribute holds a whole number.
     */
    private static int integer(Element e, String attr, String alias) {
        BigDecimal n = firstNumber(e, attr, alias);
        if (n == null) return -1;
        try {
            return n.intValueExact();
        } catch (ArithmeticException ex) {
            return -1;
        }
    }

    private static List<String> list(Element e) {
        List<String> list = new ArrayList<String>();
        for (String item : StringUtils.split(e.attr("in"), ',')) {
            list.add(item.trim());
        }
        return list;
    }
}
