/*
 * Retrofit service whose methods all take a full address through @Url, which overrides the base
 * URL, and return RxJava Observables. GET parameters go into the query string, form POST
 * parameters into a url-encoded body, uploads are sent as multipart parts, and downloads are
 * streamed.
 */
package com.mivaria.core.http;

import com.mivaria.core.http.base.BaseResponse;

import java.util.List;
import java.util.Map;

import io.reactivex.Observable;
import okhttp3.MultipartBody;
import okhttp3.ResponseBody;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通用接口，url 为完整地址
 */
public interface BaseApiService {

    @GET
    Observable<ResponseBody> executeGet(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> executePost(@Url String url, @FieldMap Map<String, String> params);

    @GET
    Observable<ResponseBody> jsonGet(@Url String url, @QueryMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Observable<ResponseBody> jsonPost(@Url String url, @FieldMap Map<String, String> params);

    @Multipart
    @POST
    Observable<BaseResponse<Object>> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> parts);

    @Multipart
    @POST
    Observable<BaseResponse<Object>> uploadFilesWithParts(@Url String url, @Part List<MultipartBody.Part> parts,
                                                         @QueryMap Map<String, String> params);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Header("Range") String range, @Url String url);

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);
}
