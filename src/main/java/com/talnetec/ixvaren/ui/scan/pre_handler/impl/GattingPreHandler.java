/*
 * Claims codes beginning with "ZEG" and sends them unparsed to the backend for verification in a
 * background task that shows the activity's loading view. If the backend allows the code, the
 * gate-opening screen starts with the terminal, place and fix type from the response. If not, the
 * server's message is shown and the scan screen closes once the user confirms.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler.impl;

import android.app.Activity;

import cn.ixvaren.android.utils.PromptOk;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.pay.WalletBiz1;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.my.wallet.GatingOpenActivity;
import com.talnetec.ixvaren.ui.scan.pre_handler.IQRCodePreHandler;

/**
 * <pre>
 * 闸机二维码以"ZEG"开头。
 * 前端不解，只管转发到后台校验。校验结果判断，通过，闸机开启处理流程，不通过，提示不通过原因。
 * </pre>
 */
public class GattingPreHandler implements IQRCodePreHandler {

	@Override
	public boolean handleQRCode(Activity activity, String qrCode) {

		if (qrCode.startsWith("ZEG")) {
			processGatingQRCode(activity, qrCode);
			// True is returned at once, before verification finishes; the callback closes the scan
			// screen later.
			return true;
		}

		return false;
	}

	private void processGatingQRCode(final Activity activity, final String qrCode) {
		new BizDataAsyncTask<WalletBiz1.GatingQRCodeVerifyResult>(
				((BaseActivity) activity).getSimpleLoadingView()) {
			@Override
			protected WalletBiz1.GatingQRCodeVerifyResult doExecute()
					throws ZYException, BizFailure {
				return WalletBiz1.gatingQRCodeVerify(qrCode);
			}

			@Override
			protected void onExecuteSucceeded(
					WalletBiz1.GatingQRCodeVerifyResult data) {
				if (!data.getAllowed()) {
					new PromptOk(activity) {
						@Override
						protected void onOk() {
							super.onOk();
							activity.finish();
						}
					}.show(R.string.prompt, data.getMessage());
				} else {
					GatingOpenActivity.start(activity, data.getTerminalNo(), data.getPlaceId(), data.getPlaceName(), data.getFixType());
					activity.finish();
				}

			}
		}.execute();
	}

}
