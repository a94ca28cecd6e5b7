package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Conference standings of team/rank: data[0] East, data[1] West. Each row holds the team object
 * followed by its ten stat columns.
 */
public class EastBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Cells are Object because one row mixes the team object with stat values.
         */
        private List<List<Object>> rows;

        public List<List<Object>> getRows() {
            return rows;
        }
    }
}
