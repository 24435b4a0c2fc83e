/*
 * Forwards each call to the android.util.Log method of the same level, so the line appears in
 * LogCat under the given tag together with the throwable's stack trace.
 */
package com.mivaria.core.log;

import android.util.Log;

/**
 * 输出到 LogCat 的日志，级别、tag 和消息原样传递
 */
public class PrintToLogCatLogger implements ILogger {

    @Override
    public void d(String tag, String message, Throwable tr) {
        Log.d(tag, message, tr);
    }

    @Override
    public void i(String tag, String message, Throwable tr) {
        Log.i(tag, message, tr);
    }

    @Override
    public void w(String tag, String message, Throwable tr) {
        Log.w(tag, message, tr);
    }

    @Override
    public void e(String tag, String message, Throwable tr) {
        Log.e(tag, message, tr);
    }
}
