/*
 * Routes errors the same way as ErrorObserver but is built directly on Observer: onSubscribe
 * ignores the Disposable, and onError(Throwable) wraps errors that are not a ResponseException
 * with code -9999999 without logging them first.
 */
package com.mivaria.core.http.base;

import com.mivaria.core.LogUtil;
import com.mivaria.core.exception.ResponseException;

import io.reactivex.Observer;
import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

/**
 * description ：错误SingleObserver
 */
public abstract class ErrorSingleObserver<T> implements Observer<T> {

    /**
     * Errors are discarded, and an exception from nextAction is only logged rather than turned
     * into an error.
     */
    public static <T> ErrorSingleObserver<T> create(final Consumer<? super T> nextAction) throws Exception {

        return new ErrorSingleObserver<T>() {
            @Override
            public void onComplete() {

            }

            @Override
            public void onError(ResponseException ex) {

            }

            @Override
            public void onNext(T t) {
                try {
                    nextAction.accept(t);
                } catch (Exception ex) {
                    LogUtil.e(ex);
                }
            }
        };
    }

    public static <T> ErrorSingleObserver<T> create(final Consumer<? super T> nextAction, final Consumer<ResponseException> errorAction) {
        return new ErrorSingleObserver<T>() {

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(T t) {
                try {
                    nextAction.accept(t);
                } catch (Exception ex) {
                    // A failing nextAction is wrapped with code -9999998, distinct from the
                    // -9999999 used for upstream errors, and goes straight to the
                    // ResponseException handler.
                    onError(new ResponseException(ex, -9999998));
                }
            }

            @Override
            public void onError(ResponseException ex) {
                // The error itself is logged after errorAction, whether or not errorAction threw.
                try {
                    errorAction.accept(ex);
                } catch (Exception exception) {
                    LogUtil.e(exception);
                }
                LogUtil.e(ex);
            }
        };
    }

    /**
     * The subscription handle is not kept, so these observers cannot dispose the upstream
     * themselves.
     */
    @Override
    public void onSubscribe(@NonNull Disposable d) {

    }

    @Override
    public void onError(Throwable e) {
        if (e instanceof ResponseException) {
            onError((ResponseException) e);
        } else {
            onError(new ResponseException(e, -9999999));
        }
    }

    protected abstract void onError(ResponseException ex);
}
