/*
 * Gson body for one page of books. Gson by default leaves out null fields, so a filter with no
 * query or categories sends no such keys and only the page, size and sort code go out.
 */
package com.allavo.bookshop.inventory.data.model.body;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Request body of the book list: a page, the category ids to list and an optional search text
 * (null lists all).
 */
public class BookFilter {
    @SerializedName("pageNumber")
    private int pageNumber;
    @SerializedName("pageSize")
    private int pageSize;
    @SerializedName("sortBy")
    private int sortBy;
    @SerializedName("query")
    private String query;
    @SerializedName("categories")
    private List<Integer> categories;

    /**
     * Leaves query and categories null, so neither key appears in the JSON.
     */
    public BookFilter(int pageNumber, int pageSize, int sortBy) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.sortBy = sortBy;
    }

    /**
     * As above, but with a search text; categories stays null until setCategories is called.
     */
    public BookFilter(int pageNumber, int pageSize, String query, int sortBy) {
        this.pageNumber = pageNumber;
        this.pageSize = pageSize;
        this.query = query;
        this.sortBy = sortBy;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    public void setSortBy(int sortBy) {
        this.sortBy = sortBy;
    }

    public void setQuery(String query) {
        this.query = query;
    }

    public List<Integer> getCategories() {
        return categories;
    }

    public void setCategories(List<Integer> categories) {
        this.categories = categories;
    }
}
