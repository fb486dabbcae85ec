/*
 * Has no members of its own and serves as a namespace for WalletApp, whose fields Gson fills from
 * server JSON and exposes through getters only.
 */
package com.talnetec.ixvaren.model;

/**
 * 钱包
 */
public class Wallet {

    /**
     * 钱包应用（服务器返回的 title、url、logo）
     */
    public static class WalletApp {
        /**
         * A key missing from the server JSON leaves the matching field null.
         */
        private String title;
        private String url;
        private String logo;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        public String getLogo() {
            return logo;
        }
    }
}
