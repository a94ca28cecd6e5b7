/*
 * Limits an EditText to one decimal point with at most two digits after it. Each edit is checked
 * by building the text it would produce.
 */
package com.talviren.ttzclib.module.recharge.helper;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

/**
 * 金额输入：最多两位小数
 */
public final class DecimalInputHelper {

    public static void limitDecimal(EditText editText) {
        // setFilters replaces any filters already on the field, such as a maxLength one.
        editText.setFilters(new InputFilter[]{new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // The text after the edit is the part before the replaced range, then the inserted
                // characters, then the part after it.
                String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end)
                        + dest.subSequence(dend, dest.length());
                int dot = result.indexOf('.');
                // Typing 5 at the end of "12.34" gives "12.345", which has three digits after the
                // dot and is refused; a second dot anywhere is refused too.
                if (dot >= 0 && (result.length() - dot - 1 > 2 || result.indexOf('.', dot + 1) >= 0)) {
                    // Returning an empty string drops the insertion, while null on the next branch
                    // accepts it unchanged.
                    return "";
                }
                return null;
            }
        }});
    }
}
