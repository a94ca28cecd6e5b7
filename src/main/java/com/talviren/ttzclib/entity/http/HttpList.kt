package com.talviren.ttzclib.entity.http

/**
 * 分页列表
 */
class HttpList<T>(val list: List<T> = emptyList())
