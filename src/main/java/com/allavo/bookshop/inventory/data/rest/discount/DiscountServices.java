/*
 * Adds, updates, lists and deletes discounts through the discount API, with a Builder collecting
 * the discount, its id and one callback per kind of result. Add and list read the current discount
 * event id from the preference manager rather than from the Builder, and send -1 and the
 * all-events id as 0. Update reuses the add callback. Each operation checks its own inputs and
 * throws ServiceInfoNullException naming the missing one.
 */
package com.allavo.bookshop.inventory.data.rest.discount;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.general.Discount;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.popupmenu.EventDropDownMenu;

import java.util.List;

@SuppressWarnings("unused")
public class DiscountServices extends BaseServices {

    private Context context;
    private Discount discount;
    private int discountId;
    private AuthorizeCallbackAdapter<CallbackResult<List<Discount>>>
            onGetDiscountCallback;
    private AuthorizeCallbackAdapter<CallbackResult<Discount>>
            onAddDiscountCallback;
    private AuthorizeCallbackAdapter<CallbackResult<Void>>
            onDeleteDiscountCallback;

    private DiscountServices(Builder builder) {
        this.context = builder.context;
        this.discount = builder.discount;
        this.discountId = builder.discountId;
        this.onGetDiscountCallback = builder.onGetDiscountCallback;
        this.onAddDiscountCallback = builder.onAddDiscountCallback;
        this.onDeleteDiscountCallback = builder.onDeleteDiscountCallback;
    }

    /**
     * Writes the event id into the caller's Discount object before sending, so the passed object
     * is changed as a side effect.
     */
    public void addDiscount() {
        if (discount == null)
            throw new ServiceInfoNullException("Discount");

        if (onAddDiscountCallback == null)
            throw new ServiceInfoNullException("OnAddDiscountCallback");

        // stored ids -1 and -13 are sent as 0
        int eventId = getPrefManager(context).getDiscountEventId();
        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID) eventId = 0;

        // The event id comes from preferences and not from the Builder, so any event id already on
        // the discount is overwritten.
        discount.setEventId(eventId);

        call(getDiscountApi(context)
                        .addDiscount(getToken(context), discount),
                onAddDiscountCallback);
    }

    /**
     * No event id is set on update, so the discount keeps whatever event id it already carries.
     * The id argument comes from discount.getId(), not from discountId.
     */
    public void updateDiscount() {
        if (discount == null)
            throw new ServiceInfoNullException("Discount");

        if (onAddDiscountCallback == null)
            throw new ServiceInfoNullException("OnAddDiscountCallback");

        call(getDiscountApi(context).updateDiscount(getToken(context),
                        discount, discount.getId()),
                onAddDiscountCallback);
    }

    /**
     * Lists discounts for the stored event: a stored id of -1 is sent as 0, while a stored id of 5
     * is sent unchanged. Only the event id is set on the Paging body here.
     */
    public void getDiscounts() {
        if (onGetDiscountCallback == null)
            throw new ServiceInfoNullException("OnGetDiscountCallback");

        // stored ids -1 and -13 are sent as 0
        int eventId = getPrefManager(context).getDiscountEventId();
        if (eventId == -1 || eventId == EventDropDownMenu.ALL_EVENT_ID) eventId = 0;

        Paging paging = new Paging();
        paging.setEventId(eventId);

        call(getDiscountApi(context).getDiscounts(getToken(context),
                paging), onGetDiscountCallback);
    }

    /**
     * discountId defaults to 0, so 0 counts as not set. Unlike deleteBook, the id is checked
     * before the callback.
     */
    public void deleteDiscount() {
        if (discountId == 0)
            throw new ServiceInfoNullException("DiscountId");

        if (onDeleteDiscountCallback == null)
            throw new ServiceInfoNullException("OnDeleteDiscountCallback");

        call(getDiscountApi(context)
                        .deleteDiscount(getToken(context), discountId),
                onDeleteDiscountCallback);
    }

    /**
     * discountId starts at 0. Unlike the other Builders, this one also allows the Context to be
     * replaced after construction.
     */
    public static class Builder {
        private Context context;
        private Discount discount;
        private int discountId;
        private AuthorizeCallbackAdapter<CallbackResult<List<Discount>>>
                onGetDiscountCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Discount>>
                onAddDiscountCallback;
        private AuthorizeCallbackAdapter<CallbackResult<Void>>
                onDeleteDiscountCallback;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Replaces the Context given to the constructor, and the last value set is the one copied
         * at build time.
         */
        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDiscount(Discount discount) {
            this.discount = discount;
            return this;
        }

        public Builder setDiscountId(int discountId) {
            this.discountId = discountId;
            return this;
        }

        public Builder setOnGetDiscountCallback(
                AuthorizeCallbackAdapter<CallbackResult<List<Discount>>>
                onGetDiscountCallback) {
            this.onGetDiscountCallback = onGetDiscountCallback;
            return this;
        }

        public Builder setOnAddDiscountCallback(
                AuthorizeCallbackAdapter<CallbackResult<Discount>>
                onAddDiscountCallback) {
            this.onAddDiscountCallback = onAddDiscountCallback;
            return this;
        }

        public Builder setOnDeleteDiscountCallback(
                AuthorizeCallbackAdapter<CallbackResult<Void>>
                onDeleteDiscountCallback) {
            this.onDeleteDiscountCallback = onDeleteDiscountCallback;
            return this;
        }

        public DiscountServices build() {
            return new DiscountServices(this);
        }
    }
}
