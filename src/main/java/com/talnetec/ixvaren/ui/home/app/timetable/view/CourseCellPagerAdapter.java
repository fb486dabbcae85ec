/*
 * Supplies a ViewPager with one detail card per course in a timetable cell, showing name, room,
 * teachers, weeks and classes coloured for the selected week. All cards are inflated once in the
 * constructor and kept in a list; instantiateItem and destroyItem only attach and detach those
 * same views. Tapping a card can open the teaching search for that course. When no teaching token
 * is stored, it logs in first on a background task. Taps do nothing when setOther(true) was called
 * or when the app config switch is off.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.talnetec.ixvaren.AppConfig;
import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.api.biz.task.BizDataAsyncTask;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.home.app.timetable.model.Course;
import com.talnetec.ixvaren.ui.home.app.timetable.model.CourseCell;
import com.talnetec.ixvaren.ui.home.app.timetable.model.Teacher;
import com.talnetec.ixvaren.ui.teaching.SearchTeachingActivity;
import com.talnetec.ixvaren.ui.teaching.biz.TeachingBiz1;
import com.talnetec.ixvaren.ui.teaching.pref.TeachingPreference;
import com.talnetec.ixvaren.util.CommonOperation;

import java.util.ArrayList;
import java.util.List;

public class CourseCellPagerAdapter extends PagerAdapter {
	private Context context;
	private List<View> views;
	/**
	 * When true, card and teacher taps do nothing. The flag is read at click time, so it can be
	 * set after construction.
	 */
	private boolean isOther;

	public CourseCellPagerAdapter(Context context, CourseCell courseCell,
			int selectWeek) {
		this.context = context;
		// Depends on context being assigned first, because card inflation and the string lookup
		// use it.
		views = getCourseCellView(courseCell, selectWeek);
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the card views themselves, matching what instantiateItem returns.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		// Adds the prebuilt view without inflating it, so returning to a page reuses the same card
		// view.
		container.addView(view);
		return view;
	}

	/**
	 * 获得时间段中各课程的布局
	 */
	private List<View> getCourseCellView(CourseCell courseCell, int selectWeek) {
		List<View> views = new ArrayList<View>();

		int courseNum = courseCell.getCourseList().size();

		View layout;
		for (int i = 0; i < courseNum; i++) {
			Course course = courseCell.getCourseList().get(i);

			layout = View.inflate(context,
					R.layout.page_item_course_cell_detail, null);
			// Course chooses the background and every text colour for selectWeek.
			layout.setBackgroundResource(course.getCourseBgRes(selectWeek));

			TextView cellName = layout
					.findViewById(R.id.tv_cell_name);
			TextView cellRoomName = layout
					.findViewById(R.id.tv_cell_rootname);
			TextView cellTeacherName = layout
					.findViewById(R.id.tv_cell_teacher_name);
			TextView cellTime = layout
					.findViewById(R.id.tv_cell_time);
			TextView cellClazzName = layout
					.findViewById(R.id.tv_cell_clazzname);

			boolean isLearnThisWeek = course
					.isNeedLearnAtSelectedWeek(selectWeek);
			// setSelected marks each label view with whether the course is taught in selectWeek.
			cellName.setSelected(isLearnThisWeek);
			cellRoomName.setSelected(isLearnThisWeek);
			cellTeacherName.setSelected(isLearnThisWeek);
			cellTime.setSelected(isLearnThisWeek);
			cellClazzName.setSelected(isLearnThisWeek);

			TextView name = layout
					.findViewById(R.id.tv_course_cell_name);
			name.setText(course.getName());
			name.setTextColor(course.getTextColor(selectWeek));

			TextView roomName = layout
					.findViewById(R.id.tv_course_cell_rootname);
			roomName.setText(course.getRoomName());
			roomName.setTextColor(course.getTextColor(selectWeek));

			TextView teacherNames = layout
					.findViewById(R.id.tv_teacher_name);
			// Cleared before appending, and newlines go only between names: two teachers give
			// "A\nB", and no teachers leave the text empty.
			teacherNames.setText("");
			int teacherNum = course.getTeacherList().size();
			for (int j = 0; j < teacherNum; j++) {
				Teacher teacher = course.getTeacherList().get(j);
				SpannableString spannableString = new SpannableString(
						teacher.getName());
				teacherNames.setTextColor(course.getTextColor(selectWeek));
				teacherNames.append(spannableString);

				if (j != teacherNum - 1) {
					teacherNames.append("\n");
				}
			}

			TextView weeksClassNum = layout
					.findViewById(R.id.tv_course_cell_weeks_classNums);
			weeksClassNum.setText(context.getString(
					R.string.course_cell_weeks_classnums, course.getWeeks(),
					course.getClassNums()));
			weeksClassNum.setTextColor(course.getTextColor(selectWeek));

			TextView clazzName = layout
					.findViewById(R.id.tv_course_cell_clazzname);
			clazzName.setText(course.getClazzNames());
			clazzName.setTextColor(course.getTextColor(selectWeek));

			// 这个是点击事件，可以跳转到教务系统
			LinearLayout llCourse = layout
					.findViewById(R.id.ll_course);
			// The Course is stored as the tag so the shared listener can tell which card was
			// tapped.
			llCourse.setTag(course);
			llCourse.setOnClickListener(onClickCourseCardListener);

			views.add(layout);
		}

		return views;
	}

	private View.OnClickListener onClickCourseCardListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Checks run in this order: other-user mode, then the app-wide switch, then the stored
			// teaching token.
			if (isOther) {
				return;
			}
			// 点击课程需要跳转到教务系统
			if (!AppConfig.IS_SUPPORT_TIMETABLE_TO_TEACHING)
				return;

			Course course = (Course) v.getTag();
			String token = TeachingPreference.getToken();
			if (StringUtil.isEmpty(token)) {
				loginForTeaching(course.getName());
			} else {
				goToSearchCourseActivity(course.getName());
			}
		}
	};

	private void loginForTeaching(final String courseName) {
		// Requires context to be a BaseActivity, because its simple loading view is passed to the
		// task.
		new BizDataAsyncTask<Void>(((BaseActivity) context)
				.getSimpleLoadingView()) {

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// 登陆教务系统
				TeachingPreference.saveToken(TeachingBiz1.login().getToken());
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				goToSearchCourseActivity(courseName);
			}
		}.execute();
	}

	private void goToSearchCourseActivity(String courseName) {
		Intent intent = new Intent(context, SearchTeachingActivity.class);
		// The course name is passed under the extra key key_string for SearchTeachingActivity.
		intent.putExtra("key_string", courseName);
		context.startActivity(intent);
	}

	public void setOther(boolean isOther) {
		this.isOther = isOther;
	}

	/**
	 * A span that opens a teacher's user info by the teacher's code and draws its text in the
	 * given colour; like the cards, it does nothing in other-user mode.
	 */
	private class TeacherClickableSpan extends ClickableSpan {
		private Teacher teacher;
		private int color;

		public TeacherClickableSpan(Teacher teacher, int color) {
			this.teacher = teacher;
			this.color = color;
		}

		@Override
		public void onClick(View widget) {
			if (isOther) {
				return;
			}
			CommonOperation.showUserInfo((BaseActivity) context,
					teacher.getCode());
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			// Only the colour is applied; super is not called, so the default link styling is not
			// added.
			ds.setColor(color);
		}
	}
}
