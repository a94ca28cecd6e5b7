package com.talviren.ttzclib.entity.http

/**
 * 接口返回的外层：code为200时成功，data为数据
 */
class HttpRootResult<out T>(val code: Int = 0, val msg: String? = null, val data: T? = null)
