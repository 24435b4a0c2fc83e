/*
 * Drives a view's loading states from a stream: subscribing calls startLoading, each value calls
 * showLoadSuccess before onSuccess, and an error calls showLoadFailure with the wrapped
 * ResponseException.
 */
package com.mivaria.core.http.base;

import com.mivaria.core.base.view.IView;
import com.mivaria.core.exception.ResponseException;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 支持LoadingProgress的Observer
 * </pre>
 */
public abstract class LoadingProgressObserver<T> extends ErrorObserver<T> {

    /**
     * Held weakly so a pending request does not keep the view alive; every view call first checks
     * that the view has not been collected.
     */
    private WeakReference<IView> mView;

    public static <T> LoadingProgressObserver<T> create(IView view, final Consumer<? super T> action) {
        return new LoadingProgressObserver<T>(view) {
            @Override
            protected void onSuccess(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    // Sends the failure through onError(Throwable), so a throwing action shows the
                    // load failure on the view.
                    onError(ex);
                }
            }
        };
    }

    /**
     * Always throws, so instances can only be made through the private constructor, which only
     * code in this class, such as create, can reach.
     */
    @SuppressWarnings("unused")
    protected LoadingProgressObserver() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    private LoadingProgressObserver(IView view) {
        this.mView = new WeakReference<>(view);
    }


    private IView getView() {
        return mView == null ? null : mView.get();
    }

    @Override
    public void onStart() {
        if (null != getView()) {
            getView().startLoading();
        }
    }

    @Override
    public void onError(ResponseException ex) {
        if (null != getView()) {
            getView().showLoadFailure(ex);
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public void onNext(@NonNull T t) {
        if (null != getView()) {
            getView().showLoadSuccess();
        }
        onSuccess(t);
    }


    protected abstract void onSuccess(T t);

}
