/*
 * Loads one level of face quality thresholds from a JSON file in assets into a single shared
 * BDQualityConfig. readQualityFile must run before getConfig returns anything. Each read replaces
 * the previous result.
 */
package com.talnetec.ixvaren.baidu.face;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

/**
 * 读取 assets 中的质量配置文件，文件中按等级（"1" 宽松、"2" 正常、"3" 严格）保存各项阈值
 */
public class BDQualityConfigManager {

    private static final String QUALITY_FILE = "quality_config.json";

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static BDQualityConfigManager instance;

    private BDQualityConfig config;

    private BDQualityConfigManager() {
    }

    public static BDQualityConfigManager getInstance() {
        if (instance == null) {
            instance = new BDQualityConfigManager();
        }
        return instance;
    }

    /**
     * 读取指定等级的质量配置；文件缺失或无此等级时 getConfig 返回 null
     */
    public void readQualityFile(Context context, int level) {
        // Cleared first, so a failed read or a missing level leaves null instead of the previously
        // read level.
        config = null;
        // try-with-resources closes the reader, and with it the asset stream, on both success and
        // failure.
        try (Reader reader = new InputStreamReader(context.getAssets().open(QUALITY_FILE), "UTF-8")) {
            Map<String, BDQualityConfig> levels = new Gson().fromJson(reader,
                    new TypeToken<Map<String, BDQualityConfig>>() {
                    }.getType());
            if (levels != null) {
                // Map keys are strings, so the int level becomes text: level 2 looks up the key
                // "2", and level 4 finds no entry and gives null.
                config = levels.get(String.valueOf(level));
            }
        } catch (Exception e) {
            // A missing file or bad JSON is only printed; config stays null.
            e.printStackTrace();
        }
    }

    public BDQualityConfig getConfig() {
        return config;
    }
}
