/*
 * Exposes a LotteryService as a zero-argument function; each invoke reads a getter that calls
 * ApiClient.createService again, with no cached field.
 */
package com.talviren.ttzclib.module.lotteryhistory

import com.talviren.ttzclib.api.LotteryService
import com.talviren.ttzclib.http.ApiClient

internal object LotteryHistoryServiceProvider : Function0<LotteryService> {
    override fun invoke(): LotteryService {
        return service
    }

    private val service: LotteryService
        get() = ApiClient.createService(LotteryService::class.java)
}
