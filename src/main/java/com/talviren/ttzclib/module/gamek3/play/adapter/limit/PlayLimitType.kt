/*
 * Matched by exact constant name against a group's limit string.
 */
package com.talviren.ttzclib.module.gamek3.play.adapter.limit

/**
 * 玩法组的选号限制：NONE不限，CQ_NC最多14个，SSC最多7个
 */
enum class PlayLimitType {
    NONE, CQ_NC, SSC
}
