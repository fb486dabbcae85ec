/*
 * Stand-in for the campus backend (not the real service): OpenAuthApi (web pages' one-time login codes,
 * OpenAuthBiz) and the freshman's join application (OrganizationApi/applyFreshman, FreshmanPreHandler)
 * of the main API. Applications go to the pending freshman requests kept by MessageApi.
 */
package backend;

import backend.BackendServer.ApiError;

import com.google.gson.JsonObject;

import java.security.SecureRandom;

final class WebScanApi {
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register() {
        BackendServer.on("/api/OpenAuthApi/requestAuthCode", c -> {
            long userId = c.num("user_id"), orgId = c.num("org_id");
            if (userId != c.user.id) throw new ApiError("43001", "不能为其他用户申请校验码");
            if (orgId != c.user.defaultOrgId && !MessageApi.orgMembers(orgId).contains(c.user.code))
                throw new ApiError("43002", "你不是该组织的成员");
            byte[] b = new byte[16];
            RANDOM.nextBytes(b);
            StringBuilder code = new StringBuilder();
            for (byte x : b) code.append(String.format("%02x", x & 0xff));
            JsonObject o = new JsonObject();
            o.addProperty("code", code.toString());
            return o;
        });

        BackendServer.on("/api/OrganizationApi/applyFreshman", c -> {
            long orgId = c.num("org_id");
            if (MessageApi.orgMembers(orgId).contains(c.user.code)) throw new ApiError("43003", "你已是该组织的成员");
            MessageApi.addFreshmanRequest(orgId, c.user.code, c.user.name);
            return "已提交加入申请，请等待审核";
        });
    }
}
