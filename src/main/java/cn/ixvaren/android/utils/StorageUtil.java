package cn.ixvaren.android.utils;

import android.os.Environment;

import java.io.File;

public class StorageUtil {

    /**
     * The hidden (dot-named) cache folder on external storage.
     */
    private static final String HIDDEN_CACHE_DIR = ".ixvaren/cache";

    /**
     * The named child of the hidden cache folder, created when possible.
     */
    public static File getChildDirOfHiddenCache(String childName) {
        File dir = new File(new File(Environment.getExternalStorageDirectory(), HIDDEN_CACHE_DIR), childName);
        dir.mkdirs();
        return dir;
    }
}
