/*
 * Robolectric tests for the app's stored state: the cookie store kept by CookieStoreManager, and
 * the preference-backed IConfig opened under the name "settings". Every test shares one config
 * built from the Robolectric application, so a value written in one step stays readable in later
 * steps of the same test. The round-trip test reads through a second config opened with the same
 * name, which shows that values live in the shared preference file and not in the config object.
 * Getters given a null default return their type's zero, except getByte, which returns null.
 */
package com.mivaria.core.config;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.mivaria.core.Utils;
import com.mivaria.core.http.cookie.CookieStoreManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final IConfig config = PreferenceConfig.getPreferenceConfig(app, "settings");

    @Test
    public void cookieStoreKeepsOneCookieAndAList() {
        // Utils is initialised with the test application and null for its other two arguments
        // before the cookie store singleton is fetched.
        Utils.init(app, null, null);
        CookieStoreManager store = CookieStoreManager.getInstance();

        store.setCookie("sid=1");
        store.setCookies(Arrays.asList("a=1", "b=2", "c=3"));
        assertEquals(Arrays.asList("a=1", "b=2", "c=3"), store.getCookies());
        // A new list replaces the whole earlier list, and a null list leaves the last one in
        // place, so the store ends with only "x=9".
        store.setCookies(Collections.singletonList("x=9"));
        store.setCookies(null);

        assertEquals("sid=1", store.getCookie());
        assertEquals(Collections.singletonList("x=9"), store.getCookies());
        // After these calls the "mivaria_cookie" preference file holds no "localCookies2" key.
        assertFalse(app.getSharedPreferences("mivaria_cookie", Context.MODE_PRIVATE).contains("localCookies2"));
        // clear empties both the single cookie and the list; getCookies then gives an empty list
        // rather than null.
        store.clear();
        assertNull(store.getCookie());
        assertTrue(store.getCookies().isEmpty());
    }

    @Test
    public void eachTypeRoundTripsByKey() {
        Set<String> set = new HashSet<>(Arrays.asList("a", "b"));
        config.setString("string", "text");
        config.setStringSet("set", set);
        config.setInt("int", 7);
        config.setBoolean("boolean", true);
        config.setByte("bytes", new byte[]{1, 2, -3});
        config.setShort("short", (short) -5);
        // 1L << 40 is 1099511627776, beyond int range, so any narrowing to int on the way through
        // would show.
        config.setLong("long", 1L << 40);
        config.setFloat("float", 1.5f);
        // The delta is 0, so 0.1 must come back bit-for-bit and not rounded through a float.
        config.setDouble("double", 0.1);

        IConfig reopened = PreferenceConfig.getPreferenceConfig(app, "settings");
        assertEquals("text", reopened.getString("string", null));
        assertEquals(set, reopened.getStringSet("set", null));
        assertEquals(7, reopened.getInt("int", 0));
        assertTrue(reopened.getBoolean("boolean", false));
        assertArrayEquals(new byte[]{1, 2, -3}, reopened.getByte("bytes", null));
        assertEquals(-5, reopened.getShort("short", null));
        assertEquals(1L << 40, reopened.getLong("long", null));
        assertEquals(1.5f, reopened.getFloat("float", null), 0);
        assertEquals(0.1, reopened.getDouble("double", null), 0);
    }

    @Test
    public void resourceIdUsesItsStringAsKey() {
        // The resource-id overloads key the value by the resource's string, so reading by that
        // string or by the id finds the same entry.
        config.setDouble(android.R.string.ok, 2.5);
        assertEquals(2.5, config.getDouble(app.getString(android.R.string.ok), null), 0);
        assertEquals(2.5, config.getDouble(android.R.string.ok, null), 0);
    }

    @Test
    public void removeAndDefaults() {
        config.setString("a", "1");
        config.setString("b", "2");
        config.setString("c", "3");
        // remove takes several keys at once and leaves every other key, here "c", untouched.
        config.remove("a", "b");

        assertNull(config.getString("a", null));
        assertNull(config.getString("b", null));
        assertEquals("3", config.getString("c", null));
        assertEquals(4, config.getInt("none", 4));
        // A null Boolean default yields false here rather than failing.
        assertFalse(config.getBoolean("none", null));
        assertEquals(0, config.getShort("none", null));
        assertEquals(0L, config.getLong("none", null));
        assertEquals(0f, config.getFloat("none", null), 0);
        assertEquals(0d, config.getDouble("none", null), 0);
        assertNull(config.getByte("none", null));
    }
}
