// Stand-in for the Baidu OCR SDK's CameraNativeHelper (com.baidu.ocr.ui.camera): the native quality model
// of the camera. Its init is a licence check that always refuses (onError).
package com.baidu.ocr.ui.camera;

import android.content.Context;

public class CameraNativeHelper {

    public interface CameraNativeInitCallback {
        void onError(int errorCode, Throwable e);

        void onSuccess();
    }

    public static void init(Context context, String license, CameraNativeInitCallback callback) {
        callback.onError(-1, new Exception("本地质量控制模型授权失败"));
    }

    public static void release() {
    }
}
