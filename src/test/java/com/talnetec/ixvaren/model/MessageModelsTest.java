/*
 * Checks how PersonalLetter builds itself from a server message JSON, especially its type_data
 * array of attachments and cards. Also checks how ServingMessageTransactionCard turns titles and
 * items into coloured Spanned text. Every letter comes from one JSON template whose id, type,
 * extra fields and type_data vary. Session helpers switch the signed-in user because the withdrawn
 * text depends on who views it.
 */
package com.talnetec.ixvaren.model;

import static org.junit.Assert.*;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import com.talnetec.ixvaren.*;
import java.util.*;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** PersonalLetter parsing and ServingMessageTransactionCard display. */
@RunWith(RobolectricTestRunner.class)
public class MessageModelsTest {
    /**
     * Builds the JSON by concatenation. extra must start with a comma, and typeData is quoted, so
     * type_data arrives as a string that the constructor parses itself. org.json's lenient parser
     * accepts the unquoted keys and single quotes.
     */
    private static PersonalLetter letter(int id, int type, String extra, String typeData) throws Exception {
        return new PersonalLetter(new JSONObject("{message_id:" + id + ",list_id:3,from_uid:2001,from_uname:'李老师',from_face:'f',"
                + "content:'hi',type:" + type + extra + ",type_data:" + JSONObject.quote(typeData) + "}"), true);
    }

    @Test
    public void parsesEveryTypeDataKind() throws Exception {
        String v = "{name:'a',url:'u',size:9}";
        // One entry of each kind. cloud_file and workflow use a data key, and cloud_file and
        // light_app_card carry a JSON string rather than an object.
        PersonalLetter l = letter(1, 1, ",terminal:2", "[{type:'image',value:" + v + "},{type:'file',value:" + v
                + "},{type:'share',value:{relevancy:7,reltype:2}},{type:'voice',value:{url:'v',length:4}},"
                + "{type:'cloud_file',data:'{\"id\":5,\"is_folder\":1}'},{type:'light_app',value:{title:'报修'}},"
                + "{type:'light_app_card',value:'{\"title\":\"卡\"}'},{type:'workflow',data:{id:8,template_name:'请假'}}]");
        assertEquals("u", l.getAttachPictures().get(0).getUrl());
        assertEquals(9, l.getAttachFiles().get(0).getSize());
        assertEquals(2, l.getSharedSource().getReltype());
        assertEquals(4, l.getAudio().getLength());
        assertTrue(l.getCloudFile().isFolder());
        assertEquals("报修", l.getRepairAppCard().getTitle());
        assertEquals("卡", l.getLightAppCard().getTitle());
        // The workflow id 8 becomes the card id, as a string.
        assertEquals("8", l.getCardId());
        l.setCardId("9");
        // Setting a new card id leaves the card status at 0.
        assertEquals("9 0", l.getCardId() + " " + l.getCardStatus());
        // For this letter type, the content is replaced by a bracketed prefix plus the workflow's
        // template name.
        assertEquals("[审批]请假", l.getContent());
        // terminal 2 makes the face refer to a local drawable, whose resource id ends the string.
        assertTrue(l.getFromFace().endsWith("" + R.drawable.icon_system_mobile));
        String json = l.toTempJsonString();
        // The temp JSON keeps the id and attachments under their wire names but leaves out the
        // computed card type.
        assertTrue(json, json.contains("\"message_id\":1") && json.contains("\"attach_pics\":[{") && !json.contains("cardType"));
    }

    @Test
    public void workflowCardFollowsLetterType() throws Exception {
        String wf = "[{type:'workflow',approval_status:1,data:{id:8,template_name:'请假'}}]";
        // A tip letter with approval_status 1 reads as the sender approving the named template.
        assertEquals("李老师同意了审批：请假", letter(1, PersonalLetter.TYPE_TIP, "", wf).getContent());
        // Kick-member tips still record the workflow card type but keep the raw content and the
        // default card id.
        PersonalLetter kick = letter(1, PersonalLetter.TYPE_TIP_KICK_MEMBER, "", wf);
        assertEquals(PersonalLetter.CARD_TYPE_WORKFLOW, kick.getCardType());
        assertEquals("hi", kick.getContent());
        assertEquals(PersonalLetter.CARD_TYPE_DEFAULT, kick.getCardId());
    }

    @Test
    public void withdrawnContentNamesSenderAndEqualityByIds() throws Exception {
        TestSession.signInStudent();
        // A type_data of false carries no attachments.
        PersonalLetter l = letter(1, 1, ",is_withdraw:1", "false"), other = letter(2, 1, "", "false");
        // The withdrawn text names the sender under the student session and switches to second
        // person under the teacher session.
        assertEquals("李老师撤回了一条消息", l.getContent());
        TestSession.signInTeacher();
        assertEquals("你撤回了一条消息", l.getContent());
        // Equal message ids make letters equal even though the other fields differ.
        assertEquals(l, letter(1, 1, "", "false"));
        // Once both letters have a cache id, a shared positive id does not make different message
        // ids equal, but a shared negative id does.
        l.setCacheMessageId(5);
        other.setCacheMessageId(5);
        assertNotEquals(l, other);
        l.setCacheMessageId(-5);
        other.setCacheMessageId(-5);
        assertEquals(l, other);
    }

    @Test
    public void transactionCardDefaultColoursAndItems() {
        ServingMessageTransactionCard c = new ServingMessageTransactionCard();
        c.setCardTitle("缴费成功");
        c.setCardMessageTitle("金额");
        // With no colour set, titles default to 0xFF333333 and message titles to 0xFF868686.
        assertEquals(0xFF333333, color(c.getCardTitleSpanned(), 0));
        assertEquals(0xFF868686, color(c.getCardMessageTitleSpanned(), 0));
        // Null and empty item lists both give null rather than empty text.
        assertNull(c.getCardItemsSpanned());
        c.setItems(new ArrayList<>());
        assertNull(c.getCardItemsSpanned());
        ServingMessageTransactionCard.Item a = new ServingMessageTransactionCard.Item(), b = new ServingMessageTransactionCard.Item();
        a.setLabel("商户 ");
        a.setValue("食堂");
        b.setValue("10元"); // no label
        b.setValueTextColor("ff0000");
        c.setItems(Arrays.asList(a, b));
        // A labelled item reads label, full-width colon, space, value, with the label's trailing
        // space dropped. An unlabelled item is just its value, and items are joined by newlines.
        assertEquals("商户： 食堂\n10元", c.getCardItemsSpanned().toString());
        assertEquals(0xFF868686, color(c.getCardItemsSpanned(), 0));
        // The third span takes b's colour, given as six hex digits with no alpha, at full opacity.
        assertEquals(0xFFFF0000, color(c.getCardItemsSpanned(), 2));
        ServingMessageTransactionCard.ExtraItem extra = new ServingMessageTransactionCard.ExtraItem();
        extra.setContent("详情"); // no colour
        c.setExtraItems(Collections.singletonList(extra));
        // An extra item with no colour falls back to the same grey.
        assertEquals(0xFF868686, color(c.getCardExtraItemsSpanned(), 0));
    }

    /**
     * Reads the colour of the i-th foreground span over the whole text; it throws if there are
     * fewer spans.
     */
    private static int color(Spanned s, int i) {
        return s.getSpans(0, s.length(), ForegroundColorSpan.class)[i].getForegroundColor();
    }
}
