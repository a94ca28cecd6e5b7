/*
 * Holds a team detail response in three parts under data: base info (city, name, logo, coach), the
 * season record with conference rank, and team stat values. The parts are separate static classes
 * reached through DataBean's getters. A part that is never set stays null, so its getter returns
 * null and callers must check before reading fields.
 */
package com.talviren.ttzc.bean;

/**
 * Team detail of team/info.
 */
public class TeamDeTitleBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private BaseInfoBean baseInfo;
        private RankInfoBean rankInfo;
        private StatsBean stats;

        public BaseInfoBean getBaseInfo() {
            return baseInfo;
        }

        public RankInfoBean getRankInfo() {
            return rankInfo;
        }

        public StatsBean getStats() {
            return stats;
        }
    }

    public static class BaseInfoBean {
        private String city, teamName, teamLogo, coach;

        public String getCity() {
            return city;
        }

        public String getTeamName() {
            return teamName;
        }

        public String getTeamLogo() {
            return teamLogo;
        }

        public String getCoach() {
            return coach;
        }
    }

    public static class RankInfoBean {
        /**
         * Record values are strings, not numbers, so a win rate needs parsing first: wins "30" and
         * losses "10" give 30 / 40 = 0.75.
         */
        private String wins, losses, conferenceRank, streak;

        public String getWins() {
            return wins;
        }

        public String getLosses() {
            return losses;
        }

        public String getConferenceRank() {
            return conferenceRank;
        }

        public String getStreak() {
            return streak;
        }
    }

    public static class StatsBean {
        /**
         * Stats are strings as well. point and oppPoint sit side by side, so a points margin is
         * point minus oppPoint after parsing, e.g. "110" and "104" give 6.
         */
        private String point, rebound, assist, block, steal, oppPoint;

        public String getPoint() {
            return point;
        }

        public String getRebound() {
            return rebound;
        }

        public String getAssist() {
            return assist;
        }

        public String getBlock() {
            return block;
        }

        public String getSteal() {
            return steal;
        }

        public String getOppPoint() {
            return oppPoint;
        }
    }
}
