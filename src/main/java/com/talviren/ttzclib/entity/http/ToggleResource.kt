package com.talviren.ttzclib.entity.http

/**
 * 线路开关：code为1111时data为编码后的线路列表
 */
class ToggleResource(val code: Int = 0, val data: String = "")
