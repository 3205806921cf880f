/*
 * The request body for paying an order, serialized by Gson under the @SerializedName keys. It
 * carries the order, four flags that choose whether a voucher or a payment link goes to email or
 * phone, an optional discount, a payment type and an event id. Gson reads the fields directly, so
 * the is-prefixed field names never reach the JSON.
 */
package com.allavo.bookshop.inventory.data.model.order;

import com.google.gson.annotations.SerializedName;

public class Payment {
    @SerializedName("order")
    private Order order;
    /**
     * The first two flags control the voucher and the next two the payment link, each for email
     * and for phone separately.
     */
    @SerializedName("sendVoucherToEmail")
    private boolean isSendToEmail;
    @SerializedName("sendVoucherToPhone")
    private boolean isSendToPhone;
    @SerializedName("sendPaymentLinkToEmail")
    private boolean isSendPayLinkToEmail;
    @SerializedName("sendPaymentLinkToPhone")
    private boolean isSendPayLinkToPhone;
    /**
     * Boxed so the field can hold null; setDiscountId is the only setter, and it maps -1 to null.
     */
    @SerializedName("discountId")
    private Integer discountId;
    /**
     * PaymentType declares codes 1 to 4, and an unset value is sent as 0.
     */
    @SerializedName("paymentType")
    private int paymentType;

    /**
     * A primitive int, so an unset event id is still sent as 0 rather than being left out as a
     * null discountId is.
     */
    @SerializedName("eventId")
    private int eventId;



    public Order getOrder() {
        return order;
    }

    public void setOrder(Order order) {
        this.order = order;
    }

    public boolean isSendToEmail() {
        return isSendToEmail;
    }

    public void setSendToEmail(boolean sendToEmail) {
        isSendToEmail = sendToEmail;
    }

    public boolean isSendToPhone() {
        return isSendToPhone;
    }

    public void setSendToPhone(boolean sendToPhone) {
        isSendToPhone = sendToPhone;
    }

    public boolean isSendPayLinkToEmail() {
        return isSendPayLinkToEmail;
    }

    public void setSendPayLinkToEmail(boolean sendPayLinkToEmail) {
        isSendPayLinkToEmail = sendPayLinkToEmail;
    }

    public Integer getDiscountId() {
        return discountId;
    }

    public void setDiscountId(Integer discountId) {
        // -1 or null means no discount. Storing null makes Gson's default serializer omit
        // "discountId" from the body instead of sending -1.
        this.discountId = (discountId == null || discountId == -1) ? null : discountId;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public boolean isSendPayLinkToPhone() {
        return isSendPayLinkToPhone;
    }

    public void setSendPayLinkToPhone(boolean sendPayLinkToPhone) {
        isSendPayLinkToPhone = sendPayLinkToPhone;
    }

    public int getEventId() {
        return eventId;
    }

    public void setEventId(int eventId) {
        this.eventId = eventId;
    }

}
