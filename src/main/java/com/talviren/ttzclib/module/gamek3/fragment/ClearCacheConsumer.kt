/*
 * Runs when the delayed clear-cache signal arrives: shows a short toast, then dismisses the dialog
 * passed in when the delay started.
 */
package com.talviren.ttzclib.module.gamek3.fragment

import io.reactivex.functions.Consumer
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.weight.CommonDialog

internal class ClearCacheConsumer internal constructor(private val dialog: CommonDialog) : Consumer<String> {

    override fun accept(aLong: String) {
        showShort("缓存已清除")
        dialog.dismiss()
    }
}
