package cn.ixvaren.java.utils;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+\\S*$", Pattern.CASE_INSENSITIVE);

    /**
     * null and "" are empty; whitespace is not.
     */
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * An http or https address with a host, e.g. "https://a.cn/x"; "weixin://pay" or "http://" is not.
     */
    public static boolean isUrl(String str) {
        return str != null && URL_PATTERN.matcher(str).matches();
    }
}
