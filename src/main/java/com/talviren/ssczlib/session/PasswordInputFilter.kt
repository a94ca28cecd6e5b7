package com.talviren.ssczlib.session

/**
 * 密码只能输入字母和数字(与 K3 客户端共用)
 */
typealias PasswordInputFilter = com.talviren.ttzclib.module.usercenter.filter.PasswordInputFilter
