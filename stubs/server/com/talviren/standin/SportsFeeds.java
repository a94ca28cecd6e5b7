/*
 * Stand-in for the sports feeds of sportsnba.qq.com: conference standings, team detail, team and
 * player stat rankings, and four news columns (index, items by id, article detail), built from a
 * handful of teams, players and articles kept here, plus the pictures they name.
 */
package com.talviren.standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SportsFeeds {
    private static final String BASE = "http://sportsnba.qq.com";
    private static final Gson GSON = new Gson();

    /** id, city, name, coach, wins, losses; the first four play in the East, the rest in the West. */
    static final String[][] TEAMS = {
            {"2", "波士顿", "凯尔特人", "布拉德·史蒂文斯", "53", "29"},
            {"28", "多伦多", "猛龙", "德韦恩·凯西", "51", "31"},
            {"5", "克利夫兰", "骑士", "泰伦·卢", "51", "31"},
            {"27", "华盛顿", "奇才", "斯科特·布鲁克斯", "49", "33"},
            {"9", "金州", "勇士", "史蒂夫·科尔", "67", "15"},
            {"24", "圣安东尼奥", "马刺", "格雷格·波波维奇", "61", "21"},
            {"10", "休斯顿", "火箭", "德安东尼", "55", "27"},
            {"26", "犹他", "爵士", "奎因·斯奈德", "51", "31"},
    };

    /** name, team index */
    static final String[][] PLAYERS = {
            {"斯蒂芬·库里", "4"}, {"詹姆斯·哈登", "6"}, {"凯里·欧文", "0"},
            {"德玛尔·德罗赞", "1"}, {"约翰·沃尔", "3"}, {"鲁迪·戈贝尔", "7"},
    };

    static final String[] STATS = {"point", "rebound", "assist", "block", "steal", "oppPoints"};

    /** column, number of articles */
    static final Map<String, Integer> COLUMNS = new LinkedHashMap<>();

    static {
        COLUMNS.put("banner", 25);
        COLUMNS.put("news", 12);
        COLUMNS.put("nbagamereport", 10);
        COLUMNS.put("nbapic", 6);
    }

    static StandInServer.Response handle(String path, Map<String, String> query) {
        switch (path) {
            case "/team/rank":
                return json(standings());
            case "/team/info":
                return teamInfo(query.get("teamId"));
            case "/team/statsRank":
                return json(teamStats(query.get("statType")));
            case "/player/statsRank":
                return json(playerStats(query.get("statType")));
            case "/news/index":
                return json(newsIndex(query.get("column")));
            case "/news/item":
                return json(newsItems(query.get("column"), query.get("articleIds")));
            case "/news/detail":
                return newsDetail(query.get("column"), query.get("articleId"));
            default:
                if (path.startsWith("/img/")) {
                    return StandInServer.Response.png(path);
                }
                return null;
        }
    }

    private static StandInServer.Response json(Object data) {
        Map<String, Object> envelope = new LinkedHashMap<>();
        envelope.put("code", 0);
        envelope.put("data", data);
        return StandInServer.Response.json(GSON.toJson(envelope));
    }

    static String teamName(int index) {
        return TEAMS[index][2];
    }

    /**
     * Each conference block holds only four teams from TEAMS, and their home, road, division,
     * last-ten and streak columns are worked out from the wins and losses by fixed arithmetic,
     * whereas the NBA has fifteen teams in each conference, whose real results a live standings
     * feed would report.
     */
    private static Map<String, Object> conference(String title, int from) {
        List<List<Object>> rows = new ArrayList<>();
        for (int i = from; i < from + 4; i++) {
            String[] team = TEAMS[i];
            int wins = Integer.parseInt(team[4]);
            int losses = Integer.parseInt(team[5]);
            Map<String, String> head = new LinkedHashMap<>();
            head.put("teamId", team[0]);
            head.put("name", team[2]);
            head.put("badge", BASE + "/img/team" + team[0] + ".png");
            head.put("serial", String.valueOf(i - from + 1));
            head.put("detailUrl", BASE + "/web/team?teamId=" + team[0]);
            int leaderWins = Integer.parseInt(TEAMS[from][4]);
            rows.add(Arrays.<Object>asList(head, team[4], team[5],
                    String.format("%.1f%%", 100.0 * wins / (wins + losses)),
                    String.valueOf(leaderWins - wins), (wins / 2 + 6) + "-" + (losses / 2),
                    (wins - wins / 2 - 6) + "-" + (losses - losses / 2), (wins / 3) + "-" + (losses / 3),
                    (wins * 2 / 3) + "-" + (losses * 2 / 3), (6 + i % 3) + "-" + (4 - i % 3), (i % 2 == 0 ? "W" : "L") + (i % 4 + 1)));
        }
        Map<String, Object> block = new LinkedHashMap<>();
        block.put("title", title);
        block.put("rows", rows);
        return block;
    }

    private static List<Object> standings() {
        return Arrays.<Object>asList(conference("东部联盟", 0), conference("西部联盟", 4));
    }

    private static StandInServer.Response teamInfo(String teamId) {
        for (int i = 0; i < TEAMS.length; i++) {
            String[] team = TEAMS[i];
            if (team[0].equals(teamId)) {
                Map<String, String> base = new LinkedHashMap<>();
                base.put("city", team[1]);
                base.put("teamName", team[2]);
                base.put("teamLogo", BASE + "/img/team" + team[0] + ".png");
                base.put("coach", team[3]);
                Map<String, String> rank = new LinkedHashMap<>();
                rank.put("wins", team[4]);
                rank.put("losses", team[5]);
                rank.put("conferenceRank", String.valueOf(i % 4 + 1));
                rank.put("streak", (i % 2 == 0 ? "W" : "L") + (i % 4 + 1));
                Map<String, String> stats = new LinkedHashMap<>();
                for (String stat : STATS) {
                    stats.put(stat.equals("oppPoints") ? "oppPoint" : stat, teamValue(i, stat));
                }
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("baseInfo", base);
                data.put("rankInfo", rank);
                data.put("stats", stats);
                return json(data);
            }
        }
        return new StandInServer.Response(404, "text/plain", new byte[0]);
    }

    /** A team's per-game value of a stat, made up from its record. */
    static String teamValue(int index, String stat) {
        int wins = Integer.parseInt(TEAMS[index][4]);
        double base;
        switch (stat) {
            case "point": base = 100 + wins / 4.0; break;
            case "rebound": base = 40 + (index * 7 % 9) / 2.0; break;
            case "assist": base = 20 + (index * 5 % 11) / 2.0; break;
            case "block": base = 4 + (index * 3 % 7) / 3.0; break;
            case "steal": base = 6 + (index * 4 % 5) / 2.0; break;
            default: base = 118 - wins / 4.0;
        }
        return String.format("%.1f", base);
    }

    private static Map<String, Object> teamStats(String stat) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < TEAMS.length; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("teamId", TEAMS[i][0]);
            row.put("teamName", TEAMS[i][2]);
            row.put("teamLogo", BASE + "/img/team" + TEAMS[i][0] + ".png");
            row.put("value", teamValue(i, stat));
            rows.add(row);
        }
        return ranked(stat, rows, !"oppPoints".equals(stat));
    }

    private static Map<String, Object> playerStats(String stat) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < PLAYERS.length; i++) {
            Map<String, String> row = new LinkedHashMap<>();
            row.put("playerName", PLAYERS[i][0]);
            row.put("teamName", teamName(Integer.parseInt(PLAYERS[i][1])));
            row.put("value", String.format("%.1f", 10 + ((i + 1) * (stat.length() + 3) % 17) * 1.3));
            row.put("playerIcon", BASE + "/img/player" + i + ".png");
            row.put("playerUrl", BASE + "/web/player?playerId=" + i);
            rows.add(row);
        }
        return ranked(stat, rows, true);
    }

    /** data.<stat>: the rows ordered by value, each with its serial. */
    private static Map<String, Object> ranked(String stat, List<Map<String, String>> rows, final boolean highFirst) {
        rows.sort(new Comparator<Map<String, String>>() {
            @Override
            public int compare(Map<String, String> a, Map<String, String> b) {
                int order = Double.compare(Double.parseDouble(a.get("value")), Double.parseDouble(b.get("value")));
                return highFirst ? -order : order;
            }
        });
        for (int i = 0; i < rows.size(); i++) {
            rows.get(i).put("serial", String.valueOf(i + 1));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put(stat, rows);
        return data;
    }

    /** Article ids: fixed width, so no id is part of another. */
    static String articleId(String column, int n) {
        int columnIndex = new ArrayList<>(COLUMNS.keySet()).indexOf(column) + 1;
        return String.format("201702%02d%04d", columnIndex, n);
    }

    static String articleTitle(String column, int n) {
        switch (column) {
            case "nbapic": return "图集：" + teamName(n % TEAMS.length) + "训练日 " + n;
            case "nbagamereport": return "战报：" + teamName(n % 4) + "击败" + teamName(4 + n % 4);
            case "news": return "资讯：" + teamName(n % TEAMS.length) + "交易动态 " + n;
            default: return "头条：" + teamName(n % TEAMS.length) + "赢下焦点战 " + n;
        }
    }

    private static List<Object> newsIndex(String column) {
        List<Object> ids = new ArrayList<>();
        Integer count = column == null ? null : COLUMNS.get(column);
        for (int n = 1; count != null && n <= count; n++) {
            Map<String, String> entry = new LinkedHashMap<>();
            entry.put("type", "news");
            entry.put("id", articleId(column, n));
            entry.put("column", column);
            ids.add(entry);
        }
        return ids;
    }

    /** The articles of the column among the requested ids (",", "%2C" or a leading separator). */
    private static Map<String, Object> newsItems(String column, String articleIds) {
        Map<String, Object> items = new LinkedHashMap<>();
        Integer count = column == null ? null : COLUMNS.get(column);
        for (String id : articleIds == null ? new String[0] : articleIds.split(",")) {
            for (int n = 1; count != null && n <= count; n++) {
                if (articleId(column, n).equals(id.trim())) {
                    Map<String, String> item = new LinkedHashMap<>();
                    item.put("title", articleTitle(column, n));
                    item.put("url", BASE + "/web/article?id=" + id);
                    item.put("imgurl", BASE + "/img/news" + id + ".png");
                    item.put("newsId", id);
                    items.put(id, item);
                }
            }
        }
        return items;
    }

    /** The article or gallery with this id, in whichever column holds it. */
    private static StandInServer.Response newsDetail(String column, String articleId) {
        for (String c : COLUMNS.keySet()) {
            for (int n = 1; n <= COLUMNS.get(c); n++) {
                if (articleId(c, n).equals(articleId)) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("newsId", articleId);
                    data.put("title", articleTitle(c, n));
                    data.put("source", "腾讯体育");
                    data.put("pub_time", String.format("2017-02-%02d 10:%02d", 1 + n % 28, n));
                    data.put("imgurl", BASE + "/img/news" + articleId + ".png");
                    List<Object> content = new ArrayList<>();
                    for (int p = 1; p <= 3; p++) {
                        Map<String, Object> part = new LinkedHashMap<>();
                        if (c.equals("nbapic")) {
                            part.put("type", "img");
                            part.put("info", "第" + p + "张：" + articleTitle(c, n));
                            part.put("img", java.util.Collections.singletonMap("imgurl640",
                                    java.util.Collections.singletonMap("imgurl", BASE + "/img/pic" + articleId + "_" + p + ".png")));
                        } else {
                            part.put("type", "text");
                            part.put("info", "第" + p + "段：" + articleTitle(c, n) + "。");
                        }
                        content.add(part);
                    }
                    data.put("content", content);
                    return json(data);
                }
            }
        }
        return new StandInServer.Response(404, "text/plain", new byte[0]);
    }
}
