/*
 * Wraps the seller endpoints behind a builder. Builder collects a context, the request data and
 * typed callback adapters, and build copies them into a SellerServices. Each public method checks
 * only the fields its own request needs and throws ServiceInfoNullException, naming the missing
 * piece, before any request is made. It then passes the Retrofit call from getSellerApi(context)
 * and the matching adapter to the inherited call method. Every request takes getToken(context) as
 * its token argument, so the context matters for every operation.
 */
package com.allavo.bookshop.inventory.data.rest.seller;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.EditPasswordBody;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.seller.Seller;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

public class SellerServices extends BaseServices {

    private Context context;
    private Seller seller;
    /**
     * Zero means unset: an int field defaults to 0 when setSellerId is never called, and
     * deleteSeller rejects that value.
     */
    private int sellerId;
    private EditPasswordBody editPasswordBody;

    private AuthorizeCallbackAdapter<CallbackResult<List<Seller>>> onGetSellerCallback;
    /**
     * Serves both addSeller and updateSeller, because both endpoints answer with a single Seller.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Seller>> onAddSellerCallback;
    /**
     * Shared by deleteSeller and editPassword, because both endpoints return a CallbackResult with
     * no payload.
     */
    private AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteSellerCallback;

    /**
     * Each builder field is copied once, so builder setters called after build do not change this
     * instance.
     */
    private SellerServices(Builder builder) {
        this.context = builder.context;
        this.seller = builder.seller;
        this.sellerId = builder.sellerId;
        this.editPasswordBody = builder.editPasswordBody;
        this.onGetSellerCallback = builder.onGetSellerCallback;
        this.onAddSellerCallback = builder.onAddSellerCallback;
        this.onDeleteSellerCallback = builder.onDeleteSellerCallback;
    }

    /**
     * Both checks run before the API object is touched, so a missing seller or adapter fails
     * without any network request.
     */
    public void addSeller(){
        if(seller == null)
            throw new ServiceInfoNullException("Seller");

        if(onAddSellerCallback == null)
            throw new ServiceInfoNullException("OnAddSellerCallback");

        call(getSellerApi(context).addSeller(getToken(context), seller), onAddSellerCallback);
    }

    public void updateSeller(){
        if(seller == null)
            throw new ServiceInfoNullException("Seller");

        if(onAddSellerCallback == null)
            throw new ServiceInfoNullException("OnAddSellerCallback");

        // The seller's own getId fills the id argument, so the Seller given to setSeller must
        // already carry the id of the record to change.
        call(getSellerApi(context).updateSeller(getToken(context), seller, seller.getId()), onAddSellerCallback);
    }

    /**
     * Needs no request data besides the token, and the adapter receives a list of sellers.
     */
    public void getSeller(){
        if(onGetSellerCallback == null)
            throw new ServiceInfoNullException("OnGetSellerCallback");

        call(getSellerApi(context).getSellers(getToken(context)), onGetSellerCallback);
    }

    public void deleteSeller(){
        if(sellerId == 0)
            throw new ServiceInfoNullException("SellerId");

        if(onDeleteSellerCallback == null)
            throw new ServiceInfoNullException("OnDeleteSellerCallback");

        call(getSellerApi(context).deleteSeller(getToken(context), sellerId), onDeleteSellerCallback);
    }

    public void editPassword(){
        if(editPasswordBody == null)
            throw new ServiceInfoNullException("EditPasswordBody");

        // This reuses onDeleteSellerCallback, so a caller changing a password must set that
        // adapter through setOnDeleteSellerCallback.
        if(onDeleteSellerCallback == null)
            throw new ServiceInfoNullException("OnDeleteSellerCallback");

        call(getSellerApi(context).editSellerPassword(getToken(context), editPasswordBody), onDeleteSellerCallback);
    }

    /**
     * Only the context is taken at construction. Every setter returns the same builder so calls
     * can chain, and nothing is validated until an operation method runs.
     */
    public static class Builder{

        private Context context;
        private Seller seller;
        private int sellerId;
        private EditPasswordBody editPasswordBody;

        private AuthorizeCallbackAdapter<CallbackResult<List<Seller>>> onGetSellerCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Seller>> onAddSellerCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteSellerCallback;

        public Builder(Context context){
            this.context = context;
        }

        /**
         * Replaces the context passed to the constructor, for example when one builder is reused
         * from another screen.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setSeller(Seller seller) {
            this.seller = seller;
            return this;
        }

        public Builder setSellerId(int sellerId) {
            this.sellerId = sellerId;
            return this;
        }

        public Builder setOnGetSellerCallback(AuthorizeCallbackAdapter<CallbackResult<List<Seller>>> onGetSellerCallback) {
            this.onGetSellerCallback = onGetSellerCallback;
            return this;
        }

        public Builder setOnAddSellerCallback(AuthorizeCallbackAdapter<CallbackResult<Seller>> onAddSellerCallback) {
            this.onAddSellerCallback = onAddSellerCallback;
            return this;
        }

        public Builder setOnDeleteSellerCallback(AuthorizeCallbackAdapter<CallbackResult<Void>> onDeleteSellerCallback) {
            this.onDeleteSellerCallback = onDeleteSellerCallback;
            return this;
        }

        public Builder setEditPasswordBody(EditPasswordBody editPasswordBody){
            this.editPasswordBody = editPasswordBody;
            return this;
        }

        public SellerServices build(){
            return new SellerServices(this);
        }
    }

}
