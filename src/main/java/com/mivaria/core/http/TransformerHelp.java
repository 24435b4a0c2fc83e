/*
 * RxJava transformers that run network calls on the io scheduler and deliver to the Android main
 * thread, unwrap server envelopes, parse bodies into Json, and write download bodies to disk. Each
 * transformer that handles errors ends with HttpResponseFunc, which passes the throwable through
 * ExceptionHandle.handleException so subscribers receive its converted form. createData provides
 * the single-item Observable that follows an accepted envelope.
 */
package com.mivaria.core.http;

import com.mivaria.core.LogUtil;
import com.mivaria.core.exception.ExceptionHandle;
import com.mivaria.core.exception.JsonException;
import com.mivaria.core.http.base.BaseResponse;
import com.mivaria.core.json.Json;
import com.mivaria.core.util.CloseUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import okhttp3.ResponseBody;

public class TransformerHelp {


    /**
     * unsubscribeOn keeps disposal, and so cancelling the call, off the main thread.
     */
    public static <T> ObservableTransformer<T, T> schedulerTransformer() {
        return upstream -> upstream.subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * An ok envelope emits its data; any other gives a ServerException with the server's code and
     * message, which then also passes through HttpResponseFunc.
     */
    public static <T> ObservableTransformer<BaseResponse<T>, T> responseTransformer() {
        return upstream -> upstream.flatMap(new Function<BaseResponse<T>, Observable<T>>() {
            @Override
            public Observable<T> apply(@NonNull BaseResponse<T> response) throws Exception {
                if (response.isOk()) {
                    return createData(response.getData());
                } else {
                    return Observable.error(new ExceptionHandle.ServerException(response.getCode(), response.getMessage()));
                }
            }
        }).onErrorResumeNext(new HttpResponseFunc<>());
    }


    public static <T> ObservableTransformer<T, T> transformer() {
        return upstream -> upstream.onErrorResumeNext(new HttpResponseFunc<>());
    }


    /**
     * Reads the entire body into memory as a string. Read and parse failures are replaced by new
     * exceptions with empty messages before ExceptionHandle sees them.
     */
    public static ObservableTransformer<ResponseBody, Json> jsonTransformer() {
        return responseBodyObservable -> responseBodyObservable.flatMap(new Function<ResponseBody, Observable<Json>>() {
            @Override
            public Observable<Json> apply(@NonNull ResponseBody responseBody) throws Exception {
                try {
                    Json json = new Json(responseBody.string());
                    return Observable.create(subscriber -> {
                        try {
                            subscriber.onNext(json);
                            subscriber.onComplete();
                        } catch (Exception e) {
                            subscriber.onError(e);
                        }
                    });
                } catch (IOException e) {
                    return Observable.error(new IOException(""));
                } catch (JsonException e1) {
                    return Observable.error(new JsonException(""));
                }
            }
        }).onErrorResumeNext(new HttpResponseFunc<>());
    }


    /**
     * Never recovers: it always returns an error, only swapping in the converted throwable.
     */
    public static class HttpResponseFunc<T> implements Function<Throwable, Observable<T>> {
        @Override
        public Observable<T> apply(@NonNull Throwable throwable) throws Exception {
            return Observable.error(ExceptionHandle.handleException(throwable));
        }
    }


    /**
     * 数据为空时发送的占位对象
     */
    enum Irrelevant {
        INSTANCE
    }


    /**
     * RxJava 2 rejects null items, so a null payload is replaced by the Irrelevant placeholder to
     * still emit once and complete.
     */
    public static <T> Observable<T> createData(final T t) {
        if (null == t) {
            return Observable.create(emitter -> {
                emitter.onNext((T) Irrelevant.INSTANCE);
                emitter.onComplete();
            });
        }
        return Observable.create(subscriber -> {
            try {
                subscriber.onNext(t);
                subscriber.onComplete();
            } catch (Exception e) {
                subscriber.onError(e);
            }
        });
    }

    /**
     * Subscribes upstream on io, writes the body to target, then delivers the File on the main
     * thread. Missing parent directories are created first. With autoResume the file is opened in
     * append mode so a ranged body lands after the existing bytes; otherwise it is truncated.
     * Bytes are copied in 4096-byte chunks.
     */
    public static ObservableTransformer<ResponseBody, File> fileTransformer(String target, boolean autoResume) {
        return httpResponseObservable -> httpResponseObservable
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .flatMap(new Function<ResponseBody, Observable<File>>() {
                    @Override
                    public Observable<File> apply(@NonNull ResponseBody responseBody) throws Exception {
                        File targetFile = new File(target);
                        BufferedInputStream bis = null;
                        BufferedOutputStream bos = null;
                        try {
                            if (!targetFile.exists()) {
                                File parent = targetFile.getParentFile();
                                if (parent.exists() || parent.mkdirs()) {
                                    targetFile.createNewFile();
                                }
                            }

                            FileOutputStream fileOutputStream = null;
                            if (autoResume) {
                                fileOutputStream = new FileOutputStream(targetFile, true);
                            } else {
                                fileOutputStream = new FileOutputStream(targetFile);
                            }

                            bis = new BufferedInputStream(responseBody.byteStream());
                            bos = new BufferedOutputStream(fileOutputStream);

                            byte[] tmp = new byte[4096];
                            int len;
                            while ((len = bis.read(tmp)) != -1) {
                                bos.write(tmp, 0, len);
                            }

                            bos.flush();

                        } catch (Exception e) {
                            LogUtil.e(e);
                            // Rethrowing after logging makes flatMap emit the error, which
                            // HttpResponseFunc then converts.
                            throw e;
                        } finally {
                            // Runs on success and failure alike, releasing the response and both
                            // streams before anything is emitted.
                            responseBody.close();
                            CloseUtil.closeQuietly(bis);
                            CloseUtil.closeQuietly(bos);
                        }

                        // The file is emitted only after the finally block has flushed and closed
                        // it, so subscribers see its complete contents.
                        return Observable.create(subscriber -> {
                            try {
                                subscriber.onNext(targetFile);
                                subscriber.onComplete();
                            } catch (Exception e) {
                                subscriber.onError(e);
                            }
                        });
                    }
                }).observeOn(AndroidSchedulers.mainThread()).onErrorResumeNext(new HttpResponseFunc<>());
    }
}
