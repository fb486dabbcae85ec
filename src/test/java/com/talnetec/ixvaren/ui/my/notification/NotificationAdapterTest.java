/*
 * Drives NotificationAdapter rows: label rows, follow notices, third-party app notices, and
 * requests answered with agree or refuse. Each row() call builds a fresh activity and adapter over
 * the shared list, so clicks and started intents belong to the newest activity. Answers go to the
 * test backend, remove the answered row and post a count event over EventBus, which this test
 * counts.
 */
package com.talnetec.ixvaren.ui.my.notification;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.*;
import backend.MessageApi;
import com.google.gson.Gson;
import com.talnetec.ixvaren.*;
import com.talnetec.ixvaren.jobs.event.UpdateNewMessageCountEvent;
import com.talnetec.ixvaren.model.BaseModel;
import com.talnetec.ixvaren.ui.BaseActivity;
import com.talnetec.ixvaren.ui.model.NoticeItem;
import com.talnetec.ixvaren.util.poll.PollHelper;
import java.util.*;
import org.greenrobot.eventbus.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class NotificationAdapterTest {
    /**
     * Shared backing list; the adapter removes answered rows from it.
     */
    private final List<BaseModel> list = new ArrayList<>();
    private BaseActivity act;
    /**
     * Counts UpdateNewMessageCountEvent posts while the test is registered.
     */
    private int events;

    @Subscribe
    public void onCount(UpdateNewMessageCountEvent e) {
        events++;
    }

    /** Adds a notice (JSON, or a label row for null) and returns its row. */
    private View row(String json) {
        // A new activity per row, kept in act, so started intents and the loading view are read
        // from it.
        act = Robolectric.buildActivity(BaseActivity.class).setup().get();
        list.add(json == null ? new NoticeItem(R.string.sys_notice) : new Gson().fromJson(json, NoticeItem.class));
        // Renders only the row that was just added.
        return new NotificationAdapter(list, act).getView(list.size() - 1, null, new ListView(act));
    }

    /** Clicks the row, picks dialog item which (0 agree, 1 refuse), waits for the answer. */
    private void answer(String json, int which) throws Exception {
        row(json).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
        // Waits up to about 10 s for the loading view to hide, which marks the answer as finished.
        for (int i = 0; i < 200 && act.getSimpleLoadingView().getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void rowsShowLabelOrSenderAndOpenProfile() {
        View label = row(null);
        assertEquals("系统通知", ((TextView) label.findViewById(R.id.tv_label)).getText().toString());
        // Label rows hide the content module.
        assertEquals(View.GONE, label.findViewById(R.id.ll_content_module).getVisibility());
        View r = row("{rel_type:0,sender_id:'20230001',title:'张三关注了你'}");
        assertEquals("张三关注了你", ((TextView) r.findViewById(R.id.tv_title)).getText().toString());
        // A notice without an avatar shows the default one.
        assertEquals(R.drawable.default_avatar,
                shadowOf(((ImageView) r.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());
        r.performClick();
        // Tapping opens the sender's profile page URL.
        assertEquals(AppConfig.USER_PROFILE_URL + "20230001", shadowOf(act).getNextStartedActivity().getStringExtra("url"));
        list.add(new NoticeItem(R.string.sys_notice)); // a label row drawn into the notice's recycled view
        new NotificationAdapter(list, act).getView(list.size() - 1, r, new ListView(act)).performClick();
        // The label row starts nothing, even when drawn into a notice's view.
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void thirdAppNoticeOpensWebPageAndAppLink() {
        // A body_type 3 notice starts both the web callback page, with app_type 3, and the app
        // link.
        row("{rel_type:12,body_type:3,web_callback:'http://h/r',android_callback:'repair://1'}").performClick();
        assertEquals("repair://1", shadowOf(act).getNextStartedActivity().getDataString()); // started last
        Intent web = shadowOf(act).getNextStartedActivity();
        assertEquals("http://h/r", web.getStringExtra("url"));
        assertEquals(3, web.getIntExtra("app_type", 0));
        // With only an http android_callback, the tap starts nothing.
        row("{rel_type:12,android_callback:'http://h/r'}").performClick();
        assertNull(shadowOf(act).getNextStartedActivity());
    }

    @Test
    public void answersRemoveRowReduceCountAndReachServer() throws Exception {
        EventBus.getDefault().register(this);
        PollHelper.NewMessageCount count = PollHelper.getInstance().getNewMessageCount();
        // One pending item is seeded in each of these counts so that the answers can bring them to
        // zero.
        count.setFreshmanCount(1);
        count.setGroupApplyMsgCount(1);
        TestSession.signInTeacher();
        // The backend now holds a pending freshman request, which the teacher then accepts.
        MessageApi.addFreshmanRequest(10, "20239101", "赵新生");
        String freshman = "{rel_type:-1,org_id:10,sender_id:'20239101'}";
        // Agreeing adds the member to org 10 and removes the row.
        answer(freshman, 0);
        assertTrue(list.isEmpty());
        assertTrue(MessageApi.orgMembers(10).contains("20239101"));
        answer(freshman, 0); // already answered: the row stays, nothing counted
        // One row left and one event: the repeated answer neither removed the row nor posted an
        // event.
        assertEquals(1, list.size() * events);
        list.clear();
        // Refusing the rel_type 9 request leaves the sender out of group 501.
        answer("{rel_type:9,relevancy:501,org_id:10,sender_id:'20230001'}", 1);
        assertFalse(MessageApi.groupMembers(501).contains("20230001"));
        TestSession.signInStudent();
        // As the student, agreeing to the rel_type 11 request adds the student to group 502.
        answer("{id:701,rel_type:11,relevancy:502}", 0);
        assertTrue(MessageApi.groupMembers(502).contains("20230001"));
        assertTrue(list.isEmpty());
        // Three successful answers give three events.
        assertEquals(3, events);
        // Both seeded counts are back to 0, and the invite count also reads 0.
        assertEquals("0 0 0", count.getFreshmanCount() + " " + count.getGroupApplyMsgCount() + " " + count.getGroupInviteMsgCount());
        EventBus.getDefault().unregister(this);
    }
}
