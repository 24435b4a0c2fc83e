/*
 * Checked exception that carries an int code next to the message.
 */
package com.mivaria.core.exception;

/**
 * 订阅者和 IView 收到的统一错误：错误码和错误信息
 */
public class ResponseException extends Exception {

    private final int code;

    /**
     * The message comes from cause.toString(), as Throwable's cause constructor sets it.
     */
    public ResponseException(Throwable cause, int code) {
        super(cause);
        this.code = code;
    }

    public ResponseException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
