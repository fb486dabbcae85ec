/*
 * Parses JSON text into an instance of the given class with a single shared Gson that has no
 * custom adapters registered.
 */
package cn.ixvaren.android.utils.gson;

import com.google.gson.Gson;

public class GsonParseUtil {

    private static final Gson gson = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        return gson.fromJson(json, clazz);
    }
}
