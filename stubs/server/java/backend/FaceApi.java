/*
 * Stand-in for the campus backend (not the real service): FaceApi of the main API (FaceBiz).
 * Per-user face capture state in memory, seeded from stubs/server/data/face.json.
 */
package backend;

import backend.BackendServer.ApiError;
import backend.BackendServer.User;

import com.google.gson.JsonObject;

import java.util.Base64;
import java.util.Map;

final class FaceApi {
    static final class State {
        JsonObject config;
        Map<String, JsonObject> users; // by user code: face_photo, id_card_photo, tip
    }

    private static State state;

    static void register() {
        state = BackendServer.data("face", State.class);
        BackendServer.on("/api/FaceApi/faceCaptureState", c -> {
            JsonObject o = of(c.user).deepCopy();
            o.add("face_config", state.config);
            return o;
        });
        BackendServer.on("/api/FaceApi/verifyIDCard", c -> {
            String kind = image(c.need("cardPhotoBase64"), "身份证照片");
            of(c.user).addProperty("id_card_photo", "/photos/" + c.user.code + "/id_card." + kind);
            return null;
        });
        BackendServer.on("/api/FaceApi/verifyCapturedFace", c -> {
            JsonObject s = of(c.user);
            if (!s.has("id_card_photo")) throw new ApiError("41002", "请先上传身份证照片");
            String kind = image(c.need("facePhotoBase64"), "采集照");
            s.addProperty("face_photo", "/photos/" + c.user.code + "/face." + kind);
            s.addProperty("tip", c.user.name + "，您的人脸照片已提交，审核通过后即可刷脸通行");
            return s.get("tip").getAsString();
        });
    }

    private static synchronized JsonObject of(User u) {
        return state.users.computeIfAbsent(u.code, k -> new JsonObject());
    }

    /** "jpg" or "png" by the decoded bytes' magic; anything else is refused. */
    private static String image(String base64, String what) throws ApiError {
        byte[] b;
        try {
            b = Base64.getMimeDecoder().decode(base64);
        } catch (IllegalArgumentException e) {
            throw new ApiError("41001", what + "不是有效的Base64数据");
        }
        if (b.length > 3 && (b[0] & 0xff) == 0xff && (b[1] & 0xff) == 0xd8 && (b[2] & 0xff) == 0xff) return "jpg";
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "png";
        throw new ApiError("41001", what + "格式不正确，请上传JPG或PNG图片");
    }
}
