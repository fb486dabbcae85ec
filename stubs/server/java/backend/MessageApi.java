/*
 * Stand-in for the campus backend (not the real service): posts (WeiboApi), private letters and mass-send
 * history (MessageApi), freshman requests (OrganizationApi) and group applications/invitations (GroupApi)
 * of the main API. State in memory, seeded from stubs/server/data/messages.json.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.Call;
import backend.BackendServer.User;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class MessageApi {
    // Members and requesters are named by user code (学号/工号), as the notices' sender_id.
    static final class Group {
        long id, orgId;
        String name, ownerCode;
        Set<String> members = new LinkedHashSet<>();
    }

    static final class Freshman {
        long orgId;
        String userCode, name;
    }

    static final class Application {
        long groupId;
        String userCode;
    }

    static final class Invitation {
        long id, groupId;
        String userCode, inviterCode;
    }

    static final class MassSend {
        long id, senderId, mtime;
        String title, content;
    }

    static final class State {
        Map<String, Set<String>> orgMembers = new HashMap<>();
        List<Group> groups = new ArrayList<>();
        List<Freshman> freshmanRequests = new ArrayList<>();
        List<Application> applications = new ArrayList<>();
        List<Invitation> invitations = new ArrayList<>();
        List<MassSend> massSends = new ArrayList<>();
        List<JsonObject> weibos = new ArrayList<>();
        Map<String, List<JsonObject>> letters = new HashMap<>(); // received letters by receiver id
    }

    private static State state;
    private static long nextId = 10000;

    static void register() {
        state = BackendServer.data("messages", State.class);

        BackendServer.on("/api/WeiboApi/create", c -> {
            long orgId = c.num("org_id");
            String content = c.need("content");
            synchronized (MessageApi.class) {
                if (orgId != c.user.defaultOrgId && !orgMembers(orgId).contains(c.user.code))
                    throw new ApiError("42001", "你不是该组织的成员");
                JsonObject w = new JsonObject();
                w.addProperty("id", ++nextId);
                w.addProperty("org_id", orgId);
                w.addProperty("user_id", c.user.id);
                w.addProperty("content", content);
                w.addProperty("mtime", System.currentTimeMillis() / 1000);
                state.weibos.add(w);
                return w.get("id");
            }
        });

        BackendServer.on("/api/MessageApi/send", c -> {
            String content = c.need("content");
            User receiver = BackendServer.userBy(u -> u.code, c.need("receiver_code"));
            if (receiver == null) throw new ApiError("42002", "接收人不存在");
            synchronized (MessageApi.class) {
                long id = ++nextId;
                JsonObject l = new JsonObject();
                l.addProperty("message_id", id);
                l.addProperty("list_id", Math.min(c.user.id, receiver.id) * 100000 + Math.max(c.user.id, receiver.id));
                l.addProperty("from_uid", c.user.id);
                l.addProperty("from_uname", c.user.name);
                l.addProperty("from_face", "");
                l.addProperty("type", 1);
                l.addProperty("terminal", 2);
                l.addProperty("content", content);
                l.addProperty("type_data", "false");
                l.addProperty("mtime", System.currentTimeMillis() / 1000);
                state.letters.computeIfAbsent(String.valueOf(receiver.id), k -> new ArrayList<>()).add(l);
                return id;
            }
        });

        BackendServer.on("/api/MessageApi/massSendHistory", c -> {
            List<JsonObject> out = new ArrayList<>();
            synchronized (MessageApi.class) {
                for (MassSend m : state.massSends) {
                    if (m.senderId != c.user.id) continue;
                    JsonObject o = new JsonObject();
                    o.addProperty("id", m.id);
                    o.addProperty("title", m.title);
                    o.addProperty("content", m.content);
                    o.addProperty("mtime", m.mtime);
                    out.add(o);
                }
            }
            out.sort(Comparator.comparingLong((JsonObject o) -> o.get("mtime").getAsLong()).reversed());
            return out;
        });

        BackendServer.on("/api/OrganizationApi/agreeFreshman", c -> answerFreshman(c, true));
        BackendServer.on("/api/OrganizationApi/disagreeFreshman", c -> answerFreshman(c, false));
        BackendServer.on("/api/GroupApi/agreeApplication", c -> answerApplication(c, true));
        BackendServer.on("/api/GroupApi/disagreeApplication", c -> answerApplication(c, false));
        BackendServer.on("/api/GroupApi/agreeInvitation", c -> answerInvitation(c, true));
        BackendServer.on("/api/GroupApi/disagreeInvitation", c -> answerInvitation(c, false));
    }

    /** A freshman asks to join an organization; a teacher answers it from the notices. */
    public static synchronized void addFreshmanRequest(long orgId, String userCode, String name) {
        for (Freshman f : state.freshmanRequests) if (f.orgId == orgId && f.userCode.equals(userCode)) return;
        Freshman f = new Freshman();
        f.orgId = orgId;
        f.userCode = userCode;
        f.name = name;
        state.freshmanRequests.add(f);
    }

    /** Whether a freshman request for this organization and user waits for an answer. */
    public static synchronized boolean hasFreshmanRequest(long orgId, String userCode) {
        for (Freshman f : state.freshmanRequests) if (f.orgId == orgId && f.userCode.equals(userCode)) return true;
        return false;
    }

    /** The letters a user has received (as the main API sends letters), oldest first. */
    public static synchronized List<JsonObject> receivedLetters(long userId) {
        return new ArrayList<>(state.letters.getOrDefault(String.valueOf(userId), new ArrayList<>()));
    }

    /** The members of an organization. */
    public static synchronized Set<String> orgMembers(long orgId) {
        return state.orgMembers.computeIfAbsent(String.valueOf(orgId), k -> new LinkedHashSet<>());
    }

    /** The members of a group (empty when there is no such group). */
    public static synchronized Set<String> groupMembers(long groupId) {
        Group g = group(groupId);
        return g == null ? new LinkedHashSet<>() : g.members;
    }

    private static synchronized Object answerFreshman(Call c, boolean agree) throws ApiError {
        long orgId = c.num("org_id");
        String userCode = c.need("user_id");
        if (!c.user.teacher) throw new ApiError("42003", "无权处理新生申请");
        Freshman found = null;
        for (Freshman f : state.freshmanRequests) if (f.orgId == orgId && f.userCode.equals(userCode)) found = f;
        if (found == null) throw new ApiError("42004", "申请不存在或已处理");
        state.freshmanRequests.remove(found);
        if (agree) orgMembers(orgId).add(userCode);
        return null;
    }

    private static synchronized Object answerApplication(Call c, boolean agree) throws ApiError {
        long groupId = c.num("group_id");
        String userCode = c.need("user_id");
        Group g = group(groupId);
        if (g == null) throw new ApiError("42005", "群组不存在");
        if (!c.user.code.equals(g.ownerCode)) throw new ApiError("42003", "只有群主可以处理入群申请");
        Application found = null;
        for (Application a : state.applications) if (a.groupId == groupId && a.userCode.equals(userCode)) found = a;
        if (found == null) throw new ApiError("42004", "申请不存在或已处理");
        state.applications.remove(found);
        if (agree) g.members.add(userCode);
        return null;
    }

    private static synchronized Object answerInvitation(Call c, boolean agree) throws ApiError {
        long id = c.num("invitation_id");
        Invitation found = null;
        for (Invitation i : state.invitations) if (i.id == id && c.user.code.equals(i.userCode)) found = i;
        if (found == null) throw new ApiError("42004", "邀请不存在或已处理");
        Group g = group(found.groupId);
        if (g == null) throw new ApiError("42005", "群组不存在");
        state.invitations.remove(found);
        if (agree) g.members.add(c.user.code);
        return null;
    }

    private static Group group(long id) {
        for (Group g : state.groups) if (g.id == id) return g;
        return null;
    }
}
