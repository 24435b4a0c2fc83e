/*
 * Wraps one org.json value, which must be an object or an array; ifArray records which one, and
 * any other value raises JsonException. The array methods change the wrapped JSONArray in place.
 * Nested values come back as new Json instances over the same underlying objects, so changes made
 * through them show in the parent.
 */
package com.mivaria.core.json;

import com.mivaria.core.exception.JsonException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * JSON 对象或数组的封装，基于 org.json
 */
public class Json {
    /**
     * 是否为数组
     */
    public boolean ifArray;
    private JSONObject mObject;
    private JSONArray mArray;

    public Json(String text) {
        try {
            // nextValue also yields strings, numbers and booleans; setValue rejects those, so the
            // text 42 fails just as malformed text does.
            setValue(new JSONTokener(text).nextValue());
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    private Json(Object value) {
        setValue(value);
    }

    private void setValue(Object value) {
        if (value instanceof JSONArray) {
            ifArray = true;
            mArray = (JSONArray) value;
        } else if (value instanceof JSONObject) {
            mObject = (JSONObject) value;
        } else {
            throw new JsonException("not a JSON object or array: " + value);
        }
    }

    /**
     * 数组的长度，不是数组时为 0
     */
    public int getLength() {
        return ifArray ? mArray.length() : 0;
    }

    /**
     * 嵌套的对象或数组返回 Json，其它返回原值
     */
    public Object getItem(int index) {
        Object value = mArray.opt(index);
        // opt returns null for an index out of range; plain values such as numbers come back
        // unwrapped.
        return value instanceof JSONObject || value instanceof JSONArray ? new Json(value) : value;
    }

    public void addItem(Object item) {
        // A Json argument is stored as its underlying object; any other value is stored as given.
        mArray.put(unwrap(item));
    }

    public void replaceItem(int index, Json item) {
        try {
            // org.json's put pads with nulls past the end and throws for a negative index, which
            // is rethrown here as JsonException.
            mArray.put(index, unwrap(item));
        } catch (JSONException e) {
            throw new JsonException(e.getMessage());
        }
    }

    public void deleteItem(int index) {
        mArray.remove(index);
    }

    private static Object unwrap(Object item) {
        if (item instanceof Json) {
            Json json = (Json) item;
            return json.ifArray ? json.mArray : json.mObject;
        }
        return item;
    }

    @Override
    public String toString() {
        return ifArray ? mArray.toString() : mObject.toString();
    }
}
