/*
 * Retrofit endpoint that GETs whatever full URL is passed on each call; @Streaming leaves the body
 * unbuffered so it can be read as a stream.
 */
package com.torlenex.mall.utils;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface FileDownloadApi {

    @GET
    @Streaming
    Observable<ResponseBody> downLoadFile(@Url @io.reactivex.annotations.NonNull String fileUrl);
}
