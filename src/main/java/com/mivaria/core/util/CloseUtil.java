/*
 * Closes resources without letting checked errors escape.
 */
package com.mivaria.core.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * description : 关闭工具类
 */
public class CloseUtil {

    /**
     * 安静关闭，忽略 null 和 IOException
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            // Only IOException is swallowed; runtime exceptions thrown by close still propagate.
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
