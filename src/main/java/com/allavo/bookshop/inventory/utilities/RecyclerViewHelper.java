/*
 * Detects when a RecyclerView or NestedScrollView has been scrolled to its end and asks the
 * listener for the next page. The Builder takes either view, or both, and the listener.
 * handleScroll() must then be called to attach the scroll listeners. Once a page is requested,
 * loading stays true and further requests are blocked until the caller calls setLoading(false).
 * reachToEnd(true) detaches the listeners when there is nothing more to load.
 */
package com.allavo.bookshop.inventory.utilities;

import android.util.Log;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewHelper {

    private int pastVisibleItems, visibleItemCount, totalItemCount, page;
    private RecyclerView recyclerView;
    private LinearLayoutManager mLayoutManager;
    private boolean loading;
    private OnScrollToEndListener onScrollToEndListener;
    private NestedScrollView nestedScrollView;

    private RecyclerViewHelper(Builder builder) {
        this.recyclerView = builder.recyclerView;
        this.onScrollToEndListener = builder.onScrollToEndListener;
        this.nestedScrollView = builder.nestedScrollView;

        // The cast assumes a LinearLayoutManager; any other layout manager type throws
        // ClassCastException here.
        if (this.recyclerView != null)
            mLayoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
        loading = false;
        pastVisibleItems = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
        page = 1;
    }

    /**
     * Nothing is detected until this runs, because building the helper does not attach any
     * listener.
     */
    public void handleScroll() {
        if (recyclerView != null)
            recyclerView.addOnScrollListener(mScrollListener);
        if (nestedScrollView != null)
            nestedScrollView.setOnScrollChangeListener(mNestedScrollListener);
    }

    public void setPageNumber(int newPageNumber) {
        this.page = newPageNumber;
    }

    public void setLoading(boolean newIsLoading) {
        this.loading = newIsLoading;
    }

    /**
     * Passing true stops all end-of-list detection. Passing false re-attaches the same listeners,
     * for example after the list is refreshed.
     */
    public void reachToEnd(boolean isReachToEnd) {
        if (isReachToEnd) {
            if (recyclerView != null)
                recyclerView.removeOnScrollListener(mScrollListener);
            if (nestedScrollView != null)
                nestedScrollView.setOnScrollChangeListener((NestedScrollView.OnScrollChangeListener) null);
        } else {
            if (recyclerView != null)
                recyclerView.addOnScrollListener(mScrollListener);
            if (nestedScrollView != null)
                nestedScrollView.setOnScrollChangeListener(mNestedScrollListener);
        }
    }

    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            Log.i("ScrollTag", "this is a test1");
            // Only downward scrolls are checked, so scrolling up or a layout pass with dy of 0
            // never asks for another page.
            if (dy > 0) {
                Log.i("ScrollTag", "this is a test2");
                visibleItemCount = mLayoutManager.getChildCount();
                totalItemCount = mLayoutManager.getItemCount();
                pastVisibleItems = mLayoutManager.findFirstVisibleItemPosition();

                if (!loading) {
                    // Example: 5 visible rows starting at position 15 with 20 items in total gives
                    // 5 + 15 >= 20, so page 1 becomes 2 and 2 is passed to the listener.
                    if ((visibleItemCount + pastVisibleItems) >= totalItemCount) {
                        // The flag is set before the callback, so repeated scroll events while a
                        // page loads do not request it again.
                        loading = true;
                        if (onScrollToEndListener != null)
                            onScrollToEndListener.onScrollToEnd(++page);
                    }
                }
            }
        }
    };

    private NestedScrollView.OnScrollChangeListener mNestedScrollListener = (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
        // The end is reached only when scrollY equals the child's height minus the viewport
        // height, that is, exactly at the bottom edge.
        if (scrollY == (v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight())) {
            if (!loading) {
                loading = true;
                if (onScrollToEndListener != null)
                    onScrollToEndListener.onScrollToEnd(++page);
            }
        }
    };

    /**
     * currentPage is the page number after the increment, which is the page the caller should load
     * next.
     */
    public interface OnScrollToEndListener {
        void onScrollToEnd(int currentPage);
    }

    public static class Builder {

        private OnScrollToEndListener onScrollToEndListener;
        private NestedScrollView nestedScrollView;

        public Builder() {
        }

        private RecyclerView recyclerView;

        public Builder setRecycler(RecyclerView recycler) {
            this.recyclerView = recycler;
            return this;
        }

        public Builder setRecycler(NestedScrollView recycler) {
            this.nestedScrollView = recycler;
            return this;
        }

        public Builder setOnScrollToEndListener(OnScrollToEndListener onScrollToEndListener) {
            this.onScrollToEndListener = onScrollToEndListener;
            return this;
        }

        public RecyclerViewHelper build() {
            return new RecyclerViewHelper(this);
        }
    }

}
