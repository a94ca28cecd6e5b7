/*
 * Stand-in for the K3 lottery client's server (api.k3.example, ttzclib's ServerConfig.baseUrl(), and
 * its other lines lineN.k3.example).
 * Every answer is the HttpRootResult envelope {code, msg, data}; 200 is success and 501 means
 * "log in first". It keeps in memory who signed up (name, password, withdrawal password, phone,
 * cards, balance, avatar), who is logged in (session keys), the picture codes it handed out, and
 * each user's messages, records and promotion team. The lobby, lotteries, draws, plays and offers
 * are seed data the server owns.
 */
package com.talviren.standin;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class K3Api {
    static final String HOST = "api.k3.example";
    static final String BASE = "http://" + HOST + "/";
    private static final Gson GSON = new Gson();
    private static final Random RANDOM = new Random();

    /** versionCode and versionName of the newest app on the server. */
    static int latestVersionCode = 1;
    static String latestVersionName = "1.0";

    static final Map<String, Account> accounts = Collections.synchronizedMap(new LinkedHashMap<String, Account>());
    static final Map<String, Account> sessions = Collections.synchronizedMap(new HashMap<String, Account>());
    static final Map<String, String> captchas = Collections.synchronizedMap(new HashMap<String, String>());

    static class Account {
        final String uid;
        final String username;
        String password;
        String coinPassword = "";
        String phone = "";
        String thumb = BASE + "img/avatar1.png";
        double coin = 100.0;
        double gameCoin = 0;
        int score = 35;
        final List<Map<String, Object>> cards = new ArrayList<>();
        final List<Map<String, Object>> recharges = new ArrayList<>();
        final List<Map<String, Object>> withdrawals = new ArrayList<>();
        final List<Map<String, Object>> bets = new ArrayList<>();
        final List<Map<String, Object>> messages = new ArrayList<>();
        final List<Map<String, Object>> members = new ArrayList<>();
        final List<Map<String, Object>> memberBets = new ArrayList<>();
        final List<Map<String, Object>> commissions = new ArrayList<>();

        Account(String username, String password) {
            this.uid = String.valueOf(10000 + accounts.size() + 1);
            this.username = username;
            this.password = password;
        }
    }

    private static volatile String lastCaptchaCode;

    /** The code of the picture code handed out last (a test reads what the picture shows). */
    public static String lastCaptchaCode() {
        return lastCaptchaCode;
    }

    /** Whether the server offers its other lines (toggle code 1111). */
    static volatile boolean linesOpen = true;

    public static void setLinesOpen(boolean open) {
        linesOpen = open;
    }

    /** Sets the newest app version the server offers. */
    public static void setLatestVersion(int versionCode, String versionName) {
        latestVersionCode = versionCode;
        latestVersionName = versionName;
    }

    static StandInServer.Response handle(String method, String path, Map<String, String> params, Map<String, String> headers) {
        if (path.startsWith("/img/")) {
            return StandInServer.Response.png(path);
        }
        if (path.startsWith("/captcha/")) {
            return StandInServer.Response.digits(captchas.getOrDefault(path.substring(9).replace(".png", ""), "0000"));
        }
        if (path.startsWith("/web/")) {
            return new StandInServer.Response(200, "text/html; charset=utf-8",
                    ("<html><body>" + path + "</body></html>").getBytes(StandardCharsets.UTF_8));
        }
        if (path.startsWith("/download/")) {
            return new StandInServer.Response(200, "application/vnd.android.package-archive", new byte[4096]);
        }
        Account me = sessions.get(headers.getOrDefault("session-key", ""));
        switch (path) {
            case "/app/update":
                return ok(map("versionCode", latestVersionCode, "versionName", latestVersionName,
                        "android_download", latestVersionCode > 1 ? BASE + "download/app.apk" : "", "is_must", 0));
            case "/app/toggle":
                return StandInServer.Response.json(GSON.toJson(map("code", linesOpen ? 1111 : 1000, "data", Base64.getEncoder().encodeToString(
                        GSON.toJson(map("line1", "line1.k3.example", "line2", "line2.k3.example", "line3", "line3.k3.example",
                                "line4", "")).getBytes(StandardCharsets.UTF_8)))));
            case "/k3/home":
                return ok(home());
            case "/lottery/history":
                return ok(page(draws(), params));
            case "/k3/game":
                return ok(game(Integer.parseInt(params.getOrDefault("id", "0"))));
            case "/discount/list":
                return ok(Arrays.asList(
                        map("title", "首充送20%", "thumb", BASE + "img/discount1.png", "time", "长期有效", "content", BASE + "web/discount/1"),
                        map("title", "每日签到领红包", "thumb", BASE + "img/discount2.png", "time", "每天", "content", BASE + "web/discount/2")));
            case "/user/captcha":
                return ok(captcha());
            case "/user/login":
                return login(params);
            case "/user/register":
                return register(params);
            case "/k3/latest":
                return ok(me == null ? null : map("coin", me.coin));
            case "/game/rules":
                return ok(BASE + "web/rules?type=" + params.getOrDefault("type", ""));
            default:
                if (me == null) {
                    return envelope(501, "请先登录", null);
                }
                return authorized(me, path, params);
        }
    }

    private static StandInServer.Response authorized(Account me, String path, Map<String, String> params) {
        switch (path) {
            case "/user/logout":
                sessions.values().removeIf(a -> a == me);
                return ok("");
            case "/user/balance":
                return ok(map("coin", me.coin));
            case "/k3/messages":
                return ok(me.messages);
            case "/user/messages":
                return ok(page(me.messages, params));
            case "/user/password":
                return changePassword(me, params, false);
            case "/user/coinPassword":
                return changePassword(me, params, true);
            case "/user/avatars":
                List<String> avatars = new ArrayList<>();
                for (int i = 1; i <= 8; i++) {
                    avatars.add(BASE + "img/avatar" + i + ".png");
                }
                return ok(avatars);
            case "/user/avatar":
                me.thumb = params.get("url");
                return ok(new ArrayList<>());
            case "/user/bindPhone":
                me.phone = params.getOrDefault("phone", "");
                return ok("");
            case "/bet/types":
                List<Object> types = new ArrayList<>();
                for (Map<String, Object> lottery : lotteries()) {
                    types.add(map("id", String.valueOf(lottery.get("id")), "title", lottery.get("title")));
                }
                return ok(types);
            case "/bet/records":
                return betRecords(me, params);
            case "/recharge/records":
                return ok(page(onDay(me.recharges, "rechargeTime", params.get("day")), params));
            case "/withdraw/records":
                return ok(page(onDay(me.withdrawals, "actionTime", params.get("day")), params));
            default:
                return RechargeDesk.handle(me, path, params);
        }
    }

    static StandInServer.Response ok(Object data) {
        return envelope(200, "成功", data);
    }

    static StandInServer.Response envelope(int code, String msg, Object data) {
        return StandInServer.Response.json(GSON.toJson(map("code", code, "msg", msg, "data", data)));
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    static int now() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    /** One page of a list: {list: [...]} for page (from 1) and size. */
    static Map<String, Object> page(List<?> all, Map<String, String> params) {
        int page = Integer.parseInt(params.getOrDefault("page", "1"));
        int size = Integer.parseInt(params.getOrDefault("size", "20"));
        int from = Math.min(all.size(), (page - 1) * size);
        return map("list", new ArrayList<>(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** The records whose time field falls on day (yyyy-MM-dd, this machine's time zone). */
    static List<Map<String, Object>> onDay(List<Map<String, Object>> records, String timeKey, String day) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Map<String, Object> record : records) {
            if (day == null || day.equals(day(record.get(timeKey)))) {
                result.add(record);
            }
        }
        return result;
    }

    /** The day (yyyy-MM-dd, this machine's time zone) of a time in seconds. */
    static String day(Object seconds) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(((Number) seconds).longValue() * 1000));
    }

    static List<Map<String, Object>> lotteries() {
        return Arrays.asList(
                map("id", 1, "type", 1, "title", "北京赛车", "thumb", BASE + "img/lottery1.png", "info", "5分钟一期"),
                map("id", 2, "type", 2, "title", "重庆时时彩", "thumb", BASE + "img/lottery2.png", "info", "10分钟一期"),
                map("id", 3, "type", 3, "title", "江苏快三", "thumb", BASE + "img/lottery3.png", "info", "10分钟一期"),
                map("id", 4, "type", 3, "title", "安徽快三", "thumb", BASE + "img/lottery4.png", "info", "10分钟一期"));
    }

    private static Map<String, Object> home() {
        return map("android", BASE + "download/app.apk",
                "kf", BASE + "web/service",
                "slide", Arrays.asList(map("thumb", BASE + "img/slide1.png", "content", BASE + "web/discount/1"),
                        map("thumb", BASE + "img/slide2.png", "content", BASE + "web/discount/2")),
                "content", map("content", "欢迎来到快三大厅，理性购彩，量力而行。"),
                "lottery", lotteries(),
                "publicity", map("title", "推广赚钱", "thumb", BASE + "img/publicity.png", "info", "邀请好友得佣金"),
                "game", Arrays.asList(map("id", 101, "type", 10, "title", "斗地主", "thumb", BASE + "img/game101.png", "info", "棋牌"),
                        map("id", 102, "type", 10, "title", "德州扑克", "thumb", BASE + "img/game102.png", "info", "棋牌")),
                "msg", map("title", "官方网址", "content", "www.k3.example"));
    }

    /** Ten past draws of each lottery, newest first, one per ten minutes. */
    static List<Map<String, Object>> draws() {
        List<Map<String, Object>> draws = new ArrayList<>();
        int last = now() / 600 * 600;
        for (int n = 0; n < 10; n++) {
            for (Map<String, Object> lottery : lotteries()) {
                int id = (Integer) lottery.get("id");
                int time = last - n * 600;
                Random seeded = new Random(id * 100000L + time);
                int count = (Integer) lottery.get("type") == 3 ? 3 : 5;
                StringBuilder numbers = new StringBuilder();
                for (int i = 0; i < count; i++) {
                    numbers.append(i == 0 ? "" : ",").append(1 + seeded.nextInt((Integer) lottery.get("type") == 3 ? 6 : 10));
                }
                draws.add(map("title", lottery.get("title"), "issue", String.valueOf(time / 600), "numbers", numbers.toString(), "time", time));
            }
        }
        return draws;
    }

    /** The plays of a lottery: sums (numbers) and the two-sided group; the draw closes every ten minutes. */
    private static Map<String, Object> game(int id) {
        List<Object> sums = new ArrayList<>();
        for (int sum = 4; sum <= 17; sum++) {
            sums.add(map("id", sum, "name", String.valueOf(sum), "odds", 5.0 + Math.abs(sum - 10.5) * 2));
        }
        List<Object> sides = new ArrayList<>();
        String[] names = {"大", "小", "单", "双"};
        for (int i = 0; i < names.length; i++) {
            sides.add(map("id", 30 + i, "name", names[i], "odds", 1.98));
        }
        int now = now();
        return map("title", id, "issue", String.valueOf(now / 600 + 1), "remainSeconds", 600 - now % 600,
                "menu", Collections.singletonList(map("title", "快三", "items", Arrays.asList(
                        map("title", "和值", "limit", "SSC", "plays", sums),
                        map("title", "两面", "limit", "NONE", "plays", sides)))));
    }

    private static Map<String, Object> captcha() {
        String id = Long.toHexString(RANDOM.nextLong());
        String code = String.format("%04d", RANDOM.nextInt(10000));
        captchas.put(id, code);
        lastCaptchaCode = code;
        return map("url", BASE + "captcha/" + id + ".png", "id", id);
    }

    private static boolean captchaMatches(Map<String, String> params) {
        String code = captchas.remove(params.getOrDefault("id", ""));
        return code != null && code.equals(params.get("code"));
    }

    private static StandInServer.Response login(Map<String, String> params) {
        if (!captchaMatches(params)) {
            return envelope(502, "验证码错误", null);
        }
        Account account = accounts.get(params.get("username"));
        if (account == null || !account.password.equals(params.get("password"))) {
            return envelope(400, "用户名或密码错误", null);
        }
        return ok(session(account));
    }

    private static StandInServer.Response register(Map<String, String> params) {
        if (!captchaMatches(params)) {
            return envelope(502, "验证码错误", null);
        }
        String username = params.getOrDefault("username", "");
        String password = params.getOrDefault("password", "");
        if (username.length() < 4 || password.length() < 6 || !password.equals(params.get("password2"))) {
            return envelope(400, "注册信息不正确", null);
        }
        if (accounts.containsKey(username)) {
            return envelope(400, "用户名已存在", null);
        }
        Account account = new Account(username, password);
        account.messages.add(map("title", "欢迎", "content", "欢迎注册，祝您游戏愉快！", "time", now()));
        account.messages.add(map("title", "公告", "content", "充值即送20%，详见优惠活动。", "time", now()));
        for (int i = 1; i <= 3; i++) {
            account.bets.add(map("actionNo", String.valueOf(now() / 600 - i), "groupname", "江苏快三", "actionData", "和值 " + (8 + i),
                    "bonus", i == 1 ? 16.0 : 0.0, "status", i == 1 ? "已中奖" : "未中奖", "money", "2.00", "odds", "8.00",
                    "kjTime", now() - i * 600, "type", "3"));
        }
        RechargeDesk.seedTeam(account);
        accounts.put(username, account);
        return ok(session(account));
    }

    private static Map<String, Object> session(Account account) {
        String key = Long.toHexString(RANDOM.nextLong()) + Long.toHexString(RANDOM.nextLong());
        sessions.put(key, account);
        return map("session_key", key, "uid", account.uid, "username", account.username, "thumb", account.thumb,
                "isCoinPassword", account.coinPassword.isEmpty() ? 0 : 1, "isBank", account.cards.isEmpty() ? 0 : 1,
                "coin", account.coin, "phone", account.phone);
    }

    private static StandInServer.Response changePassword(Account me, Map<String, String> params, boolean withdrawal) {
        String current = withdrawal ? me.coinPassword : me.password;
        if (!current.equals(params.get("old"))) {
            return envelope(400, "原密码错误", null);
        }
        if (!params.getOrDefault("new", "").equals(params.get("repeat"))) {
            return envelope(400, "两次密码输入不一致", null);
        }
        if (withdrawal) {
            me.coinPassword = params.get("new");
        } else {
            me.password = params.get("new");
        }
        return ok("");
    }

    private static StandInServer.Response betRecords(Account me, Map<String, String> params) {
        String type = params.getOrDefault("type", "0");
        List<Map<String, Object>> bets = new ArrayList<>();
        for (Map<String, Object> bet : onDay(me.bets, "kjTime", params.get("day"))) {
            if ("0".equals(type) || type.equals(bet.get("type"))) {
                bets.add(bet);
            }
        }
        double betSum = 0;
        double winSum = 0;
        for (Map<String, Object> bet : bets) {
            betSum += Double.parseDouble((String) bet.get("money"));
            winSum += (Double) bet.get("bonus");
        }
        Map<String, Object> page = page(bets, params);
        page.put("sum", map("sumtouzhu", String.format("%.2f", betSum), "sumzhongjiang", String.format("%.2f", winSum)));
        return ok(page);
    }
}
