/*
 * Gives the row shape that the team ranking beans extend without adding fields.
 */
package com.talviren.ttzc.bean;

/**
 * One row of a team/statsRank list.
 */
public class TeamRankItem {
    /**
     * All fields are strings; teamId is the one key here that identifies a team apart from its
     * display name.
     */
    private String serial, teamId, teamName, value, teamLogo;

    public String getSerial() {
        return serial;
    }

    public String getTeamId() {
        return teamId;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getValue() {
        return value;
    }

    public String getTeamLogo() {
        return teamLogo;
    }
}
