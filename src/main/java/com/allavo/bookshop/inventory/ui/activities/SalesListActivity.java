/*
 * Shows the sales list for the selected event, with animated totals, a search overlay and a logout
 * dialog. Loading goes through getSales. It fetches events first, and stops with a warning and the
 * empty view when there are no events or no sales event id is stored. Otherwise it asks
 * OrderServices for sales and shows the loader between pre- and post-execute. The plain load fills
 * the list and keeps its totals in salesCount and salesPrice. The factor load feeds
 * SaleSearchLayout and shows its totals instead, and dismissing the search animates the kept
 * totals back into the header.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.body.SalesPaging;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.sales.Sale;
import com.allavo.bookshop.inventory.data.model.sales.SalesInfo;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.order.OrderServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.SaleAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.search.SaleSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.RecyclerViewHelper;
import com.allavo.bookshop.inventory.utilities.TextUtils;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class SalesListActivity extends BaseActivity implements View.OnClickListener,
        RecyclerViewHelper.OnScrollToEndListener,
        BaseAdapter.OnEmptyRecyclerListener,
        SearchLayout.OnSearchChangeListener,
        SearchLayout.OnLoadMoreForSearchListener,
        SearchLayout.OnSearchEnterClickListener,
        SearchLayout.OnDismissSearchListener,
        BaseActivity.OnExitButtonClickListener {

    private AppCompatImageView backBtn;
    private RecyclerView recyclerView;
    private RelativeLayout emptyRoot, titleRoot;
    private SaleAdapter adapter;
    private List<Sale> items;
    private SaleSearchLayout saleSearch;
    private ExitAppDialog exitAppDialog;
    /**
     * True once the empty view has been shown; only the first empty call runs the slide-in
     * animation, and later calls switch visibility directly.
     */
    private boolean isEmptyShow;
    private AppCompatTextView totalSaleCount, totalSalePrice;
    private MaterialProgressBar loading;
    /**
     * Set true after the load in onCreate so that the onResume which follows does not load a
     * second time.
     */
    private boolean firstTime;
    /**
     * Totals from the last plain load, restored in onDismiss after search results have replaced
     * them in the header.
     */
    private int salesCount;
    private long salesPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sales_list);

        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        emptyRoot = findViewById(R.id.sale_empty_root);
        loading = findViewById(R.id.sale_list_loading);
        totalSaleCount = findViewById(R.id.total_sale_count_text);
        totalSalePrice = findViewById(R.id.total_sale_price_text);
        saleSearch = findViewById(R.id.sale_search);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // Registers the accept handler, message and logout mode before build; the dialog is opened
        // later from onExitButtonClick.
        exitAppDialog
                .setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        recyclerView = findViewById(R.id.sale_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        items = new ArrayList<>();
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // This empty adapter is not attached to the RecyclerView; setSales attaches a new adapter
        // on each successful load.
        adapter = new SaleAdapter(this, new ArrayList<>(), R.layout.adapter_sale);
        saleSearch.setOnSearchChangeListener(this).setOnSearchEnterClickListener(this);
        saleSearch.setOnLoadMoreForSearchListener(this).handleDrawerLayout(getDrawerLayout())
                .setOnDismissSearchListener(this);

        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);

        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        setAppBarBehavior(findViewById(R.id.toolbar));

        // Loads here and sets firstTime afterwards; onResume checks the flag to avoid a duplicate
        // request on first launch.
        getSales();

        firstTime = true;

        setTitleConfig();

    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skipped on the resume that directly follows onCreate, then every later resume reloads,
        // for example on returning from another screen.
        if (!firstTime){
            getSales();
        }

        firstTime = false;

        // Back arrow keeps its direction for English and is rotated 180 degrees for any other
        // stored language.
        boolean isEnglish = getPrefManager().getLanguage().equals("en");
        if(backBtn != null)
            backBtn.setRotation(isEnglish ? 0 : 180);
    }

    private void setAppBarBehavior(AppBarLayout abbBar){

        abbBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            // Shrinks and shifts the title as the app bar collapses. For example, an absDp of 50
            // gives a scale of 1 - 50 * 4 / 1000 = 0.8.
            float absDp = Utils.convertPxToDp(SalesListActivity.this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1.0f);
                titleRoot.setScaleY(1.0f);
            }else{
                titleRoot.setScaleX(1 - (absDp * 4 / 1000));
                titleRoot.setScaleY(1 - (absDp * 4 / 1000));
            }

            // Half the offset, mirrored by language: a verticalOffset of -100 gives translationX
            // 50 in English and -50 otherwise.
            titleRoot.setTranslationX(isLanguageEnglish() ?
                    -(verticalOffset / 2.0f) : (verticalOffset / 2.0f));

            setAppBarSetting(appBarLayout, verticalOffset);

        });

    }

    /**
     * Plain load: builds SalesPaging with null, where the search variant passes the factor, and
     * hands the result to setSales.
     */
    private void getSales(){
        getEvents(callback -> {

            // An empty event list and a stored sales event id of -1 both end the load with the
            // same warning and the empty view, without a sales request.
            if (callback.getResults().size() == 0){
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            if (getPrefManager().getSalesEventId() == -1){
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            SalesPaging salesPaging = new SalesPaging(null);

            new OrderServices.Builder(this)
                    .setOnLoadSalesListener(new AuthorizeCallbackAdapter<CallbackResult<SalesInfo>>() {
                        // Each callback forwards to the adapter's base behaviour first, then
                        // updates this screen.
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
                        public void onResponseFailed(@Nullable ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<SalesInfo> response) {
                            super.onSuccess(response);
                            setSales(response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            showLoading(false);
                        }
                    })
                    .setSalesPaging(salesPaging)
                    .build()
                    .getSales();

        });
    }

    /**
     * Search load for the given factor: same event checks as getSales(), but the result goes to
     * setSearchSales, so the main list and the saved totals stay as they were.
     */
    private void getSales(String factor){

        getEvents(callback -> {

            if (callback.getResults().size() == 0){
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            if (getPrefManager().getSalesEventId() == -1){
                warningToast(getString(R.string.need_event_text));
                onEmpty(true);
                return;
            }

            SalesPaging salesPaging = new SalesPaging(factor);

            new OrderServices.Builder(this)
                    .setOnLoadSalesListener(new AuthorizeCallbackAdapter<CallbackResult<SalesInfo>>() {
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
                        public void onResponseFailed(@Nullable ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<SalesInfo> response) {
                            super.onSuccess(response);
                            setSearchSales(response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            showLoading(false);
                        }
                    })
                    .setSalesPaging(salesPaging)
                    .build()
                    .getSales();

        });

    }

    private void setSales(CallbackResult<SalesInfo> response){

        // On an unsuccessful result only the message is toasted; the list, totals and search data
        // keep their previous values.
        if (!response.isSuccessful()) {
            toast(response.getMessage());
            return;
        }

        // Saved so onDismiss can restore these totals after a search has shown its own.
        salesCount = response.getResult().getTotalSaleCount();
        salesPrice = response.getResult().getTotalSaleAmount();

        setTotalSaleInfo(response.getResult());

        List<Sale> items = response.getResult().getSales();
        onEmpty(items.size() == 0);
        onEmpty(false);
        this.items.clear();
        this.items = items;
        // The search layout receives its list through Utils.cloneList rather than the list given
        // to the adapter.
        saleSearch.setItems(Utils.cloneList(items));

        // Gives the search layout the unfiltered totals, which onClick animates to when the search
        // opens.
        saleSearch.getTotalInfo().setCount(response.getResult().getTotalSaleCount());
        saleSearch.getTotalInfo().setPrice(response.getResult().getTotalSaleAmount());

        // A new adapter is built and attached on each load, with this activity as its empty
        // listener.
        adapter = new SaleAdapter(this, items, R.layout.adapter_sale);
        adapter.setOnEmptyRecyclerListener(this);
        recyclerView.setAdapter(adapter);

    }

    private void showError(@Nullable ErrorBody errorBody){
        toast(getNullErrorMessage(errorBody));
    }

    private void setTotalSaleInfo(SalesInfo salesInfo){

        animateCount(salesInfo.getTotalSaleCount());
        animatePrice(salesInfo.getTotalSaleAmount());

    }

    private void animateCount(int newCount){
        // The count view must hold a plain integer, or parseInt throws. Equal values skip the
        // animation, and otherwise the text counts from the shown value to newCount over 300 ms.
        int currentCount = Integer.parseInt(totalSaleCount.getText().toString().trim());
        if (currentCount == newCount) return;
        ValueAnimator valueAnimator
                = ObjectAnimator.ofInt(currentCount, newCount);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            totalSaleCount.setText(String.valueOf((int)valueAnimator1.getAnimatedValue()));
        });
        valueAnimator.start();
    }

    /**
     * Commas are stripped before parsing, so a displayed 1,250,000 is read as 1250000. The
     * animation runs on long values, as totals can pass the int range.
     */
    private void animatePrice(long newPrice){
        long currentPrice  = Long.valueOf(totalSalePrice.getText()
                .toString().trim().replace(",",""));
        if (currentPrice == newPrice) return;
        // The evaluator interpolates between two longs. For example, from 1000 to 2000 at fraction
        // 0.5 gives 1000 + (long) (1000 * 0.5) = 1500, formatted by TextUtils.getPrice on each
        // frame.
        ValueAnimator valueAnimator
                = ValueAnimator.ofObject((TypeEvaluator<Long>) (fraction, from, to) ->
                        from + (long) ((to - from) * (double) fraction), currentPrice, newPrice);
        valueAnimator.setInterpolator(new DecelerateInterpolator());
        valueAnimator.setDuration(300);
        valueAnimator.addUpdateListener(valueAnimator1 -> {
            totalSalePrice.setText(TextUtils.getPrice((long)valueAnimator1.getAnimatedValue()));
        });
        valueAnimator.start();
    }

    /**
     * Totals go to both the search layout and the header, then the result is passed to the search
     * layout through onLoadData.
     */
    private void setSearchSales(CallbackResult<SalesInfo> response){

        if (!response.isSuccessful()) {
            toast(response.getMessage());
            return;
        }

        saleSearch.getTotalInfo().setPrice(response.getResult().getTotalSaleAmount());
        saleSearch.getTotalInfo().setCount(response.getResult().getTotalSaleCount());

        setTotalSaleInfo(response.getResult());

        saleSearch.onLoadData(response);

    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }

    private void showLoading(boolean show){
        // INVISIBLE keeps the loader's space in the layout while it is hidden.
        loading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent delivered to this activity reloads the plain list.
        getSales();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.search_btn:
                //prepare data before show search layout
                saleSearch.show(() -> {
                    saleSearch.build(SalesListActivity.this);
                    animateCount(saleSearch.getTotalInfo().getCount());
                    animatePrice(saleSearch.getTotalInfo().getPrice());
                });
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the search overlay first, then the exit dialog, and only then falls through
        // to the default handling.
        if (saleSearch != null && saleSearch.isShow()){
            saleSearch.hide();
            return;
        }

        if (exitAppDialog.isShow()){
            exitAppDialog.hide();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onEmpty(boolean isEmpty) {

        // The first empty result animates the empty view in. Any later call, including isEmpty
        // false, sets both visibilities directly and updates the flag.
        if (!isEmptyShow && isEmpty){
            isEmptyShow = true;
            animateToShowEmpty();
            return;
        }
        isEmptyShow = isEmpty;
        emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    private void animateToShowEmpty(){
        ObjectAnimator slide = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(alpha, slide);
        set.setDuration(500);
        set.setInterpolator(new DecelerateInterpolator());
        // Visibility is switched when the animation starts, so the view slides in from 300 px
        // below at alpha 0 rather than appearing before it moves.
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        set.start();
    }

    @Override
    public void onScrollToEnd(int index) {
        // Scrolling to the end calls the plain load again, which requests with a null factor.
        getSales();
    }

    @Override
    public void onSearchChange(String factor) {
        // Text changes call the plain load without the factor; only the enter key and load-more
        // pass the factor on.
        getSales();
    }

    @Override
    public void onSearchEnterClick(String factor) {
        getSales(factor);
    }

    @Override
    public void onLoadMoreSearch(String factor, int index) {
        getSales(factor);
    }

    @Override
    public void onDismiss() {
        // Brings the header back from the search totals to the ones saved by setSales.
        animateCount(salesCount);
        animatePrice(salesPrice);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        // backBtn can still be null if this runs before onCreate has found the view.
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? 0 : 180);
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }
}
