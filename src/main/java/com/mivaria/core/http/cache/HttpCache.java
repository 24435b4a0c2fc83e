/*
 * Supplies the OkHttp response disk cache, kept in a NetCache folder under the app's disk cache
 * directory and capped at 50 MiB; each call builds a new Cache object.
 */
package com.mivaria.core.http.cache;

import com.mivaria.core.Utils;
import com.mivaria.core.util.StorageUtil;

import java.io.File;

import okhttp3.Cache;

/**
 * description : 网络缓存
 */
public class HttpCache {
    /**
     * 设置最大缓存 50M
     */
    private static final int HTTP_RESPONSE_DISK_CACHE_MAX_SIZE = 50 * 1024 * 1024;

    public static Cache getCache() {
        return new Cache(new File(StorageUtil.getDiskCacheDir(Utils.getAppContext(), "NetCache")), HTTP_RESPONSE_DISK_CACHE_MAX_SIZE);
    }
}
