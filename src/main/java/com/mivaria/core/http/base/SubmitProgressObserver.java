/*
 * Shows a submit dialog on the view while a stream runs: onStart shows it with mMessage,
 * onComplete hides it, and onError hides it and shows the failure. The create overloads wrap
 * lambdas into anonymous subclasses. Each one replaces onNext, and some also replace onStart,
 * onComplete or onError, which swaps out the matching dialog step rather than adding to it. An
 * exception thrown by a callback goes through onError(Throwable) and so reaches the
 * ResponseException handler.
 */
package com.mivaria.core.http.base;

import com.mivaria.core.LogUtil;
import com.mivaria.core.base.view.IView;
import com.mivaria.core.exception.ResponseException;

import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;

/**
 * <pre>
 *     desc   : 支持SubmitProgress的Observer
 * </pre>
 */
public abstract class SubmitProgressObserver<T> extends ErrorObserver<T> {

    /**
     * Weak so the observer does not keep the view alive; getView returns null once the view is
     * collected, and every view call is then skipped.
     */
    private WeakReference<IView> mView;
    /**
     * Text for showSubmitDialog; the one-argument constructor fills in a fixed default.
     */
    private String mMessage;

    public static <T> SubmitProgressObserver<T> create(IView view, final Consumer<? super T> action) {
        return new SubmitProgressObserver<T>(view) {
            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }
        };
    }

    public static <T> SubmitProgressObserver<T> create(IView view, final Consumer<? super T> action, final Consumer<ResponseException> errorAction) {
        return new SubmitProgressObserver<T>(view) {
            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            // Replaces the base handler, so on failure the dialog is not hidden here and
            // showSubmitFailure is not called; only errorAction runs, and any exception it throws
            // is logged.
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

    public static <T> SubmitProgressObserver<T> create(String message, IView view, final Consumer<? super T> action) {
        return new SubmitProgressObserver<T>(view, message) {
            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }
        };
    }


    public static <T> SubmitProgressObserver<T> create(IView view, final Action startAction, final Consumer<? super T> action) {
        return new SubmitProgressObserver<T>(view) {

            // Overrides the base onStart, so startAction runs instead of the submit dialog being
            // shown.
            @Override
            public void onStart() {
                try {
                    startAction.run();
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }
        };
    }


    public static <T> SubmitProgressObserver<T> create(IView view, final Consumer<? super T> action, final Action completedAction) {
        return new SubmitProgressObserver<T>(view) {
            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            // Overrides the base onComplete, so completedAction runs instead of the dialog being
            // hidden; if completedAction throws, the error path hides the dialog and shows the
            // failure.
            @Override
            public void onComplete() {
                try {
                    completedAction.run();
                } catch (Exception ex) {
                    onError(ex);
                }
            }
        };
    }


    public static <T> SubmitProgressObserver<T> create(String message, IView view, final Consumer<? super T> action, final Action completedAction) {
        return new SubmitProgressObserver<T>(view, message) {
            @Override
            public void onNext(T t) {
                try {
                    action.accept(t);
                } catch (Exception ex) {
                    onError(ex);
                }
            }

            // Same replacement of onComplete as above, with a caller-supplied dialog message.
            @Override
            public void onComplete() {
                try {
                    completedAction.run();
                } catch (Exception ex) {
                    onError(ex);
                }
            }
        };
    }


    /**
     * Private constructors leave the create methods, whose anonymous classes sit in this file, as
     * the only way to get an instance.
     */
    private SubmitProgressObserver(IView view) {
        this(view, "正在提交...");
    }

    private SubmitProgressObserver(IView view, String message) {
        this.mView = new WeakReference<>(view);
        this.mMessage = message;
    }

    private IView getView() {
        return mView == null ? null : mView.get();
    }

    @Override
    public void onStart() {
        if (null != getView()) {
            // Reached from onSubscribe, so the dialog appears before the request's first value or
            // error.
            getView().showSubmitDialog(mMessage);
        }
    }

    @Override
    public void onError(ResponseException ex) {
        if (null != getView()) {
            getView().hiddenSubmitDialog();
            getView().showSubmitFailure(ex);
        }
    }

    @Override
    public void onComplete() {
        if (null != getView()) {
            getView().hiddenSubmitDialog();
        }
    }

}
