/*
 * Shared singleton strategy that makes Gson skip android.* classes and fields of those types.
 */
package com.talnetec.ixvaren.util.gson.config;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * 写 JSON 时跳过不能写成 JSON 的内容，例如 android 类型（View、Bitmap、Context 等）。
 */
public class GsonExclusion implements ExclusionStrategy {

    public static final GsonExclusion instance = new GsonExclusion();

    private GsonExclusion() {
    }

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        // Goes by the declared type, so a field typed android.view.View is skipped.
        return shouldSkipClass(f.getDeclaredClass());
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return clazz.getName().startsWith("android.");
    }
}
