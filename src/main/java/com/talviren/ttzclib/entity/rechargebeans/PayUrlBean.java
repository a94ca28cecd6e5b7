/*
 * Holds an order result with three nullable strings: a pay page address, page content, or an error
 * message.
 */
package com.talviren.ttzclib.entity.rechargebeans;

/**
 * 下单结果：支付页地址或页面内容(string)，失败时为error
 */
public class PayUrlBean {
    private String payurl;
    private String string;
    private String error;

    public String getPayurl() {
        return payurl;
    }

    public String getString() {
        return string;
    }

    public String getError() {
        return error;
    }
}
