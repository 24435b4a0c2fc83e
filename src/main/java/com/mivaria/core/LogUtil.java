/*
 * Sends leveled log messages to every logger registered in a shared static map, tagging each one
 * with the simple class name, method and line of the calling code. Each d, i, w or e call checks
 * the static level threshold, reads its caller from the current thread's stack, builds a tag with
 * the optional static prefix, and passes tag, message and throwable to printLogger. Only loggers
 * added through addLogger receive messages.
 */
package com.mivaria.core;

import android.text.TextUtils;

import com.mivaria.core.log.ILogger;
import com.mivaria.core.log.PrintToLogCatLogger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 日志工具类，通过类的方法和参数进行所在类和即时日志的标记
 */

public class LogUtil {

    /**
     * Levels rise with severity, and a message is printed when the configured threshold is at or
     * below its level.
     */
    public static final int DEBUG = 0;
    public static final int INFO = 1;
    public static final int WARN = 2;
    public static final int ERROR = 3;
    /**
     * This threshold is shared by all callers. For example, WARN (2) lets w and e through and
     * drops d and i, a value above 3 silences everything, and a negative value allows everything.
     */
    private static int logLevel = DEBUG;

    /**
     * The map is keyed by the logger's class name, so at most one logger per class is registered.
     */
    private static HashMap<String, ILogger> loggerHashMap = new HashMap<>();
    private static final ILogger defaultLogger = new PrintToLogCatLogger();

    //TAG前缀,用于快速定位调试
    public static String customTagPrefix = "";

    static {
        if (loggerHashMap == null) {
            loggerHashMap = new HashMap<>();
        }
    }

    /**
     * A second logger of an already registered class is ignored rather than replacing the first,
     * and any exception while registering is reported through e.
     */
    public static void addLogger(ILogger logger) {
        try {
            if (logger == null) {
                return;
            }
            String loggerName = logger.getClass().getName();
            if (!loggerHashMap.containsKey(loggerName)) {
                loggerHashMap.put(loggerName, logger);
            }
        } catch (Exception ex) {
            e(ex);
        }
    }

    /**
     * Removal goes by class name, so it drops whatever instance of that class was registered, even
     * if it is not the one passed in.
     */
    public static void removeLogger(ILogger logger) {
        if (logger == null) {
            return;
        }
        String loggerName = logger.getClass().getName();
        if (loggerHashMap.containsKey(loggerName)) {
            loggerHashMap.remove(loggerName);
        }
    }


    /**
     * 设定日志级别
     */
    public static void setLogLevel(int logLevel) {
        LogUtil.logLevel = logLevel;
    }

    private static boolean isDebugEnable() {
        return logLevel <= DEBUG;
    }

    private static boolean isInfoEnable() {
        return logLevel <= INFO;
    }

    private static boolean isWarnEnable() {
        return logLevel <= WARN;
    }

    private static boolean isErrorEnable() {
        return logLevel <= ERROR;
    }

    /**
     * Every overload follows the same order: the level check comes first so disabled levels skip
     * the stack walk, then the caller lookup and tag, then dispatch.
     */
    public static void d(String msg, Throwable tr) {
        if (isDebugEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(DEBUG, tag, msg, tr);
        }
    }

    /**
     * tr must not be null, because its message is read and used as the log text, which may itself
     * be null.
     */
    public static void d(Throwable tr) {
        if (isDebugEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(DEBUG, tag, tr.getMessage(), tr);
        }
    }

    public static void d(String msg) {
        if (isDebugEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(DEBUG, tag, msg, null);
        }
    }

    public static void i(String msg, Throwable tr) {
        if (isInfoEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(INFO, tag, msg, tr);
        }
    }

    public static void i(Throwable tr) {
        if (isInfoEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(INFO, tag, tr.getMessage(), tr);
        }
    }

    public static void i(String msg) {
        if (isInfoEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(INFO, tag, msg, null);
        }
    }

    public static void w(String msg, Throwable tr) {
        if (isWarnEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(WARN, tag, msg, tr);
        }
    }

    public static void w(Throwable tr) {
        if (isWarnEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(WARN, tag, tr.getMessage(), tr);
        }
    }

    public static void w(String msg) {
        if (isWarnEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(WARN, tag, msg, null);
        }
    }

    public static void e(String msg, Throwable tr) {
        if (isErrorEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(ERROR, tag, msg, tr);
        }
    }

    public static void e(Throwable tr) {
        if (isErrorEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(ERROR, tag, tr.getMessage(), tr);
        }
    }

    public static void e(String msg) {
        if (isErrorEnable()) {
            StackTraceElement caller = getCallerStackTraceElement();
            String tag = generateTag(caller);
            printLogger(ERROR, tag, msg, null);
        }
    }

    /**
     * 产生tag: "%s.%s(L:%d)": className.methodName(L:lineNumber)
     */
    private static String generateTag(StackTraceElement caller) {
        String tag = "%s.%s(L:%d)";
        String callerClazzName = caller.getClassName();
        // Only the text after the last dot is kept, so com.example.ui.MainActivity becomes
        // MainActivity, while a name without a dot stays whole because lastIndexOf returns -1.
        callerClazzName = callerClazzName.substring(callerClazzName.lastIndexOf(".") + 1);
        tag = String.format(tag, callerClazzName, caller.getMethodName(), caller.getLineNumber());
        // With prefix App, the tag MainActivity.onCreate(L:42) becomes
        // App:MainActivity.onCreate(L:42), and a null or empty prefix leaves it unchanged.
        tag = TextUtils.isEmpty(customTagPrefix) ? tag : customTagPrefix + ":" + tag;
        return tag;
    }

    private static void printLogger(Integer priority, String tag, String message, Throwable tr) {
        // HashMap iteration order is unspecified, so loggers receive a message in no fixed order,
        // and null entries are skipped.
        Iterator<Map.Entry<String, ILogger>> iter = loggerHashMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry<String, ILogger> entry = iter.next();
            ILogger logger = entry.getValue();
            if (logger == null) continue;
            // A priority outside DEBUG to ERROR matches no case and reaches no logger.
            switch (priority) {
                case DEBUG:
                    logger.d(tag, message, tr);
                    break;
                case INFO:
                    logger.i(tag, message, tr);
                    break;
                case WARN:
                    logger.w(tag, message, tr);
                    break;
                case ERROR:
                    logger.e(tag, message, tr);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 获取调用日志方法处的 stackTrace element
     */
    private static StackTraceElement getCallerStackTraceElement() {
        // Index 4 assumes a fixed call depth: this must be called directly from a d, i, w or e
        // overload that the logged code calls itself, otherwise the tag names the wrong frame.
        return Thread.currentThread().getStackTrace()[4];
    }
}
