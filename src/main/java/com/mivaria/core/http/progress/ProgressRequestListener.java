/*
 * Callback for upload progress that receives the running count of bytes written.
 */
package com.mivaria.core.http.progress;

/**
 * description: 上传进度回调
 */
public interface ProgressRequestListener {
    void onRequestProgress(long bytesWritten, long contentLength, boolean done);
}
