package com.talnetec.ixvaren;

import com.talnetec.ixvaren.local.AppLocalCache;
import com.talnetec.ixvaren.model.User;

import backend.BackendServer;

/**
 * The host's part for tests: starts the backend stand-in and puts a signed-in user (as in
 * stubs/server/data/users.json) and its token into AppLocalCache. Call it inside a Robolectric test.
 */
public class TestSession {

    public static User signInStudent() {
        return signIn("tok-student", new User(1001, "20230001", "张三", 10, false));
    }

    public static User signInTeacher() {
        return signIn("tok-teacher", new User(2001, "T0001", "李老师", 10, true));
    }

    private static User signIn(String token, User user) {
        BackendServer.startOnce();
        AppLocalCache.saveToken(token);
        AppLocalCache.saveCurrentUser(user);
        return user;
    }
}
