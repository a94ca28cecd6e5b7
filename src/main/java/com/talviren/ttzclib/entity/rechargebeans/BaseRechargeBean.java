/*
 * Holds one recharge channel as sent by the server. It implements Serializable, so an instance can
 * be put into an Intent or Bundle. The channel's code, type and limit decide how it is shown and
 * opened, as the class comment describes.
 */
package com.talviren.ttzclib.entity.rechargebeans;

import java.io.Serializable;

/**
 * 一个充值通道：pay_limit为"最小-最大"金额，code为"rengong"时是银行转账，
 * type为0用支付对话框、1打开网页
 */
public class BaseRechargeBean implements Serializable {
    /**
     * Both bounds share one string: "10-5000" split on "-" gives a minimum of 10 and a maximum of
     * 5000.
     */
    private String pay_limit;
    private String code;
    private int id;
    private String payurl;
    /**
     * type chooses between a dialog and a web page, while paytype is a separate int.
     */
    private int type;
    private String mch_id;
    private String appsecret;
    private String signkey;
    private String title;
    private int paytype;
    private String pay_remark;
    private String img;

    public String getPay_limit() {
        return pay_limit;
    }

    public String getCode() {
        return code;
    }

    public int getId() {
        return id;
    }

    public String getPayurl() {
        return payurl;
    }

    public int getType() {
        return type;
    }

    public String getMch_id() {
        return mch_id;
    }

    public String getAppsecret() {
        return appsecret;
    }

    public String getSignkey() {
        return signkey;
    }

    public String getTitle() {
        return title;
    }

    public int getPaytype() {
        return paytype;
    }

    public String getPay_remark() {
        return pay_remark;
    }

    public String getImg() {
        return img;
    }
}
