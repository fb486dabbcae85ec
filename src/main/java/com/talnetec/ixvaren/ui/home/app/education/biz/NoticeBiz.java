/*
 * Elective notice calls on the EducationBiz helpers: a signed POST lists notices with fixed
 * paging, and a signed GET fetches one notice by id.
 */
package com.talnetec.ixvaren.ui.home.app.education.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.education.model.ChooseCourseNotice;

import java.util.List;

public class NoticeBiz extends EducationBiz {

	private static final String MODULE_NAME = "api/student/elective/notice/";

	public static List<BaseModel> getNoticeList() throws BizFailure, ZYException {
		// Numbers go out quoted, giving
		// {"page":"1","start":"0","limit":"10000","type":"elective"}, which asks for up to 10000
		// notices in one page.
		JsonElement data = post(MODULE_NAME, "list", "page", 1, "start", 0,
				"limit", 10000, "type", "elective");
		return new GsonBuilder().create().fromJson(data,
				new TypeToken<List<ChooseCourseNotice>>() {
				}.getType());
	}

	public static ChooseCourseNotice getNoticeDetail(long id) throws BizFailure,
			ZYException {
		// The long id becomes "id=<value>" in both the query and the sign.
		JsonElement data = get(buildGetUrl(MODULE_NAME, "get", "id", id));
		return new GsonBuilder().create().fromJson(data, ChooseCourseNotice.class);
	}
	
}
