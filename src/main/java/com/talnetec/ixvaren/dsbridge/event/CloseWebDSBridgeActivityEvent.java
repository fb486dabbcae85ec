package com.talnetec.ixvaren.dsbridge.event;

/**
 * 页面请求关闭 WebDSBridgeActivity。
 */
public class CloseWebDSBridgeActivityEvent {
}
