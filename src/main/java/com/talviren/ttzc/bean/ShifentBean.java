/*
 * Holds a team ranking by points allowed. data.oppPoints lists rows whose fields all come from
 * TeamRankItem, and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Team ranking by points allowed: data.oppPoints[].
 */
public class ShifentBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<OppPointsBean> oppPoints;

        public List<OppPointsBean> getOppPoints() {
            return oppPoints;
        }

        public static class OppPointsBean extends TeamRankItem {
        }
    }
}
