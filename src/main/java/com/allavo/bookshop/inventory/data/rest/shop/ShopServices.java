/*
 * Fetches shop details by a code. Builder stores the code and a CallbackAdapter, and getShopInfo
 * hands getShopApi().getConferenceInfo(code) and that adapter to the inherited call method. Unlike
 * the seller and user services, it takes no context and sends no token.
 */
package com.allavo.bookshop.inventory.data.rest.shop;

import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.shop.Shop;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;

public class ShopServices extends BaseServices{

    private String conferenceCode;
    private CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo;

    private ShopServices(Builder builder) {
        this.conferenceCode = builder.conferenceCode;
        this.onGetConferenceInfo = builder.onGetConferenceInfo;
    }

    /**
     * No field is checked here, so the code and adapter go to the request exactly as the builder
     * held them, unset ones included.
     */
    public void getShopInfo(){
        call(getShopApi().getConferenceInfo(conferenceCode), onGetConferenceInfo);
    }

    public static class Builder{
        private String conferenceCode;
        private CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo;

        public Builder setShopCode(String conferenceCode) {
            this.conferenceCode = conferenceCode;
            return this;
        }

        public Builder setOnGetShopInfo(CallbackAdapter<CallbackResult<Shop>> onGetConferenceInfo) {
            this.onGetConferenceInfo = onGetConferenceInfo;
            return this;
        }

        public ShopServices build(){
            return new ShopServices(this);
        }
    }
}
