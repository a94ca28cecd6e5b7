/*
 * Reads cached home-page and game data from FileCacheUtils as JSON. A missing cache becomes an
 * empty default, except in loadMenus, which returns null. Also holds small display helpers for
 * odds and number tiles.
 */
package com.talviren.ssczlib.module.game.util

import android.content.Context
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.talviren.commonlib.utils.FileCacheUtils
import com.talviren.ssczlib.R
import com.talviren.ssczlib.model.GameBean
import com.talviren.ssczlib.model.GamesModel
import com.talviren.ssczlib.model.NoticeModel
import com.talviren.ssczlib.model.RankModel
import com.talviren.ssczlib.model.SlidesModel

/**
 * 首页和游戏的缓存数据(FileCacheUtils)，以及号码、赔率的显示
 */
object LotteryRepository {

    fun loadSlides(ctx: Context): SlidesModel = read(ctx, "home_slide", SlidesModel::class.java) ?: SlidesModel(emptyList())

    fun loadGames(ctx: Context): List<GamesModel.Game> =
        FileCacheUtils.readCache(ctx, "home_game")?.let {
            // The TypeToken keeps the element type of the generic list, which a plain class
            // argument cannot carry.
            Gson().fromJson<List<GamesModel.Game>>(it, object : TypeToken<List<GamesModel.Game>>() {}.type)
        } ?: emptyList()

    fun loadNotice(ctx: Context): NoticeModel = read(ctx, "home_notice", NoticeModel::class.java) ?: NoticeModel("", "")

    fun loadRanks(ctx: Context): RankModel = read(ctx, "home_rank", RankModel::class.java) ?: RankModel(null)

    /**
     * GameDataLoader 缓存的玩法，没有时为 null
     */
    fun loadMenus(ctx: Context, game: String): GameBean? = read(ctx, "game_$game", GameBean::class.java)

    /**
     * When there is no cache for the key, this returns null without calling Gson.
     */
    private fun <T> read(ctx: Context, key: String, type: Class<T>): T? =
        FileCacheUtils.readCache(ctx, key)?.let { Gson().fromJson(it, type) }

    /**
     * 赔率去掉末尾的0："1.950" 显示为 "1.95"
     */
    fun formatOdds(odds: String): CharSequence =
        odds.toBigDecimalOrNull()?.stripTrailingZeros()?.toPlainString() ?: odds

    /**
     * 号码显示成球，返回是否是号码
     */
    fun applyHkBallStyle(tv: TextView): Boolean {
        // Only number-like titles get the ball background; others keep the background they have.
        val ball = isBallNumber(tv.text.toString())
        if (ball) tv.setBackgroundResource(R.drawable.s_shape_game_num_ssc)
        return ball
    }

    fun applyPkNumStyle(tv: TextView) {
        // Unlike applyHkBallStyle, this sets the background on every text.
        tv.setBackgroundResource(R.drawable.s_shape_game_num_ssc)
    }

    /**
     * Example: "07" and "+5" count as numbers, while a text title or a decimal such as "1.5" does
     * not.
     */
    fun isBallNumber(title: String): Boolean = title.toIntOrNull() != null
}
