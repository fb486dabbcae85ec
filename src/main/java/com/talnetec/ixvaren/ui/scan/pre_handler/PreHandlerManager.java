/*
 * Keeps a fixed, ordered chain of four pre-handlers and offers a code to each one in turn. The
 * first that returns true claims the code, and the rest are never asked.
 */
package com.talnetec.ixvaren.ui.scan.pre_handler;

import android.app.Activity;

import com.talnetec.ixvaren.ui.scan.pre_handler.impl.CCBYXYPreHandler;
import com.talnetec.ixvaren.ui.scan.pre_handler.impl.FreshmanPreHandler;
import com.talnetec.ixvaren.ui.scan.pre_handler.impl.GattingPreHandler;
import com.talnetec.ixvaren.ui.scan.pre_handler.impl.PaySystemPreHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码预处理器管理类。<br>
 */
public class PreHandlerManager {

	private List<IQRCodePreHandler> preHandlerList;

	public PreHandlerManager() {
		initPreHandlerList();
	}
	
	private void initPreHandlerList() {
		preHandlerList = new ArrayList<>();
		// 添加预处理器
		preHandlerList.add(new FreshmanPreHandler());
		preHandlerList.add(new GattingPreHandler());
		preHandlerList.add(new PaySystemPreHandler());
		preHandlerList.add(new CCBYXYPreHandler());
	}

	public boolean preHandleQRCode(Activity activity, String qrCode) {
		for (IQRCodePreHandler handler : preHandlerList) {
			// 任一预处理器处理了该二维码即返回
			if (handler.handleQRCode(activity, qrCode))
				return true;
		}
		// False tells the scan screen to fall back to the regular HandlerManager.
		return false;
	}

}
