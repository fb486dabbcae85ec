/*
 * Static accessors over one private SharedPreferences file, each reading or writing a single key
 * and returning a fixed default when that key is unset. Writes use apply, so later reads in the
 * process see the new value at once while the disk write is queued. The current user is stored as
 * Gson JSON and rebuilt on every read, so each getCurrentUser call returns a new object. Every
 * call goes through App.getAppContext().
 */
package com.talnetec.ixvaren.local;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.model.User;

/**
 * What the app keeps on the device, in one SharedPreferences file.
 */
public class AppLocalCache {
    /**
     * Changing the file name makes everything saved under the old name unreachable.
     */
    private static final String PREF_NAME = "app_local_cache";

    /**
     * These strings are the stored key names; renaming one leaves existing saved values under the
     * old key, and the getters then fall back to their defaults.
     */
    private static final String KEY_TOKEN = "token";
    private static final String KEY_CURRENT_USER = "current_user";
    private static final String KEY_FACE_REGISTER_USER_AGREEMENT_READ = "face_register_user_agreement_read";
    private static final String KEY_SCHOOL_CALENDAR_INFO = "school_calendar_info";
    private static final String KEY_GESTURE_CAN_INPUT_TIMES = "gesture_can_input_times";
    private static final String KEY_GESTURE_LOCK_LOCKED_TIME = "gesture_lock_locked_time";
    private static final String KEY_GESTURE_PASSWORD_TIME_OUT = "gesture_password_time_out";
    private static final String KEY_GESTURE_INPUT = "gesture_input";
    private static final String KEY_MASS_SEND_USER_CODES = "mass_send_user_codes";

    /**
     * Looked up on every call; Android returns the same cached instance for the same name within a
     * process.
     */
    private static SharedPreferences sp() {
        return App.getAppContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getToken() {
        // null when no token has been saved.
        return sp().getString(KEY_TOKEN, null);
    }

    /**
     * A null token removes the key, after which getToken returns null.
     */
    public static void saveToken(String token) {
        sp().edit().putString(KEY_TOKEN, token).apply();
    }

    /**
     * null when no user is saved.
     */
    public static User getCurrentUser() {
        String json = sp().getString(KEY_CURRENT_USER, null);
        // Gson builds the User from the JSON without calling its constructor; a field missing from
        // the JSON keeps its Java default, such as null for gesturePwd.
        return json == null ? null : new Gson().fromJson(json, User.class);
    }

    public static void saveCurrentUser(User user) {
        // Every non-transient field is written, including gesturePwd; a null user is stored as the
        // text null, which getCurrentUser reads back as null.
        sp().edit().putString(KEY_CURRENT_USER, new Gson().toJson(user)).apply();
    }

    public static boolean isFaceRegisterUserAgreementRead() {
        // false until setFaceRegisterUserAgreementRead has run.
        return sp().getBoolean(KEY_FACE_REGISTER_USER_AGREEMENT_READ, false);
    }

    public static void setFaceRegisterUserAgreementRead() {
        // Nothing in this class sets the flag back to false.
        sp().edit().putBoolean(KEY_FACE_REGISTER_USER_AGREEMENT_READ, true).apply();
    }

    /**
     * The text is stored as given; a null value removes the key.
     */
    public static void saveSchoolCalendarInfo(String info) {
        sp().edit().putString(KEY_SCHOOL_CALENDAR_INFO, info).apply();
    }

    /**
     * Wrong gesture tries left before the lock, 5 when unset.
     */
    public static int getGestureCanInputTimes() {
        // The default of 5 applies until the first save.
        return sp().getInt(KEY_GESTURE_CAN_INPUT_TIMES, 5);
    }

    public static void saveGestureCanInputTimes(int times) {
        sp().edit().putInt(KEY_GESTURE_CAN_INPUT_TIMES, times).apply();
    }

    /**
     * When the gesture input was locked (ms), 0 when never.
     */
    public static long getGestureLockLockedTime() {
        // Stored as a long; 0 serves as the marker for never locked.
        return sp().getLong(KEY_GESTURE_LOCK_LOCKED_TIME, 0);
    }

    public static void saveGestureLockLockedTime(long time) {
        sp().edit().putLong(KEY_GESTURE_LOCK_LOCKED_TIME, time).apply();
    }

    /**
     * When a gesture was last accepted (ms), 0 when never.
     */
    public static long getGesturePasswordTimeOut() {
        // Stored as a long; 0 means no gesture has been accepted yet.
        return sp().getLong(KEY_GESTURE_PASSWORD_TIME_OUT, 0);
    }

    public static void saveGesturePasswordTimeOut(long time) {
        sp().edit().putLong(KEY_GESTURE_PASSWORD_TIME_OUT, time).apply();
    }

    /**
     * Whether the wallet asks for the gesture password; on until switched off.
     */
    public static boolean isGestureInput() {
        // Defaults to true, so the prompt stays on until setGestureInput(false) is saved.
        return sp().getBoolean(KEY_GESTURE_INPUT, true);
    }

    public static void setGestureInput(boolean gestureInput) {
        sp().edit().putBoolean(KEY_GESTURE_INPUT, gestureInput).apply();
    }

    /**
     * Who may mass send: user codes each followed by ",", or the words all, teacher, student.
     */
    public static String getMassSendUserCodes() {
        // null when never saved; otherwise the text is returned exactly as stored, with no
        // parsing.
        return sp().getString(KEY_MASS_SEND_USER_CODES, null);
    }

    public static void saveMassSendUserCodes(String codes) {
        sp().edit().putString(KEY_MASS_SEND_USER_CODES, codes).apply();
    }
}
