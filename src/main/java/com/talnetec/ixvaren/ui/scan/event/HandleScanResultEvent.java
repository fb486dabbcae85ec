/*
 * Immutable pair of an action id and a scanned value, both set only in the constructor.
 */
package com.talnetec.ixvaren.ui.scan.event;

/**
 * 带 action_id 的扫码结果，交给发起扫码的一方处理。
 */
public class HandleScanResultEvent {

    private String actionId;
    private String value;

    public HandleScanResultEvent(String actionId, String value) {
        this.actionId = actionId;
        this.value = value;
    }

    public String getActionId() {
        return actionId;
    }

    public String getValue() {
        return value;
    }
}
