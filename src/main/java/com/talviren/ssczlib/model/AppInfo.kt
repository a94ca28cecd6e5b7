package com.talviren.ssczlib.model

/**
 * App下载：status 为 0 时原生下载(type 为 1 时可下载文件)，否则打开网页
 */
class AppInfo(val appResult: AppResult) {
    class AppResult(val status: Int, val type: Int, val result: AppDetail) {
        class AppDetail(val url: String)
    }
}
