/*
 * Checks the rules of three small utilities: URL detection by scheme, conversion of millisecond
 * times to second times, and the form of MD5 output.
 */
package cn.ixvaren.java.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JavaUtilsRulesTest {

    @Test
    public void isUrlAcceptsOnlyHttpAndHttpsAddresses() {
        // A host with a port, a path and a query string still counts, and the upper-case "HTTPS"
        // in the next check shows that the scheme match ignores case.
        assertTrue(StringUtil.isUrl("http://127.0.0.1:18080/pay/page?a=1"));
        assertTrue(StringUtil.isUrl("HTTPS://a.cn"));
        // Other schemes are handed to other apps by the web screens, so they must not count.
        assertFalse(StringUtil.isUrl("weixin://wxpay/bizpayurl?pr=x"));
        assertFalse(StringUtil.isUrl("ftp://a.cn/f"));
        // A scheme with nothing after it is refused.
        assertFalse(StringUtil.isUrl("http://"));
        assertFalse(StringUtil.isUrl("a.cn/http://b.cn"));
        // Null is answered with false rather than an exception.
        assertFalse(StringUtil.isUrl(null));
    }

    @Test
    public void processTimeToPhpTimeTurnsMillisecondsIntoSecondsAndKeepsSeconds() {
        // A 13-digit millisecond value loses its last three digits (…123 is dropped). A 10-digit
        // value is taken to be seconds already and is returned unchanged.
        assertEquals(1700000000L, DatetimeUtil.processTimeToPhpTime(1700000000123L));
        assertEquals(1700000000L, DatetimeUtil.processTimeToPhpTime(1700000000L));
        assertEquals(0L, DatetimeUtil.processTimeToPhpTime(0L));
    }

    @Test
    public void md5IsLowerCaseHexWithLeadingZerosKept() {
        // The full 32-character lower-case digest is compared, so upper-case output or a byte
        // printed without its leading zero would both fail.
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.md5(""));
    }
}
