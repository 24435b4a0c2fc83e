/*
 * Builds cache paths under the app's own cache directories.
 */
package com.mivaria.core.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * description : 存储工具类
 */
public class StorageUtil {

    /**
     * 外部存储可用时取应用的外部缓存目录，否则取内部缓存目录
     */
    public static String getDiskCacheDir(Context context, String uniqueName) {
        File cacheDir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            cacheDir = context.getExternalCacheDir();
        }
        // getExternalCacheDir can return null even when storage is mounted, so the internal cache
        // directory serves as the fallback.
        if (cacheDir == null) {
            cacheDir = context.getCacheDir();
        }
        // Only the path is built; the directory itself is not created.
        return new File(cacheDir, uniqueName).getPath();
    }
}
