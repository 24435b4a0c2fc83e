/*
 * Callback for download progress that receives the running count of bytes read.
 */
package com.mivaria.core.http.progress;

/**
 * description: 下载进度回调
 */
public interface ProgressResponseListener {
    void onResponseProgress(long bytesRead, long contentLength, boolean done);
}
