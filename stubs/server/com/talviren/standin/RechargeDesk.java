/*
 * Stand-in for the K3 server's money side: recharge channels and orders, manual transfers,
 * withdrawal cards, password and requests, the promotion centre, and the chess/card wallet. It
 * works on the logged-in account K3Api hands over; members, their bets and commissions are seed
 * data the server owns.
 */
package com.talviren.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.talviren.standin.K3Api.BASE;
import static com.talviren.standin.K3Api.envelope;
import static com.talviren.standin.K3Api.map;
import static com.talviren.standin.K3Api.now;
import static com.talviren.standin.K3Api.ok;
import static com.talviren.standin.K3Api.page;

class RechargeDesk {
    private static int orders = 1000;

    static StandInServer.Response handle(K3Api.Account me, String path, Map<String, String> params) {
        switch (path) {
            case "/recharge/ways":
                return ok(map("alipay_h5", Collections.singletonList(channel(1, "alipay", "支付宝扫码", "10-5000", "pay/order", 1)),
                        "weixin_h5", Collections.singletonList(channel(2, "weixin", "微信扫码", "10-3000", "pay/order", 1)),
                        "qq_h5", Collections.singletonList(channel(3, "qq", "QQ钱包", "10-3000", "pay/order", 0)),
                        "yinhang", Collections.singletonList(channel(4, "rengong", "银行转账", "100-50000", "pay/transfer", 1)),
                        "union_h5", Collections.singletonList(channel(5, "union", "在线网银", "50-50000", "pay/order", 1))));
            case "/pay/order": {
                String order = String.valueOf(++orders);
                me.recharges.add(0, map("rechargeId", order, "amount", params.get("money"), "status", "待支付",
                        "rechargeTime", now(), "info", "在线支付"));
                return ok(map("payurl", BASE + "web/pay?order=" + order, "string", "", "error", ""));
            }
            case "/pay/transfer":
                me.recharges.add(0, map("rechargeId", String.valueOf(++orders), "amount", params.get("money"), "status", "审核中",
                        "rechargeTime", now(), "info", params.get("realName") + " " + params.get("time") + " 转账"));
                return envelope(200, "提交成功，请等待审核", "");
            case "/withdraw/bankInfo":
                return ok(map("bankList", me.cards, "bankType", Arrays.asList(map("id", "1", "name", "工商银行"),
                        map("id", "2", "name", "建设银行"), map("id", "3", "name", "农业银行"))));
            case "/withdraw/addCard":
                me.cards.add(map("id", String.valueOf(me.cards.size() + 1), "bankId", params.get("bankId"),
                        "username", params.get("username"), "bankName", params.get("bankName"), "account", params.get("account")));
                return envelope(200, "添加成功", "");
            case "/withdraw/password":
                if (!params.getOrDefault("password", "").matches("[0-9a-zA-Z]{6}") || !params.get("password").equals(params.get("password2"))) {
                    return envelope(400, "请输入两次相同的6位数字或字母", null);
                }
                me.coinPassword = params.get("password");
                return envelope(200, "设置成功", "");
            case "/withdraw/apply":
                return withdraw(me, params);
            case "/extension/index":
                return ok(map("user", map("coin", me.coin), "money1", 12.5, "money2", 3.2, "mothMem1", 3, "mothMem2", 1,
                        "shareurl", BASE + "web/register?from=" + me.uid, "qrcode", BASE + "img/qrcode" + me.uid + ".png"));
            case "/extension/top":
                return ok(map("score", me.score, "level", 2, "allLevel1", "3", "allLevel2", "1"));
            case "/extension/members": {
                List<Object> members = new ArrayList<>();
                String[] names = "1".equals(params.get("level")) ? new String[]{"friend01", "friend02", "friend03"} : new String[]{"friend11"};
                for (String name : names) {
                    members.add(map("username", name, "thumb", BASE + "img/avatar2.png", "regTime", now() - 86400, "coin", 20.0));
                }
                Map<String, Object> page = page(members, params);
                page.put("user", map("coin", me.coin));
                return ok(page);
            }
            case "/extension/betting":
                return ok(page(Arrays.asList(map("username", "friend01", "betAmount", "120.00", "zjAmount", "150.00", "thumb", BASE + "img/avatar2.png"),
                        map("username", "friend02", "betAmount", "80.00", "zjAmount", "0.00", "thumb", BASE + "img/avatar3.png")), params));
            case "/extension/commissions":
                return ok(page(Arrays.asList(map("username", "friend01", "amount", 0.24, "time", now() - 3600),
                        map("username", "friend02", "amount", 0.16, "time", now() - 7200)), params));
            case "/pk/gameUrl":
                return ok(BASE + "web/qipai?uid=" + me.uid);
            case "/pk/recharge":
            case "/pk/refund":
                return transfer(me, path.endsWith("recharge"), params.getOrDefault("amount", ""));
            case "/pk/userInfo":
                return ok(map("username", me.username, "coin", me.coin));
            default:
                return null;
        }
    }

    private static Map<String, Object> channel(int id, String code, String title, String limit, String path, int type) {
        return map("id", id, "code", code, "title", title, "pay_limit", limit, "payurl", BASE + path, "type", type,
                "mch_id", "6222 0000 1234 5678", "appsecret", "城南支行", "signkey", "王收款", "paytype", id,
                "pay_remark", "转账后请填写下方信息，一般10分钟内到账", "img", BASE + "img/paycode" + id + ".png");
    }

    private static StandInServer.Response withdraw(K3Api.Account me, Map<String, String> params) {
        if (me.coinPassword.isEmpty() || !me.coinPassword.equals(params.get("password"))) {
            return envelope(400, "提款密码错误", null);
        }
        double amount;
        try {
            amount = Double.parseDouble(params.getOrDefault("amount", ""));
        } catch (NumberFormatException e) {
            return envelope(400, "提款金额不正确", null);
        }
        if (amount <= 0 || amount > me.coin) {
            return envelope(400, "余额不足", null);
        }
        for (Map<String, Object> card : me.cards) {
            if (card.get("id").equals(params.get("id"))) {
                me.coin -= amount;
                String account = (String) card.get("account");
                me.withdrawals.add(0, map("account", card.get("bankName") + " 尾号" + account.substring(Math.max(0, account.length() - 4)),
                        "amount", amount, "status", "审核中", "info", "提款申请已受理", "actionTime", now()));
                return envelope(200, "提款申请已提交", "");
            }
        }
        return envelope(400, "请选择提款银行卡", null);
    }

    private static StandInServer.Response transfer(K3Api.Account me, boolean toGame, String text) {
        double amount;
        try {
            amount = Double.parseDouble(text);
        } catch (NumberFormatException e) {
            return envelope(400, "请输入正确的数字", null);
        }
        if (toGame) {
            if (amount <= 0 || amount > me.coin) {
                return envelope(400, "余额不足", null);
            }
            me.coin -= amount;
            me.gameCoin += amount;
        } else {
            if (amount <= 0 || amount > me.gameCoin) {
                return envelope(400, "游戏分不足", null);
            }
            me.gameCoin -= amount;
            me.coin += amount;
        }
        return ok(String.valueOf(me.coin));
    }
}
