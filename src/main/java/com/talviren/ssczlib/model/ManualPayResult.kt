/*
 * Receiving account details plus a nullable list of form fields; each field's hidden flag is kept
 * as text.
 */
package com.talviren.ssczlib.model

/**
 * 人工充值：收款信息和需要填写的表单
 */
class ManualPayResult(val payConfig: PayConfig, val formConfig: List<FormItem>?) {
    class PayConfig(val name: String, val bankName: String, val bankBranch: String, val bankAccount: String,
                    val bankCard: String, val remark: String, val qrCode: String, val type: String)

    class FormItem(val key: String, val value: String, val label: String, val hidden: String)
}
