/*
 * Retrofit declaration of gift uploads: one posts a prebuilt request body, and the other sends a
 * multipart form with an image part, whose part name carries the filename gift.jpg, plus a type
 * part.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.bean.GiftInfo;

import io.reactivex.Observable;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface GiftService {

    @POST("business/purchase/add")
    Observable<String> upLoadGiftInfo(@Body RequestBody requestBody);

    @Multipart
    @POST("image/upload")
    Observable<GiftInfo> uploadImg(@Part("gift\"; filename=\"gift.jpg") RequestBody createPartFromString,
            @Part("type") RequestBody description);
}
