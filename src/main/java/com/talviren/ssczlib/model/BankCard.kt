/*
 * A bank's display name paired with its code.
 */
package com.talviren.ssczlib.model

class BankCard(val bankName: String, val bankCode: String)
