/*
 * Routes a scanned QR code to the first registered handler whose prefix it starts with, passing
 * along the text after the prefix. Unclaimed codes open as web pages or show in a prompt, and
 * either way the scanning activity finishes.
 */
package com.talnetec.ixvaren.ui.scan.handler;

import android.app.Activity;
import android.content.Intent;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.scan.handler.impl.BrowseProfileHandler;
import com.talnetec.ixvaren.util.ui.WebActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码处理器管理类：按二维码的前缀选择处理器，前缀之后的内容作为参数。
 */
public class HandlerManager {

    private List<IQRCodeHandler> handlerList;

    public HandlerManager() {
        handlerList = new ArrayList<>();
        // 注册处理器
        handlerList.add(new BrowseProfileHandler());
    }

    /**
     * qrCode must not be null. Handlers are tried in registration order, and each handler's
     * prefixes in list order, so the first match wins; e.g. prefix "P:" and code "P:abc" give the
     * parameter "abc".
     */
    public void handleQRCode(final Activity activity, String qrCode) {
        for (IQRCodeHandler handler : handlerList) {
            for (String action : handler.getNeedHandleActionList()) {
                if (qrCode.startsWith(action)) {
                    handler.handleResult(new IQRCodeHandler.Result(activity, qrCode.substring(action.length())));
                    return;
                }
            }
        }

        // 没有处理器认领：网址用浏览页打开，其它内容直接显示
        if (StringUtil.isUrl(qrCode)) {
            Intent intent = new Intent(activity, WebActivity.class);
            intent.putExtra("url", qrCode);
            activity.startActivity(intent);
            activity.finish();
        } else {
            new PromptOk(activity) {
                @Override
                protected void onOk() {
                    super.onOk();
                    activity.finish();
                }
            }.show(R.string.prompt, qrCode);
        }
    }
}
