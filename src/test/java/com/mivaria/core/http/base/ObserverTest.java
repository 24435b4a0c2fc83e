/*
 * Tests the observer helpers that adapt Observable callbacks to plain actions and to an IView.
 * ErrorObserver and ErrorSingleObserver pass values to one action and pass errors, converted to
 * ResponseException, to another. The progress observers also tell the view when work starts,
 * succeeds or fails. Each test collects into the shared list got, or into a RecordingView's call
 * list, and then checks the order.
 */
package com.mivaria.core.http.base;

import static org.junit.Assert.assertEquals;

import com.mivaria.core.base.view.IView;
import com.mivaria.core.exception.ResponseException;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObserverTest {
    private final List<Object> got = new ArrayList<>();

    /** An app's view that records what the observers ask of it. */
    static class RecordingView implements IView {
        final List<String> calls = new ArrayList<>();

        /**
         * getMessage and showMessage are not recorded; getMessage always returns null.
         */
        public String getMessage(int id, Object... args) {
            return null;
        }

        public void showMessage(String message) {
        }

        public void startLoading() {
            calls.add("startLoading");
        }

        public void showLoadSuccess() {
            calls.add("showLoadSuccess");
        }

        public void showLoadFailure(ResponseException e) {
            calls.add("showLoadFailure " + e.getCode());
        }

        public void showSubmitDialog(String text) {
            calls.add("showSubmitDialog " + text);
        }

        public void hiddenSubmitDialog() {
            calls.add("hiddenSubmitDialog");
        }

        public void showSubmitFailure(ResponseException e) {
            calls.add("showSubmitFailure " + e.getCode());
        }
    }

    private int errorCode(int index) {
        return ((ResponseException) got.get(index)).getCode();
    }

    @Test
    public void errorObserverCallsItsActions() {
        Observable.just("a").subscribe(ErrorObserver.create(got::add, got::add));
        Observable.<String>error(new IllegalStateException()).subscribe(ErrorObserver.create(got::add, got::add));

        assertEquals("a", got.get(0));
        // A plain IllegalStateException reaches the error action as a ResponseException with code
        // -9999999.
        assertEquals(-9999999, errorCode(1));
    }

    @Test
    public void aThrowingErrorActionIsCalledOnce() {
        // This error action records the code and then throws, to show that a throwing action is
        // not called a second time.
        io.reactivex.functions.Consumer<ResponseException> throwing = e -> {
            got.add(e.getCode());
            throw new IllegalStateException();
        };
        Observable.<String>error(new ResponseException(1, "a")).subscribe(ErrorObserver.create(got::add, throwing));
        Observable.<String>error(new ResponseException(2, "b")).subscribe(ErrorObserver.create(() -> { }, got::add, throwing, () -> { }));
        Observable.<String>error(new ResponseException(3, "c")).subscribe(SubmitProgressObserver.create(new RecordingView(), got::add, throwing));

        // Each code appears once, so none of the three observers retried its throwing error
        // action.
        assertEquals(Arrays.asList(1, 2, 3), got);
    }

    @Test
    public void errorSingleObserverCallsItsActionsAndReportsAThrowingNext() {
        Observable.just("a").subscribe(ErrorSingleObserver.create(got::add, got::add));
        Observable.<String>error(new IllegalStateException()).subscribe(ErrorSingleObserver.create(got::add, got::add));
        // An exception thrown by the next action is passed to the error action as code -9999998.
        Observable.just("b").subscribe(ErrorSingleObserver.<String>create(value -> {
            throw new IllegalStateException(value);
        }, got::add));

        assertEquals("a", got.get(0));
        assertEquals(-9999999, errorCode(1));
        assertEquals(-9999998, errorCode(2));
    }

    @Test
    public void loadingProgressObserverDrivesTheView() {
        RecordingView view = new RecordingView();
        Observable.just(1).subscribe(LoadingProgressObserver.create(view, got::add));
        Observable.<Integer>error(new ResponseException(5, "x")).subscribe(LoadingProgressObserver.create(view, got::add));

        assertEquals(Collections.singletonList(1), got);
        // The view gets startLoading on subscribe, then showLoadSuccess after a value or
        // showLoadFailure with the code after an error; the value action is not called on error.
        assertEquals(Arrays.asList("startLoading", "showLoadSuccess", "startLoading", "showLoadFailure 5"), view.calls);
    }

    @Test
    public void submitProgressObserverShowsAndHidesTheDialog() {
        RecordingView view = new RecordingView();
        Observable.just(1).subscribe(SubmitProgressObserver.create("保存中", view, got::add));
        Observable.<Integer>error(new ResponseException(6, "y")).subscribe(SubmitProgressObserver.create(view, got::add));

        assertEquals(Collections.singletonList(1), got);
        // Without a text, the dialog shows "正在提交..." by default, and on failure it is hidden
        // before showSubmitFailure is called.
        assertEquals(Arrays.asList("showSubmitDialog 保存中", "hiddenSubmitDialog",
                "showSubmitDialog 正在提交...", "hiddenSubmitDialog", "showSubmitFailure 6"), view.calls);
    }
}
