/*
 * Contract a view layer implements so presenters can show messages, loading states and submit
 * dialogs, with failures passed in as ResponseException.
 */
package com.mivaria.core.base.view;

import com.mivaria.core.exception.ResponseException;

/**
 * View层:页面数据显示
 */
public interface IView {
    String getMessage(int id, Object... args);

    /**
     * 显示信息
     */
    void showMessage(String message);

    /**
     * 开始加载
     */
    void startLoading();

    /**
     * 显示加载成功
     */
    void showLoadSuccess();

    /**
     * 显示加载失败
     */
    void showLoadFailure(ResponseException e);

    /**
     * 显示提交对话框
     */
    void showSubmitDialog(String text);

    /**
     * 隐藏提交对话框
     */
    void hiddenSubmitDialog();

    /**
     * 显示提交失败
     */
    void showSubmitFailure(ResponseException e);
}
