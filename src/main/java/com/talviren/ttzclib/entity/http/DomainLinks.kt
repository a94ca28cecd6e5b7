package com.talviren.ttzclib.entity.http

/**
 * 可切换的线路(域名)，空字符串表示没有
 */
data class DomainLinks(val line1: String = "", val line2: String = "", val line3: String = "", val line4: String = "")
