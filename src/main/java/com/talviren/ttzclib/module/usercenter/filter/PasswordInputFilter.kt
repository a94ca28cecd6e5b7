/*
 * An input filter that removes every character other than ASCII letters and digits from inserted
 * text.
 */
package com.talviren.ttzclib.module.usercenter.filter

import android.text.InputFilter
import android.text.Spanned

/**
 * 密码只能输入字母和数字，其他字符被去掉
 */
class PasswordInputFilter : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // The ranges are ASCII only, so accented letters and full-width digits are removed too.
        val kept = source.subSequence(start, end).filter { it in 'a'..'z' || it in 'A'..'Z' || it in '0'..'9' }
        // null accepts the insertion as typed; otherwise only the kept characters go in, so "se
        // cret!" becomes "secret".
        return if (kept.length == end - start) null else kept
    }
}
