/*
 * Sends requests through BaseBiz to the backend started by TestSession, and checks the decoded
 * results and the BizFailure messages. Each request runs with whatever token is in AppLocalCache
 * at that moment. Signing in again part way through switches the user for the calls that follow,
 * and overwriting only the token makes the server refuse.
 */
package com.talnetec.ixvaren.api.biz;

import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.local.AppLocalCache;

import cn.ixvaren.exceptions.BizFailure;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class BaseBizTest {

    @Test
    public void getAndPostReachTheServerAsTheSignedInUser() throws Exception {
        TestSession.signInStudent();
        // Parameters are name/value pairs; the last pair has a null value and the call still
        // succeeds.
        assertTrue(BaseBiz.request("UserApi", "checkPassword", "password", "pass1234", "skipped", null).getAsBoolean());
        // encoded, the "&" stays inside the value
        assertFailure("账号密码错误", "UserApi", "checkPassword", "password", "pass1234&x=1");

        TestSession.signInTeacher();
        // The same password check through the longer overload, with the pairs placed after a null
        // argument; it now runs as the teacher with the teacher's password.
        assertTrue(BaseBiz.request(null, true, "UserApi", "checkPassword", null, "password", "teach1234").getAsBoolean());
        HashMap<String, Object> extra = new HashMap<String, Object>();
        extra.put("password", "teach1234");
        // The same parameter given as a map instead of varargs.
        assertTrue(BaseBiz.request(null, true, "UserApi", "checkPassword", extra).getAsBoolean());
    }

    @Test
    public void anUnknownTokenIsRefused() throws Exception {
        TestSession.signInStudent();
        // Only the token is replaced; the cached user stays the student.
        AppLocalCache.saveToken("tok-unknown");
        assertFailure("登录已失效，请重新登录", "UserApi", "checkPassword", "password", "pass1234");
    }

    private static void assertFailure(String message, String module, String action, Object... params) throws Exception {
        try {
            BaseBiz.request(module, action, params);
            // fail() is reached only when no exception is thrown. Exceptions other than BizFailure
            // are not caught and end the test as errors.
            fail();
        } catch (BizFailure e) {
            assertEquals(message, e.getMessage());
        }
    }
}
