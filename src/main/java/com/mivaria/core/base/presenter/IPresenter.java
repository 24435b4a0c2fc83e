package com.mivaria.core.base.presenter;

import androidx.annotation.UiThread;

import com.mivaria.core.base.view.IView;

/**
 * Presenter 层:业务流程操作
 */
public interface IPresenter<V extends IView> {
    /**
     * 关联视图
     */
    @UiThread
    void attachView(V view);

    /**
     * 解绑视图
     */
    @UiThread
    void detachView();
}
