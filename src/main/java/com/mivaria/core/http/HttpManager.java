/*
 * Builds one shared OkHttpClient and Retrofit on first use, then exposes static helpers that
 * create Retrofit service proxies and run GET, POST, JSON, upload and download calls through
 * TransformerHelp. Plain createApi proxies reuse that shared Retrofit. The overloads taking a
 * Configure, a progress listener or a url build a fresh Retrofit over a client copied from the
 * shared one with newBuilder, so anything they add affects only that proxy. Configure reads
 * mOkHttpClient of its enclosing instance, so it can only be built once the constructor has
 * assigned that field, as SendDelegate does.
 */
package com.mivaria.core.http;

import com.mivaria.core.Utils;
import com.mivaria.core.http.cache.CacheInterceptor;
import com.mivaria.core.http.cache.HttpCache;
import com.mivaria.core.http.file.FileParam;
import com.mivaria.core.http.file.MultipartBuilder;
import com.mivaria.core.http.interceptror.BaseInterceptor;
import com.mivaria.core.http.interceptror.GzipRequestInterceptor;
import com.mivaria.core.http.interceptror.LoggingInterceptor;
import com.mivaria.core.http.interceptror.NetworkInterceptor;
import com.mivaria.core.http.progress.ProgressRequestInterceptor;
import com.mivaria.core.http.progress.ProgressRequestListener;
import com.mivaria.core.http.progress.ProgressResponseInterceptor;
import com.mivaria.core.http.progress.ProgressResponseListener;
import com.mivaria.core.json.Json;

import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.net.CookiePolicy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.CertificatePinner;
import okhttp3.ConnectionPool;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpManager {

    private OkHttpClient mOkHttpClient;
    private SendDelegate mSendDelegate = null;

    /**
     * Holder idiom: the JVM initializes this class, and so runs the private constructor, once and
     * only when getInstance first reads INSTANCE, with class-initialization locking making that
     * single construction thread-safe.
     */
    private static class SingletonHolder{
        static final HttpManager INSTANCE = new HttpManager();
    }

    public static HttpManager getInstance(){
        return SingletonHolder.INSTANCE;
    }


    /**
     * Falls back to a default HttpConfiguration when Utils supplies none. Application interceptors
     * run in the order added: headers, network check, cache, any configured ones, then
     * LoggingInterceptor last. The same CacheInterceptor instance is registered in both the
     * application and network chains. The pool keeps at most 8 idle connections for 15 seconds
     * each, and all three timeouts are in seconds.
     */
    private HttpManager() {
        HttpConfiguration configuration = Utils.httpManagerConfiguration();
        if (configuration == null) {
            configuration = new HttpConfiguration();
        }

        CacheInterceptor cacheInterceptor = new CacheInterceptor();

        OkHttpClient.Builder okHttpClientBuilder = new OkHttpClient.Builder()
                .addInterceptor(new BaseInterceptor(configuration.headers)) //头部拦截器
                .addInterceptor(new NetworkInterceptor())                   //网络拦截器
                .addNetworkInterceptor(cacheInterceptor)
                .addInterceptor(cacheInterceptor)                           //缓存拦截器
                .cache(HttpCache.getCache())
                .connectTimeout(configuration.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(configuration.readTimeout, TimeUnit.SECONDS)
                .writeTimeout(configuration.writeTimeout, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true)
                .connectionPool(new ConnectionPool(8, 15, TimeUnit.SECONDS)); //连接池

        // A null list is skipped; configured interceptors slot in after the built-in ones and
        // before logging.
        List<Interceptor> interceptors = configuration.interceptors;
        if (interceptors != null) {
            for (Interceptor interceptor : interceptors) {
                okHttpClientBuilder.addInterceptor(interceptor);
            }
        }

        // Added last among application interceptors, so it sees the request after every earlier
        // interceptor has changed it.
        okHttpClientBuilder.addInterceptor(new LoggingInterceptor());

        mOkHttpClient = okHttpClientBuilder.build();

        Retrofit.Builder retrofitBuilder = new Retrofit.Builder()
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .client(mOkHttpClient);

        Retrofit retrofit = retrofitBuilder.baseUrl(Utils.getBaseUrl()).build();

        // The delegate keeps this Retrofit, and plain createApi(clazz) proxies share its client.
        mSendDelegate = new SendDelegate(retrofit);

    }

    /**
     * Reuses the shared Retrofit and client, so no new OkHttpClient is built per call.
     */
    public static <T> T createApi(Class<T> clazz) {
        return getInstance().mSendDelegate.createApi(clazz);
    }

    /**
     * Uses the base url from Utils; call the three-argument overload to target another host.
     */
    public static <T> T createApi(Class<T> clazz, Configure configure) {
        return getInstance().mSendDelegate.createApi(clazz, configure);
    }

    public static <T> T createApi(Class<T> clazz, Configure configure, String url) {
        return getInstance().mSendDelegate.createApi(clazz, configure, url);
    }

    /**
     * Overloaded with the request-listener form below; a bare null argument cannot pick between
     * them and fails to compile without a cast.
     */
    public static <T> T createApi(Class<T> clazz, ProgressResponseListener listener) {
        return getInstance().mSendDelegate.createApi(clazz, listener);
    }

    public static <T> T createApi(Class<T> clazz, ProgressRequestListener listener) {
        return getInstance().mSendDelegate.createApi(clazz, listener);
    }

    /**
     * schedulerTransformer runs the call on the io scheduler and delivers on the Android main
     * thread; transformer then converts any error through ExceptionHandle.
     */
    public static Observable<ResponseBody> get(String url, Map<String, String> params) {
        return createApi(BaseApiService.class)
                .executeGet(url, params)
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.transformer());
    }

    public static Observable<ResponseBody> post(String url, Map<String, String> params) {
        return createApi(BaseApiService.class)
                .executePost(url, params)
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.transformer());
    }

    /**
     * Same scheduling as get, but jsonTransformer reads the whole body into a Json object.
     */
    public static Observable<Json> jsonGet(String url, Map<String, String> params) {
        return createApi(BaseApiService.class)
                .jsonGet(url, params)
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.jsonTransformer());
    }

    public static Observable<Json> jsonPost(String url, Map<String, String> params) {
        return createApi(BaseApiService.class)
                .jsonPost(url, params)
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.jsonTransformer());
    }

    /**
     * The listener is attached through a per-call client, so progress reports cover only this
     * upload; responseTransformer unwraps the server envelope and errors when it is not ok.
     */
    public static Observable<Object> uploadFiles(String url,
                                                 List<FileParam> fileParams,
                                                 ProgressRequestListener listener) {
        return createApi(BaseApiService.class, listener)
                .uploadFilesWithParts(url, MultipartBuilder.filesToMultipartBodyParts(fileParams))
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.responseTransformer());
    }

    public static Observable<Object> uploadFiles(String url,
                                                 List<FileParam> fileParams,
                                                 Map<String, String> params,
                                                 ProgressRequestListener listener) {
        return createApi(BaseApiService.class, listener)
                .uploadFilesWithParts(url, MultipartBuilder.filesToMultipartBodyParts(fileParams), params)
                .compose(TransformerHelp.schedulerTransformer())
                .compose(TransformerHelp.responseTransformer());
    }


    /**
     * With autoResume on and the target already an existing file of n bytes, asks only for the
     * rest with a range string; for example 1024 bytes gives "bytes=1024-". A missing or empty
     * file downloads in full. No schedulerTransformer is applied here because fileTransformer sets
     * its own schedulers.
     */
    public static Observable<File> download(String url, String target, boolean autoResume, ProgressResponseListener listener) {
        long downloadLength = 0;
        if (autoResume) {
            File downloadFile = new File(target);
            if (downloadFile.isFile() && downloadFile.exists()) {
                downloadLength = downloadFile.length();
            }
        }

        if (downloadLength > 0) {
            return createApi(BaseApiService.class, listener)
                    .download("bytes=" + downloadLength + "-", url)
                    .compose(TransformerHelp.fileTransformer(target, autoResume));
        } else {
            return createApi(BaseApiService.class, listener)
                    .download(url)
                    .compose(TransformerHelp.fileTransformer(target, autoResume));
        }
    }


    /**
     * 提供动态配置方法的执行类，基于 Retrofit
     */
    public class SendDelegate {

        /**
         * Retrofit built by the enclosing constructor over the shared client.
         */
        private Retrofit mRetrofit;

        public SendDelegate(Retrofit retrofit) {
            mRetrofit = retrofit;
        }

        public <T> T createApi(Class<T> clazz) {
            return mRetrofit.create(clazz);
        }

        public <T> T createApi(Class<T> clazz, Configure configure) {
            return createApi(clazz, configure, Utils.getBaseUrl());
        }

        /**
         * Wraps the listener in a response interceptor on a copied client, so download progress is
         * reported without touching the shared client.
         */
        public <T> T createApi(Class<T> clazz, ProgressResponseListener listener) {
            Configure configure = new Configure()
                    .addInterceptor(new ProgressResponseInterceptor(listener));
            return createApi(clazz, configure, Utils.getBaseUrl());
        }

        public <T> T createApi(Class<T> clazz, ProgressRequestListener listener) {
            Configure configure = new Configure().addInterceptor(new ProgressRequestInterceptor(listener));
            return createApi(clazz, configure, Utils.getBaseUrl());
        }

        /**
         * Builds a new Retrofit and, through configure.get(), a new OkHttpClient on every call.
         * Clients from newBuilder share the shared client's connection pool and dispatcher unless
         * Configure replaced the pool.
         */
        public <T> T createApi(Class<T> clazz, Configure configure, String url) {
            Retrofit retrofit = new Retrofit.Builder()
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(url)
                    .client(configure.get())
                    .build();
            return retrofit.create(clazz);
        }

    }


    public final class Configure {

        /**
         * Starts as a copy of the shared client's settings, interceptors included, so interceptors
         * added here are appended and run after LoggingInterceptor.
         */
        private OkHttpClient.Builder builder;

        public Configure() {
            builder = mOkHttpClient.newBuilder();
        }

        /**
         * 设置缓存目录和缓存大小
         **/
        public Configure cache(File cacheDir, long cacheSize) {
            // Replaces the HttpCache cache for this client only.
            builder.cache(new Cache(cacheDir, cacheSize));
            return this;
        }

        /**
         * 设置缓存时间，maxCacheAge
         */
        public Configure maxCacheAge(final long maxCacheAge) {
            // Negative ages throw, while zero passes and yields max-age=0.
            if (maxCacheAge < 0) {
                throw new IllegalArgumentException("maxCacheAge params is not correct. must > 0");
            }
            builder.addNetworkInterceptor(new Interceptor() {
                @Override
                public Response intercept(Chain chain) throws IOException {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder()
                            .removeHeader("Pragma")
                            .header("Cache-Control", String.format("max-age=%d", maxCacheAge))
                            .build();
                }
            });
            return this;
        }

        public Configure gzip() {
            builder.addInterceptor(new GzipRequestInterceptor());
            return this;
        }

        /**
         * Timeouts here are in seconds and override the shared client's values for this copy.
         */
        public Configure connectTimeout(long timeout) {
            builder.connectTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        public Configure readTimeout(long timeout) {
            builder.readTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        public Configure writeTimeout(long timeout) {
            builder.writeTimeout(timeout, TimeUnit.SECONDS);
            return this;
        }

        /**
         * 暂不生效
         */
        public Configure cookiePolicy(CookiePolicy cookiePolicy) {
            return this;
        }

        /**
         * Each of these setters rejects null itself, before the value reaches the builder.
         */
        public Configure socketFactory(SocketFactory socketFactory) {
            if (socketFactory == null) {
                throw new NullPointerException("socketFactory == null");
            }
            builder.socketFactory(socketFactory);
            return this;
        }

        public Configure sslSocketFactory(SSLSocketFactory sslSocketFactory) {
            if (sslSocketFactory == null) {
                throw new NullPointerException("sslSocketFactory == null");
            }
            builder.sslSocketFactory(sslSocketFactory);
            return this;
        }

        public Configure hostnameVerifier(HostnameVerifier hostnameVerifier) {
            if (hostnameVerifier == null) {
                throw new NullPointerException("hostnameVerifier == null");
            }
            builder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        public Configure certificatePinner(CertificatePinner certificatePinner) {
            if (certificatePinner == null) {
                throw new NullPointerException("certificatePinner == null");
            }
            this.builder.certificatePinner(certificatePinner);
            return this;
        }

        public Configure authenticator(Authenticator authenticator) {
            if (authenticator == null) {
                throw new NullPointerException("authenticator == null");
            }
            builder.authenticator(authenticator);
            return this;
        }

        public Configure proxyAuthenticator(Authenticator proxyAuthenticator) {
            if (proxyAuthenticator == null) {
                throw new NullPointerException("proxyAuthenticator == null");
            }
            builder.proxyAuthenticator(proxyAuthenticator);
            return this;
        }

        /**
         * Passing a new pool stops this client from sharing connections with the shared client.
         */
        public Configure connectionPool(ConnectionPool connectionPool) {
            builder.connectionPool(connectionPool);
            return this;
        }

        /**
         * Appended after every interceptor copied from the shared client.
         */
        public Configure addInterceptor(Interceptor interceptor) {
            builder.addInterceptor(interceptor);
            return this;
        }

        /************ 以下为部分常用拦截器 ************/

        /**
         * 添加Cookie拦截器
         */
        public Configure setCookie(final String cookie) {
            // header() replaces any Cookie value already on the request, so this cookie wins over
            // earlier ones.
            builder.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.header("Cookie", cookie);
                return chain.proceed(requestBuilder.build());
            });
            return this;
        }

        /**
         * 添加Header拦截器
         */
        public Configure setHeader(final String name, final String value) {
            // Replaces existing values of this header, unlike addHeader below.
            builder.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.header(name, value);
                return chain.proceed(requestBuilder.build());
            });
            return this;
        }

        /**
         * 添加Header拦截器
         */
        public Configure addHeader(final String name, final String value) {
            // Keeps existing values and adds another, so the request can carry the header more
            // than once.
            builder.addInterceptor(chain -> {
                Request.Builder requestBuilder = chain.request().newBuilder();
                requestBuilder.addHeader(name, value);
                return chain.proceed(requestBuilder.build());
            });
            return this;
        }

        public Configure addNetworkInterceptor(Interceptor interceptor) {
            builder.addNetworkInterceptor(interceptor);
            return this;
        }

        /**
         * Builds a new client on each call from the builder's current state, so later setter calls
         * show up in clients built afterwards.
         */
        public OkHttpClient get() {
            return builder.build();
        }

    }

}
