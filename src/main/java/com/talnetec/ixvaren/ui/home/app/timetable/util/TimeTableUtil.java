/*
 * Static helpers for the timetable: weekday labels, cycling course-cell backgrounds, date parsing,
 * and the week and priority arithmetic used to lay out courses. calculateCurrentWeek turns the
 * current clock time into a teaching week. It uses SchoolCalendar's Monday-aligned class start and
 * its suspended weeks, and reverses the shift that getDateIndicatorWeek applies. The priority and
 * conflict helpers both ask Course.isNeedLearnAtSelectedWeek about the given week.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.util;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.home.app.timetable.model.Course;
import com.talnetec.ixvaren.ui.home.app.timetable.model.CourseCell;
import com.talnetec.ixvaren.ui.home.app.timetable.model.SchoolCalendar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeTableUtil {
	/**
	 * Keys 1 to 7 run from Monday to Sunday; any other weekday makes getWeekdayName return null.
	 */
	private static final Map<Integer, String> WEEKDAY_NAME_CACHE = new HashMap<Integer, String>();
	static {
		WEEKDAY_NAME_CACHE.put(1, "周一");
		WEEKDAY_NAME_CACHE.put(2, "周二");
		WEEKDAY_NAME_CACHE.put(3, "周三");
		WEEKDAY_NAME_CACHE.put(4, "周四");
		WEEKDAY_NAME_CACHE.put(5, "周五");
		WEEKDAY_NAME_CACHE.put(6, "周六");
		WEEKDAY_NAME_CACHE.put(7, "周日");
	}

	public static String getWeekdayName(int weekday) {
		return WEEKDAY_NAME_CACHE.get(weekday);
	}

	public static final long DAY_MILLISECOND = 1000L * 60L * 60L * 24L;
	/**
	 * These are fixed 24-hour days, so week spans built from them do not follow daylight-saving
	 * changes.
	 */
	public static final long WEEK_MILLISECOND = DAY_MILLISECOND * 7L;

	private static final Map<Integer, Integer> COURSE_CELL_BG_NORMAL_CACHE = new HashMap<Integer, Integer>();
	static {
		COURSE_CELL_BG_NORMAL_CACHE.put(0, R.drawable.ic_course_bg_1);
		COURSE_CELL_BG_NORMAL_CACHE.put(1, R.drawable.ic_course_bg_2);
		COURSE_CELL_BG_NORMAL_CACHE.put(2, R.drawable.ic_course_bg_3);
		COURSE_CELL_BG_NORMAL_CACHE.put(3, R.drawable.ic_course_bg_4);
		COURSE_CELL_BG_NORMAL_CACHE.put(4, R.drawable.ic_course_bg_5);
		COURSE_CELL_BG_NORMAL_CACHE.put(5, R.drawable.ic_course_bg_6);
		COURSE_CELL_BG_NORMAL_CACHE.put(6, R.drawable.ic_course_bg_7);
		COURSE_CELL_BG_NORMAL_CACHE.put(7, R.drawable.ic_course_bg_8);
		COURSE_CELL_BG_NORMAL_CACHE.put(8, R.drawable.ic_course_bg_9);
		COURSE_CELL_BG_NORMAL_CACHE.put(9, R.drawable.ic_course_bg_10);
		COURSE_CELL_BG_NORMAL_CACHE.put(10, R.drawable.ic_course_bg_11);
		COURSE_CELL_BG_NORMAL_CACHE.put(11, R.drawable.ic_course_bg_12);
		COURSE_CELL_BG_NORMAL_CACHE.put(12, R.drawable.ic_course_bg_13);
		COURSE_CELL_BG_NORMAL_CACHE.put(13, R.drawable.ic_course_bg_14);
		COURSE_CELL_BG_NORMAL_CACHE.put(14, R.drawable.ic_course_bg_15);
	}

	private static final Map<Integer, Integer> COURSE_CELL_BG_COLLAPSE_CACHE = new HashMap<Integer, Integer>();
	static {
		COURSE_CELL_BG_COLLAPSE_CACHE.put(0, R.drawable.ic_course_bg_1_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(1, R.drawable.ic_course_bg_2_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(2, R.drawable.ic_course_bg_3_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(3, R.drawable.ic_course_bg_4_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(4, R.drawable.ic_course_bg_5_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(5, R.drawable.ic_course_bg_6_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(6, R.drawable.ic_course_bg_7_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(7, R.drawable.ic_course_bg_8_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(8, R.drawable.ic_course_bg_9_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(9, R.drawable.ic_course_bg_10_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(10, R.drawable.ic_course_bg_11_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(11, R.drawable.ic_course_bg_12_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(12, R.drawable.ic_course_bg_13_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(13, R.drawable.ic_course_bg_14_collapse);
		COURSE_CELL_BG_COLLAPSE_CACHE.put(14, R.drawable.ic_course_bg_15_collapse);
	}
	
	public static int getCourseCellNormalBgRes(long index) {
		// The cast happens before the remainder, so index 17 maps to key 2 (ic_course_bg_3) and
		// the 15 backgrounds repeat in a cycle.
		return COURSE_CELL_BG_NORMAL_CACHE.get((int) index % 15);
	}

	public static int getCourseCellCollapseBgRes(long index) {
		// Uses the same index mapping as the normal background, so one index selects a matching
		// normal and collapsed pair.
		return COURSE_CELL_BG_COLLAPSE_CACHE.get((int) index % 15);
	}

	/**
	 * 根据当前时间计算当前处于第几周
	 */
	public static int calculateCurrentWeek(SchoolCalendar schoolCalendar) {
		final long classStart = schoolCalendar.getClassStartDateValue();
		final int weeks = schoolCalendar.getWeeks();
		final long currentTime = System.currentTimeMillis();
		
		// 如果当前时间比开学时间还早，直接定位到第一周
		if (currentTime < classStart) return 1;
		
		
		// Week i is the span ending at classStart plus i weeks. For example, 10 days after class
		// start, i = 1 ends at day 7 and fails, while i = 2 ends at day 14 and matches.
		for (int i = 1; i <= weeks; i++) {
			// 直接定位到某一周
			if (currentTime <= classStart + i * WEEK_MILLISECOND) {
				
				// 如果遍历到第一周则直接返回
				if(i == 1) return i;
				
				List<SchoolCalendar.SuspendingWeek> suspendingWeekList = schoolCalendar
						.getSuspendingWeekList();
				if (suspendingWeekList != null && suspendingWeekList.size() > 0) {
					for (SchoolCalendar.SuspendingWeek sw : suspendingWeekList) {
						// Each suspension at or before the matched calendar week takes one week
						// off, and the i > 1 guard keeps the result at least 1. Calendar week 5
						// with a suspension at week 3 reports teaching week 4.
						if (i >= sw.getRealWeekInTerm() && i > 1) {
							i -= 1;
						}
					}
				}
				return i;
			}
		}
		
		// Reached when weeks is 0 or less or the time is past the last week; week 1 is then
		// returned.
		return 1;
	}
	
	/**
	 * <pre>
	 * 计算某个课程的UI显示优先级，用于将各个有冲突的课程有序的排列起来
	 * 显示顺序如下：
	 * 
	 *  1. 如果在当前周需要上该课程，那么优先级更高；
	 * 
	 *  2. 开始节次靠前的课程，优先级较高；
	 * 
	 *  3. subType 越小，优先级越高
	 * 
	 * </pre>
	 */
	public static int calculateCoursePriorityValue(Course course,
			int currentWeek) {
		// A higher value sorts first. A course taught this week that starts at lesson 3 with
		// subType 1 scores 100 - 30 - 1 = 69; the same course not taught this week scores -131.
		return (course.isNeedLearnAtSelectedWeek(currentWeek) ? 100 : -100) // 1
				+ course.getStartLesson() * (-10) // 2
				+ (course.getSubType() * (-1)); // 3
	}
	
	
	
	/**
	 * 判断某个时间段中，是否有课程冲突
	 * @return true 如果当前周中，该时间段中前两门课程都需要上
	 */
	public static boolean isConflictInCell(CourseCell cell, int currentWeek) {
		List<Course> courseList = cell.getCourseList();
		
		if (courseList.size() <= 1) {
			return false;
		}
		
		// Only the first two entries are compared, so the list order of the cell decides which
		// pair is tested.
		Course course0 = courseList.get(0);
		Course course1 = courseList.get(1);
		
		if (course0.isNeedLearnAtSelectedWeek(currentWeek)
				&& course1.isNeedLearnAtSelectedWeek(currentWeek)) {
			return true;
		}
		
		return false;
	}
	
	/**
	 * One parser is shared by every call; it reads dates only, so results are local midnight.
	 */
	public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	public static long timeStringToMillisecond(String dateOrTime) {
		try {
			// Only ParseException is caught. An unparseable string returns 0, the epoch, and
			// callers then compare it like a real date.
			return dateFormat.parse(dateOrTime).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return 0;
	}
}
