/*
 * Hashes a string's UTF-8 bytes with MessageDigest and formats the 16-byte result through
 * HexUtil.toHex. A null string throws at getBytes.
 */
package cn.ixvaren.java.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

    /**
     * MD5 of the UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String md5(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return HexUtil.toHex(digest.digest(str.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide MD5, so this checked exception is only
            // wrapped as unchecked to keep it out of the signature.
            throw new RuntimeException(e);
        }
    }
}
