/*
 * ranks is nullable; RankPagerAdapter turns each Rank into one line of text.
 */
package com.talviren.ssczlib.model

/**
 * 中奖排行
 */
class RankModel(val ranks: List<Rank>?) {
    class Rank(val userName: String, val game: String, val money: String)
}
