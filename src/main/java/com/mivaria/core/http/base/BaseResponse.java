/*
 * Generic envelope holding a code, a message and data, with getters only.
 */
package com.mivaria.core.http.base;

/**
 * description: 服务器返回的统一结构
 */
public class BaseResponse<T> {
    /**
     * 成功的返回码
     */
    public static final int SUCCESS_CODE = 0;

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }

    /**
     * Success means code 0; an int code that is never set also stays 0 and so reads as success.
     */
    public boolean isOk() {
        return code == SUCCESS_CODE;
    }
}
