/*
 * Declares the Retrofit endpoints the request helpers choose from, one per combination of HTTP
 * method, parameter style and header map. Each method fills the {method} placeholder with the last
 * path segment, relative to the base URL of whichever Retrofit instance built the service. Every
 * method returns a Flowable of the raw Response, so the status code and headers arrive as a normal
 * emission for any HTTP status rather than as an error.
 */
package com.lantalio.net.retrofit;

import io.reactivex.Flowable;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

public interface RetrofitService {

    /**
     * GET variants put parameters into the query string. Retrofit rejects null values in QueryMap
     * and FieldMap, so callers strip null parameter values first.
     */
    @GET("{method}")
    Flowable<Response<ResponseBody>> sendGet(@Path("method") String method);

    @GET("{method}")
    Flowable<Response<ResponseBody>> sendGetQueryMap(@Path("method") String method,
                                                     @QueryMap Map<String, String> params);

    @GET("{method}")
    Flowable<Response<ResponseBody>> sendGetQueryMapHeaderMap(@Path("method") String method,
                                                              @QueryMap Map<String, String> params,
                                                              @HeaderMap Map<String, String> headers);

    @GET("{method}")
    Flowable<Response<ResponseBody>> sendGetHeaderMap(@Path("method") String method,
                                                      @HeaderMap Map<String, String> headers);


    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPost(@Path("method") String method);

    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPostBody(@Path("method") String method,
                                                  @Body Object body);

    @FormUrlEncoded
    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPostFieldMap(@Path("method") String method,
                                                      @FieldMap Map<String, String> fields);

    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPostBodyHeaderMap(@Path("method") String method,
                                                           @Body Object body,
                                                           @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPostFieldMapHeaderMap(@Path("method") String method,
                                                               @FieldMap Map<String, String> fields,
                                                               @HeaderMap Map<String, String> headers);

    @POST("{method}")
    Flowable<Response<ResponseBody>> sendPostHeaderMap(@Path("method") String method,
                                                       @HeaderMap Map<String, String> headers);
}
