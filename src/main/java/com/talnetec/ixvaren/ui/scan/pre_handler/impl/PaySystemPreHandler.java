/*
 * Recognises unified-payment codes by decoding them with PayUtil and checking the prefix. The
 * backend then processes the original, undecoded code in a background task. A "pay" action opens
 * the payment screen with account, amount, description and terminal number from the response. A
 * successful response closes the scan screen, and a failed task restarts the scanner.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler.impl;

import android.app.Activity;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.api.biz.pay.WalletBiz1;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.my.wallet.PayActivity;
import com.talnetec.ixvaren.ui.my.wallet.PayUtil;
import com.talnetec.ixvaren.ui.my.wallet.model.PayQrCodeProcessResult;
import com.talnetec.ixvaren.ui.scan.ZXingScanActivity;
import com.talnetec.ixvaren.ui.scan.pre_handler.IQRCodePreHandler;

import java.util.HashMap;

public class PaySystemPreHandler implements IQRCodePreHandler {

	@Override
	public boolean handleQRCode(Activity activity, String qrCode) {
		try {
			String decode = PayUtil.decode(qrCode);
			// 如果解码后前6位是Z:E:IT，就认为是统一支付的二维码
			if (decode.startsWith("Z:E:IT")) {
				processPaySystemQrCode(activity, qrCode);
				return true;
			}
		} catch (Exception ignored) {}

		return false;
	}

	protected void processPaySystemQrCode(final Activity activity, final String qrCode) {
		new BizDataAsyncTask<PayQrCodeProcessResult>(
				((BaseActivity) activity).getSimpleLoadingView()) {
			@Override
			protected PayQrCodeProcessResult doExecute()
					throws ZYException, BizFailure {
				return WalletBiz1.processQrCode(qrCode);
			}

			@Override
			protected void onPostExecute(Boolean success) {
				super.onPostExecute(success);
				// The cast requires the caller to be ZXingScanActivity; a failed request lets the
				// user scan again instead of staying on an empty screen.
				if (!success)
					((ZXingScanActivity)activity).restartScan();
			}

			@Override
			protected void onExecuteSucceeded(PayQrCodeProcessResult data) {
				String action = data.getAction();
				HashMap<String, String> content = data.getContent();
				if ("pay".equals(action)) {
					PayActivity.start(activity, content.get("account"),
							content.get("amount"), data.getDescription(), content.get("terminal_no"));
				}
				// This also runs for actions other than "pay", which simply close the scan screen.
				activity.finish();
			}
		}.execute();
	}
}
