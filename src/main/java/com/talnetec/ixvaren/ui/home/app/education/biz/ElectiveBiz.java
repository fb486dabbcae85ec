/*
 * Elective course calls built on the EducationBiz helpers. The outline list, add and delete use
 * signed GET URLs, and the available-course list uses a signed POST. Each method turns the
 * returned result JSON into models with a new Gson instance, and add and delete return the single
 * affected course.
 */
package com.talnetec.ixvaren.ui.home.app.education.biz;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.education.model.ElectiveCourse;
import com.talnetec.ixvaren.ui.home.app.education.model.ElectiveOutLine;

import java.util.List;

public class ElectiveBiz extends EducationBiz {

	private static final String MODULE_NAME = "elective/student/cache/classe/";

	public static List<BaseModel> getOutLine() throws BizFailure, ZYException {
		JsonElement data = get(buildGetUrl(MODULE_NAME, "outline-list"));
		return new GsonBuilder().create().fromJson(data,
				new TypeToken<List<ElectiveOutLine>>() {
				}.getType());
	}

	public static List<BaseModel> getCourseList(String courseCategoryCode,
			String periodId) throws BizFailure, ZYException {
		// The two codes are posted as quoted strings. The result must be an object, and its
		// "classes" array holds the courses.
		JsonObject data = post(MODULE_NAME, "available-list",
				"courseCategoryCode", courseCategoryCode, "periodId", periodId)
				.getAsJsonObject();
		return new GsonBuilder().create().fromJson(data.get("classes"),
				new TypeToken<List<ElectiveCourse>>() {
				}.getType());
	}

	public static ElectiveCourse add(String classeId) throws BizFailure,
			ZYException {
		// classeId goes both into the query and into the sign.
		JsonElement data = get(buildGetUrl(MODULE_NAME, "add", "classeId",
				classeId));
		return new GsonBuilder().create().fromJson(data, ElectiveCourse.class);
	}

	public static ElectiveCourse delete(String id) throws BizFailure,
			ZYException {
		// Delete uses its own module path, not MODULE_NAME, so the URL and sign are built for that
		// path.
		JsonElement data = get(buildGetUrl(
				"elective/adjust/cache/elective-result/", "delete", "id", id));
		return new GsonBuilder().create().fromJson(data, ElectiveCourse.class);
	}
}
