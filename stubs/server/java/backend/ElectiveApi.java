/*
 * Stand-in for the campus backend (not the real service): the education server's elective and
 * notice calls (ElectiveBiz, NoticeBiz). Outlines, classes, selections and notices from
 * stubs/server/data/elective.json.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The elective and notice handlers share one in-memory State, loaded when register() runs, so
 * added or deleted selections last only as long as the JVM; add, delete and available-list read or
 * change it under the ElectiveApi class lock.
 */
final class ElectiveApi {
    /**
     * One student's choice of one teaching class: id is "R" plus a counter, and userCode is
     * compared with the caller's User.code.
     */
    static final class Selection { String id, classeId, userCode; }
    static final class State {
        JsonArray outlines, notices;
        JsonArray classes; // ElectiveCourse fields plus periodId, courseCategoryCode, chosen (seats taken by others)
        List<Selection> selections;
        /**
         * The last number handed out: add pre-increments it, so with nextId 5 in the data the next
         * selection gets id "R6".
         */
        int nextId;
    }

    private static final String E = "/edu/elective/", N = "/edu/api/student/elective/notice/";
    private static State st;

    static void register() {
        st = BackendServer.data("elective", State.class);
        BackendServer.on(E + "student/cache/classe/outline-list", c -> st.outlines);
        // Both parameters are required; a class is listed only when its courseCategoryCode and
        // periodId equal them as text, and each match goes through view(), so seat counts and
        // resultId are those seen by this caller.
        BackendServer.on(E + "student/cache/classe/available-list", c -> {
            String category = c.need("courseCategoryCode"), period = c.need("periodId");
            JsonArray classes = new JsonArray();
            synchronized (ElectiveApi.class) {
                for (JsonElement e : st.classes) {
                    JsonObject o = e.getAsJsonObject();
                    if (category.equals(o.get("courseCategoryCode").getAsString()) && period.equals(o.get("periodId").getAsString()))
                        classes.add(view(o, c));
                }
            }
            JsonObject r = new JsonObject();
            r.add("classes", classes);
            return r;
        });
        BackendServer.on(E + "student/cache/classe/add", c -> {
            // c.user is set here, since routes registered with on() refuse an unknown caller
            // before the handler runs.
            if (c.user.teacher) throw new ApiError("44001", "仅学生可以选课");
            synchronized (ElectiveApi.class) {
                JsonObject o = classe(c.need("classeId"));
                JsonObject v = view(o, c);
                // view() adds resultId only when the caller already holds a selection for this
                // class, which makes this the duplicate check.
                if (v.has("resultId")) throw new ApiError("44002", "您已选过该课程");
                // Seats run out when the taken count reaches capacity: with chosen 29 in the data,
                // one selection and capacity 30, the count is 30 and the request is refused.
                if (v.get("chosenCount").getAsInt() >= v.get("capacity").getAsInt())
                    throw new ApiError("44003", v.get("courseName").getAsString() + "已满，无法选课");
                Selection s = new Selection();
                s.id = "R" + (++st.nextId);
                s.classeId = v.get("id").getAsString();
                s.userCode = c.user.code;
                st.selections.add(s);
                // A fresh view, so chosenCount includes the new seat and resultId holds the new
                // id.
                return view(o, c);
            }
        });
        BackendServer.on(E + "adjust/cache/elective-result/delete", c -> {
            String id = c.need("id");
            synchronized (ElectiveApi.class) {
                // Only the caller's own selection matches, so another user's id ends in 44004; the
                // return right after remove ends the loop before the changed list is iterated
                // again.
                for (Selection s : st.selections)
                    if (s.id.equals(id) && s.userCode.equals(c.user.code)) {
                        st.selections.remove(s);
                        return view(classe(s.classeId), c);
                    }
            }
            throw new ApiError("44004", "选课记录不存在");
        });
        BackendServer.on(N + "list", c -> {
            String type = c.str("type");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : st.notices)
                if (type == null || type.equals(e.getAsJsonObject().get("type").getAsString())) list.add(e.getAsJsonObject());
            // Newest first by publishTime compared as strings.
            list.sort(Comparator.comparing((JsonObject o) -> o.get("publishTime").getAsString()).reversed());
            // Paging defaults to start 0 and all items; with 5 notices, start 4 and limit 3,
            // subList(4, 5) returns one notice, and a start past the end gives an empty list.
            int start = c.str("start") == null ? 0 : (int) c.num("start");
            int limit = c.str("limit") == null ? list.size() : (int) c.num("limit");
            return list.subList(Math.min(start, list.size()), Math.min(list.size(), start + limit));
        });
        BackendServer.on(N + "get", c -> {
            long id = c.num("id");
            // The stored notice object itself becomes the result.
            for (JsonElement e : st.notices) if (e.getAsJsonObject().get("id").getAsLong() == id) return e;
            throw new ApiError("44005", "通知不存在");
        });
    }

    private static JsonObject classe(String id) throws ApiError {
        for (JsonElement e : st.classes) if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        throw new ApiError("44006", "教学班不存在");
    }

    /** The class as ElectiveCourse: seats taken now, and the caller's result id if chosen. */
    private static JsonObject view(JsonObject o, Call c) {
        // The copy keeps the stored class unchanged while helper fields are dropped and counts are
        // added.
        JsonObject v = o.deepCopy();
        // The data's chosen counts seats held by others; each matching selection in memory adds
        // one, e.g. 12 plus 2 selections gives chosenCount 14.
        int chosen = v.remove("chosen").getAsInt();
        v.remove("periodId");
        v.remove("courseCategoryCode");
        for (Selection s : st.selections)
            if (s.classeId.equals(v.get("id").getAsString())) {
                chosen++;
                if (s.userCode.equals(c.user.code)) v.addProperty("resultId", s.id);
            }
        v.addProperty("chosenCount", chosen);
        return v;
    }
}
