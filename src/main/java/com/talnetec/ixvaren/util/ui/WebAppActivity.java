package com.talnetec.ixvaren.util.ui;

import com.talnetec.ixvaren.dsbridge.ui.WebDSBridgeActivity;

/**
 * 轻应用网页（与 WebDSBridgeActivity 同一页面）。
 */
public class WebAppActivity extends WebDSBridgeActivity {
}
