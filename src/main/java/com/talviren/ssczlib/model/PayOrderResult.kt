/*
 * Reply carrying a single orderSn string.
 */
package com.talviren.ssczlib.model

class PayOrderResult(val orderSn: String)
