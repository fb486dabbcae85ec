/*
 * Contract for a check that may take a QR code first.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler;

import android.app.Activity;

/**
 * 二维码预处理器：返回 true 表示已处理该二维码。
 */
public interface IQRCodePreHandler {

    boolean handleQRCode(Activity activity, String qrCode);
}
