/*
 * Stores session, user, event-selection and shop settings in one private SharedPreferences file.
 * Each setter commits with apply(), and later reads through the same instance see the new value
 * straight away. Logout and full reset clear the file but write back a chosen set of values they
 * saved first.
 */
package com.allavo.bookshop.inventory.utilities;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    private SharedPreferences sp;

    private final String REFRESH_TOKEN = "RefreshToken";
    private final String TOKEN = "Token";
    private final String IS_LOGIN = "IsLogin";
    private final String FULL_NAME = "UserFullName";
    private final String EVENT_ID = "EventId";
    private final String CUSTOMER_EVENT_POSITION = "CustomerEventPosition";
    private final String CUSTOMER_EVENT_ID = "CustomerEventId";
    private final String DASHBOARD_EVENT_POSITION = "DashboardEventPosition";
    private final String DASHBOARD_EVENT_ID = "DashboardEventId";
    private final String ORDER_EVENT_POSITION = "OrderEventPosition";
    private final String ORDER_EVENT_ID = "OrderEventId";
    private final String SALES_EVENT_POSITION = "SalesEventPosition";
    private final String SALES_EVENT_ID = "SalesEventId";
    private final String DISCOUNT_EVENT_POSITION = "DiscountEventPosition";
    private final String DISCOUNT_EVENT_ID = "DiscountEventId";
    private final String FIREBASE_TOKEN_SAVED = "FirebaseTokenSaved";
    private final String LANGUAGE = "Language";
    private final String AUTHENTICATION_DATA = "AuthenticationData";
    private final String SHOP_NAME = "ShopName";
    private final String SHOP_LOGO = "ShopLogo";
    private final String SHOP_CODE = "ShopCode";

    public PrefManager(Context context) {
        // The preference file is named after the application package, so every PrefManager
        // instance shares the same store.
        String PREF_NAME = context.getApplicationContext().getPackageName();
        sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public void setRefreshToken(String refreshToken) {
        sp.edit().putString(REFRESH_TOKEN, refreshToken).apply();
    }

    public String getRefreshToken() {
        // Missing string values come back as "" rather than null, so callers can test for
        // emptiness.
        return sp.getString(REFRESH_TOKEN, "");
    }

    public void setToken(String token) {
        sp.edit().putString(TOKEN, token).apply();
    }

    public String getToken() {
        return sp.getString(TOKEN, "");
    }

    public void setIsLogin(boolean isLogin) {
        sp.edit().putBoolean(IS_LOGIN, isLogin).apply();
    }

    public boolean isLogin() {
        return sp.getBoolean(IS_LOGIN, false);
    }

    public void setFullName(String name) {
        sp.edit().putString(FULL_NAME, name).apply();
    }

    public String getFullName() {
        return sp.getString(FULL_NAME, "");
    }

    public void setEventId(int eventId) {
        sp.edit().putInt(EVENT_ID, eventId).apply();
    }

    public int getEventId() {
        return sp.getInt(EVENT_ID, 0);
    }

    public void setCustomerEventPosition(int eventPosition) {
        sp.edit().putInt(CUSTOMER_EVENT_POSITION, eventPosition).apply();
    }

    public int getCustomerEventPosition() {
        return sp.getInt(CUSTOMER_EVENT_POSITION, 0);
    }

    public void setCustomerEventId(int eventId) {
        sp.edit().putInt(CUSTOMER_EVENT_ID, eventId).apply();
    }

    /**
     * Event ids default to -1 and event positions default to 0. Callers can therefore tell
     * "nothing chosen" apart from an id of 0.
     */
    public int getCustomerEventId() {
        return sp.getInt(CUSTOMER_EVENT_ID, -1);
    }

    /**
     * Choosing a dashboard position also overwrites the customer, discount, order and sales
     * positions. A dashboard change therefore resets every per-screen choice, while each
     * per-screen setter changes only its own key.
     */
    public void setDashboardEventPosition(int eventPosition) {
        setCustomerEventPosition(eventPosition);
        setDiscountEventPosition(eventPosition);
        setOrderEventPosition(eventPosition);
        setSalesEventPosition(eventPosition);
        sp.edit().putInt(DASHBOARD_EVENT_POSITION, eventPosition).apply();
    }

    public int getDashboardEventPosition() {
        return sp.getInt(DASHBOARD_EVENT_POSITION, 0);
    }

    /**
     * Event ids cascade the same way as positions: the dashboard id is copied to all four
     * per-screen ids.
     */
    public void setDashboardEventId(int eventId) {
        setCustomerEventId(eventId);
        setDiscountEventId(eventId);
        setOrderEventId(eventId);
        setSalesEventId(eventId);
        sp.edit().putInt(DASHBOARD_EVENT_ID, eventId).apply();
    }

    public int getDashboardEventId() {
        return sp.getInt(DASHBOARD_EVENT_ID, -1);
    }

    public void setOrderEventPosition(int eventPosition) {
        sp.edit().putInt(ORDER_EVENT_POSITION, eventPosition).apply();
    }

    public int getOrderEventPosition() {
        return sp.getInt(ORDER_EVENT_POSITION, 0);
    }

    public void setOrderEventId(int eventId) {
        sp.edit().putInt(ORDER_EVENT_ID, eventId).apply();
    }

    public int getOrderEventId() {
        return sp.getInt(ORDER_EVENT_ID, -1);
    }

    public void setSalesEventPosition(int eventPosition) {
        sp.edit().putInt(SALES_EVENT_POSITION, eventPosition).apply();
    }

    public int getSalesEventPosition() {
        return sp.getInt(SALES_EVENT_POSITION, 0);
    }

    public void setSalesEventId(int eventId) {
        sp.edit().putInt(SALES_EVENT_ID, eventId).apply();
    }

    public int getSalesEventId() {
        return sp.getInt(SALES_EVENT_ID, -1);
    }

    public void setDiscountEventPosition(int eventPosition) {
        sp.edit().putInt(DISCOUNT_EVENT_POSITION, eventPosition).apply();
    }

    public int getDiscountEventPosition() {
        return sp.getInt(DISCOUNT_EVENT_POSITION, 0);
    }

    public void setDiscountEventId(int eventId) {
        sp.edit().putInt(DISCOUNT_EVENT_ID, eventId).apply();
    }

    public int getDiscountEventId() {
        return sp.getInt(DISCOUNT_EVENT_ID, -1);
    }

    public void logout() {
        // These values must be read before clear() below wipes them. Language, shop name, logo,
        // code and the shop-data flag survive logout, while tokens, login state and event choices
        // are lost.
        String language = getLanguage();
        String shopName = getShopName();
        String shopLogo = getShopLogo();
        String shopCode = getShopCode();
        boolean hasShopData = isAuthenticationDataExist();
        // Each later setter opens its own editor, so the restored values are applied after the
        // clear rather than being dropped by it.
        sp.edit().clear().apply();
        setLanguage(language);
        setShopName(shopName);
        setShopCode(shopCode);
        setShopLogo(shopLogo);
        setHasShopData(hasShopData);
    }

    public void setFirebaseTokenSaved() {
        sp.edit().putBoolean(FIREBASE_TOKEN_SAVED, true).apply();
    }

    public boolean isFirebaseTokenSaved() {
        return sp.getBoolean(FIREBASE_TOKEN_SAVED, false);
    }

    public String getLanguage() {
        // With no language stored, FARSI is the default.
        return sp.getString(LANGUAGE, LanguageUtils.FARSI);
    }

    public void setLanguage(String language) {
        sp.edit().putString(LANGUAGE, language).apply();
    }

    /**
     * This flag is written by setHasShopData under the AUTHENTICATION_DATA key, so the two methods
     * read and write the same value.
     */
    public boolean isAuthenticationDataExist() {
        return sp.getBoolean(AUTHENTICATION_DATA, false);
    }

    public void setHasShopData(boolean hasData) {
        sp.edit().putBoolean(AUTHENTICATION_DATA, hasData).apply();
    }

    public void setShopName(String name) {
        sp.edit().putString(SHOP_NAME, name).apply();
    }

    public String getShopName() {
        return sp.getString(SHOP_NAME, "");
    }

    public void setShopLogo(String logo) {
        sp.edit().putString(SHOP_LOGO, logo).apply();
    }

    public String getShopLogo() {
        return sp.getString(SHOP_LOGO, "");
    }

    public void setShopCode(String code) {
        sp.edit().putString(SHOP_CODE, code).apply();
    }

    public String getShopCode() {
        return sp.getString(SHOP_CODE, "");
    }

    public void removeAllData() {
        // Unlike logout, this reset keeps only the language and discards the shop data too.
        String language = getLanguage();
        sp.edit().clear().apply();
        setLanguage(language);
    }

}
