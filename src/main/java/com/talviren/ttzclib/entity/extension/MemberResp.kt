/*
 * Holds one page of members together with the caller's balance, reusing Index.User for it.
 */
package com.talviren.ttzclib.entity.extension

/**
 * 一页下级会员，以及自己的余额
 */
class MemberResp(val user: Index.User = Index.User(), val list: List<Member> = emptyList()) {

    class Member(val username: String = "", val thumb: String = "", val regTime: Int = 0, val coin: Double = 0.0)
}
