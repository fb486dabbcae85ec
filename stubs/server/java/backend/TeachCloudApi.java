/*
 * Stand-in for the campus backend (not the real service): the teaching system (/teaching/, TeachingBiz1)
 * and the cloud disk (/cloud/, cloud_disk.biz.UserBiz and NodeBiz). Both sign in with the app's session
 * token and hand out a token of their own. Courses and the file tree come from stubs/server/data/cloud.json.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

final class TeachCloudApi {
    static final class Node {
        long id;
        String name;
        boolean is_folder;
        long size;
        long parent_id;
        long owner_id;
        String owner_name;
        boolean is_shared;
    }

    static final class TeachingCourse {
        String courseName;
        String teacherName;
    }

    static final class State {
        List<Node> nodes;
        List<TeachingCourse> teachingCourses;
    }

    private static State state;
    private static final Map<String, User> teachingTokens = new ConcurrentHashMap<>();
    private static final Map<String, User> cloudTokens = new ConcurrentHashMap<>();

    static void register() {
        state = BackendServer.data("cloud", State.class);
        BackendServer.area("/teaching/", new BackendServer.Area("code", "message", 200, c -> c.path.equals("/teaching/login")
                ? BackendServer.userBy(u -> u.token, c.header("Auth-Token")) : teachingTokens.get(String.valueOf(c.header("Teaching-Token"))),
                c -> true));
        BackendServer.area("/cloud/", new BackendServer.Area("code", "message", 200, c -> c.path.equals("/cloud/user/login")
                ? BackendServer.userBy(u -> u.token, c.str("appToken")) : cloudTokens.get(String.valueOf(c.header("Cloud-Token"))),
                c -> true));

        BackendServer.on("/teaching/login", c -> {
            String token = "teach-" + UUID.randomUUID();
            teachingTokens.put(token, c.user);
            return Collections.singletonMap("token", token);
        });
        BackendServer.on("/teaching/course/search", c -> {
            String keyword = c.need("keyword");
            List<TeachingCourse> found = new ArrayList<>();
            for (TeachingCourse course : state.teachingCourses)
                if (course.courseName.contains(keyword)) found.add(course);
            return found;
        });

        BackendServer.on("/cloud/user/login", c -> {
            String token = "cloud-" + UUID.randomUUID();
            cloudTokens.put(token, c.user);
            return token;
        });
        // Mine, or (teacherId given) that teacher's shared nodes; one folder's children by parentId (0 = root).
        BackendServer.on("/cloud/node/list", c -> {
            long parentId = c.str("parentId") == null ? 0 : c.num("parentId");
            List<Node> found = new ArrayList<>();
            for (Node n : visible(c)) if (n.parent_id == parentId) found.add(n);
            return found;
        });
        BackendServer.on("/cloud/node/search", c -> {
            String keyword = c.need("keyword").toLowerCase();
            List<Node> found = new ArrayList<>();
            for (Node n : visible(c)) if (n.name.toLowerCase().contains(keyword)) found.add(n);
            return found;
        });
    }

    private static List<Node> visible(BackendServer.Call c) throws ApiError {
        long teacherId = c.str("teacherId") == null ? 0 : c.num("teacherId");
        if (teacherId != 0) {
            User teacher = BackendServer.userBy(u -> u.id, teacherId);
            if (teacher == null || !teacher.teacher) throw new ApiError("44001", "该老师不存在");
        }
        List<Node> list = new ArrayList<>();
        for (Node n : state.nodes)
            if (teacherId == 0 ? n.owner_id == c.user.id : n.owner_id == teacherId && n.is_shared) list.add(n);
        return list;
    }
}
