/*
 * Hashes a string's UTF-8 bytes with MessageDigest and formats the 20-byte result through
 * HexUtil.toHex. A null string throws at getBytes.
 */
package cn.ixvaren.java.utils;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SHA1Util {

    /**
     * SHA-1 of the UTF-8 bytes as 40 lower-case hex digits.
     */
    public static String getSha1(String str) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            return HexUtil.toHex(digest.digest(str.getBytes(Charset.forName("UTF-8"))));
        } catch (NoSuchAlgorithmException e) {
            // Java platforms are required to provide SHA-1, so this checked exception is only
            // wrapped as unchecked to keep it out of the signature.
            throw new RuntimeException(e);
        }
    }
}
