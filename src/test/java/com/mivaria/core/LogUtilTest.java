/*
 * Checks LogUtil through Robolectric's captured log: which levels reach LogCat, the tag format
 * built from the caller, and how adding a duplicate logger and removing a logger behave.
 */
package com.mivaria.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import com.mivaria.core.log.PrintToLogCatLogger;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {
    private final PrintToLogCatLogger logger = new PrintToLogCatLogger();

    @After
    public void tearDown() {
        // LogUtil's logger list, level and tag prefix are static, so each test restores them for
        // the next test.
        LogUtil.removeLogger(logger);
        LogUtil.setLogLevel(LogUtil.DEBUG);
        LogUtil.customTagPrefix = "";
    }

    /** The lines that LogUtil printed: their tags end in "(L:n)". */
    private static List<ShadowLog.LogItem> lines() {
        // Other framework output also lands in ShadowLog; only tags containing (L: come from
        // LogUtil.
        return ShadowLog.getLogs().stream().filter(item -> item.tag.contains("(L:")).collect(Collectors.toList());
    }

    @Test
    public void linesReachLogcatAtTheirLevelsWithTheCallerTag() {
        LogUtil.addLogger(logger);
        LogUtil.customTagPrefix = "app";
        RuntimeException error = new RuntimeException("boom");

        LogUtil.d("debug");
        LogUtil.i("info");
        LogUtil.w("warn");
        LogUtil.e("error", error);

        List<ShadowLog.LogItem> lines = lines();
        assertEquals(Arrays.asList(Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR),
                lines.stream().map(item -> item.type).collect(Collectors.toList()));
        assertEquals(Arrays.asList("debug", "info", "warn", "error"),
                lines.stream().map(item -> item.msg).collect(Collectors.toList()));
        for (ShadowLog.LogItem item : lines) {
            // The expected tag is the prefix, a colon, the calling class and method (allowing $
            // and <> as in inner classes or <init>), then (L:n), where n may be negative.
            assertTrue(item.tag, item.tag.matches("app:[\\w$]+\\.[\\w$<>]+\\(L:-?\\d+\\)"));
        }
        // The error passed with the last call must reach LogCat as the very same object.
        assertSame(error, lines.get(3).throwable);
    }

    @Test
    public void levelDuplicateAndRemovalRules() {
        LogUtil.addLogger(logger);
        // This is a second instance of the same logger class; the expected output lists each
        // message only once, so this instance must not print a second copy.
        LogUtil.addLogger(new PrintToLogCatLogger());
        LogUtil.setLogLevel(LogUtil.WARN);

        LogUtil.d("d");
        LogUtil.i("i");
        LogUtil.w("w");
        LogUtil.e("e");
        LogUtil.removeLogger(logger);
        LogUtil.e("gone");

        // d and i fall below WARN; after removeLogger nothing is left to print gone, so the second
        // instance must not have been kept either.
        assertEquals(Arrays.asList("w", "e"), lines().stream().map(item -> item.msg).collect(Collectors.toList()));
    }
}
