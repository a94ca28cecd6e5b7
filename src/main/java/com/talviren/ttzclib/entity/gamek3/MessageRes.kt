package com.talviren.ttzclib.entity.gamek3

/**
 * 站内消息
 */
class MessageRes(val content: String? = null)
