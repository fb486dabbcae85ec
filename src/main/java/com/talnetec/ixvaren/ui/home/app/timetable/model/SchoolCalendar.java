/*
 * Holds one term's school calendar as deserialized from JSON, together with its suspended weeks,
 * and converts between teaching weeks and calendar weeks. Each SuspendingWeek needs
 * genRealWeekInTerm called with the term start date before getDateIndicatorWeek or
 * TimeTableUtil.calculateCurrentWeek reads its week number. getClassStartDateValue lazily turns
 * the class start date into a Monday-aligned millisecond value, and TimeTableUtil counts weeks
 * from that value.
 */
package com.talnetec.ixvaren.ui.home.app.timetable.model;

import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.ui.home.app.timetable.util.TimeTableUtil;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

/**
 * 校历
 */
public class SchoolCalendar implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;

	private String year;

	private String term;

	private String termStartDate;

	private String classStartDate;

	private String termEndDate;

	private int weeks;

	private long classStartDateValue;

	private String yearTerm;


	/**
	 * Filled from the JSON key dayNotes and may be null when that key is absent; both
	 * week-conversion methods treat null like an empty list.
	 */
	@SerializedName("dayNotes")
	private List<SuspendingWeek> suspendingWeekList;

	public List<SuspendingWeek> getSuspendingWeekList() {
		return suspendingWeekList;
	}

	public static class SuspendingWeek {
		private String id;

		private String startDate;

		private String endDate;

		private String type;

		private String typeName;

		private String remark;

		/**
		 * 1-based calendar week of the term in which this suspension starts; it stays 0 until
		 * genRealWeekInTerm finds a match.
		 */
		private int realWeekInTerm;

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getStartDate() {
			return startDate;
		}

		public void setStartDate(String startDate) {
			this.startDate = startDate;
		}

		public String getEndDate() {
			return endDate;
		}

		public void setEndDate(String endDate) {
			this.endDate = endDate;
		}

		public String getType() {
			return type;
		}

		public void setType(String type) {
			this.type = type;
		}

		public String getTypeName() {
			return typeName;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;
		}

		public String getRemark() {
			return remark;
		}

		public void setRemark(String remark) {
			this.remark = remark;
		}

		public int getRealWeekInTerm() {
			return realWeekInTerm;
		}

		/**
		 * Tries weeks 1 to 99 and keeps the first whose start equals this suspension's start
		 * exactly. For example, a start date 14 days after termStartDate gives week 3. A start
		 * that is not a whole-week offset leaves the field unchanged.
		 */
		public void genRealWeekInTerm(String termStartDate) {
			long startMillisecond = TimeTableUtil
					.timeStringToMillisecond(termStartDate);
			long suspendingWeekStartMillisecond = TimeTableUtil
					.timeStringToMillisecond(this.startDate);

			for (int i = 1; i < 100; i++) {
				if (suspendingWeekStartMillisecond == startMillisecond
						+ (i - 1)* TimeTableUtil.WEEK_MILLISECOND) {
					realWeekInTerm = i;
					return;
				}
			}
		}
	}

	public String getId() {
		return id;
	}

	public String getYear() {
		return year;
	}

	public String getTerm() {
		return term;
	}

	public String getTermStartDate() {
		return termStartDate;
	}

	public String getClassStartDate() {
		return classStartDate;
	}

	public String getTermEndDate() {
		return termEndDate;
	}

	public int getWeeks() {
		return weeks;
	}

	/**
	 * 获取日期指示周：每遇到一个不晚于该周的停课周，指示周往后推一周
	 */
	public int getDateIndicatorWeek(int week) {
		if (suspendingWeekList == null || suspendingWeekList.size() == 0) {
			return week;
		}

		for (SuspendingWeek sw : suspendingWeekList) {
			if (week >= sw.realWeekInTerm)
				week += 1;
		}

		return week;
	}
	

	public long getClassStartDateValue() {
		// 0 also means "not yet computed", so a failed parse leaves 0 and the next call tries
		// again.
		if (classStartDateValue == 0L) {
			// 必须将classStartDate转成毫秒值，而且毫秒值始终是周一
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
				this.classStartDateValue = sdf.parse(classStartDate).getTime();

				Calendar cal = Calendar.getInstance();
				cal.setTimeInMillis(classStartDateValue);

				// 强制将日历调整到星期一
				if (cal.get(Calendar.DAY_OF_WEEK) != Calendar.MONDAY) {
					// Setting DAY_OF_WEEK stays within the calendar week defined by the default
					// locale's first day of the week, so the result is that week's Monday at local
					// midnight.
					cal.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
					this.classStartDateValue = cal.getTimeInMillis();
				}

			} catch (Exception e) {
				// 解析失败时重置校历缓存
				AppLocalCache.saveSchoolCalendarInfo("");
			}
		}

		return classStartDateValue;
	}
	
	

	public String getYearTerm() {
		return yearTerm;
	}

	public void setYearTerm(String yearTerm) {
		this.yearTerm = yearTerm;
	}

	@Override
	public boolean equals(Object o) {
		if (o == null)
			return false;
		if (!(o instanceof SchoolCalendar))
			return false;

		SchoolCalendar c = (SchoolCalendar) o;
		// Equality depends only on year and term; id and dates are ignored.
		return this.year.equals(c.year) && this.term.equals(c.term);
	}
}
