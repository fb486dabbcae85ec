/*
 * Handles codes carrying the browse-profile action by showing user info for the result's parameter
 * and then closing the scan screen.
 */
package com.talnetec.ixvaren.ui.scan.handler.impl;

import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.scan.handler.IQRCodeHandler;
import com.talnetec.ixvaren.util.CommonOperation;

import java.util.ArrayList;
import java.util.List;

public class BrowseProfileHandler implements IQRCodeHandler {

	public static final String ACTION_BROWSE_PROFILE = "ZY:TCH:BROWSE_PROFILE:";
	
	@Override
	public void handleResult(Result result) {
		// 查看教职工信息
		CommonOperation.showUserInfo((BaseActivity) result.getActivity(), result.getParameter());
		
		// 扫一扫完成，关闭界面
		result.getActivity().finish();
	}

	@Override
	public List<String> getNeedHandleActionList() {
		// A new single-prefix list is built on each call.
		List<String> list = new ArrayList<String>();
		list.add(ACTION_BROWSE_PROFILE);
		return list;
	}

}
