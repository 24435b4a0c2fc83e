/*
 * Four output levels, each receiving a tag, a message and a throwable.
 */
package com.mivaria.core.log;

/**
 * 日志输出接口，由 LogUtil 按级别调用；应用可通过 LogUtil.addLogger 注册自己的实现
 */
public interface ILogger {

    void d(String tag, String message, Throwable tr);

    void i(String tag, String message, Throwable tr);

    void w(String tag, String message, Throwable tr);

    void e(String tag, String message, Throwable tr);
}
