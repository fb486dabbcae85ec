package com.talnetec.ixvaren;

import java.util.HashMap;

/**
 * Settings. The servers all point at this machine, where the backend stand-in listens.
 */
public class AppConfig {

    private static final String SERVER_HOST = "http://127.0.0.1:18080/";

    public static final String API_ROOT_URL = SERVER_HOST + "api/";
    public static final String EDUCATION_SERVER_ROOT_URL = SERVER_HOST + "edu/";
    public static final String CLOUD_DISK_ROOT_URL = SERVER_HOST + "cloud/";
    public static final String TEACHING_ROOT_URL = SERVER_HOST + "teaching/";

    // Pages; the callers append "?" and a timestamp.
    public static final String FAQ_URL = SERVER_HOST + "page/faq";
    public static final String USER_AGREEMENT_URL = SERVER_HOST + "page/user_agreement";
    public static final String FACE_REG_FAQ_URL = SERVER_HOST + "page/face_reg_faq";
    public static final String FACE_REG_USER_AGREEMENT_URL = SERVER_HOST + "page/face_reg_user_agreement";
    // A user's profile page; the user's code is appended.
    public static final String USER_PROFILE_URL = SERVER_HOST + "page/user_profile?code=";

    // Sent as the Auth-Tenant header.
    public static final String CAMPUS_NAME = "ixvaren";

    public static final boolean IS_SUPPORT_TIMETABLE_TO_TEACHING = true;
    public static final boolean IS_SUPPORT_WALLET = true;

    /**
     * Server codes shown with a message of the app's own.
     */
    public static class CodeMsg {
        public static final HashMap<String, Integer> codeMsgMap = new HashMap<String, Integer>();

        static {
            codeMsgMap.put("10011", R.string.code_msg_10011);
            codeMsgMap.put("10005", R.string.code_msg_10005);
            codeMsgMap.put("10008", R.string.code_msg_10008);
        }
    }

    public static class ActionCode {
        // Intent extra holding what a screen is opened for.
        public static final String ACTION_KEY = "action_code";
    }
}
