/*
 * Stand-in for the K3 server's money side: recharge channels and orders, manual transfers,
 * withdrawal cards, password and requests, the promotion centre, and the chess/card wallet. It
 * works on the logged-in account K3Api hands over; each account's promotion team (members, their
 * bets and the commissions they earned) is seeded when the account is made, as its bets are.
 */
package com.talviren.standin;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import static com.talviren.standin.K3Api.BASE;
import static com.talviren.standin.K3Api.day;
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
            case "/extension/index": {
                String month = day(now()).substring(0, 7);
                double[] money = new double[3];
                int[] joined = new int[3];
                for (Map<String, Object> commission : me.commissions) {
                    if (day(commission.get("time")).startsWith(month)) {
                        money[(Integer) commission.get("level")] += (Double) commission.get("amount");
                    }
                }
                for (Map<String, Object> member : me.members) {
                    if (day(member.get("regTime")).startsWith(month)) {
                        joined[(Integer) member.get("level")]++;
                    }
                }
                return ok(map("user", map("coin", me.coin), "money1", money[1], "money2", money[2], "mothMem1", joined[1], "mothMem2", joined[2],
                        "shareurl", BASE + "web/register?from=" + me.uid, "qrcode", BASE + "img/qrcode" + me.uid + ".png"));
            }
            case "/extension/top": {
                int level = 0;
                for (int score : new int[]{10, 30, 50, 80, 120}) {
                    level += me.score >= score ? 1 : 0;
                }
                return ok(map("score", me.score, "level", level, "allLevel1", String.valueOf(membersOf(me, "1").size()),
                        "allLevel2", String.valueOf(membersOf(me, "2").size())));
            }
            case "/extension/members": {
                Map<String, Object> page = page(membersOf(me, params.get("level")), params);
                page.put("user", map("coin", me.coin));
                return ok(page);
            }
            case "/extension/betting": {
                String start = params.getOrDefault("startDate", "");
                String end = params.getOrDefault("endDate", "");
                List<Object> rows = new ArrayList<>();
                for (Map<String, Object> member : me.members) {
                    double bet = 0;
                    double won = 0;
                    boolean betInRange = false;
                    for (Map<String, Object> memberBet : me.memberBets) {
                        String day = day(memberBet.get("time"));
                        if (memberBet.get("username").equals(member.get("username")) && day.compareTo(start) >= 0 && day.compareTo(end) <= 0) {
                            betInRange = true;
                            bet += (Double) memberBet.get("betAmount");
                            won += (Double) memberBet.get("zjAmount");
                        }
                    }
                    if (betInRange) {
                        rows.add(map("username", member.get("username"), "betAmount", String.format("%.2f", bet),
                                "zjAmount", String.format("%.2f", won), "thumb", member.get("thumb")));
                    }
                }
                return ok(page(rows, params));
            }
            case "/extension/commissions":
                return ok(page(me.commissions, params));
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

    /**
     * A new account's promotion team: level-1 and level-2 members who joined some days ago, each with
     * two bets since, and the commission each bet earned (0.2% from level 1, 0.1% from level 2), newest first.
     */
    static void seedTeam(K3Api.Account account) {
        int[][] team = {{1, 3}, {1, 12}, {1, 40}, {2, 6}, {2, 35}};
        for (int i = 0; i < team.length; i++) {
            String name = account.username + "_" + (i + 1);
            account.members.add(map("username", name, "thumb", BASE + "img/avatar" + (i + 2) + ".png",
                    "regTime", now() - team[i][1] * 86400, "coin", 20.0 + i * 5, "level", team[i][0]));
            for (int days = i; days <= i + 2; days += 2) {
                double bet = 100 + 20 * i + 10 * days;
                int time = now() - days * 86400;
                account.memberBets.add(map("username", name, "betAmount", bet, "zjAmount", days % 2 == 0 ? bet * 1.5 : 0.0, "time", time));
                account.commissions.add(map("username", name, "amount", bet * (team[i][0] == 1 ? 0.002 : 0.001), "time", time, "level", team[i][0]));
            }
        }
        account.commissions.sort((a, b) -> (Integer) b.get("time") - (Integer) a.get("time"));
    }

    private static List<Map<String, Object>> membersOf(K3Api.Account me, String level) {
        List<Map<String, Object>> members = new ArrayList<>();
        for (Map<String, Object> member : me.members) {
            if (String.valueOf(member.get("level")).equals(level)) {
                members.add(member);
            }
        }
        return members;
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
