package com.talnetec.ixvaren.util.ui;

import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;

/**
 * 浏览网页（与 WebDSBridgeActivity 同一页面）。
 */
public class WebActivity extends WebDSBridgeActivity {
}
