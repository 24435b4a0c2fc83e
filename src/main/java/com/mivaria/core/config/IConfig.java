/*
 * Contract for a settings store with loadConfig, typed setters and getters under a string key or
 * an int resource id, removal of one or several keys, and clear. Each getter takes a default value
 * alongside its key.
 */
package com.mivaria.core.config;

import java.util.Set;

/**
 * 配置管理类接口
 */
public interface IConfig {

    void loadConfig();

    void setString(String key, String value);

    void setStringSet(String key, Set<String> value);

    void setInt(String key, int value);

    void setBoolean(String key, Boolean value);

    void setByte(String key, byte[] value);

    void setShort(String key, short value);

    void setLong(String key, long value);

    void setFloat(String key, float value);

    void setDouble(String key, double value);

    /**
     * These overloads name the setting by an int resource id instead of a string key.
     */
    void setString(int resId, String value);

    void setInt(int resId, int value);

    void setBoolean(int resId, Boolean value);

    void setByte(int resId, byte[] value);

    void setShort(int resId, short value);

    void setLong(int resId, long value);

    void setFloat(int resId, float value);

    void setDouble(int resId, double value);

    String getString(String key, String defValue);

    Set<String> getStringSet(String key, Set<String> defValue);

    int getInt(String key, int defValue);

    boolean getBoolean(String key, Boolean defValue);

    byte[] getByte(String key, byte[] defValue);

    short getShort(String key, Short defValue);

    long getLong(String key, Long defValue);

    float getFloat(String key, Float defValue);

    double getDouble(String key, Double defValue);

    String getString(int resId, String defValue);

    int getInt(int resId, int defValue);

    boolean getBoolean(int resId, Boolean defValue);

    byte[] getByte(int resId, byte[] defValue);

    short getShort(int resId, Short defValue);

    long getLong(int resId, Long defValue);

    float getFloat(int resId, Float defValue);

    double getDouble(int resId, Double defValue);

    void remove(String key);

    /**
     * A call with a single string resolves to remove(String) rather than this varargs form, which
     * takes several keys in one call.
     */
    void remove(String... keys);

    void clear();
}
