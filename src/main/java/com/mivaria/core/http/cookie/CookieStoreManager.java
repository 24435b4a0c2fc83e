/*
 * Persists cookies in a preference file named mivaria_cookie through one lazily created shared
 * instance. Two separate layouts exist. One is a single string stored under localCookies. The
 * other is a list, stored as a count under localCookiesSize plus one entry per index under
 * localCookies0, localCookies1 and so on. clear wipes both layouts.
 */
package com.mivaria.core.http.cookie;

import com.mivaria.core.Utils;
import com.mivaria.core.config.PreferenceConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *     desc   : Cookie的存储。只针对一个API地址，如果有多个API地址，需要自己改
 * </pre>
 */
public class CookieStoreManager {

    /**
     * Cookie
     */
    public static final String KEY_COOKIES = "localCookies";
    /**
     * Cookie长度
     */
    public static final String KEY_COOKIES_SIZE = "localCookiesSize";

    // 偏好设置参数对象
    private PreferenceConfig mPreferenceConfig = (PreferenceConfig) PreferenceConfig.getPreferenceConfig(Utils.getAppContext(), "mivaria_cookie");

    // 私有的构造方法
    private CookieStoreManager() {
    }

    /**
     * The holder class is initialised on the first getInstance call, so the instance and its
     * preference handle are created then, once, under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        static final CookieStoreManager INSTANCE = new CookieStoreManager();
    }

    public static CookieStoreManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 保存Cookie
     *
     * @param cookie
     */
    public void setCookie(String cookie) {
        mPreferenceConfig.setString(KEY_COOKIES, cookie);
    }

    /**
     * Cookie
     */
    public String getCookie() {
        return mPreferenceConfig.getString(KEY_COOKIES, null);
    }


    /**
     * 保存cookie
     *
     * @param strList cookie
     */
    public void setCookies(List<String> strList) {
        if (null == strList) {
            return;
        }
        // Old entries are removed first so a shorter list leaves no stale indexes: with 3 stored
        // and 2 new, localCookies0 to localCookies2 go, then localCookies0 and localCookies1 are
        // written with size 2. removeStrList does not call save, so the removals and the new
        // entries are saved together below.
        removeStrList();
        int size = strList.size();
        mPreferenceConfig.putInt(KEY_COOKIES_SIZE, size);
        for (int i = 0; i < size; i++) {
            mPreferenceConfig.putString(KEY_COOKIES + i, strList.get(i));
        }
        mPreferenceConfig.save();
    }

    /**
     * cookie
     *
     * @return cookie
     */

    public List<String> getCookies() {
        List<String> strList = new ArrayList<>();
        int size = mPreferenceConfig.getInt(KEY_COOKIES_SIZE, 0);
        for (int i = 0; i < size; i++) {
            // An index with no stored value adds null; with no stored count the list is empty.
            strList.add(mPreferenceConfig.getString(KEY_COOKIES + i, null));
        }
        return strList;
    }

    /**
     * 删除cookie
     */
    private void removeStrList() {
        int size = mPreferenceConfig.getInt(KEY_COOKIES_SIZE, 0);
        if (0 == size) {
            return;
        }
        mPreferenceConfig.remove(KEY_COOKIES_SIZE);
        for (int i = 0; i < size; i++) {
            mPreferenceConfig.remove(KEY_COOKIES + i);
        }
    }

    /**
     * 清空偏好设置
     */
    public void clear() {
        // Clears the whole "mivaria_cookie" preferences, including the single cookie and the
        // indexed list.
        this.mPreferenceConfig.clear();
    }

}
