package com.talviren.ttzclib.entity.usercenter

/**
 * 一条用户消息，time为秒
 */
class UserCenterMegResp(val title: String = "", val content: String = "", val time: Int = 0)
