/*
 * Holds a player ranking by rebounds. data.rebound lists rows whose fields all come from
 * PlayerRankItem, and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Player ranking by rebounds: data.rebound[].
 */
public class LanbanBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ReboundBean> rebound;

        public List<ReboundBean> getRebound() {
            return rebound;
        }

        public static class ReboundBean extends PlayerRankItem {
        }
    }
}
