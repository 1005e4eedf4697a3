/*
 * Uploads a local image file: one shared service bound to the primary host, and a helper that
 * turns a File into a multipart part and hands it to that service.
 */
package com.obveren.shopping.api;

import com.obveren.shopping.model.UrlModel;
import com.obveren.shopping.network.RetrofitFactory;
import com.obveren.shopping.urls.UrlConstants;

import java.io.File;

import io.reactivex.Observable;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * "图片上传"
 */
public class ImageUploadApi {

    /**
     * Built once when the class loads, and shared by every upload.
     */
    public static final ImageUploadService imageUploadService = RetrofitFactory
            .createService(UrlConstants.primaryHost, ImageUploadService.class);

    /**
     * Sends the file as the multipart part "image", not private; the reply holds its URLs.
     */
    public static Observable<UrlModel> uploadImage(File file) {
        // The part is always labelled image/jpg, whatever format the file holds.
        RequestBody requestBody = RequestBody.create(MediaType.parse("image/jpg"), file);
        MultipartBody.Part image = MultipartBody.Part.createFormData("image", file.getName(), requestBody);
        return imageUploadService.uploadImage(image, 0);
    }
}
