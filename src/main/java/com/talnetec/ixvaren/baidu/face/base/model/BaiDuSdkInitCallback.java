/*
 * Declares hooks a caller implements to follow face SDK initialization.
 */
package com.talnetec.ixvaren.baidu.face.base.model;

public interface BaiDuSdkInitCallback {
    void onPreInit();

    void onPostInit();

    void onInitFailure(String message);
}
