/*
 * Uploads one file as a multipart POST and returns a CallbackResult holding a String.
 */
package com.allavo.bookshop.inventory.listeners.interfaces.rest;

import com.allavo.bookshop.inventory.data.model.general.CallbackResult;

import okhttp3.MultipartBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface FileUploadApi {

    @Multipart
    @POST("/api/FileUpload/UploadFiles")
    Call<CallbackResult<String>> uploadImage(@Header("Authorization") String token,
                                             @Part MultipartBody.Part file);
}
