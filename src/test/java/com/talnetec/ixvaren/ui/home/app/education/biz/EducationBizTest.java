/*
 * Tests the education service clients: elective outlines, courses, adding and dropping a choice,
 * notices, the signed URL builders and the response parser. Live calls go to the test backend
 * under a student session. parseResponse is private, so it is reached by reflection, and its
 * wrapped exceptions are unwrapped so that BizFailure can be caught directly.
 */
package com.talnetec.ixvaren.ui.home.app.education.biz;

import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.home.app.education.model.*;

import cn.ixvaren.exceptions.BizFailure;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

import java.lang.reflect.*;
import java.util.List;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class EducationBizTest {

    @Test
    public void electivesAndNoticesFromTheEducationServer() throws Exception {
        TestSession.signInStudent();
        // The first outline supplies the category code and period for the course query.
        ElectiveOutLine pe = (ElectiveOutLine) ElectiveBiz.getOutLine().get(0);
        List<BaseModel> classes = ElectiveBiz.getCourseList(pe.getCourseCategoryCode(), pe.getPeriodId());
        assertTrue(ElectiveBiz.getCourseList("P\"E", pe.getPeriodId()).isEmpty()); // a quote stays in its value
        ElectiveCourse badminton = (ElectiveCourse) classes.get(0);
        assertEquals("羽毛球 12", badminton.getCourseName() + " " + badminton.getChosenCount());
        // Adding raises the chosen count from 12 to 13, and deleting by the returned result id
        // lowers it again.
        ElectiveCourse added = ElectiveBiz.add(badminton.getId());
        assertEquals(13, added.getChosenCount());
        assertEquals(12, ElectiveBiz.delete(added.getResultId()).getChosenCount());
        List<BaseModel> notices = NoticeBiz.getNoticeList();
        assertEquals(2, notices.size());
        // The second notice's id is used to fetch its detail.
        long id = ((ChooseCourseNotice) notices.get(1)).getId();
        assertEquals("2026-2027学年第一学期选课通知", NoticeBiz.getNoticeDetail(id).getTitle());
    }

    @Test
    public void getSignsItsQueryAndPostItsBody() {
        String root = AppConfig.EDUCATION_SERVER_ROOT_URL, salt = "salt=YOUR_SIGN_SALT";
        // The signature covers the salt, then the parameters sorted by name as &key=value, then
        // postBody={} for a GET. Null values such as b are dropped, and the URL keeps the
        // parameters in the given order.
        assertEquals(root + "m/get?sign=" + BackendServer.hash("MD5", salt + "&a=2&id=5&postBody={}") + "&id=5&a=2",
                EducationBiz.buildGetUrl("m/", "get", "id", 5, "b", null, "a", 2));
        // A POST signs the salt plus its body, and its URL carries only the signature.
        assertEquals(root + "m/add?sign=" + BackendServer.hash("MD5", salt + "&postBody={\"x\":\"1\"}"),
                EducationBiz.buildPostUrl("m/", "add", "{\"x\":\"1\"}"));
    }

    @Test
    public void parseResponseBranches() throws Exception {
        // A body without a code is returned whole as parsed JSON.
        assertEquals("{\"a\":1}", parse("{\"a\":1}").toString());
        // Code 00000 unwraps the result field.
        assertEquals("[1]", parse("{\"code\":\"00000\",\"result\":[1]}").toString());
        // For 10008 the message comes from a local string resource. For 10011 and 44003 it is the
        // server's message field, even when an error field is present.
        assertEquals(App.getAppContext().getString(R.string.code_msg_10008),
                failure(() -> parse("{\"code\":\"10008\",\"error\":\"e\",\"message\":\"m\"}")));
        assertEquals("m", failure(() -> parse("{\"code\":\"10011\",\"message\":\"m\"}")));
        assertEquals("m", failure(() -> parse("{\"code\":\"44003\",\"error\":\"e\",\"message\":\"m\"}")));
    }

    /**
     * Invokes the private static parser and rethrows the cause of a reflective failure. The cast
     * assumes the cause is an Exception rather than an Error.
     */
    private static Object parse(String json) throws Exception {
        Method m = EducationBiz.class.getDeclaredMethod("parseResponse", String.class);
        m.setAccessible(true);
        try {
            return m.invoke(null, json);
        } catch (InvocationTargetException e) {
            throw (Exception) e.getCause();
        }
    }

    /**
     * Returns the BizFailure message, or fails the test if the call completed; other exceptions
     * propagate.
     */
    private static String failure(Callable<?> call) throws Exception {
        try {
            call.call();
        } catch (BizFailure e) {
            return e.getMessage();
        }
        throw new AssertionError("no BizFailure");
    }
}
