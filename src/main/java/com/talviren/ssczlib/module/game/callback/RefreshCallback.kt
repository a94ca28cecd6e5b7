/*
 * Told whether a reload got data; GamePlayFragment.reload passes its success flag here.
 */
package com.talviren.ssczlib.module.game.callback

/**
 * 刷新结束的回调
 */
interface RefreshCallback {
    fun onRefreshed(success: Boolean)
}
