/*
 * Fetches the category list for the current token through the book API and hands the result to a
 * single callback. A Builder collects the Context and that callback, and getCategories throws
 * ServiceInfoNullException if the callback was never set.
 */
package com.allavo.bookshop.inventory.data.rest.book;

import android.content.Context;

import com.allavo.bookshop.inventory.data.model.book.Category;
import com.allavo.bookshop.inventory.data.model.exception.ServiceInfoNullException;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.BaseServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;

import java.util.List;

@SuppressWarnings("unused")
public class CategoryServices extends BaseServices {
    private Context context;
    private AuthorizeCallbackAdapter<CallbackResult<List<Category>>>
            onGetCategoryAdapter;

    private CategoryServices(Builder builder) {
        this.context = builder.context;
        this.onGetCategoryAdapter = builder.onGetCategoryAdapter;
    }

    /**
     * The callback is required because call receives it directly, while the Context is passed
     * unchecked to both getBookApi and getToken.
     */
    public void getCategories() {
        if (onGetCategoryAdapter == null)
            throw new ServiceInfoNullException("OnGetCategoryAdapter");
        call(getBookApi(context).getCategories(getToken(context)),
                onGetCategoryAdapter);
    }

    /**
     * The Context is fixed in the constructor, and the callback is the only value set afterwards.
     */
    public static class Builder {
        private Context context;
        private AuthorizeCallbackAdapter<CallbackResult<List<Category>>>
                onGetCategoryAdapter;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnGetCategoryAdapter(
                AuthorizeCallbackAdapter<CallbackResult<List<Category>>>
                        onGetCategoryAdapter) {
            this.onGetCategoryAdapter = onGetCategoryAdapter;
            return this;
        }

        public CategoryServices build() {
            return new CategoryServices(this);
        }
    }
}
