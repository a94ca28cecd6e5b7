/*
 * Keeps a shared list of countdowns in seconds and ticks them once per interval on a Handler,
 * asking the server for fresh data whenever one reaches zero. addCountdown and addEmptyCountdown
 * add entries to remainingTimes and start the tick loop only when the list goes from empty to one
 * entry. tickTask reschedules itself, decrements every entry, and removes entries that have
 * expired. Each removal triggers fetchRemoteData, and CountdownObserver then notifies the listener
 * sets. The loop stops itself once the list is empty.
 */
package com.talviren.ttzclib.module.gamek3.countdown

import android.os.Handler
import com.talviren.commonlib.rx.RxSchedulers
import com.talviren.ttzclib.entity.account.Balance
import com.talviren.ttzclib.module.account.AccountManager
import com.talviren.ttzclib.http.ApiClient
import com.talviren.ttzclib.http.HttpObserver
import com.talviren.ttzclib.module.gamek3.api.GameK3Service

object CountdownManager {

    val intervalMs: Long = 1000

    /**
     * Padding added to every non-empty countdown, so addCountdown(50) stores 60.
     */
    private const val extraSeconds = 10
    val remainingTimes = ArrayList<Int>()

    /**
     * The no-argument Handler binds to the Looper of the thread that first initializes this
     * object, so the lists are read and changed on that thread.
     */
    private val handler = Handler()

    interface ProgressListener {
        fun onProgress(progress: Double)
    }

    interface CompleteListener {
        fun onComplete()
    }

    /**
     * The task reposts itself before doing its work, so the loop keeps going unless the
     * removeCallbacks at the end cancels that post.
     */
    private val tickTask: Runnable = object : Runnable {
        override fun run() {
            // 每间隔指定时间执行此方法
            handler.postDelayed(this, intervalMs)

            // 剩余时间进行递减
            for ((index, value) in remainingTimes.withIndex()) {
                remainingTimes[index] = value - 1
            }

            // 剩余时间小于等于0
            val iterator = remainingTimes.iterator()
            // Removal goes through the iterator so the list can shrink while it is being walked;
            // expiring three entries in one tick starts three fetches.
            while (iterator.hasNext()) {
                val value = iterator.next()
                if (value <= 0) {
                    iterator.remove()
                    // 通知倒计时结束
                    fetchRemoteData()
                }
            }

            // 如果没有任何的倒计时直接结束
            if (remainingTimes.size == 0) {
                handler.removeCallbacks(this)
            }
        }
    }

    /**
     * Being sets, these ignore duplicate registrations, so a listener added twice is notified
     * once.
     */
    val progressListeners = HashSet<ProgressListener>()
    val completeListeners = HashSet<CompleteListener>()

    /**
     * 添加一个倒计时
     * @param seconds 完整时间
     */
    fun addCountdown(seconds: Int) {
        if (seconds < 0) {
            return
        }
        // 添加固定延时时间
        remainingTimes.add(seconds + extraSeconds)
        // The first tick runs at once, so a stored 60 becomes 59 right away and expires after 59
        // more intervals.
        if (remainingTimes.size == 1) {
            handler.post(tickTask)
        }
    }

    /**
     * 添加一个空的倒计时
     */
    fun addEmptyCountdown() {
        // A zero entry becomes -1 on the next tick and is removed, which triggers a fetch without
        // waiting.
        remainingTimes.add(0)
        if (remainingTimes.size == 1) {
            handler.post(tickTask)
        }
    }

    /**
     * 触发数据更新
     */
    private fun fetchRemoteData() {
        ApiClient
                .createService(GameK3Service::class.java)
                .getLatestData()
                .compose(RxSchedulers.ioToMain())
                .subscribe(CountdownObserver())
    }

    /**
     * 数据更新完成后通知监听者
     */
    private class CountdownObserver : HttpObserver<Any?>() {
        /**
         * Listeners fire only after the fetch returns data, not when a countdown reaches zero. The
         * data carries the user's current balance.
         */
        override fun onData(t: Any?) {
            // Only a Balance result updates AccountManager and progress listeners, and they
            // receive the coin value rather than a fraction; complete listeners are notified for
            // any result.
            if (t is Balance) {
                AccountManager.setBalance(t.coin)
                progressListeners.forEach { it.onProgress(t.coin) }
            }
            completeListeners.forEach { it.onComplete() }
        }
    }

}
