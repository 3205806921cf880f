/*
 * Shows a paged list of customers for the chosen event, with a search overlay, an edit dialog and
 * a logout dialog laid over it. Each load first checks through getEvents that an event exists and
 * one is chosen. The request then goes through CustomerServices, and setCustomerList either
 * rebuilds the adapter (page 1) or appends a page. Scrolling to the end of the NestedScrollView
 * asks for the next page, while the search overlay uses a second getCustomerList overload whose
 * results go to customerSearch instead. Row edits pass from onItemChange through
 * CustomerEditDialog to editItemsClick, and the back button closes any open overlay before
 * leaving.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.order.CustomerServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.CustomerAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.CustomerEditDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.search.CustomerSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.RecyclerViewHelper;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class CustomerListActivity extends BaseActivity implements View.OnClickListener
        , CustomerAdapter.OnItemChangeListener, SearchLayout.OnSearchChangeListener
        , SearchLayout.OnSearchEnterClickListener, BaseAdapter.OnEmptyRecyclerListener
        , RecyclerViewHelper.OnScrollToEndListener, SearchLayout.OnLoadMoreForSearchListener, BaseActivity.OnExitButtonClickListener {
    /**
     * Backing list of the main adapter; after a clearing load it is the very list object the
     * adapter was built with, so addAll here is what the adapter then shows.
     */
    private List<CustomerListItem> items;
    private RecyclerView recyclerView;
    private RecyclerViewHelper recyclerViewHelper;
    private CustomerAdapter adapter;
    private CustomerEditDialog customerEditDialog;
    private CustomerSearchLayout customerSearch;
    /**
     * Records whether the empty view is up, so the slide-in animation plays only on a change from
     * non-empty to empty and not on repeated empty calls.
     */
    private boolean isEmptyShow;
    private AppCompatImageView backBtn;
    private RelativeLayout emptyRoot;
    private MaterialProgressBar loading;
    private RelativeLayout titleRoot;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_list);

        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.customer_list);
        customerEditDialog = findViewById(R.id.edit_dialog);
        customerSearch = findViewById(R.id.customer_search);
        emptyRoot = findViewById(R.id.customer_empty_root);

        exitAppDialog = findViewById(R.id.exit_app_dialog);
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());


        NestedScrollView nestedScroller = findViewById(R.id.customer_nested_scroller);
        loading = findViewById(R.id.customer_list_loading);
        CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.collapsing_toolbar);

        // Nested scrolling is off so the outer NestedScrollView does all scrolling; that is why
        // recyclerViewHelper is attached to the scroller rather than to the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);


        customerSearch.setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);

        customerSearch.setOnItemChangeListener(this)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());

        customerEditDialog.setActivity(this)
                .setHandler(getHandler())
                .handleToolbarScroll(collapsingToolbarLayout)
                .handleNavigationDrawer(getDrawerLayout());


        // Watches the scroller and calls onScrollToEnd with the next page number when the bottom
        // is reached.
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(nestedScroller)
                .setOnScrollToEndListener(this)
                .build();
        // Must be set before the first getCustomerList, since setCustomerList reads items.size().
        items = new ArrayList<>();
        recyclerViewHelper.handleScroll();

        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        AppBarLayout appBarLayout = findViewById(R.id.toolbar);
        setAppBarBehavior(appBarLayout);
        setTitleConfig();
        // First load: page 1, replacing whatever is shown.
        getCustomerList(true, 1);

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reopening the activity with a new intent reloads from page 1 rather than keeping the old
        // list.
        getCustomerList(true, 1);
    }

    /**
     * Shrinks and shifts the title as the app bar collapses. AppBarLayout offsets run from 0 down
     * to minus the scroll range, so the absolute value is taken. Scale drops 0.004 per dp: a 50 dp
     * offset gives 1 - 200/1000 = 0.8. On phones the title slides by half the raw offset; with
     * offset -100 px it moves +50 px for English and -50 px otherwise.
     */
    private void setAppBarBehavior(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> {

            final boolean isEnglish = getPrefManager().getLanguage().equals("en");
            final float offsetDp = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            // At zero offset the scale is set exactly to 1 so a fully expanded bar shows the title
            // unscaled.
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                titleRoot.setScaleX(1 - (4 * offsetDp / 1000));
                titleRoot.setScaleY(1 - (4 * offsetDp / 1000));
            }
            if (!isTablet())
                titleRoot.setTranslationX(
                        isEnglish
                                ? -(verticalOffset / 2f)
                                : (verticalOffset / 2f)
                );
            setAppBarSetting(layout, verticalOffset);
        });

    }

    /**
     * Loads one page of 12 customers. A page of 1 resets the helper's page count first, so later
     * scroll-end pages count up from 1 again. Both the event guards and the request run inside the
     * getEvents callback, so nothing is fetched until events have been checked. With isClear the
     * list is rebuilt; otherwise the page is appended.
     */
    private void getCustomerList(boolean isClear, int page) {
        getEvents(callback -> {
            // With no events, or no event chosen (id -1), no request is sent; a warning is shown
            // and the empty view is brought up.
            if (callback.getResults().size() == 0) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }
            if (getPrefManager().getCustomerEventId() == -1) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }
            if (page == 1)
                recyclerViewHelper.setPageNumber(1);
            Paging paging = new Paging(page, 12);
            new CustomerServices.Builder(this)
                    .setCustomerPaging(paging)
                    .setOnLoadCustomersItemListener(new AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>>() {

                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            // The main progress bar and the helper's loading flag are set here and
                            // cleared in onPostExecute.
                            showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<List<CustomerListItem>> result) {
                            super.onSuccess(result);
                            setCustomerList(isClear, result);
                        }


                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            showLoading(false);
                        }
                    }).build().getCustomerList();

        });


    }

    /**
     * Search variant of the load: same event guards and page size, but it sends a Search body
     * carrying the text. Paging and the loading indicator belong to customerSearch, and results go
     * to setSearchCustomerList, so the main list is left alone.
     */
    private void getCustomerList(boolean isClear, int page, String text) {
        getEvents(callback -> {
            if (callback.getResults().size() == 0) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }
            if (getPrefManager().getCustomerEventId() == -1) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }
            if (page == 1)
                customerSearch.setPageNumber(1);
            Search search = new Search(page, 12, text);
            new CustomerServices.Builder(this).
                    setCustomerPaging(search)
                    .setOnLoadCustomersItemListener(new AuthorizeCallbackAdapter<CallbackResult<List<CustomerListItem>>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            customerSearch.showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<List<CustomerListItem>> result) {
                            super.onSuccess(result);
                            setSearchCustomerList(isClear, result);
                        }


                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            customerSearch.showLoading(false);
                        }
                    }).build().getSearchCustomerList();

        });
    }

    /**
     * Applies a page result to the main list. An empty page tells the helper the end is reached. A
     * clearing load builds a fresh layout manager and adapter around the new list. An appending
     * load adds to items and notifies only the new range. Example: 12 shown, page 2 returns 5, so
     * notifyItemRangeInserted(12, 5). In both cases customerSearch receives the result of
     * Utils.cloneList of the full current list.
     */
    private void setCustomerList(boolean isClear, CallbackResult<List<CustomerListItem>> response) {
        if (response.isSuccessful()) {
            List<CustomerListItem> list = response.getResult();
            recyclerViewHelper.reachToEnd(list.size() == 0);
            int oldSize = items.size();
            int newSize = list.size();
            if (isClear) {
                recyclerViewHelper.setPageNumber(1);
                // The old list is emptied before items is pointed at the new one; it was the
                // previous adapter's list, which is replaced just below.
                items.clear();
                items = list;
                customerSearch.setItems(Utils.cloneList(list));
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                adapter = new CustomerAdapter(this, list, R.layout.adapter_customer_list);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnItemChangeListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                items.addAll(list);
                customerSearch.setItems(Utils.cloneList(items));
                adapter.notifyItemRangeInserted(oldSize, newSize);
            }
        } else {
            // A response that reached the server but is marked unsuccessful only shows its
            // message; the list is left as it was.
            toast(response.getMessage());
        }
    }

    /**
     * Search results are handed whole to customerSearch, which decides on its own whether to
     * replace or append using isClear.
     */
    private void setSearchCustomerList(boolean isClear, CallbackResult<List<CustomerListItem>> response) {
        if (response.isSuccessful()) {
            customerSearch.onLoadData(isClear, response);
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * A null error (network failure) still yields a toast through getNullErrorMessage.
     */
    private void showError(ErrorBody error) {
        toast(getNullErrorMessage(error));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.search_btn:
                // The search layout is built inside the show callback, so building happens as part
                // of showing it.
                customerSearch.show(() -> customerSearch.build(this));
                break;
        }
    }

    /**
     * Back closes the topmost overlay first, in the order edit dialog, search, logout dialog; only
     * when none is open does the default back action run.
     */
    @Override
    public void onBackPressed() {
        if (customerEditDialog != null && customerEditDialog.isShow()) {
            customerEditDialog.hide();
            return;
        } else if (customerSearch != null && customerSearch.isShow()) {
            customerSearch.hide();
            return;
        } else if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    /**
     * Opens the edit dialog for the tapped row. When the dialog confirms, it passes back a list
     * and a position, and these are sent to the server.
     */
    @Override
    public void onItemChange(CustomerAdapter adapter, List<CustomerListItem> items, int position, boolean isDelete) {
        customerEditDialog.setOnItemClickListener(items, position, ((list, newPosition) -> {
            editItemsClick(list, newPosition, adapter);
        })).show();
    }


    /**
     * Sends the item at the given position to the server as the edited customer. On success only
     * that row is redrawn and the dialog closes; on an unsuccessful result the dialog stays open
     * with a toast. The dialog's own spinner marks the request.
     */
    private void editItemsClick(List<CustomerListItem> items, int position, CustomerAdapter adapter) {
        new CustomerServices.Builder(this).setEditableCustomer(items.get(position))
                .setOnEditCustomerListener(new AuthorizeCallbackAdapter<CallbackResult<CustomerListItem>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        customerEditDialog.showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<CustomerListItem> result) {
                        super.onSuccess(result);
                        if (result.isSuccessful()) {
                            adapter.notifyItemChanged(position);
                            customerEditDialog.hide();
                        } else {
                            toast(result.getMessage());
                        }
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        customerEditDialog.showLoading(false);
                    }
                }).build().editCustomer();
    }

    /**
     * Each text change starts a new search from page 1, replacing earlier results.
     */
    @Override
    public void onSearchChange(String text) {
        getCustomerList(true, 1, text);
    }

    @Override
    public void onSearchEnterClick(String text) {
        getCustomerList(true, 1, text);
    }

    /**
     * Only the first change to empty is animated. Any other call sets both views directly, which
     * is also how a non-empty result hides the empty view again.
     */
    @Override
    public void onEmpty(boolean isEmpty) {
        if (!isEmptyShow && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
            return;
        }
        isEmptyShow = isEmpty;
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * Slides the empty view up 300 px while fading it in over 500 ms. Visibility is switched when
     * the animation starts, so the view is already visible while it moves and the list is hidden
     * at the same moment.
     */
    private void animateToShowEmpty() {
        ObjectAnimator transitionAnimator = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimator, transitionAnimator);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    private void showLoading(boolean isLoading) {
        // INVISIBLE rather than GONE keeps the bar's layout space, so the page does not jump when
        // loading ends.
        loading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        recyclerViewHelper.setLoading(isLoading);
    }

    /**
     * Page number comes from recyclerViewHelper; results are appended, not cleared.
     */
    @Override
    public void onScrollToEnd(int page) {
        getCustomerList(false, page);
    }

    /**
     * Next search page, appended to the search results by customerSearch.
     */
    @Override
    public void onLoadMoreSearch(String text, int page) {
        getCustomerList(false, page, text);
    }

    /**
     * Points the back arrow by the stored language: unrotated for English, turned 180 degrees for
     * any other.
     */
    @Override
    protected void onResume() {
        super.onResume();
        final boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if (backBtn != null) {
            backBtn.setRotation(isEnglish ? 0 : 180);
        }
    }

    /**
     * Same rotation rule applied at once when the language is switched while the screen is open.
     */
    @Override
    public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? 0 : 180);
    }

    /**
     * Opens the logout dialog that onCreate set up in LOGOUT_MODE; accepting it calls
     * onExitAppClick.
     */
    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }
}
