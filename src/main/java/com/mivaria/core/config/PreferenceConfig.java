/*
 * Stores settings in one named SharedPreferences file opened in private mode. There are two write
 * paths: each setX opens a fresh editor and applies at once, while putString and putInt stage
 * changes in the shared mEditor until save applies them together. Types that SharedPreferences
 * lacks are encoded: byte arrays as NO_WRAP Base64 strings, shorts as ints and doubles as their
 * long bit pattern. Every resId overload looks up the key with Context.getString and delegates to
 * the String-key method, so both forms read and write the same entry.
 */
package com.mivaria.core.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.util.Set;

/**
 * 基于 SharedPreferences 的配置管理。setX 立即写入；putX 暂存，由 save 一起写入
 */
public class PreferenceConfig implements IConfig {

    private final Context mContext;
    private final String mName;
    /**
     * Both are assigned by loadConfig, which the constructor calls, so they are set before any
     * other method runs.
     */
    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    private PreferenceConfig(Context context, String name) {
        mContext = context;
        mName = name;
        loadConfig();
    }

    public static IConfig getPreferenceConfig(Context context, String name) {
        return new PreferenceConfig(context, name);
    }

    @Override
    public void loadConfig() {
        // Calling this again swaps in a new editor, which drops any puts that were staged but not
        // yet saved.
        mPreferences = mContext.getSharedPreferences(mName, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    public void putString(String key, String value) {
        mEditor.putString(key, value);
    }

    public void putInt(String key, int value) {
        mEditor.putInt(key, value);
    }

    public void save() {
        // Applies every staged put in one batch; the same editor then collects the next batch.
        mEditor.apply();
    }

    @Override
    public void setString(String key, String value) {
        // Uses a fresh editor rather than mEditor, so this neither saves nor discards pending
        // puts.
        mPreferences.edit().putString(key, value).apply();
    }

    @Override
    public void setStringSet(String key, Set<String> value) {
        mPreferences.edit().putStringSet(key, value).apply();
    }

    @Override
    public void setInt(String key, int value) {
        mPreferences.edit().putInt(key, value).apply();
    }

    @Override
    public void setBoolean(String key, Boolean value) {
        mPreferences.edit().putBoolean(key, value).apply();
    }

    @Override
    public void setByte(String key, byte[] value) {
        // Encoded with NO_WRAP so the text stays on one line; getByte decodes with the same flag.
        setString(key, Base64.encodeToString(value, Base64.NO_WRAP));
    }

    @Override
    public void setShort(String key, short value) {
        setInt(key, value);
    }

    @Override
    public void setLong(String key, long value) {
        mPreferences.edit().putLong(key, value).apply();
    }

    @Override
    public void setFloat(String key, float value) {
        mPreferences.edit().putFloat(key, value).apply();
    }

    @Override
    public void setDouble(String key, double value) {
        // Keeps the exact 64-bit pattern because SharedPreferences has no double type; 0.1
        // survives unchanged, which storing it as a float would not.
        setLong(key, Double.doubleToLongBits(value));
    }

    @Override
    public void setString(int resId, String value) {
        // The resource text is the key, so the int and String overloads reach the same entry.
        setString(mContext.getString(resId), value);
    }

    @Override
    public void setInt(int resId, int value) {
        setInt(mContext.getString(resId), value);
    }

    @Override
    public void setBoolean(int resId, Boolean value) {
        setBoolean(mContext.getString(resId), value);
    }

    @Override
    public void setByte(int resId, byte[] value) {
        setByte(mContext.getString(resId), value);
    }

    @Override
    public void setShort(int resId, short value) {
        setShort(mContext.getString(resId), value);
    }

    @Override
    public void setLong(int resId, long value) {
        setLong(mContext.getString(resId), value);
    }

    @Override
    public void setFloat(int resId, float value) {
        setFloat(mContext.getString(resId), value);
    }

    @Override
    public void setDouble(int resId, double value) {
        setDouble(mContext.getString(resId), value);
    }

    @Override
    public String getString(String key, String defValue) {
        return mPreferences.getString(key, defValue);
    }

    @Override
    public Set<String> getStringSet(String key, Set<String> defValue) {
        return mPreferences.getStringSet(key, defValue);
    }

    @Override
    public int getInt(String key, int defValue) {
        return mPreferences.getInt(key, defValue);
    }

    @Override
    public boolean getBoolean(String key, Boolean defValue) {
        // A null default counts as false instead of failing on unboxing.
        return mPreferences.getBoolean(key, defValue != null && defValue);
    }

    @Override
    public byte[] getByte(String key, byte[] defValue) {
        String value = getString(key, null);
        // A missing key returns defValue; stored text that is not Base64 makes decode throw
        // IllegalArgumentException.
        return value == null ? defValue : Base64.decode(value, Base64.NO_WRAP);
    }

    @Override
    public short getShort(String key, Short defValue) {
        // Narrowing keeps the low 16 bits: an int 70000 stored through setInt reads back as 4464,
        // while values written by setShort return intact; a null default becomes 0.
        return (short) getInt(key, defValue == null ? 0 : defValue);
    }

    @Override
    public long getLong(String key, Long defValue) {
        return mPreferences.getLong(key, defValue == null ? 0L : defValue);
    }

    @Override
    public float getFloat(String key, Float defValue) {
        return mPreferences.getFloat(key, defValue == null ? 0f : defValue);
    }

    @Override
    public double getDouble(String key, Double defValue) {
        // The default goes through the same bit conversion, so a missing key returns it exactly,
        // or 0.0 when it is null.
        return Double.longBitsToDouble(getLong(key, Double.doubleToLongBits(defValue == null ? 0d : defValue)));
    }

    @Override
    public String getString(int resId, String defValue) {
        return getString(mContext.getString(resId), defValue);
    }

    @Override
    public int getInt(int resId, int defValue) {
        return getInt(mContext.getString(resId), defValue);
    }

    @Override
    public boolean getBoolean(int resId, Boolean defValue) {
        return getBoolean(mContext.getString(resId), defValue);
    }

    @Override
    public byte[] getByte(int resId, byte[] defValue) {
        return getByte(mContext.getString(resId), defValue);
    }

    @Override
    public short getShort(int resId, Short defValue) {
        return getShort(mContext.getString(resId), defValue);
    }

    @Override
    public long getLong(int resId, Long defValue) {
        return getLong(mContext.getString(resId), defValue);
    }

    @Override
    public float getFloat(int resId, Float defValue) {
        return getFloat(mContext.getString(resId), defValue);
    }

    @Override
    public double getDouble(int resId, Double defValue) {
        return getDouble(mContext.getString(resId), defValue);
    }

    @Override
    public void remove(String key) {
        mPreferences.edit().remove(key).apply();
    }

    @Override
    public void remove(String... keys) {
        // All keys go into one editor and one apply, so they are removed together; an empty array
        // changes nothing.
        SharedPreferences.Editor editor = mPreferences.edit();
        for (String key : keys) {
            editor.remove(key);
        }
        editor.apply();
    }

    @Override
    public void clear() {
        // Puts staged in mEditor survive this, and a later save writes them back.
        mPreferences.edit().clear().apply();
    }
}
