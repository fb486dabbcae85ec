/*
 * Robolectric test that starts the user agreement screen and checks that its message is shown, has
 * a movement method set, and begins with the welcome phrase followed by the app name from
 * resources.
 */
package com.talnetec.ixvaren.ui.my.setting;

import android.widget.TextView;

import com.talnetec.ixvaren.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class UserAgreementActivityTest {

    @Test
    public void localTextShowsWithNamesFilledIn() {
        UserAgreementActivity a = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
        TextView tv = a.findViewById(R.id.tv_user_agreement_msg);
        String text = tv.getText().toString();
        assertTrue(tv.isShown() && tv.getMovementMethod() != null);
        assertTrue(text.startsWith("欢迎使用" + a.getString(R.string.app_name)));
        // Both placeholder tokens must have been replaced in the shown text, so either one left
        // verbatim fails the test.
        assertFalse(text.contains("APP_NAME") || text.contains("CAMPUS_NAME"));
    }
}
