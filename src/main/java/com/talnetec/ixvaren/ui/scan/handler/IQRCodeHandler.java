/*
 * Contract for a handler that claims QR codes by prefix, with Result bundling the scanning
 * activity and the code text after the prefix.
 */
package com.talnetec.ixvaren.ui.scan.handler;

import android.app.Activity;

import java.util.List;

/**
 * 二维码处理器：处理以 getNeedHandleActionList 中某个前缀开头的二维码。
 */
public interface IQRCodeHandler {

    void handleResult(Result result);

    List<String> getNeedHandleActionList();

    /**
     * Holds values set once in the constructor; neither has a setter.
     */
    class Result {
        private Activity activity;
        /** 二维码去掉前缀后的内容 */
        private String parameter;

        public Result(Activity activity, String parameter) {
            this.activity = activity;
            this.parameter = parameter;
        }

        public Activity getActivity() {
            return activity;
        }

        public String getParameter() {
            return parameter;
        }
    }
}
