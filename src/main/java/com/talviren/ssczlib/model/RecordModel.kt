/*
 * One page of rows from ApiService.records, shown one per row by RecordAdapter.
 */
package com.talviren.ssczlib.model

/**
 * 分页记录(开奖、投注、提款、返水、消息)
 */
class RecordModel(val records: List<Record>) {
    class Record(val title: String, val desc: String, val time: String)
}
