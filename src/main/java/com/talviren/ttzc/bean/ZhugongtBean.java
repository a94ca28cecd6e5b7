/*
 * Holds a team ranking by assists. data.assist lists rows whose fields all come from TeamRankItem,
 * and the nested type only ties the list to its key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Team ranking by assists: data.assist[].
 */
public class ZhugongtBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<AssistBean> assist;

        public List<AssistBean> getAssist() {
            return assist;
        }

        public static class AssistBean extends TeamRankItem {
        }
    }
}
