/*
 * Groups recharge channels by payment method, with one list per key as the response names it. A
 * method the server leaves out keeps its list null, so callers need a null check before iterating.
 */
package com.talviren.ttzclib.entity.rechargebeans;

import java.util.List;

/**
 * 各支付方式(支付宝、微信、QQ、银行转账、银联)下的充值通道
 */
public class RechargeWayBean {
    private List<BaseRechargeBean> alipay_h5;
    private List<BaseRechargeBean> weixin_h5;
    private List<BaseRechargeBean> qq_h5;
    private List<BaseRechargeBean> yinhang;
    private List<BaseRechargeBean> union_h5;

    public List<BaseRechargeBean> getAlipay_h5() {
        return alipay_h5;
    }

    public List<BaseRechargeBean> getWeixin_h5() {
        return weixin_h5;
    }

    public List<BaseRechargeBean> getQq_h5() {
        return qq_h5;
    }

    public List<BaseRechargeBean> getYinhang() {
        return yinhang;
    }

    public List<BaseRechargeBean> getUnion_h5() {
        return union_h5;
    }
}
