package com.talnetec.ixvaren.ui.my.wallet;

import com.talnetec.ixvaren.util.Des3Util;

/**
 * Pay, gate and borrow-book codes, through Des3Util.
 */
public class PayUtil {

    public static String encode(String content) {
        return Des3Util.encode(content);
    }

    public static String decode(String code) {
        return Des3Util.decode(code);
    }
}
