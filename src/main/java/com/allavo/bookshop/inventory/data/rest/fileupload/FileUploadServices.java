/*
 * Uploads one image file as a multipart request and delivers a String result to the given adapter.
 * A Builder collects the Context, the adapter and the file. uploadImage checks the adapter first,
 * then the file, and sends the part with the stored token.
 */
package com.allavo.bookshop.inventory.data.rest.fileupload;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class FileUploadServices extends BaseServices {

    private AuthorizeCallbackAdapter<CallbackResult<String>> onUploadImageAdapter;
    private File bookImage;

    private Context context;

    private FileUploadServices(FileUploadServices.Builder builder) {
        this.context = builder.context;
        // The File reference is kept as given and is only read when uploadImage builds the request
        // body.
        this.bookImage = builder.bookImage;
        this.onUploadImageAdapter = builder.onUploadImageAdapter;
    }

    public static class Builder{
        private AuthorizeCallbackAdapter<CallbackResult<String>> onUploadImageAdapter;
        private File bookImage;

        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnUploadImageAdapter(AuthorizeCallbackAdapter<CallbackResult<String>> onUploadImageAdapter) {
            this.onUploadImageAdapter = onUploadImageAdapter;
            return this;
        }

        public Builder setBookImage(File bookImage) {
            this.bookImage = bookImage;
            return this;
        }

        public FileUploadServices build(){
            return new FileUploadServices(this);
        }
    }

    /**
     * Fails before any network work if the adapter or the file is missing, reporting whichever is
     * checked first.
     */
    public void uploadImage(){
        if (onUploadImageAdapter == null)
            throw new ServiceInfoNullException("OnUploadImageAdapter");

        if (bookImage == null)
            throw new ServiceInfoNullException("BookImage");

        MultipartBody.Part formFile = MultipartBody
                .Part.createFormData("formFile", bookImage.getName(),
                        RequestBody.create(MediaType.parse("image/*"), bookImage));

        call(getFileUploadApi(context)
                .uploadImage(getToken(context), formFile)
                , onUploadImageAdapter);
    }
}
