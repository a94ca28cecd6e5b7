package com.talviren.ttzclib.entity.extension

/**
 * 推广积分、等级和一级/二级会员总数
 */
class IndexTop(val score: Int = 0, val level: Int = 0, val allLevel1: String = "0", val allLevel2: String = "0")
