package cn.ixvaren.centerplatform.utils;

/**
 * The open-platform sign-in kept for this run. Signing in to the open platform is outside this
 * program, so nothing is cached and getAuthInfo gives null.
 */
public class OPCacheUtil {

    private static AuthInfo authInfo;

    /**
     * The cached auth info, or null when nothing is cached.
     */
    public static AuthInfo getAuthInfo() {
        return authInfo;
    }

    public static class AuthInfo {
        private String accessToken;

        public String getAccessToken() {
            return accessToken;
        }
    }
}
