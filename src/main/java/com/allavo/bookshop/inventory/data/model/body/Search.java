/*
 * Adds a query key to the Paging fields. A null query is left out of the JSON under Gson's
 * defaults, so the request then carries paging only.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

/**
 * A Paging body with a search text.
 */
public class Search extends Paging {
    @SerializedName("query")
    private String query;

    public Search(int pageNumber, int pageSize, String query) {
        super(pageNumber, pageSize);
        this.query = query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
