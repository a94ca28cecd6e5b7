/*
 * The user's cards; cardList is nullable, so callers must allow for no list.
 */
package com.talviren.ssczlib.model

/**
 * 用户的银行卡
 */
class CardListResponse(val cardList: List<Card>?) {
    class Card(val id: Int, val bankName: String, val cardNo: String, val name: String)
}
