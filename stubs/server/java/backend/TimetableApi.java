/*
 * Stand-in for the campus backend (not the real service): EducationApi of the main API (TimeTableBiz):
 * school calendars and timetables from stubs/server/data/timetable.json.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;

final class TimetableApi {
    static final class State {
        JsonArray calendars; // SchoolCalendar fields, dayNotes included
        JsonArray courses;   // Course fields plus year, term, studentCodes (list of codes)
    }

    private static State state;

    static void register() {
        state = BackendServer.data("timetable", State.class);
        BackendServer.on("/api/EducationApi/calendar", c -> {
            if (c.str("studentCode") == null && c.str("staffCode") == null) throw new ApiError("40002", "缺少参数: studentCode/staffCode");
            String today = LocalDate.now().toString();
            JsonArray list = new JsonArray();
            JsonObject current = null;
            for (JsonElement e : state.calendars) {
                JsonObject cal = e.getAsJsonObject().deepCopy();
                cal.addProperty("yearTerm", s(cal, "year") + "-" + s(cal, "term"));
                list.add(cal);
                // the term holding today; else the latest one already begun; else the first
                if (s(cal, "termStartDate").compareTo(today) <= 0 && (current == null
                        || s(current, "termEndDate").compareTo(today) < 0 && s(cal, "termStartDate").compareTo(s(current, "termStartDate")) > 0))
                    current = cal;
            }
            if (current == null && list.size() > 0) current = list.get(0).getAsJsonObject();
            JsonObject r = new JsonObject();
            r.add("schoolCalendarlist", list);
            r.add("currentSchoolCalendar", current);
            return r;
        });
        BackendServer.on("/api/EducationApi/timetable", c -> {
            String year = c.need("year"), term = c.need("term");
            List<String> students = codes(c.str("studentCode")), staff = codes(c.str("staffCode"));
            JsonArray r = new JsonArray();
            for (JsonElement e : state.courses) {
                JsonObject o = e.getAsJsonObject();
                if (!year.equals(s(o, "year")) || !term.equals(s(o, "term"))) continue;
                boolean mine = false;
                for (JsonElement st : o.getAsJsonArray("studentCodes")) mine |= students.contains(st.getAsString());
                for (JsonElement t : o.getAsJsonArray("teacherList")) mine |= staff.contains(s(t.getAsJsonObject(), "code"));
                if (!mine) continue;
                JsonObject course = o.deepCopy();
                course.remove("year");
                course.remove("term");
                course.remove("studentCodes");
                r.add(course);
            }
            return r;
        });
    }

    private static List<String> codes(String v) {
        return v == null ? List.of() : Arrays.asList(v.split(","));
    }

    private static String s(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : "";
    }
}
