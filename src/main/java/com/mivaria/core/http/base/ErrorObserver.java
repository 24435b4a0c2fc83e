/*
 * Adapts RxJava observers so every failure reaches one handler typed as ResponseException. The
 * Throwable overload logs the error, wraps anything that is not a ResponseException with code
 * -9999999, and forwards it to the abstract onError(ResponseException). The static create methods
 * build anonymous subclasses from lambdas. An exception thrown inside a supplied callback is sent
 * back through onError(Throwable), so it ends up on the same path as upstream errors.
 */
package com.mivaria.core.http.base;

import com.mivaria.core.LogUtil;
import com.mivaria.core.exception.ResponseException;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.observers.DisposableObserver;

/**
 * description: 错误Observer
 */
public abstract class ErrorObserver<T> extends DisposableObserver<T> {

    /**
     * Only the value handler is used; errors are logged by onError(Throwable) and then dropped by
     * the empty ResponseException handler.
     */
    public static <T> ErrorObserver<T> create(final Consumer<? super T> nextAction) {
        return new ErrorObserver<T>() {

            @Override
            public void onError(ResponseException ex) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(T t) {
                try {
                    nextAction.accept(t);
                } catch (Exception ex) {
                    // ex is statically an Exception, so this binds to onError(Throwable), which
                    // logs and wraps it before the ResponseException handler runs.
                    onError(ex);
                }
            }
        };
    }


    public static <T> ErrorObserver<T> create(final Consumer<? super T> nextAction, final Consumer<ResponseException> errorAction) {
        return new ErrorObserver<T>() {

            @Override
            public void onComplete() {

            }

            @Override
            public void onNext(T t) {
                try {
                    nextAction.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            @Override
            public void onError(ResponseException ex) {
                try {
                    errorAction.accept(ex);
                } catch (Exception exception) {
                    LogUtil.e(exception);
                }
            }
        };
    }

    public static <T> ErrorObserver<T> create(final Action startAction, final Consumer<? super T> nextAction, final Consumer<ResponseException> errorAction, final Action completedAction) {
        return new ErrorObserver<T>() {
            // DisposableObserver calls onStart from onSubscribe after it stores the Disposable, so
            // startAction runs once before any value arrives.
            @Override
            public void onStart() {
                try {
                    startAction.run();
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            @Override
            public void onComplete() {
                try {
                    completedAction.run();
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            @Override
            public void onNext(T t) {
                try {
                    nextAction.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            @Override
            public void onError(ResponseException ex) {
                try {
                    errorAction.accept(ex);
                } catch (Exception exception) {
                    LogUtil.e(exception);
                }
            }
        };
    }

    @Override
    public void onError(Throwable e) {
        LogUtil.e(e);
        if (e instanceof ResponseException) {
            onError((ResponseException) e);
        } else {
            onError(new ResponseException(e, -9999999));
        }
    }

    /**
     * Lets a handler report a failure found inside a successful value: disposing first cuts off
     * further upstream events, then the error is delivered with the given code and message.
     */
    public void onError(int code, String errorMsg) {
        dispose();
        onError(new ResponseException(code, errorMsg));
    }

    protected abstract void onError(ResponseException ex);
}
