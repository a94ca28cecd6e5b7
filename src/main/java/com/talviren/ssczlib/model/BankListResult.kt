/*
 * All three types implement Serializable, which Java serialization needs of every object it
 * reaches, so the whole result, form included, can be written as one value.
 */
package com.talviren.ssczlib.model

import java.io.Serializable

/**
 * 转账结果：banks 不为空时需先选择银行，否则按 url 提交 form
 */
class BankListResult(val banks: List<BankBean>?, val url: String, val form: Form) : Serializable {
    class BankBean(val code: String, val name: String) : Serializable

    class Form(val url: String, val money: String, val channel: Int, val subChannel: Int, val flag: Int,
               val bank: String, val bankType: Int, val sign: String, val type: String) : Serializable
}
