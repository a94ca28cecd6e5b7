package com.talviren.commonlib.net.converter

import retrofit2.Converter
import retrofit2.converter.gson.GsonConverterFactory

/**
 * description ：接口数据的Gson转换
 */
object AppConverterFactory {

  fun create(): Converter.Factory = GsonConverterFactory.create()
}
