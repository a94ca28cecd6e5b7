package com.talviren.commonlib.utils

import android.content.Context
import java.io.File

/**
 * description ：文件目录
 */
object FileUtils {

  /**
   * 应用的缓存目录
   */
  fun cacheDir(context: Context): File = context.cacheDir
}
