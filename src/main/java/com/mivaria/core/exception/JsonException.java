/*
 * Unchecked, so Json can rethrow org.json's checked JSONException without declaring it.
 */
package com.mivaria.core.exception;

/**
 * 文本不是合法的 JSON 对象或数组时抛出
 */
public class JsonException extends RuntimeException {

    public JsonException(String message) {
        super(message);
    }
}
