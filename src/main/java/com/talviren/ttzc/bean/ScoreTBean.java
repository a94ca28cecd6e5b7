/*
 * Holds a team ranking by points. data.point lists rows whose fields all come from TeamRankItem,
 * and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Team ranking by points: data.point[].
 */
public class ScoreTBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<PointBean> point;

        public List<PointBean> getPoint() {
            return point;
        }

        public static class PointBean extends TeamRankItem {
        }
    }
}
