/*
 * Provides a hidden overlay for subclasses to fill with items of type I: a search field, a result
 * list inside a nested scroll view, an empty state and a loading bar. show fades it in and locks
 * an attached drawer closed. hide fades it out, unlocks the drawer and makes the overlay GONE only
 * once the fade ends, while the isShow flag stops repeated calls. The keyboard search key passes
 * the query to the enter listener and shows it as the title. Reaching the end of the scroll passes
 * the field's text and a page number to the load-more listener. The listener setters and the
 * builder-style setters return this, so calls can be chained.
 */
package com.allavo.bookshop.inventory.ui.component.search;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.utilities.RecyclerViewHelper;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SearchLayout<I> extends RelativeLayout implements TextWatcher, RecyclerViewHelper.OnScrollToEndListener {

    private AppCompatEditText input;
    private RecyclerView recyclerView;
    private NestedScrollView nestedScrollView;
    private RecyclerViewHelper recyclerViewHelper;
    private OnSearchChangeListener onSearchChangeListener;
    private OnDismissSearchListener onDismissSearchListener;
    private OnLoadMoreForSearchListener onLoadMoreForSearchListener;
    private OnSearchEnterClickListener onSearchEnterClickListener;
    private AppCompatTextView titleText;
    private RelativeLayout emptyRoot;
    private AppCompatImageView emptyImg;
    private AppCompatTextView emptyText;
    private MaterialProgressBar progressBar;
    private DrawerLayout drawerLayout;
    /**
     * Created on first use by getItems and never replaced afterwards, so subclass adapters built
     * on it keep seeing every later setItems.
     */
    private List<I> items;
    /**
     * Set to true as soon as show starts and to false as soon as hide starts, not when the fade
     * animations end.
     */
    private boolean isShow;

    public SearchLayout(Context context) {
        super(context);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Runs from every constructor, so each instance inflates view_search_layout into itself and
     * starts hidden with its loading bar off.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_search_layout, this, true);

        recyclerView = findViewById(R.id.search_recycler);
        titleText = findViewById(R.id.title_txt2);
        emptyRoot = findViewById(R.id.search_empty_root);
        emptyImg = findViewById(R.id.search_empty_img);
        emptyText = findViewById(R.id.search_empty_text);
        progressBar = findViewById(R.id.search_loading);

        // Nested scrolling is turned off because the list sits inside a NestedScrollView that does
        // the scrolling. For the same reason the scroll helper watches that outer view to detect
        // when the end is reached.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.VERTICAL, false));
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        nestedScrollView = findViewById(R.id.search_nested_recycler);
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(nestedScrollView)
                .setOnScrollToEndListener(this)
                .build();
        recyclerViewHelper.handleScroll();

        input = findViewById(R.id.search_input);
        input.addTextChangedListener(this);
        // Only the keyboard search action is consumed; any other action returns false and gets the
        // default handling. The enter listener gets the query before the keyboard closes and the
        // query becomes the title.
        input.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                if (onSearchEnterClickListener != null) {
                    onSearchEnterClickListener.onSearchEnterClick(input.getText().toString());
                }

                hideKeyboardFrom(getContext(), input);
                setTitleText(input.getText().toString());
                return true;
            }
            return false;
        });
        // The overlay starts GONE with isShow false, the same state hide leaves behind, so the
        // first show call is the one that reveals it.
        clearFocus();
        setVisibility(GONE);

        AppCompatImageView closeBtn = findViewById(R.id.search_close_btn);
        closeBtn.setOnClickListener(v -> hide());

        // Hides the progress bar and also clears the helper's loading state.
        showLoading(false);
    }

    public NestedScrollView getScrollerRoot() {
        return nestedScrollView;
    }

    /**
     * Never returns null; the first call creates the list that every later call returns.
     */
    public List<I> getItems() {
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    protected SearchLayout setEmptyImage(int res) {
        emptyImg.setImageResource(res);
        return this;
    }

    protected SearchLayout setInputType(int type) {
        input.setInputType(type);
        return this;
    }

    protected SearchLayout setEmptyText(String text) {
        emptyText.setText(text);
        return this;
    }

    /**
     * Keeps exactly one of the empty view and the list visible: true shows the empty view and
     * hides the list, and false does the opposite.
     */
    protected void showEmpty(boolean value) {
        emptyRoot.setVisibility(value ? VISIBLE : GONE);
        recyclerView.setVisibility(value ? GONE : VISIBLE);
    }

    protected RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Copies into the existing list instead of replacing it, so an adapter holding getItems() sees
     * the new contents after notifyDataSetChanged. The caller's list itself is not kept.
     */
    public SearchLayout setItems(List<I> items) {
        getItems().clear();
        getItems().addAll(items);
        return this;
    }

    /**
     * Hands the page number to the scroll helper, which later reports a page number back through
     * onScrollToEnd.
     */
    public void setPageNumber(int pageNumber) {
        recyclerViewHelper.setPageNumber(pageNumber);
    }

    public SearchLayout setTitle(String text) {
        setTitleText(text);
        return this;
    }

    public SearchLayout handleDrawerLayout(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
        return this;
    }

    public SearchLayout setOnLoadMoreForSearchListener(OnLoadMoreForSearchListener onLoadMoreForSearchListener) {
        this.onLoadMoreForSearchListener = onLoadMoreForSearchListener;
        return this;
    }

    protected void setHint(String hint) {
        input.setHint(hint);
    }


    public SearchLayout setOnSearchChangeListener(OnSearchChangeListener onSearchChangeListener) {
        this.onSearchChangeListener = onSearchChangeListener;
        return this;
    }

    public String getSearchQuery() {
        return input.getText().toString();
    }

    public void reachToEnd(boolean reachToEnd) {
        recyclerViewHelper.reachToEnd(reachToEnd);
    }

    public SearchLayout setOnSearchEnterClickListener(OnSearchEnterClickListener onSearchEnterClickListener) {
        this.onSearchEnterClickListener = onSearchEnterClickListener;
        return this;
    }

    /**
     * Reads a boolean resource, so the answer follows whichever resource configuration the device
     * resolves.
     */
    protected boolean isTablet() {
        return getContext().getResources().getBoolean(R.bool.isTablet);
    }

    public SearchLayout setOnDismissSearchListener(OnDismissSearchListener onDismissSearchListener) {
        this.onDismissSearchListener = onDismissSearchListener;
        return this;
    }

    /**
     * Keeps the helper's loading state and the progress bar in step: true shows the bar and marks
     * the helper as loading, and false reverses both.
     */
    public void showLoading(boolean show) {
        recyclerViewHelper.setLoading(show);
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Closes the keyboard for the window that holds the given view, then takes focus away from
     * that view.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    private void setTitleText(String text) {
        titleText.setText(text);
    }

    public boolean isShow() {
        return isShow;
    }

    /**
     * isShow is set before the animation starts, so a second call during the 200 ms fade-in
     * returns at once. The field is cleared so each session starts with an empty query.
     */
    public void show() {

        if (isShow) return;

        isShow = true;

        input.setText("");
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The view is still GONE from init or hide, so the fade from alpha 0 could not be
                // seen unless it is made VISIBLE here.
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Focus is requested only after the fade-in has finished.
                input.requestFocus();
            }
        });
        animator.start();

        // The drawer is locked closed right away rather than after the animation, so it cannot be
        // swiped open over the overlay.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Runs the same fade-in as show(), and also calls the listener at the end, after focus is
     * requested. The listener is invoked without a null check, so callers must pass one.
     */
    public void show(OnShowCompleteListener onShowCompleteListener) {

        if (isShow) return;

        isShow = true;

        input.setText("");
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                input.requestFocus();
                onShowCompleteListener.onShowComplete();
            }
        });
        animator.start();

        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    /**
     * Does nothing when already hidden. The dismiss listener runs before isShow is cleared, so
     * isShow() still reports true inside that callback.
     */
    public void hide() {

        if (!isShow) return;

        if (onDismissSearchListener != null) {
            onDismissSearchListener.onDismiss();
        }

        isShow = false;

        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The keyboard is closed at the start of the fade-out, not at the end.
                hideKeyboardFrom(getContext(), input);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The view goes GONE only after the fade-out, so it stays visible while fading,
                // and not at all when show() ran again meanwhile.
                if (isShow) return;
                setVisibility(GONE);
                clearFocus();
            }
        });
        animator.start();

        // The drawer is unlocked immediately, before the overlay has finished fading.
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }


    /**
     * The TextWatcher callbacks do nothing, so typing alone triggers no search. Queries are sent
     * only from the search key and from scroll-to-end.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * Called by the scroll helper when the nested scroll view reaches its end. It sends the text
     * currently in the field, which may differ from the last submitted title, together with the
     * helper's page number. If no load-more listener is set, the event is dropped.
     */
    @Override
    public void onScrollToEnd(int pageNumber) {
        if (onLoadMoreForSearchListener != null) {
            onLoadMoreForSearchListener.onLoadMoreSearch(input.getText().toString(), pageNumber);
        }
    }

    public interface OnSearchEnterClickListener {
        void onSearchEnterClick(String query);
    }

    public interface OnSearchChangeListener {
        void onSearchChange(String query);
    }

    public interface OnLoadMoreForSearchListener {
        void onLoadMoreSearch(String query, int page);
    }

    public interface OnDismissSearchListener {
        void onDismiss();
    }

    /**
     * Invoked by show(OnShowCompleteListener) once the fade-in has ended and the field has
     * requested focus.
     */
    public interface OnShowCompleteListener {
        void onShowComplete();
    }
}
