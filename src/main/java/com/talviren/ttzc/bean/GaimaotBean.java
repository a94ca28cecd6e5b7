/*
 * Holds a team ranking by blocks. data.block lists rows whose fields all come from TeamRankItem,
 * and the nested type only ties the list to its JSON key.
 */
package com.talviren.ttzc.bean;

import java.util.List;

/**
 * Team ranking by blocks: data.block[].
 */
public class GaimaotBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private List<BlockBean> block;

        public List<BlockBean> getBlock() {
            return block;
        }

        public static class BlockBean extends TeamRankItem {
        }
    }
}
