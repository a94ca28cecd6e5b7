/*
 * Home notice text together with a domain string.
 */
package com.talviren.ssczlib.model

class NoticeModel(val domain: String, val notice: String)
