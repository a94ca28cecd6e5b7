package com.talviren.ssczlib.model

import com.google.gson.annotations.SerializedName

/**
 * 接口返回：code 为 0 时成功，data 为数据
 */
class ApiResponse<T>(val code: Int, @SerializedName("message") val msg: String, val data: T)
