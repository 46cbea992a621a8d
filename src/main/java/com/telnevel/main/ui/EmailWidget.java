/*
 * A text input that sets the email keyboard type when constructed and adds an address-pattern
 * check after the base validation, showing a short toast when the pattern does not match. An empty
 * or blank value is not checked here at all, so whether a value is required is left to the base
 * validation.
 */
package com.telnevel.main.ui;

import android.text.InputType;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

public abstract class EmailWidget extends TextInputBase {


    @Override
    public void jsConstructor() {
        super.jsConstructor();
        setEmailInputType();
    }
    private void setEmailInputType() {
        editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    private boolean validateEmail() {
        String mail = getValue();
        // A blank value passes, so an empty field is not reported as badly formed.
        if (StringUtils.isNotBlank(mail)) {
            String pattern = "^(\\w+((-\\w+)|(\\.\\w+))*)\\w*((-\\w+)|(\\.\\w+))*@[A-Za-z0-9]+((\\.|-)[A-Za-z0-9]+)*\\.[A-Za-z0-9]+$";
            //正则表达式的模式 编译正则表达式
            Pattern p = Pattern.compile(pattern, Pattern.DOTALL);
            //正则表达式的匹配器
            Matcher matcher = p.matcher(mail);
            //进行正则匹配
            return matcher.matches();
        }
        return true;
    }

    @Override
    public boolean validate() {
        boolean valid = super.validate();
        // The pattern is checked only when base validation passed, so a value failing both shows
        // only the base result.
        if (valid) {
            valid = validateEmail();
            if (!valid) {
                Toast.makeText(context, "邮箱格式不正确！", Toast.LENGTH_SHORT).show();
            }
        }
        return valid;
    }


}
