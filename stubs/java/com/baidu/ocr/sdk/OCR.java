// Stand-in for the Baidu OCR SDK's OCR (com.baidu.ocr.sdk): licence and access token. The access token
// is a licence check that always refuses (onError).
package com.baidu.ocr.sdk;

import android.content.Context;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;

public class OCR {

    private static OCR instance;

    public static synchronized OCR getInstance(Context context) {
        if (instance == null) {
            instance = new OCR();
        }
        return instance;
    }

    /**
     * No licence is held here.
     */
    public String getLicense() {
        return null;
    }

    public void initAccessToken(OnResultListener<AccessToken> listener, Context context) {
        listener.onError(new OCRError(-1, "文字识别授权失败"));
    }
}
