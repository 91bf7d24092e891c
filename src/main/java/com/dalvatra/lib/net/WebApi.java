/*
 * Retrofit endpoints that send a GET or POST to any URL. The plain variants return the body as a
 * String. The Raw variants return the whole Response, so the status and headers stay readable. GET
 * parameters go into the query string; POST parameters go in as form fields from a map, or as one
 * body object.
 */
package com.dalvatra.lib.net;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

import rx.Observable;

public interface WebApi {

    @GET
    Observable<String> executeGet(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<String> executeGet(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<String> executePost(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<String> executePost(@Url String url);

    /**
     * The body object is turned into request bytes by whatever converter the Retrofit instance was
     * built with.
     */
    @POST
    Observable<String> executePost(@Url String url, @Body Object body);

    @GET
    Observable<Response<String>> executeGetRaw(@Url String url, @QueryMap Map<String, String> params);

    @GET
    Observable<Response<String>> executeGetRaw(@Url String url);

    @FormUrlEncoded
    @POST
    Observable<Response<String>> executePostRaw(@Url String url, @FieldMap Map<String, String> params);

    @POST
    Observable<Response<String>> executePostRaw(@Url String url);

    @POST
    Observable<Response<String>> executePostRaw(@Url String url, @Body Object body);
}
