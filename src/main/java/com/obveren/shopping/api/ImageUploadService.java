/*
 * Retrofit declaration of a multipart image upload: the file goes as a prebuilt part, and the int
 * flag goes as a second form part named private.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.UrlModel;

import io.reactivex.Observable;
import okhttp3.MultipartBody;

import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ImageUploadService {

    @Multipart
    @POST("image/uploadImage")
    Observable<UrlModel> uploadImage(@Part MultipartBody.Part image, @Part("private") int isPrivate);
}
