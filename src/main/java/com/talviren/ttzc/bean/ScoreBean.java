/*
 * Holds a player ranking by points. data.point lists rows whose fields all come from
 * PlayerRankItem, and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Player ranking by points: data.point[].
 */
public class ScoreBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PointBean> point;

        public List<PointBean> getPoint() {
            return point;
        }

        public static class PointBean extends PlayerRankItem {
        }
    }
}
