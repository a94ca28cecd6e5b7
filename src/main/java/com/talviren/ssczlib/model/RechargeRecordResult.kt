/*
 * Records sit two levels down, under data and then records; every field, price included, is text.
 */
package com.talviren.ssczlib.model

/**
 * 充值记录
 */
class RechargeRecordResult(val data: RechargeRecordData) {
    class RechargeRecordData(val records: List<RechargeRecord>) {
        class RechargeRecord(val num: String, val price: String, val state: String, val rt: String, val desc: String)
    }
}
