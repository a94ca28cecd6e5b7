/*
 * An EditText that masks its text as a password and accepts at most six characters.
 */
package com.talviren.ttzclib.module.recharge.mycustomview;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;

/**
 * 六位的提款密码输入框
 */
public class PasswordInputView extends AppCompatEditText {

    public PasswordInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // This replaces any filters set earlier, including a maxLength from XML, so the
        // six-character cap is the only one.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
    }
}
