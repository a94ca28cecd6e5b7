/*
 * Gives the row shape that the player ranking beans extend without adding fields.
 */
package com.talviren.ttzc.bean;

/**
 * One row of a player/statsRank list.
 */
public class PlayerRankItem {
    /**
     * Every field, value and serial included, is a string, so sorting or arithmetic needs parsing
     * first.
     */
    private String serial, playerName, teamName, value, playerIcon, playerUrl;

    public String getSerial() {
        return serial;
    }

    public String getPlayerName() {
        return playerName;
    }

    public String getTeamName() {
        return teamName;
    }

    public String getValue() {
        return value;
    }

    public String getPlayerIcon() {
        return playerIcon;
    }

    public String getPlayerUrl() {
        return playerUrl;
    }
}
