/*
 * Turns a failed Retrofit response into an ErrorBody by running its error body through the Gson
 * converter of a new Retrofit instance. When there is no error body, or conversion throws an
 * IOException, it builds one from the HTTP code followed by a fixed Persian message. For a 404,
 * the message begins with "404 ".
 */
package com.allavo.bookshop.inventory.data.rest;

import java.io.IOException;
import java.lang.annotation.Annotation;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Response;

class ErrorUtils {

    static ErrorBody parseError(Response<?> response) {
        Converter<ResponseBody, ErrorBody> converter =
                RetrofitClient.getRetrofit()
                        .responseBodyConverter(ErrorBody.class, new Annotation[0]);
        ErrorBody error;
        try {
            if (response.errorBody() != null) {
                error = converter.convert(response.errorBody());
            } else {
                error = new ErrorBody(response.code(), response.code() + " خطای ناشناس");
            }
        } catch (IOException e) {
            error = new ErrorBody(response.code(), response.code() + " خطای ناشناس");
        }
        return error;
    }
}
