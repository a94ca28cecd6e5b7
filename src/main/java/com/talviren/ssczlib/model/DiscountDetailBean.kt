/*
 * One promotion's detail, nested under detail: title, time, image URL and content.
 */
package com.talviren.ssczlib.model

class DiscountDetailBean(val detail: Detail) {
    class Detail(val title: String, val time: String, val imgUrl: String, val content: String)
}
