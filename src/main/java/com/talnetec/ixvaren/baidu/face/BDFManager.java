/*
 * Drives a face liveness capture through the face SDK. It activates the SDK license, writes
 * detection and image-quality thresholds into the SDK's FaceConfig, picks a random set of distinct
 * liveness actions, and starts FaceLivenessExpActivity for a result with an output JPEG path. One
 * shared instance holds the init flag, the caller's callback and the last output file.
 * startCollect is the entry point: it launches directly when the license is already active, and
 * otherwise launches from the license success callback. release clears that state, so the next
 * collection activates the license again.
 */
package com.talnetec.ixvaren.baidu.face;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.LivenessTypeEnum;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.talnetec.ixvaren.App;
import com.talnetec.ixvaren.api.biz.FaceBiz;
import com.talnetec.ixvaren.baidu.face.base.model.BaiDuSdkInitCallback;
import com.talnetec.ixvaren.baidu.face.ui.FaceLivenessExpActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Random;

public class BDFManager {
    private static final String TAG = "Demo_Baidu_Face";

    /**
     * Request code passed to startActivityForResult; the calling Activity matches it in
     * onActivityResult to recognise the capture result.
     */
    public static final int REQUEST_CODE_COLLECT_FACE = 321;

    private BDFManager() {

    }

    private static BDFManager instance;

    /**
     * Creates the shared instance on the first call. The handler field is built at that moment, so
     * the first call must run on a thread that has a Looper.
     */
    public static BDFManager getInstance() {
        if (instance == null) {
            instance = new BDFManager();
        }
        return instance;
    }

    /**
     * Set only from the license success callback and cleared by release; startCollect reads it to
     * decide whether license activation must run first.
     */
    private boolean isInitSuccess;


    /**
     * Activates the license without launching capture, so a later startCollect can go straight to
     * detection.
     */
    public void init(Context context) {
        initLicense(context, null, false);
    }

    /**
     * 初始化激活授权文件
     */
    private void initLicense(final Context context, final FaceBiz.FaceCaptureState.ZyFaceCollectConfig config,
                             final boolean gotoCollect) {
        // 参数：应用上下文、License ID、assets目录下License文件名
        FaceSDKManager.getInstance().initialize(context, "YOUR_LICENSE_ID",
                "idl-license.face-android", new IInitCallback() {
                    // The flag is set before launching, so later startCollect calls skip
                    // activation; launching only happens when this init was started by
                    // startCollect.
                    @Override
                    public void initSuccess() {
                        App.Logger.e(TAG, "initLicense success");
                        isInitSuccess = true;
                        if (gotoCollect) {
                            sendMessage("初始化成功");
                            gotoFaceLivenessDetect(context, config);
                        }
                    }

                    // Failure leaves isInitSuccess false, so the next startCollect retries
                    // activation.
                    @Override
                    public void initFailure(final int errCode, final String errMsg) {
                        App.Logger.e(TAG, "initLicense failure");
                        if (gotoCollect) {
                            sendMessage("初始化失败" + " = " + errCode + ", " + errMsg);
                        }
                    }
                });
    }

    /**
     * Fills the SDK's current FaceConfig from the caller's values, or from fillDefaultConfig when
     * config is null, and hands it back to the SDK. Returns false, without the final setFaceConfig
     * call, when the caller's config has no quality config.
     */
    public boolean setFaceConfig(Context context, FaceBiz.FaceCaptureState.ZyFaceCollectConfig config) {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();

        // These two values are applied on both the custom and the default path, because they come
        // before the null check.
        faceConfig.setCacheImageNum(3);
        faceConfig.setSecType(0);

        if (config == null) {
            return fillDefaultConfig(context, faceConfig);
        }

        // 提示音开关
        faceConfig.setSound(config.isSound());

        // 人脸置信度（0~1）
        faceConfig.setFaceClosedRatio(config.getFaceClosedRatio());

        // 对溢出的人脸框进行补足
        faceConfig.setEnlargeRatio(config.getEnlargeRatio());

        // 超时时间
        faceConfig.setTimeDetectModule(config.getTimeout());

        // 最小人脸尺寸
        faceConfig.setMinFaceSize(config.getMinFaceSize());

        // 设置非活体阈值
        faceConfig.setNotFaceValue(config.getNotFaceValue());

        // 设置闭眼阈值
        faceConfig.setEyeClosedValue(config.getEyeClosedValue());

        // 活体检测,需要执行的动作
        faceConfig.setLivenessTypeList(genRandomLivenessActionList(config));

        // 随机检测动作的数量
        faceConfig.setLivenessRandomCount(config.getLivenessRandomCount());

        // 对所采集的原图压缩的缩放比
        faceConfig.setScale(config.getScaleAndroid());

        // 采集的原图的宽高
        faceConfig.setCropHeight(config.getCropHeight());
        faceConfig.setCropWidth(config.getCropWidth());

        // 人脸远近比例
        faceConfig.setFaceFarRatio(config.getFaceFarRatioAndroid());

        // On this path the quality thresholds come from the caller's own quality config, while the
        // default path reads them from a quality file.
        BDQualityConfig qualityConfig = config.getQualityConfig();
        if (qualityConfig == null) {
            return false;
        }
        // 设置可检测的图像模糊临界值
        faceConfig.setBlurnessValue(qualityConfig.getBlur());

        // 设置可检测的图像最小光照阈值
        faceConfig.setBrightnessValue(qualityConfig.getMinIllum());

        // 设置可检测的图像最大光照阈值
        faceConfig.setBrightnessMaxValue(qualityConfig.getMaxIllum());

        // 设置可检测的人脸左眼遮挡阈值
        faceConfig.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());

        // 设置可检测的人脸右眼遮挡阈值
        faceConfig.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());

        // 设置可检测的人脸鼻子遮挡阈值
        faceConfig.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());

        // 设置可检测的人脸嘴巴遮挡阈值
        faceConfig.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());

        // 设置可检测的人脸左脸颊遮挡阈值
        faceConfig.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());

        // 设置可检测的人脸右脸颊遮挡阈值
        faceConfig.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());

        // 设置可检测的人脸下巴遮挡阈值
        faceConfig.setOcclusionChinValue(qualityConfig.getChinOcclusion());

        // 设置可检测的人脸姿态角阈值
        faceConfig.setHeadPitchValue(qualityConfig.getPitch());
        faceConfig.setHeadYawValue(qualityConfig.getYaw());
        faceConfig.setHeadRollValue(qualityConfig.getRoll());

        FaceSDKManager.getInstance().setFaceConfig(faceConfig);

        return true;
    }

    /**
     * Default path: fixed detection values plus quality thresholds read through
     * BDQualityConfigManager. Returns false, before anything is handed to the SDK, when that read
     * yields no config.
     */
    private boolean fillDefaultConfig(Context context, FaceConfig config) {
        // 提示音开关
        config.setSound(true);

        // 人脸置信度（0~1）
        config.setFaceClosedRatio(1.0F);

        // 对溢出的人脸框进行补足
        config.setEnlargeRatio(1.5F);

        // 超时时间
        config.setTimeDetectModule(15000L);

        // 最小人脸尺寸
        config.setMinFaceSize(200);

        // 设置非活体阈值
        config.setNotFaceValue(0.6F);

        // 设置闭眼阈值
        config.setEyeClosedValue(0.7F);

        // 活体检测,需要执行的动作
        config.setLivenessTypeList(genRandomLivenessActionList(null));

        // 随机检测动作的数量
        config.setLivenessRandomCount(DEFAULT_LIVENESS_ACTION_COUNT);

        // 对所采集的原图压缩的缩放比
        config.setScale(0.5F);

        // 采集的原图的宽高
        config.setCropHeight(640);
        config.setCropWidth(480);

        // 对溢出的人脸框进行补足
        config.setEnlargeRatio(1.5F);

        // 超时时间
        config.setTimeDetectModule(15000L);

        // 人脸远近比例
        config.setFaceFarRatio(0.5F);

        // 读取质量配置
        BDQualityConfigManager manager = BDQualityConfigManager.getInstance();
        // Reads the quality file with level 2 using the application context; getConfig is then
        // queried and may still return null.
        manager.readQualityFile(context.getApplicationContext(), 2);
        BDQualityConfig qualityConfig = manager.getConfig();
        if (qualityConfig == null) {
            return false;
        }
        // 设置可检测的图像模糊临界值
        config.setBlurnessValue(qualityConfig.getBlur());

        // 设置可检测的图像最小光照阈值
        config.setBrightnessValue(qualityConfig.getMinIllum());

        // 设置可检测的图像最大光照阈值
        config.setBrightnessMaxValue(qualityConfig.getMaxIllum());

        // 设置可检测的人脸左眼遮挡阈值
        config.setOcclusionLeftEyeValue(qualityConfig.getLeftEyeOcclusion());

        // 设置可检测的人脸右眼遮挡阈值
        config.setOcclusionRightEyeValue(qualityConfig.getRightEyeOcclusion());

        // 设置可检测的人脸鼻子遮挡阈值
        config.setOcclusionNoseValue(qualityConfig.getNoseOcclusion());

        // 设置可检测的人脸嘴巴遮挡阈值
        config.setOcclusionMouthValue(qualityConfig.getMouseOcclusion());

        // 设置可检测的人脸左脸颊遮挡阈值
        config.setOcclusionLeftContourValue(qualityConfig.getLeftContourOcclusion());

        // 设置可检测的人脸右脸颊遮挡阈值
        config.setOcclusionRightContourValue(qualityConfig.getRightContourOcclusion());

        // 设置可检测的人脸下巴遮挡阈值
        config.setOcclusionChinValue(qualityConfig.getChinOcclusion());

        // 设置可检测的人脸姿态角阈值
        config.setHeadPitchValue(qualityConfig.getPitch());
        config.setHeadYawValue(qualityConfig.getYaw());
        config.setHeadRollValue(qualityConfig.getRoll());

        FaceSDKManager.getInstance().setFaceConfig(config);
        return true;
    }

    /**
     * Picks distinct actions in random order. Candidates come from the caller's list, or from the
     * shared default list when config or its list is null. The count is capped by the number of
     * distinct candidates, so duplicates can't keep the loop running forever. Example: with
     * candidates A, B, A and a count of 3, the cap is 2, and the draws repeat until both A and B
     * have been chosen, in whatever order they first come up.
     */
    private List<LivenessTypeEnum> genRandomLivenessActionList(FaceBiz.FaceCaptureState.ZyFaceCollectConfig config) {
        List<LivenessTypeEnum> chosenLivenessList = new ArrayList<>();
        Random random = new Random();

        List<LivenessTypeEnum> livenessList;
        int livenessRandomCount;
        if (config != null) {
            livenessList = config.getLivenessList();
            livenessRandomCount = config.getLivenessRandomCount();
        } else {
            livenessList = BDFConfig.livenessList;
            // Without a config, the default count of actions is drawn from the shared default list.
            livenessRandomCount = DEFAULT_LIVENESS_ACTION_COUNT;
        }
        if (livenessList == null) {
            livenessList = BDFConfig.livenessList;
        }
        // 不能选出多于可选动作种类的数量
        livenessRandomCount = Math.min(livenessRandomCount, new HashSet<>(livenessList).size());
        // An empty candidate list caps the count at 0, so the loop never runs and nextInt is never
        // called with zero; a negative count also yields an empty list.
        while (chosenLivenessList.size() < livenessRandomCount) {
            LivenessTypeEnum livenessTypeEnum = livenessList.get(random.nextInt(livenessList.size()));

            // Rejecting repeats keeps each action at most once; the list order is the order in
            // which each action is first drawn.
            if (!chosenLivenessList.contains(livenessTypeEnum)) {
                chosenLivenessList.add(livenessTypeEnum);
            }
        }
        return chosenLivenessList;
    }

    /**
     * Consumes every message and does nothing with its text, so sendMessage only queues status
     * strings on the Looper of the thread that created the manager.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            return true;
        }
    });

    private void sendMessage(String text) {
        Message message = handler.obtainMessage();
        message.obj = text;
        message.what = 1;
        handler.sendMessage(message);
    }

    private BaiDuSdkInitCallback callback;

    /**
     * Stores the callback, then either launches detection at once or activates the license with
     * gotoCollect true so the launch happens from the success callback. The launch only happens
     * with an Activity context.
     */
    public void startCollect(final Context context, FaceBiz.FaceCaptureState.ZyFaceCollectConfig config,
                             BaiDuSdkInitCallback callback) {
        this.callback = callback;
        if (isInitSuccess) {
            gotoFaceLivenessDetect(context, config);
        } else {
            initLicense(context, config, true);
        }
    }


    /**
     * Output file of the most recently launched capture; null until the first launch and replaced
     * on each launch.
     */
    private File faceImageFile;

    /**
     * Names a new JPEG in the app's private files directory using the current millis, so captures
     * don't overwrite each other. The file path is passed to the capture screen under
     * key_output_file_path.
     */
    private void gotoFaceLivenessDetect(Context context, FaceBiz.FaceCaptureState.ZyFaceCollectConfig config) {
        this.faceImageFile = new File(context.getFilesDir(), "face" + System.currentTimeMillis() + ".jpg");
        // Overwrites the action list set by setFaceConfig, so each session gets a new random draw.
        FaceSDKManager.getInstance().getFaceConfig().setLivenessTypeList(genRandomLivenessActionList(config));
        Intent intent = new Intent(context, FaceLivenessExpActivity.class);
        intent.putExtra("key_output_file_path", faceImageFile.getAbsolutePath());
        // With a non-Activity context nothing is started and no result arrives, although
        // faceImageFile has already been replaced.
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(intent, REQUEST_CODE_COLLECT_FACE);
        }
    }

    /**
     * Clears the flag first so the next startCollect activates the license again; any exception
     * from the SDK's release is printed and swallowed.
     */
    public void release() {
        isInitSuccess = false;
        callback = null;
        try {
            FaceSDKManager.getInstance().release();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read after the REQUEST_CODE_COLLECT_FACE result to find where the capture screen was told to
     * write the image.
     */
    public File getFaceImageFile() {
        return faceImageFile;
    }

    /**
     * Action count used when no config is given; genRandomLivenessActionList lowers it if the
     * default list has fewer distinct actions.
     */
    public static final int DEFAULT_LIVENESS_ACTION_COUNT = 3;

}
