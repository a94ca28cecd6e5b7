/*
 * Holds a news column response: data is a list of entries, each carrying just an article id
 * string.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Article ids of a news/index column.
 */
public class NewsTitleBean {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String id;

        public String getId() {
            return id;
        }
    }
}
