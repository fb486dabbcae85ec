/*
 * Fetches the face-capture settings from the server and sends ID-card and face photos for
 * verification, using the `request` helpers inherited from `BaseBiz`. `queryFaceCaptureState` maps
 * the JSON into `FaceCaptureState` with Gson. It then builds the liveness action list from the
 * config's action string, so `getLivenessList` holds data only after that step has run. The two
 * verify calls each build their own OkHttp client with longer timeouts (30 and 60 seconds) and
 * send the Base64 image as a single named parameter.
 */
package com.talnetec.ixvaren.api.biz;

import cn.ixvaren.android.utils.http.HttpUtil;
import cn.ixvaren.exceptions.BizFailure;
import cn.ixvaren.exceptions.ZYException;
import cn.ixvaren.java.utils.StringUtil;

import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.talnetec.ixvaren.baidu.face.BDQualityConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class FaceBiz extends BaseBiz {
    private static final String MODULE_NAME = "FaceApi";

    public static class FaceCaptureState {

        @SerializedName("face_photo")
        private String facePhoto;
        @SerializedName("id_card_photo")
        private String idCardPhoto;
        private String tip;

        @SerializedName("face_config")
        private ZyFaceCollectConfig faceConfig;


        public static class ZyFaceCollectConfig {
            private int timeout;
            private float notFaceValue;
            private float eyeClosedValue;

            private float faceClosedRatio;
            private int minFaceSize;

            private float enlargeRatio;
            private float faceFarRatioAndroid;
            private float scaleAndroid;

            private boolean sound;

            private int livenessRandomCount;
            // 动作活体，可包含: eye mouth headLeft headRight headUp headDown
            private String livenessActions;

            private BDQualityConfig qualityConfig;

            // 裁剪大小
            private int cropWidth;
            private int cropHeight;

            // 动作活体列表，由 livenessActions 生成
            private List<LivenessTypeEnum> livenessList;

            /**
             * Rebuilds `livenessList` from `livenessActions` with substring checks, so list order
             * is fixed (Eye, Mouth, HeadLeft, HeadRight, HeadUp, HeadDown) whatever the order in
             * the string. For example, "headUp,eye" yields [Eye, HeadUp]. Matching is
             * case-sensitive, and a name repeated in the string still adds one entry.
             */
            public void genLivenessList() {

                // A null or empty action string leaves the current list as it is, which is null if
                // it was never built.
                if (StringUtil.isEmpty(livenessActions)) {
                    return;
                }
                if (livenessList == null) {
                    livenessList = new ArrayList<LivenessTypeEnum>();
                }
                // The list is cleared so that repeated calls replace the entries instead of adding
                // to them.
                livenessList.clear();

                if (livenessActions.contains("eye")) {
                    livenessList.add(LivenessTypeEnum.Eye);
                }
                if (livenessActions.contains("mouth")) {
                    livenessList.add(LivenessTypeEnum.Mouth);
                }
                if (livenessActions.contains("headLeft")) {
                    livenessList.add(LivenessTypeEnum.HeadLeft);
                }
                if (livenessActions.contains("headRight")) {
                    livenessList.add(LivenessTypeEnum.HeadRight);
                }
                if (livenessActions.contains("headUp")) {
                    livenessList.add(LivenessTypeEnum.HeadUp);
                }
                if (livenessActions.contains("headDown")) {
                    livenessList.add(LivenessTypeEnum.HeadDown);
                }
            }

            /**
             * Returns null until `genLivenessList` has run with a non-empty action string.
             */
            public List<LivenessTypeEnum> getLivenessList() {
                return livenessList;
            }

            public int getTimeout() {
                return timeout;
            }

            public BDQualityConfig getQualityConfig() {
                return qualityConfig;
            }

            public void setQualityConfig(BDQualityConfig qualityConfig) {
                this.qualityConfig = qualityConfig;
            }

            public boolean isSound() {
                return sound;
            }

            public void setSound(boolean sound) {
                this.sound = sound;
            }

            public float getFaceClosedRatio() {
                return faceClosedRatio;
            }

            public void setFaceClosedRatio(float faceClosedRatio) {
                this.faceClosedRatio = faceClosedRatio;
            }

            public float getEnlargeRatio() {
                return enlargeRatio;
            }

            public void setEnlargeRatio(float enlargeRatio) {
                this.enlargeRatio = enlargeRatio;
            }

            public void setTimeout(int timeout) {
                this.timeout = timeout;
            }

            public int getMinFaceSize() {
                return minFaceSize;
            }

            public void setMinFaceSize(int minFaceSize) {
                this.minFaceSize = minFaceSize;
            }

            public float getNotFaceValue() {
                return notFaceValue;
            }

            public void setNotFaceValue(float notFaceValue) {
                this.notFaceValue = notFaceValue;
            }

            public float getEyeClosedValue() {
                return eyeClosedValue;
            }

            public void setEyeClosedValue(float eyeClosedValue) {
                this.eyeClosedValue = eyeClosedValue;
            }

            public int getCropWidth() {
                return cropWidth;
            }

            public void setCropWidth(int cropWidth) {
                this.cropWidth = cropWidth;
            }

            public int getCropHeight() {
                return cropHeight;
            }

            public void setCropHeight(int cropHeight) {
                this.cropHeight = cropHeight;
            }

            public float getScaleAndroid() {
                return scaleAndroid;
            }

            public void setScaleAndroid(float scaleAndroid) {
                this.scaleAndroid = scaleAndroid;
            }

            public float getFaceFarRatioAndroid() {
                return faceFarRatioAndroid;
            }

            public void setFaceFarRatioAndroid(float faceFarRatioAndroid) {
                this.faceFarRatioAndroid = faceFarRatioAndroid;
            }

            public int getLivenessRandomCount() {
                return livenessRandomCount;
            }

            public void setLivenessRandomCount(int livenessRandomCount) {
                this.livenessRandomCount = livenessRandomCount;
            }

            public String getLivenessActions() {
                return livenessActions;
            }

            public void setLivenessActions(String livenessActions) {
                this.livenessActions = livenessActions;
            }
        }


        public String getFacePhoto() {
            return facePhoto;
        }

        public String getIdCardPhoto() {
            return idCardPhoto;
        }

        public void setFacePhoto(String facePhoto) {
            this.facePhoto = facePhoto;
        }

        public void setIdCardPhoto(String idCardPhoto) {
            this.idCardPhoto = idCardPhoto;
        }

        public String getTip() {
            return tip;
        }

        public void setTip(String tip) {
            this.tip = tip;
        }

        public ZyFaceCollectConfig getFaceConfig() {
            return faceConfig;
        }

        public void setFaceConfig(ZyFaceCollectConfig faceConfig) {
            this.faceConfig = faceConfig;
        }
    }

    public static FaceCaptureState queryFaceCaptureState() throws ZYException, BizFailure {
        JsonElement jsonElement = request(MODULE_NAME, "faceCaptureState");
        Gson gson = new GsonBuilder().create();
        FaceCaptureState result = gson.fromJson(jsonElement, FaceCaptureState.class);
        // The response may omit `face_config`, so the liveness list is only derived when a config
        // object is present.
        if (result.getFaceConfig() != null) {
            result.getFaceConfig().genLivenessList();
        }
        return result;
    }

    /**
     * Uses 30-second connect, read and write timeouts for the ID-card upload. The result is
     * ignored, so success means only that `request` returned without throwing.
     */
    public static void verifyIDCard(String idCardPhotoBase64) throws ZYException, BizFailure {
        OkHttpClient okHttpClient = HttpUtil.getDefaultOkHttpClientBuilder()
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .connectTimeout(30, TimeUnit.SECONDS)
                .build();
        request(okHttpClient, true, MODULE_NAME, "verifyIDCard", null, "cardPhotoBase64", idCardPhotoBase64);
    }

    /**
     * Uses 60-second timeouts for the face upload. The server result must be a JSON primitive,
     * because `getAsString` throws for objects and arrays.
     */
    public static String verifyFace(String faceBase64) throws ZYException, BizFailure {
        OkHttpClient okHttpClient = HttpUtil.getDefaultOkHttpClientBuilder()
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .build();
        JsonElement result = request(okHttpClient, true, MODULE_NAME, "verifyCapturedFace", null, "facePhotoBase64", faceBase64);
        return result.getAsString();
    }
}
