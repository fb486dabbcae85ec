/*
 * Parsed result of a pay QR code: an action, a map of string values and a description, readable
 * through getters only.
 */
package com.talnetec.ixvaren.ui.my.wallet.model;

import java.util.HashMap;

/**
 * 支付二维码解析结果：action 为 "pay" 时 content 含 account、amount、terminal_no
 */
public class PayQrCodeProcessResult {
    private String action;
    private HashMap<String, String> content;
    private String description;

    public String getAction() {
        return action;
    }

    public HashMap<String, String> getContent() {
        return content;
    }

    public String getDescription() {
        return description;
    }
}
