/*
 * Holds a team ranking by rebounds. data.rebound lists rows whose fields all come from
 * TeamRankItem, and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Team ranking by rebounds: data.rebound[].
 */
public class LanbantBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<ReboundBean> rebound;

        public List<ReboundBean> getRebound() {
            return rebound;
        }

        public static class ReboundBean extends TeamRankItem {
        }
    }
}
