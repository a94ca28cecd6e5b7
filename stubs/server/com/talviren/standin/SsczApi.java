/*
 * Stand-in for the SSC lottery client's server (ssczlib: api.example, with the picture codes, the
 * app download and the payment pages), its web host web.app-server.example (rules and service
 * pages) and its image host web.example.
 * Every answer is the ApiResponse envelope {code, message, data}; 0 is success, 501 means "log in
 * first" and 502 a wrong picture code. The client names its user by the "sid" field it adds to
 * every request. It keeps in memory who signed up (name, passwords, balance, cards), the picture
 * codes it handed out, the pay orders, and each user's bets, recharges, withdrawals, rebates and
 * messages. The games, their plays, draws, slides, notice, ranks and offers are seed data the
 * server owns.
 */
package com.talviren.standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.talviren.standin.K3Api.map;

/**
 * Routes each request first by host and then by path. The image host and any /img/ path get a
 * generated PNG, the web host gets a small HTML page, and /picCode draws the stored code for its
 * picToken. Paths that need no user are answered before the "sid" account is looked up; every
 * other path needs a known sid, else code 501, and goes to authorized, whose null for an unknown
 * path becomes a 404. captchaMatches removes the picToken's code on every login or register
 * attempt, so each try needs a fresh picToken. All state lives in static maps shared by every
 * request in the JVM.
 */
public class SsczApi {
    private static final String BASE = "http://api.example";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    static final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    static final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());
    static final Map<String, Map<String, String>> orders = Collections.synchronizedMap(new HashMap<String, Map<String, String>>());
    private static volatile String lastCaptchaCode;

    static class Account {
        final int id;
        final String username;
        String password;
        String drawPassword = "";
        double balance = 100.0;
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> bets = new ArrayList<>();
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> rebates = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();

        Account(String username, String password) {
            this.id = 20000 + accounts.size() + 1;
            this.username = username;
            this.password = password;
        }
    }

    /** The code of the picture code handed out last (a test reads what the picture shows). */
    public static String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** The balance the server holds for a user. */
    public static double balanceOf(String username) {
        return accounts.get(username).balance;
    }

    static StandInServer.Response handle(String host, String path, Map<String, String> params) {
        if (host.equals("web.example") || path.startsWith("/img/")) {
            return StandInServer.Response.png(path);
        }
        if (host.equals("web.app-server.example")) {
            return html("<h1>" + ("rule".equals(params.get("a")) ? "玩法规则 " + params.getOrDefault("lottery_type", "") : "在线客服") + "</h1>");
        }
        if (path.equals("/api/lottery/user/picCode")) {
            return StandInServer.Response.digits(captchas.getOrDefault(params.getOrDefault("picToken", ""), "0000"));
        }
        if (path.startsWith("/download/")) {
            return new StandInServer.Response(200, "application/vnd.android.package-archive", new byte[4096]);
        }
        Account me = accounts.get(params.getOrDefault("sid", ""));
        switch (path) {
            case "/api/lottery/user/picToken":
                String token = Long.toHexString(RANDOM.nextLong());
                lastCaptchaCode = String.valueOf(1000 + RANDOM.nextInt(9000));
                captchas.put(token, lastCaptchaCode);
                return ok(map("picToken", token));
            case "/api/lottery/user/login":
                return login(params);
            case "/api/lottery/user/register":
                return register(params);
            case "/api/lottery/home/slides":
                return ok(map("slides", Arrays.asList(map("imageUrl", "http://web.example/img/slide1.png"), map("imageUrl", "http://web.example/img/slide2.png"))));
            case "/api/lottery/home/games":
                List<Map<String, Object>> games = new ArrayList<>();
                for (String[] game : GAMES) {
                    games.add(map("game", game[0], "name", game[1], "category", game[2], "status", Integer.parseInt(game[3])));
                }
                return ok(map("games", games));
            case "/api/lottery/home/notice":
                return ok(map("domain", "api.example", "notice", "理性购彩，每天开奖120期"));
            case "/api/lottery/home/ranks":
                List<Map<String, Object>> ranks = new ArrayList<>();
                for (int i = 1; i <= 9; i++) {
                    ranks.add(map("userName", "玩家" + (300 + i * 7), "game", GAMES[i % 2][1], "money", String.valueOf(i * 88)));
                }
                return ok(map("ranks", ranks));
            case "/api/lottery/game/menus":
                return ok(map("menus", menus(params.getOrDefault("game", ""))));
            case "/api/lottery/record/draws":
                return ok(map("records", page(draws(params.getOrDefault("game", "")), params)));
            case "/api/lottery/discount/list":
                return ok(map("discounts", Arrays.asList(
                        map("id", 1, "title", "首充送20%", "time", "长期有效", "desc", "首次充值即送20%彩金", "imgUrl", "/img/discount1.png"),
                        map("id", 2, "title", "每日返水", "time", "每天", "desc", "投注额的1%次日返还", "imgUrl", "//web.example/img/discount2.png"))));
            case "/api/lottery/discount/detail":
                String id = params.getOrDefault("id", "0");
                return ok(map("detail", map("title", "1".equals(id) ? "首充送20%" : "每日返水", "time", "长期有效",
                        "imgUrl", "/img/discount" + id + ".png", "content", "<p>活动" + id + "的规则</p>")));
            case "/api/lottery/app/info":
                return ok(map("appResult", map("status", 0, "type", 1, "result", map("url", BASE + "/download/sscz.apk"))));
            case "/api/lottery/pay/submit":
                return paid(me, params);
            default:
                if (me == null) {
                    return envelope(501, "请先登录", null);
                }
                return authorized(me, path, params);
        }
    }

    private static StandInServer.Response authorized(Account me, String path, Map<String, String> params) {
        switch (path) {
            case "/api/lottery/user/info":
                return StandInServer.Response.json(GSON.toJson(user(me)));
            case "/api/lottery/user/balance":
                return ok(map("balanceResult", map("balance", me.balance)));
            case "/api/lottery/user/password":
                return changePassword(me, params);
            case "/api/lottery/user/drawPassword":
                String pwd = params.getOrDefault("pwd", "");
                if (!pwd.matches("[0-9a-zA-Z]{6}") || !pwd.equals(params.get("pwdRep"))) {
                    return envelope(1, "密码格式有误", null);
                }
                me.drawPassword = pwd;
                return ok("设置成功", map());
            case "/api/lottery/user/banks":
                return ok(map("bankItems", Arrays.asList(map("ICBC", "工商银行", "CCB", "建设银行", "-1", "其他银行"))));
            case "/api/lottery/user/cards":
                return ok(map("cardList", me.cards));
            case "/api/lottery/user/card/add":
                me.cards.add(map("id", me.cards.size() + 1, "bankName", params.get("bankName"), "cardNo", params.get("cardNo"), "name", params.get("name")));
                return ok(map());
            case "/api/lottery/user/withdraw":
                return withdraw(me, params);
            case "/api/lottery/record/bets":
                List<Map<String, Object>> bets = new ArrayList<>();
                for (Map<String, Object> bet : me.bets) {
                    if (params.getOrDefault("game", "").isEmpty() || params.get("game").equals(bet.get("game"))) {
                        bets.add(record((String) bet.get("title"), (String) bet.get("desc"), (String) bet.get("time")));
                    }
                }
                return ok(map("records", page(bets, params)));
            case "/api/lottery/record/withdrawals":
                return ok(map("records", page(me.withdrawals, params)));
            case "/api/lottery/record/rebates":
                return ok(map("records", page(me.rebates, params)));
            case "/api/lottery/record/messages":
                return ok(map("records", page(me.messages, params)));
            case "/api/lottery/record/recharges":
                return ok(map("data", map("records", page(me.recharges, params))));
            case "/api/lottery/pay/amount":
                return ok(map("options", Arrays.asList(50, 100, 200, 500, 1000, 5000), "defaultAmount", 100));
            case "/api/lottery/pay/channels":
                return ok(map("channels", Arrays.asList(
                        map("name", "在线支付", "options", Arrays.asList(option("网银快捷", 1, "online"))),
                        map("name", "网银", "options", Arrays.asList(option("网银选行", 3, "online"))),
                        map("name", "人工转账", "options", Arrays.asList(option("银行卡转账", 2, "rengong"))))));
            case "/api/lottery/pay/transfer":
                return transfer(params);
            case "/api/lottery/pay/order":
                String orderSn = "SN" + System.currentTimeMillis() + RANDOM.nextInt(10);
                Map<String, String> order = new HashMap<>(params);
                orders.put(orderSn, order);
                return ok(map("orderSn", orderSn));
            case "/api/lottery/pay/manual":
                return manual(params.getOrDefault("orderSn", ""));
            case "/api/lottery/pay/fill":
                if (!orders.containsKey(params.getOrDefault("orderSn", ""))) {
                    return envelope(1, "订单不存在", null);
                }
                me.recharges.add(0, map("num", params.get("orderSn"), "price", params.get("money"), "state", "审核中",
                        "rt", time(0), "desc", params.getOrDefault("realname", "") + " 银行卡转账"));
                return ok(map());
            default:
                return null;
        }
    }

    private static StandInServer.Response login(Map<String, String> params) {
        if (!captchaMatches(params)) {
            return envelope(502, "验证码错误", null);
        }
        Account account = accounts.get(params.getOrDefault("username", ""));
        if (account == null || !account.password.equals(params.get("password"))) {
            return envelope(1, "用户名或密码错误", null);
        }
        return ok(user(account));
    }

    private static StandInServer.Response register(Map<String, String> params) {
        if (!captchaMatches(params)) {
            return envelope(502, "验证码错误", null);
        }
        String username = params.getOrDefault("username", "");
        String password = params.getOrDefault("password", "");
        if (username.length() < 4 || password.length() < 6 || !password.equals(params.get("password2"))) {
            return envelope(1, "注册信息不正确", null);
        }
        if (accounts.containsKey(username)) {
            return envelope(1, "用户名已存在", null);
        }
        Account account = new Account(username, password);
        account.messages.add(record("欢迎", "欢迎注册，祝您游戏愉快！", time(0)));
        for (int i = 1; i <= 3; i++) {
            String[] game = GAMES[i % 2];
            account.bets.add(map("game", game[0], "title", game[1] + " 第" + issue(i) + "期", "desc", "两面 第一球 大  2.00元  " + (i == 1 ? "已中奖" : "未中奖"), "time", time(i)));
        }
        account.rebates.add(record("返水 1.20元", "昨日投注 120.00元", time(24)));
        accounts.put(username, account);
        return ok(user(account));
    }

    private static boolean captchaMatches(Map<String, String> params) {
        String code = captchas.remove(params.getOrDefault("picToken", ""));
        return code != null && code.equals(params.get("imgCode"));
    }

    private static Map<String, Object> user(Account account) {
        return map("userName", account.username, "id", account.id, "email", account.username, "verified", account.drawPassword.isEmpty() ? 0 : 1);
    }

    private static StandInServer.Response changePassword(Account me, Map<String, String> params) {
        boolean login = "1".equals(params.get("type"));
        String old = params.getOrDefault("old", "");
        String newPassword = params.getOrDefault("new", "");
        if (!old.equals(login ? me.password : me.drawPassword)) {
            return envelope(1, "旧密码错误", null);
        }
        if (!newPassword.equals(params.get("rep")) || newPassword.length() < 6) {
            return envelope(1, "新密码格式有误", null);
        }
        if (login) {
            me.password = newPassword;
        } else {
            me.drawPassword = newPassword;
        }
        return ok(map());
    }

    private static StandInServer.Response withdraw(Account me, Map<String, String> params) {
        if (me.drawPassword.isEmpty() || !me.drawPassword.equals(params.get("pwd"))) {
            return envelope(1, "提款密码错误", null);
        }
        double money;
        try {
            money = Double.parseDouble(params.getOrDefault("money", ""));
        } catch (NumberFormatException e) {
            return envelope(1, "提款金额有误", null);
        }
        if (money <= 0 || money > me.balance) {
            return envelope(1, "余额不足", null);
        }
        me.balance -= money;
        me.withdrawals.add(0, record("提款 " + String.format("%.2f", money) + "元", "审核中", time(0)));
        return ok(map());
    }

    private static Map<String, Object> option(String name, int selType, String type) {
        return map("name", name, "selType", selType, "subType", 1, "min", 10, "max", 5000, "type", type);
    }

    /** Online options answer with the gateway's form; option 3 first asks which bank; "rengong" creates an order. */
    private static StandInServer.Response transfer(Map<String, String> params) {
        String selType = params.getOrDefault("showNum", "");
        if ("3".equals(selType) && params.getOrDefault("bank", "").isEmpty()) {
            return ok(map("banks", Arrays.asList(map("code", "ICBC", "name", "工商银行"), map("code", "CCB", "name", "建设银行")),
                    "url", "", "form", map()));
        }
        String path = "2".equals(selType) ? "/api/lottery/pay/order" : "/api/lottery/pay/submit";
        String money = params.getOrDefault("money", "");
        return ok(map("url", BASE + path, "form", map("url", BASE + path, "money", money, "channel", Integer.parseInt(params.getOrDefault("channel", "0")),
                "subChannel", Integer.parseInt(selType), "flag", (int) (System.currentTimeMillis() / 1000), "bank", params.getOrDefault("bank", ""),
                "bankType", 1, "sign", Integer.toHexString((money + selType).hashCode()), "type", "2".equals(selType) ? "rengong" : "online")));
    }

    /** The gateway's page: the payment is made and the balance credited. */
    private static StandInServer.Response paid(Account me, Map<String, String> params) {
        if (me == null) {
            return html("<p>请先登录</p>");
        }
        double money = Double.parseDouble(params.getOrDefault("money", "0"));
        me.balance += money;
        me.recharges.add(0, map("num", "PAY" + System.currentTimeMillis(), "price", params.get("money"), "state", "已到账",
                "rt", time(0), "desc", "在线支付 " + params.getOrDefault("bank", "")));
        return html("<h1>支付成功</h1><p>充值 " + params.get("money") + " 元</p>");
    }

    private static StandInServer.Response manual(String orderSn) {
        Map<String, String> order = orders.get(orderSn);
        if (order == null) {
            return envelope(1, "订单不存在", null);
        }
        return ok(map("payConfig", map("name", "银行卡转账", "bankName", "工商银行", "bankBranch", "北京分行", "bankAccount", "收款公司",
                "bankCard", "6222020200001234", "remark", "转账后请填写以下信息", "qrCode", "http://web.example/img/qrcode.png", "type", "rengong"),
                "formConfig", Arrays.asList(
                        form("orderSn", orderSn, "订单号：", ""), form("money", order.getOrDefault("money", ""), "充值金额", ""),
                        form("realname", "", "真实姓名", ""), form("time", "", "充值时间", ""), form("nickname", "", "支付宝昵称", "hidden"),
                        form("channel", order.getOrDefault("channel", ""), "通道", "hidden"), form("showNum", order.getOrDefault("showNum", ""), "类型", "hidden"))));
    }

    private static Map<String, Object> form(String key, String value, String label, String hidden) {
        return map("key", key, "value", value, "label", label, "hidden", hidden);
    }

    private static final String[][] GAMES = {{"cqssc", "重庆时时彩", "ssc", "1"}, {"hk6", "香港六合彩", "hk", "1"}, {"xjssc", "新疆时时彩", "ssc", "0"}};
    private static final String[] ZODIAC = {"鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪"};

    private static List<Map<String, Object>> menus(String game) {
        List<Map<String, Object>> menus = new ArrayList<>();
        if (game.equals("hk6")) {
            List<Object> items = new ArrayList<>();
            for (int n = 2; n <= 6; n++) {
                items.add(item("hx" + n, n + "肖", String.valueOf(12.0 / n), "中", n));
                items.add(item("hxb" + n, n + "肖", String.valueOf(1 + n / 10.0), "不中", n));
            }
            List<Object> zodiac = new ArrayList<>();
            for (int i = 0; i < ZODIAC.length; i++) {
                zodiac.add(map("title", ZODIAC[i], "code", "z" + i));
            }
            menus.add(menu("合肖", "", Arrays.asList(map("title", "合肖", "items", items)), zodiac));
            List<Object> balls = new ArrayList<>();
            for (int n = 1; n <= 49; n++) {
                balls.add(item("tm" + n, String.valueOf(n), "47.5", "特码"));
            }
            menus.add(menu("特码", "round", Arrays.asList(map("title", "特码", "items", balls)), new ArrayList<>()));
            return menus;
        }
        List<Object> sides = new ArrayList<>();
        for (String ball : new String[]{"第一球", "第二球"}) {
            sides.add(map("title", ball, "items", Arrays.asList(item(ball + "大", "大", "1.980", "两面"), item(ball + "小", "小", "1.980", "两面"),
                    item(ball + "单", "单", "1.980", "两面"), item(ball + "双", "双", "1.980", "两面"))));
        }
        menus.add(menu("两面", "", sides, new ArrayList<>()));
        List<Object> numbers = new ArrayList<>();
        List<Object> digits = new ArrayList<>();
        for (int n = 0; n <= 9; n++) {
            numbers.add(item("q1n" + n, String.valueOf(n), "9.8", "定位"));
            digits.add(map("title", String.valueOf(n), "code", "n" + n));
        }
        menus.add(menu("定位", "round", Arrays.asList(map("title", "第一球", "items", numbers)), new ArrayList<>()));
        menus.add(menu("任选", "", Arrays.asList(map("title", "任选", "items", Arrays.asList(
                item("rx2", "任选二", "8.5", "任选", 2, 5), item("rx3", "任选三", "25", "任选", 3, 6)))), digits));
        return menus;
    }

    private static Map<String, Object> menu(String name, String view, List<Object> groups, List<Object> options) {
        return map("name", name, "view", view, "groups", groups, "options", options);
    }

    private static Map<String, Object> item(String code, String title, String odds, String key, Integer... nums) {
        return map("code", code, "title", title, "odds", odds, "key", key, "nums", new ArrayList<>(Arrays.asList(nums)));
    }

    /** The last 30 draws of a game (all games when empty), newest first. */
    private static List<Map<String, Object>> draws(String game) {
        List<Map<String, Object>> draws = new ArrayList<>();
        for (int i = 1; i <= 30; i++) {
            for (String[] g : GAMES) {
                if (g[3].equals("1") && (game.isEmpty() || game.equals(g[0]))) {
                    Random numbers = new Random(issue(i) * 31 + g[0].hashCode());
                    StringBuilder text = new StringBuilder();
                    for (int n = 0; n < (g[2].equals("hk") ? 7 : 5); n++) {
                        text.append(n == 0 ? "" : ",").append(g[2].equals("hk") ? 1 + numbers.nextInt(49) : numbers.nextInt(10));
                    }
                    draws.add(record(g[1] + " 第" + issue(i) + "期", text.toString(), time(i)));
                }
            }
        }
        return draws;
    }

    private static long issue(int ago) {
        return System.currentTimeMillis() / 600_000 - ago;
    }

    private static String time(int hoursAgo) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(System.currentTimeMillis() - hoursAgo * 3_600_000L));
    }

    private static Map<String, Object> record(String title, String desc, String time) {
        return map("title", title, "desc", desc, "time", time);
    }

    /** One page (from 1) of 20. */
    private static List<Object> page(List<?> all, Map<String, String> params) {
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int from = Math.min(all.size(), (page - 1) * 20);
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + 20)));
    }

    private static StandInServer.Response html(String body) {
        return new StandInServer.Response(200, "text/html; charset=utf-8", ("<html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8));
    }

    static StandInServer.Response ok(Object data) {
        return ok("成功", data);
    }

    static StandInServer.Response ok(String message, Object data) {
        return envelope(0, message, data);
    }

    static StandInServer.Response envelope(int code, String message, Object data) {
        return StandInServer.Response.json(GSON.toJson(map("code", code, "message", message, "data", data)));
    }
}
