/*
 * Holds a player ranking by steals. data.steal lists rows whose fields all come from
 * PlayerRankItem, and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Player ranking by steals: data.steal[].
 */
public class QiangduanBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<StealBean> steal;

        public List<StealBean> getSteal() {
            return steal;
        }

        public static class StealBean extends PlayerRankItem {
        }
    }
}
