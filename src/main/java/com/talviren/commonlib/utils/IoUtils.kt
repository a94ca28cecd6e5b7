package com.talviren.commonlib.utils

import java.io.Closeable
import java.io.IOException

/**
 * description ：流的关闭
 */
object IoUtils {

  fun closeQuietly(closeable: Closeable?) {
    try {
      closeable?.close()
    } catch (e: IOException) {
    }
  }
}
