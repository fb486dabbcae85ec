package com.talnetec.ixvaren.baidu.face;

import com.baidu.idl.face.platform.LivenessTypeEnum;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 人脸采集的默认配置
 */
public class BDFConfig {

    // 默认的活体动作（服务端未下发动作列表时使用）
    public static List<LivenessTypeEnum> livenessList = new ArrayList<>(Arrays.asList(
            LivenessTypeEnum.Eye, LivenessTypeEnum.Mouth, LivenessTypeEnum.HeadLeft,
            LivenessTypeEnum.HeadRight, LivenessTypeEnum.HeadUp, LivenessTypeEnum.HeadDown));
}
