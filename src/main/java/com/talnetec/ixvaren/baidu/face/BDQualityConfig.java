/*
 * Holds face image quality thresholds that Gson fills from JSON whose keys match these field
 * names. The class has only getters, so its values come only from parsing. Any key missing from
 * the JSON leaves its field at zero.
 */
package com.talnetec.ixvaren.baidu.face;

/**
 * 人脸图像质量阈值（服务端 face_config.qualityConfig 或 assets 中的质量配置文件）
 */
public class BDQualityConfig {

    // 模糊
    private float blur;
    // 光照
    private float minIllum;
    /**
     * Read from the same level entry as minIllum; both are floats, as is blur.
     */
    private float maxIllum;
    // 遮挡
    private float leftEyeOcclusion;
    /**
     * The occlusion values are read one per face region, each under its own JSON key.
     */
    private float rightEyeOcclusion;
    private float noseOcclusion;
    /**
     * Gson matches the JSON key by this exact field name, so renaming the field changes which key
     * is read.
     */
    private float mouseOcclusion;
    private float leftContourOcclusion;
    private float rightContourOcclusion;
    private float chinOcclusion;
    // 姿态角
    private int pitch;
    /**
     * pitch, yaw and roll are ints, so a fractional JSON value such as 12.5 makes Gson fail the
     * parse.
     */
    private int yaw;
    private int roll;

    public float getBlur() {
        return blur;
    }

    public float getMinIllum() {
        return minIllum;
    }

    public float getMaxIllum() {
        return maxIllum;
    }

    public float getLeftEyeOcclusion() {
        return leftEyeOcclusion;
    }

    public float getRightEyeOcclusion() {
        return rightEyeOcclusion;
    }

    public float getNoseOcclusion() {
        return noseOcclusion;
    }

    public float getMouseOcclusion() {
        return mouseOcclusion;
    }

    public float getLeftContourOcclusion() {
        return leftContourOcclusion;
    }

    public float getRightContourOcclusion() {
        return rightContourOcclusion;
    }

    public float getChinOcclusion() {
        return chinOcclusion;
    }

    public int getPitch() {
        return pitch;
    }

    public int getYaw() {
        return yaw;
    }

    public int getRoll() {
        return roll;
    }
}
