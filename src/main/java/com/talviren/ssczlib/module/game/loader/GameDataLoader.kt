/*
 * Fetches the game list, then each game's menus, and stores every successful menus response as
 * JSON under game_ plus the game name, the key LotteryRepository.loadMenus reads. load() returns
 * at once, the work runs on an io thread, and errors are only logged.
 */
package com.talviren.ssczlib.module.game.loader

import android.content.Context
import com.google.gson.Gson
import com.talviren.commonlib.toast.Logger
import com.talviren.commonlib.utils.FileCacheUtils
import com.talviren.ssczlib.api.ApiService
import com.talviren.ssczlib.network.ApiClient
import io.reactivex.schedulers.Schedulers

/**
 * 登录后预先加载每个游戏的玩法，存入文件缓存(键 game_<游戏>)，打开游戏时先显示缓存
 */
class GameDataLoader(private val context: Context) {

    fun load() {
        val api = ApiClient.create(ApiService::class.java)
        api.games()
                .flatMapIterable { it.data.games }
                .flatMap { game ->
                    api.menus(game.game).doOnNext {
                        if (it.code == 0) FileCacheUtils.saveCache(context, "game_${game.game}", Gson().toJson(it.data))
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe({}, { Logger.logError(this, "load() failed: [$it]", false) })
    }
}
