package com.talnetec.ixvaren.dsbridge.event;

/**
 * 页面请求打开扫一扫。
 */
public class OpenScannerActivityEvent {
}
