/*
 * Holds the lobby home data. The lottery and game lists share LotteryBean, whose fields are var,
 * so they can be changed after parsing. content, game and msg are nullable and need checks, while
 * the other parts have non-null defaults.
 */
package com.talviren.ttzclib.entity.gamek3

/**
 * 大厅首页：下载地址、客服地址、轮播、公告、彩种、棋牌和推广入口
 */
class K3HomeResponce(
        val android: String = "",
        val kf: String = "",
        val slide: List<SlideBean> = emptyList(),
        val content: ContentBean? = null,
        val lottery: List<LotteryBean> = emptyList(),
        val publicity: PublicityBean = PublicityBean(),
        val game: List<LotteryBean>? = null,
        val msg: MsgBean? = null) {

    class LotteryBean(var id: Int = 0, var type: Int = 0, var title: String = "", var thumb: String = "",
                      var info: String = "")

    class SlideBean(val thumb: String = "", val content: String = "")

    class PublicityBean(val title: String = "", val thumb: String = "", val info: String = "")

    class ContentBean(val content: String = "")

    class MsgBean(val title: String = "", val content: String = "")
}
