/*
 * Shows the orders of the current event as a paged list, with search, delete, send-voucher and an
 * order detail dialog that can pass an order on for editing. onCreate wires every view, dialog and
 * listener, then starts the first load. Each main-list load goes through getOrderList, which first
 * asks getEvents and requests a page of 12 only when events exist and an order event id is stored.
 * setOrderList then either replaces the list and adapter or appends to them. The search overlay
 * runs a parallel path: the search overload of getOrderList, then setSearchOrderList, then
 * orderSearch. The fields items, adapter, isEmptyShow and isLoading are shared by these paths and
 * by the delete and voucher requests.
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
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.body.Paging;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.order.CustomerOrderedBook;
import com.allavo.bookshop.inventory.data.model.order.DraftOrder;
import com.allavo.bookshop.inventory.data.model.order.OrderListItem;
import com.allavo.bookshop.inventory.data.model.order.OrderedBook;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.order.OrderServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.OrderAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.TowActionDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.orderinfo.OrderInfoDialog;
import com.allavo.bookshop.inventory.ui.component.search.OrderSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.RecyclerViewHelper;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as the listener for its own buttons and for the search layout, adapter, scroll helper and
 * dialogs, so every user action is routed back into one of the request methods below.
 */
public class OrderListActivity extends BaseActivity implements View.OnClickListener,
        OnItemClickListener<OrderListItem>, SearchLayout.OnSearchChangeListener,
        SearchLayout.OnSearchEnterClickListener, BaseAdapter.OnEmptyRecyclerListener,
        RecyclerViewHelper.OnScrollToEndListener, SearchLayout.OnLoadMoreForSearchListener,
        OrderAdapter.OnRemoveOrderClickListener, OrderInfoDialog.OnEditOrderClickListener,
        OrderAdapter.OnSendVoucherClickListener, BaseActivity.OnExitButtonClickListener {


    private AppCompatImageView backBtn;
    /**
     * Orders in the main list. A clearing load points it at the same list object that is handed to
     * the new adapter, and later pages are appended to it.
     */
    private List<OrderListItem> items;
    private RelativeLayout titleRoot;
    private RecyclerView recyclerView;
    /**
     * Starts as a placeholder with an empty list and is not attached to recyclerView until the
     * first successful clearing load replaces it.
     */
    private OrderAdapter adapter;
    private MaterialProgressBar loading;
    private RecyclerViewHelper recyclerViewHelper;
    private OrderInfoDialog orderInfoDialog;
    private OrderSearchLayout orderSearch;
    /**
     * isEmptyShow records whether the empty view is showing, so its entrance animation runs only
     * on the switch from hidden to shown. isLoading mirrors showLoading, and sendVoucherToEmail
     * reads it to skip a request while another is running.
     */
    private boolean isEmptyShow, isLoading;
    private RelativeLayout emptyRoot;
    private DeleteDialog deleteDialog;
    private TowActionDialog sendVoucherDialog;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.order_list);
        orderInfoDialog = findViewById(R.id.order_info_dialog);
        deleteDialog = findViewById(R.id.order_delete_dialog);
        sendVoucherDialog = findViewById(R.id.send_voucher_dialog);
        orderSearch = findViewById(R.id.order_search);
        emptyRoot = findViewById(R.id.order_empty_root);
        NestedScrollView nestedScrollView = findViewById(R.id.order_nested_scroller);

        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The exit dialog runs in logout mode, and accepting it calls onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE).build();

        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        // With nested scrolling off, the enclosing NestedScrollView does the scrolling, which is
        // why the helper below watches that scroll view rather than the RecyclerView.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        orderSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        orderSearch.setOnItemClickListener(this).setOnRemoveOrderClickListener(this)
                .setOnSendVoucherClickListener(this).setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());

        // The helper reports reaching the bottom through onScrollToEnd with the next page number,
        // which drives paging of the main list.
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(nestedScrollView)
                .setOnScrollToEndListener(this)
                .build();

        deleteDialog.handleNavigationDrawer(getDrawerLayout());
        sendVoucherDialog.handleNavigationDrawer(getDrawerLayout());
        recyclerViewHelper.handleScroll();
        items = new ArrayList<>();
        loading = findViewById(R.id.order_list_loading);
        // Keeps adapter non-null before any data arrives. It is never set on recyclerView;
        // setOrderList swaps in the real adapter.
        adapter = new OrderAdapter(this, new ArrayList<>(), R.layout.adapter_order);

        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);

        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        AppBarLayout abbBar = findViewById(R.id.toolbar);
        setAppBarBehavior(abbBar);
        setTitleConfig();
        // The first load clears the list and asks for page 1.
        getOrderList(true, 1);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A non-English language turns the back arrow by 180 degrees. setLocale applies the same
        // rule when the language changes while the screen is open.
        boolean english = getPrefManager().getLanguage().equals("en");
        if (backBtn != null)
            backBtn.setRotation(english ? 0 : 180);
    }

    /**
     * Shrinks and slides the title as the app bar collapses. The offset is 0 when the bar is fully
     * expanded and negative while it collapses.
     */
    private void setAppBarBehavior(AppBarLayout abbBar) {
        abbBar.addOnOffsetChangedListener((appBarLayout, offset) -> {

            float dpOffset = Utils.convertPxToDp(this, Utils.abs(offset));
            // A zero offset restores full size exactly, rather than relying on the formula below.
            if (offset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                // The scale drops by 0.004 per dp collapsed. For example, a -100 px offset at a
                // density of 2 gives 50 dp, so the scale is 1 - 200/1000 = 0.8.
                float scale = (1 - (dpOffset * 4) / 1000);
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }

            if (!isTablet()) {
                // On phones the title moves a tenth of the offset. An offset of -100 gives +10 in
                // English and -10 otherwise, so it drifts in the reading direction.
                float translate = isLanguageEnglish() ? -(offset / 10f) : offset / 10f;
                titleRoot.setTranslationX(translate);
            }
            setAppBarSetting(appBarLayout, offset);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to this activity reloads the list from page 1, replacing what was
        // shown.
        getOrderList(true, 1);
    }

    /**
     * Loads one page of the main order list. The clear flag is true when the page replaces the
     * list (page 1 after create, new intent or refresh) and false when it appends a scrolled-to
     * page.
     */
    private void getOrderList(boolean clear, int pageNumber) {
        getEvents(response -> {
            // With no events there are no orders to fetch, so the user is warned, the empty view
            // is shown and no request is made.
            if (response.getResults().size() == 0) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            // A stored order event id of -1 is handled the same way as having no events: warning,
            // empty view, no request.
            if (getPrefManager().getOrderEventId() == -1) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            // Resets the helper's page counter so that later onScrollToEnd calls count from page 2
            // again.
            if (pageNumber == 1)
                recyclerViewHelper.setPageNumber(1);
            new OrderServices.Builder(this)
                    .setOrderPaging(new Paging(pageNumber, 12))
                    .setOnLoadOrderListener(new AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody errorBody) {
                            super.onResponseFailed(errorBody);
                            showError(errorBody);
                        }

                        @Override
                        public void onSuccess(CallbackResult<List<OrderListItem>> response) {
                            super.onSuccess(response);
                            setOrderList(clear, response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            showLoading(false);
                        }
                    }).build().getOrderList();
        });
    }

    /**
     * Same flow for the search overlay. The differences are that a missing order event id only
     * warns, the page counter and loading bar belong to orderSearch, and results go to
     * setSearchOrderList.
     */
    private void getOrderList(boolean clear, int pageNumber, String search) {
        getEvents(response -> {
            if (response.getResults().size() == 0) {
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            if (getPrefManager().getOrderEventId() == -1) {
                warningToast(getString(R.string.need_event_text));
                return;
            }

            // Restarting at page 1 resets the search layout's own page counter, which it later
            // passes back through onLoadMoreSearch.
            if (pageNumber == 1)
                orderSearch.setPageNumber(1);

            new OrderServices.Builder(this)
                    .setOrderPaging(new Search(pageNumber, 12, search))
                    .setOnLoadOrderListener(new AuthorizeCallbackAdapter<CallbackResult<List<OrderListItem>>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            orderSearch.showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody errorBody) {
                            super.onResponseFailed(errorBody);
                            showError(errorBody);
                        }

                        @Override
                        public void onSuccess(CallbackResult<List<OrderListItem>> response) {
                            super.onSuccess(response);
                            setSearchOrderList(clear, response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            orderSearch.showLoading(false);
                        }
                    }).build().getSearchOrderList();
        });
    }

    /**
     * Merges a loaded page into the main list. A failed result only shows its message and leaves
     * the list unchanged.
     */
    private void setOrderList(boolean clear, CallbackResult<List<OrderListItem>> response) {
        if (response.isSuccessful()) {
            List<OrderListItem> rItems = response.getResult();

            // A page shorter than 12 marks the end. For example, 7 rows tell the helper no further
            // page exists, while exactly 12 rows leave paging open.
            recyclerViewHelper.reachToEnd(rItems.size() < 12);

            // Rows arriving hide the empty view. An empty page leaves its visibility as it was.
            if (rItems.size() > 0)
                onEmpty(false);

            // start and size are read before any change and are used only by the append branch.
            int start = items.size();
            int size = rItems.size();

            // A clearing load builds a fresh layout manager and adapter on the new rows and
            // reattaches all four adapter listeners, since the new adapter has none set.
            if (clear) {
                recyclerViewHelper.setPageNumber(1);
                items.clear();
                items = rItems;
                // orderSearch gets its own list from Utils.cloneList rather than items itself, so
                // removing from one list does not remove from the other. onDeleteOrderSuccess
                // therefore updates both.
                orderSearch.setItems(Utils.cloneList(rItems));
                recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
                adapter = new OrderAdapter(this, rItems, R.layout.adapter_order);
                adapter.setOnEmptyRecyclerListener(this);
                adapter.setOnRemoveOrderClickListener(this);
                adapter.setOnSendVoucherClickListener(this);
                adapter.setOnItemClickListener(this);
                recyclerView.setAdapter(adapter);
            } else {
                // Appending notifies only the new range. For example, 12 shown rows plus a page of
                // 5 gives start 12 and size 5, so rows 12 to 16 are inserted.
                items.addAll(rItems);
                // After every page the search layout is reset to a copy of the whole main list.
                orderSearch.setItems(Utils.cloneList(items));
                adapter.notifyItemRangeInserted(start, size);
            }
        } else
            toast(response.getMessage());
    }

    /**
     * Search results are handed to orderSearch, which applies clear or append itself.
     */
    private void setSearchOrderList(boolean clear, CallbackResult<List<OrderListItem>> response) {
        if (response.isSuccessful())
            orderSearch.onLoadData(clear, response);
        else
            toast(response.getMessage());
    }

    /**
     * A null error body stands for a failed call with no server response, and getNullErrorMessage
     * picks the text for that case.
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

            case R.id.search_btn:
                // The search layout builds its list only after its show transition calls back.
                orderSearch.show(() -> orderSearch.build(this));
                break;

            case R.id.back_btn:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the topmost overlay in a fixed order: delete dialog, voucher dialog, order
        // info, search, exit dialog. Only when none is showing does the default back run. The
        // confirmation dialogs come first because they open on top of the list or search.
        if (deleteDialog != null) {
            if (deleteDialog.isShow()) {
                deleteDialog.hide();
                return;
            }
        }

        if (sendVoucherDialog != null) {
            if (sendVoucherDialog.isShow()) {
                sendVoucherDialog.hide();
                return;
            }
        }

        if (orderInfoDialog != null) {
            if (orderInfoDialog.isShow()) {
                orderInfoDialog.hide();
                return;
            }
        }

        if (orderSearch != null) {
            if (orderSearch.isShow()) {
                orderSearch.hide();
                return;
            }
        }

        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onItemClick(List<OrderListItem> rItems, int pos) {
        // rItems is whichever list was clicked, the main list or the search results, so pos
        // indexes that list.
        showOrdersBookList(rItems.get(pos));
    }

    /**
     * Opens the order detail, with its edit button, for a tapped order and loads its books.
     */
    private void showOrdersBookList(OrderListItem order) {
        // The dialog is reset for this order with an empty book list and editing enabled. Books
        // are filled in once the request below returns.
        orderInfoDialog.setBookCount(order.getCount())
                .setCustomerName(order.getCustomerName())
                .setBooks(new ArrayList<>())
                .setEditable(true)
                .setOrderListItem(order)
                .setOnEditOrderClickListener(this)
                .handleNavigationDrawer(getDrawerLayout());
        orderInfoDialog.build();
        // The book request starts only after the dialog's show transition calls back.
        orderInfoDialog.show(() -> getOrdersBookList(order));
    }

    /**
     * Fetches the books of one order into the open detail dialog. On any failure the dialog is
     * closed, because it would otherwise stay empty.
     */
    private void getOrdersBookList(OrderListItem order) {
        new OrderServices.Builder(this)
                .setOrderId(order.getId())
                .setOnLoadBookListener(new AuthorizeCallbackAdapter<CallbackResult<CustomerOrderedBook>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        orderInfoDialog.showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(null);
                        orderInfoDialog.hide();
                    }

                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showError(errorBody);
                        orderInfoDialog.hide();
                    }

                    @Override
                    public void onSuccess(CallbackResult<CustomerOrderedBook> response) {
                        super.onSuccess(response);
                        setOrdersBookList(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        orderInfoDialog.showLoading(false);
                    }
                }).build().getOrderBook();
    }

    private void setOrdersBookList(CallbackResult<CustomerOrderedBook> response) {
        // If the user closed the dialog before the response arrived, the result is dropped so the
        // dialog does not reopen.
        if (!orderInfoDialog.isShow()) return;

        if (response.isSuccessful()) {
            // The books replace the empty list, and show() is called again with the dialog already
            // open to display them.
            orderInfoDialog.updateBooks(response.getResult().getBooks());
            orderInfoDialog.show();
        } else {
            orderInfoDialog.hide();
            toast(response.getMessage());
        }
    }

    @Override
    public void onSearchChange(String query) {
        // Every change of the query restarts the search at page 1 and replaces the results.
        // Pressing enter does the same.
        getOrderList(true, 1, query);
    }

    @Override
    public void onSearchEnterClick(String query) {
        getOrderList(true, 1, query);
    }

    /**
     * The first switch to empty animates in. Any other call sets visibility directly: hiding empty
     * shows the list and clears isEmptyShow, so the next empty state animates again.
     */
    @Override
    public void onEmpty(boolean isEmpty) {
        if (!isEmptyShow && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = isEmpty;
            emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Slides the empty view up 300 px while fading it from 0 to 1 over 500 ms. The view is made
     * visible at the start so the animation can be seen.
     */
    private void animateToShowEmpty() {
        ObjectAnimator translateAnimation = ObjectAnimator.ofFloat(emptyRoot,
                "translationY", 300, 0);

        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(emptyRoot,
                "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();

        animatorSet.playTogether(alphaAnimation, translateAnimation);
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

    @Override
    public void onScrollToEnd(int page) {
        // Scrolling to the end appends the requested page without clearing.
        getOrderList(false, page);
    }

    /**
     * Keeps the helper, the progress bar and isLoading in step. INVISIBLE rather than GONE keeps
     * the bar's space in the layout.
     */
    private void showLoading(boolean isShow) {
        recyclerViewHelper.setLoading(isShow);
        loading.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
        isLoading = isShow;
    }

    @Override
    public void onLoadMoreSearch(String query, int page) {
        // Paging in search appends to the current results with the same query.
        getOrderList(false, page, query);
    }

    @Override
    public void onRemoveOrderClick(List<OrderListItem> items, int pos) {
        // The confirm callback captures the clicked list and position, which removeOrder uses to
        // find the order id.
        deleteDialog.setDialogMessage(getString(R.string.delete_order_description))
                .setOnSubmitClickListener(submitted -> removeOrder(items, pos))
                .build();
        deleteDialog.show();
    }

    /**
     * Deletes the order at pos in the list handed over by the click.
     */
    private void removeOrder(List<OrderListItem> items, int pos) {
        // Deletes the order at pos in the list handed over by the click. The id is read when the
        // request is built.
        new OrderServices.Builder(this)
                .setOrderId(items.get(pos).getId())
                .setOnAddOrderOrVoidReturnListener(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showError(errorBody);
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> response) {
                        super.onSuccess(response);
                        onDeleteOrderSuccess(response, items, pos);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().deleteOrder();
    }

    private void onDeleteOrderSuccess(CallbackResult<Void> response,
                                      List<OrderListItem> items, int pos) {
        if (response.isSuccessful()) {
            // The order leaves the main list and the search results, whichever it was deleted from.
            int orderId = items.get(pos).getId();
            // The position is looked up by id instead of using pos, because pos belongs to the
            // clicked list. For example, an order at position 0 of the search results may sit at
            // position 5 of the main list.
            int position = Utils.indexOf(this.items, item -> item.getId() == orderId);
            if (position >= 0) {
                this.items.remove(position);
                adapter.notifyItemRemoved(position);
            }
            // The search copy is searched separately, then rebuilt so the search view reflects the
            // removal.
            position = Utils.indexOf(orderSearch.getItems(), item -> item.getId() == orderId);
            if (position >= 0) orderSearch.getItems().remove(position);
            orderSearch.build(this);
            deleteDialog.hide();
        } else
            toast(response.getMessage());
    }

    @Override
    public void onEditOrderClick(OrderListItem order, List<OrderedBook> books) {
        // Nothing is opened for a missing order or an order with no loaded books.
        if (order == null || books == null || books.size() == 0) return;

        DraftOrder draftOrder = new DraftOrder();
        List<Book> bookList = new ArrayList<>();

        // Each ordered quantity is written into its Book, which changes the Book objects from the
        // dialog's list. This way the draft's books carry their counts.
        for (OrderedBook book : books) {
            book.getBook().setCount(book.getCount());
            bookList.add(book.getBook());
        }

        draftOrder.setOrder(order);
        draftOrder.setBooks(bookList);
        // The draft, with the order and its counted books, is passed to BooksListActivity.
        startActivity(BooksListActivity.class, draftOrder);
    }

    @Override
    public void onSendVoucherClick(int orderId) {
        // The voucher is sent only after the user accepts the confirmation dialog.
        sendVoucherDialog.setMainText(getString(R.string.send_voucher_description))
                .setOnSubmitAcceptClickListener(() -> sendVoucherToEmail(orderId))
                .build();
        sendVoucherDialog.show();
    }

    private void sendVoucherToEmail(int orderId) {
        // Accepting while a list, delete or voucher request is running is ignored rather than
        // queued.
        if (isLoading) return;

        new OrderServices.Builder(this)
                .setOrderId(orderId)
                .setOnAddOrderOrVoidReturnListener(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showError(errorBody);
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> response) {
                        super.onSuccess(response);
                        onVoucherSent(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().sendOrderVoucher();
    }

    private void onVoucherSent(CallbackResult<Void> response) {
        // Success is shown only when the response reports it. Otherwise its own message is shown.
        if (response.isSuccessful())
            successToast(getString(R.string.voucher_sent_successfully));
        else
            toast(response.getMessage());
    }

    @Override
    public void setLocale(boolean english) {
        // Applies the back-arrow rotation right away when the language changes, the same rule
        // onResume uses.
        super.setLocale(english);
        if (backBtn != null)
            backBtn.setRotation(english ? 0 : 180);
    }

    @Override
    public void onExitButtonClick() {
        // The exit button only opens the logout dialog. Logging out happens in its accept handler,
        // set up in onCreate.
        exitAppDialog.show();
    }
}
