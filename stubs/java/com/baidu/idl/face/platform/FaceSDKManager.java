// Stand-in for the Baidu face SDK's FaceSDKManager (com.baidu.idl.face.platform): licence activation
// and the shared FaceConfig. The licence activation always refuses, whatever it is given.
package com.baidu.idl.face.platform;

import android.content.Context;

import com.baidu.idl.face.platform.listener.IInitCallback;

public class FaceSDKManager {

    private static FaceSDKManager instance;

    private FaceConfig faceConfig = new FaceConfig();

    public static synchronized FaceSDKManager getInstance() {
        if (instance == null) {
            instance = new FaceSDKManager();
        }
        return instance;
    }

    /**
     * Licence activation: this stand-in holds no licence, so it always refuses.
     */
    public void initialize(Context context, String licenseId, String licenseFileName, IInitCallback callback) {
        callback.initFailure(-1, "人脸识别授权激活失败");
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void release() {
    }
}
