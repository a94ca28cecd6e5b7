/*
 * Home games; game is the code passed on to open a game, and name is its label.
 */
package com.talviren.ssczlib.model

/**
 * 首页的游戏；status 为 0 的不显示
 */
class GamesModel(val games: List<Game>) {
    class Game(val game: String, val name: String, val category: String, val status: Int)
}
