/*
 * Holds the withdrawal bank data: the cards the user has saved and the banks that can be chosen. A
 * card points to its bank through bankId, which matches a BankTypeBean id.
 */
package com.talviren.ttzclib.entity.rechargebeans;

import java.io.Serializable;
import java.util.List;

/**
 * 用户的提款银行卡和可选的银行
 */
public class DrawMoneyOfBankList {
    private List<BankListBean> bankList;
    private List<BankTypeBean> bankType;

    public List<BankListBean> getBankList() {
        return bankList;
    }

    public List<BankTypeBean> getBankType() {
        return bankType;
    }

    /**
     * 一张提款卡：bankId为银行的id
     */
    public static class BankListBean {
        private String id;
        private String bankId;
        private String username;
        private String bankName;
        private String account;

        public String getId() {
            return id;
        }

        public String getBankId() {
            return bankId;
        }

        public String getUsername() {
            return username;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAccount() {
            return account;
        }
    }

    /**
     * 一家银行
     */
    public static class BankTypeBean implements Serializable {
        /**
         * Only BankTypeBean is Serializable, so a bank list can be put into a Bundle while a card
         * list cannot.
         */
        private String id;
        private String name;
        /**
         * checked holds a selection flag and has no getter.
         */
        private boolean checked;

        /**
         * This constructor lets a bank entry be built in code as well as parsed.
         */
        public BankTypeBean(String id, String name, boolean checked) {
            this.id = id;
            this.name = name;
            this.checked = checked;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
