package com.talviren.ttzclib.module.gamek3.fragment

import b.a.d.d_2
import com.talviren.commonlib.toast.showShort
import com.talviren.commonlib.weight.CommonDialog

internal class ClearCacheConsumer internal constructor(private val dialog: CommonDialog) : d_2<String> {

    /**
     * Runs once the delay ends, then closes the waiting dialog.
     */
    override fun a(aLong: String) {
        showShort("缓存已清除")
        dialog.dismiss()
    }
}
