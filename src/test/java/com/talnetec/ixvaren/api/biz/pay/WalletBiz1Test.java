/*
 * Checks the wallet account calls against the backend and the request signing rule for the pay
 * API.
 */
package com.talnetec.ixvaren.api.biz.pay;

import com.talnetec.ixvaren.TestSession;
import com.talnetec.ixvaren.ui.my.wallet.PayUtil;

import cn.ixvaren.java.utils.SHA1Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class WalletBiz1Test {

    @Test
    public void accountCallsReturnTheServersValues() throws Exception {
        TestSession.signInStudent();
        assertEquals(50001, WalletBiz1.getPaySystemUid());
        // The balance has to be digits, a dot and exactly two decimals, such as "12.50".
        assertTrue(WalletBiz1.getBalance().matches("\\d+\\.\\d\\d"));
        // After decoding, the QR payload must read "Z:E:P,", then a number, then the same uid
        // 50001 checked above.
        assertTrue(PayUtil.decode(WalletBiz1.getPayQrCode()).matches("Z:E:P,\\d+,50001"));
    }

    @Test
    public void signIsSha1OfSortedNonNullParamsAppIdAndKey() {
        // Keys are sorted as a, app_id, b, key, and c is left out because its value is null. The
        // int 1 becomes "1", and the SHA-1 hex is compared in upper case.
        assertEquals(SHA1Util.getSha1("a=1&app_id=YOUR_PAY_APP_ID&b=2&key=YOUR_PAY_APP_KEY").toUpperCase(),
                BaseSCPayBiz.genSignString("b", "2", "a", 1, "c", null));
    }
}
