/*
 * Shows a sales dashboard for one selected event and lets the user switch events, reach the sales,
 * order, customer and event-detail screens, open the drawer, or exit. onResume and onNewIntent
 * start getEventList, which reads events from the local Room table and falls back to the server
 * (caching the result) when the table is empty or the read fails. Either path ends in
 * selectStoredEvent and selectEvent, which update the header and start the dashboard request; its
 * success fills the four count tiles, the top-selling card and the payment breakdown. The chosen
 * event's list position and id are kept in the preference manager, which the selector pop-up and
 * every tile click handler read. Until data arrives, initView draws each tile with zero defaults.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.service.RoomEventServices;
import com.allavo.bookshop.inventory.data.model.dashboard.Dashboard;
import com.allavo.bookshop.inventory.data.model.dashboard.Sale;
import com.allavo.bookshop.inventory.data.model.dashboard.SaleInfo;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.general.PaymentType;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.dashboard.DashboardServices;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardItem;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardItemView;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardSellItem;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardSellItemView;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardTopSellingItem;
import com.allavo.bookshop.inventory.ui.component.dashboarditem.DashboardTopSellingItemView;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.popupmenu.EventDropDownMenu;
import com.allavo.bookshop.inventory.ui.component.popupmenu.PopUpItem;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DashboardActivity extends BaseActivity implements View.OnClickListener ,BaseActivity.OnExitButtonClickListener{
    private ExitAppDialog exitAppDialog;
    private AppCompatTextView selectorName;
    private AppCompatTextView dateText;
    /**
     * Rebuilt every time the selector opens, so its selection mark always follows the stored
     * dashboard position.
     */
    private EventDropDownMenu popUpMenu;
    private RelativeLayout selectorRoot;
    /**
     * Null until the first successful load; the stored dashboard position is an index into this
     * list.
     */
    private List<Event> eventItems;
    private MaterialProgressBar dashboardLoading;
    private DashboardItemView sellItem;
    private DashboardItemView bookItem;
    private DashboardItemView orderItem;
    private DashboardItemView customerItem;
    private DashboardTopSellingItemView topSellingItem;
    private DashboardSellItemView totalSellItem;
    private RelativeLayout titleRoot;


    /**
     * setContentView must come before initView because initView looks up every view by id.
     * setNavigationDrawer runs first, and initView then hands getDrawerLayout() to the exit
     * dialog.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        setNavigationDrawer();
        initView();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the event list so the selected event and its dashboard figures are fetched again
        // when the activity is reused.
        getEventList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        getEventList();
    }
    private void initView(){
        exitAppDialog=findViewById(R.id.exit_app_dialog);
        titleRoot=findViewById(R.id.title_root);
        selectorName=findViewById(R.id.event_title);
        dateText=findViewById(R.id.date_text);
        dashboardLoading=findViewById(R.id.dashboard_loading);
        sellItem=findViewById(R.id.dashboard_sell_item);
        bookItem=findViewById(R.id.dashboard_book_item);
        selectorRoot=findViewById(R.id.event_root);
        orderItem=findViewById(R.id.dashboard_order_item);
        customerItem=findViewById(R.id.dashboard_customer_item);
        topSellingItem=findViewById(R.id.top_selling_item);
        totalSellItem=findViewById(R.id.total_sell_item);
        AppBarLayout abbBar=findViewById(R.id.toolbar);
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick);
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        findViewById(R.id.menu_btn).setOnClickListener(this);
        findViewById(R.id.event_selector_view).setOnClickListener(this);
        setAppBarBehavior(abbBar);
        // Starts with the progress bar hidden and every tile drawn from zeroed defaults, with
        // click handlers attached, before any data is loaded.
        showLoading(false);
        setDashboardInfo(null);
    }
    private  void setAppBarBehavior(AppBarLayout abbBar){
        // The offset i is 0 when the bar is fully expanded and grows more negative as it
        // collapses. Scale uses the offset in dp: at 50dp collapsed a phone gets 1 - (6*50)/1000 =
        // 0.7 and a tablet 1 - (4*50)/1000 = 0.8.
        abbBar.addOnOffsetChangedListener((appBarLayout, i) -> {
            float absHeight=Utils.convertPxToDp(this, Utils.abs(i));
            if(i==0){
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            }else{
                float scale=1-((isTablet() ? 4 : 6 )*absHeight)/1000F;
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // Translation uses the raw pixel offset. For English, i = -40 moves the title 60px to
            // the right; otherwise it moves i/2 = -20px, to the left.
            titleRoot.setTranslationX(isLanguageEnglish() ? -(1.5f * i) : i/2F);
            setAppBarSetting(appBarLayout,i);
        });
    }
    private void showError(String error){
        toast(error);
    }
    private void showLoading(boolean isLoading){
        dashboardLoading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
    }
    @Override
    public void onBackPressed() {
        // A visible exit dialog is dismissed first, then an open drawer is closed, and only then
        // is the exit dialog shown.
        if(exitAppDialog.isShow()){
            exitAppDialog.hide();
        }else{
            onRealBackPressed();
        }
    }

    private void onRealBackPressed(){
        if(isDrawerOpen()){
            closeDrawer();
        }else{
            // EXIT_APP_MODE here differs from LOGOUT_MODE in onExitButtonClick; the message and
            // mode are set together before build.
            exitAppDialog.setMessage(getString(R.string.exit_app_description))
                    .setMode(ExitAppDialog.EXIT_APP_MODE).build();
            exitAppDialog.show();
        }
    }

    @Override
    public void onClick(View view) {
        // Only the menu button and the event selector register this activity as their click
        // listener in initView.
        switch (view.getId()){
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.event_selector_view:
                showEventPopUp();
                break;
        }
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.show();
    }

    private void showEventPopUp(){
        // Nothing to pick until the event list has loaded.
        if(eventItems==null)
            return;
        // Drops the previous menu so a fresh one is built from the current eventItems and stored
        // position.
        if(popUpMenu!=null)
            popUpMenu=null;

        popUpMenu=new EventDropDownMenu(this)
                .setItems(getPopUpItems(eventItems))
                .setOnItemClickListener(this::onPopUpItemClicked).build();
        popUpMenu.setMenuHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setMenuWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setMenuFocusable(true).setMenuOutsideTouchable(true)
                .showMenuAsDropDown(selectorRoot);
    }

    /**
     * The Room read's result goes to onGetEventListComplete, which decides between the cached list
     * and the network fallback.
     */
    private void getEventList(){
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setOnGetTaskCompleteListener(this::onGetEventListComplete)
                .build().getEvents();
    }

    /**
     * The local table is tried first. An empty list or a failed read falls back to fetching events
     * from the server. The stored dashboard position indexes eventItems; a position past its end
     * falls back to the first event.
     */
    private void onGetEventListComplete(Callback<List<EventModel>> callback){

        if(callback.isSuccess()){
            eventItems =Event.convertToEvent(callback.getResults());
            // An empty local table is treated like a failed read and triggers the server request.
            if(eventItems.size()==0){
                getEvents();
            }else{
            selectStoredEvent();
            }

        }else{
                getEvents();
        }
    }

    /**
     * Wraps each event for the drop-down and marks the one at the stored dashboard position. With
     * a stored position of 2 and three events, the third is marked; a position outside the list
     * marks none.
     */
    private List<PopUpItem<Event>> getPopUpItems(List<Event> list ){
        List<PopUpItem<Event>> items= new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            PopUpItem<Event> item=new PopUpItem<>();
            item.setItem(list.get(i));
            item.setName(list.get(i).getName());
            item.setSelected(getPrefManager().getDashboardEventPosition() == i);
            items.add(item);
        }
        return items;
    }

    /**
     * Network fallback used when no events are cached. The loading indicator is shown here and
     * hidden when the request fails; otherwise it is hidden only when the following dashboard
     * request finishes.
     */
    private void getEvents(){
        new EventServices.Builder(this)
                .setOnGetEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>(){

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
                        showLoading(false);
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showLoading(false);
                        showError(getNullErrorMessage(errorBody));
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> response) {
                        super.onSuccess(response);
                        // Transport success only; onGetEventsSuccess still checks the result's own
                        // success flag.
                        onGetEventsSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                    }
                }).build().getEvents();
    }

    private void onGetEventsSuccess(CallbackResult<List<Event>> callbackResult){
        // An unsuccessful result hides the progress bar and shows the server's message, leaving
        // the dashboard as it was.
        if(callbackResult.isSuccessful()){
           saveEvents(callbackResult.getResult());
        }else{
            showLoading(false);
            toast(callbackResult.getMessage());
        }
    }

    /**
     * Server events are cached locally. On success the in-memory list is the server list itself,
     * not a re-read of the table. An empty server list leads to needEventFirst instead of a
     * dashboard request. A failed save hides the loading indicator and shows the general error.
     */
    private void saveEvents(List<Event> events){
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setContext(this)
                .setEvents(EventModel.convertToEventModel(events))
                .setOnAddTaskCompleteListener(callback -> {
                    if (callback.isSuccess()) {
                        // An empty server list is already saved at this point, so the next local
                        // read is empty again and falls back to the server.
                        if(events.size()==0){
                            needEventFirst();
                        }else{
                            eventItems = events;
                            selectStoredEvent();
                        }
                    } else {
                        // Logs the failure message under a fixed debug tag before the general
                        // error is shown.
                        Log.d("EVENT_TEST", "saveEvents: " + callback.getMessage());
                        showLoading(false);
                        showError(getString(R.string.error_general));
                    }
                })
                .build().addEvents();

    }

    /**
     * Selects the event at the stored dashboard position, or the first event when that position is
     * past the end of eventItems.
     */
    private void selectStoredEvent() {
        // Requires a non-empty eventItems, which both callers check. A stored position of 3 with
        // two events is reset to 0 and saved, so later tile clicks index the same event.
        if (getPrefManager().getDashboardEventPosition() >= eventItems.size())
            getPrefManager().setDashboardEventPosition(0);
        selectEvent(eventItems.get(getPrefManager().getDashboardEventPosition()));
    }

    /**
     * The position is persisted before selectEvent, so the next pop-up build and the tile click
     * handlers see the new choice.
     */
    private void onPopUpItemClicked(List<PopUpItem<Event>> items,int position){
            popUpMenu.dismiss();
            getPrefManager().setDashboardEventPosition(position);
            selectEvent(items.get(position).getItem());
    }

    /**
     * The event id must be stored before getDashboard, which reads it from preferences to build
     * its request.
     */
    private void selectEvent(Event event){
        selectorName.setText(event.getName());
        setEventDate(event);
        getPrefManager().setDashboardEventId(event.getId());
        getDashboard();
    }

    private void setEventDate(Event event){
        // Builds "<from> start <to> end" from localized labels and the event's dates as the event
        // supplies them. Locale.US fixes the formatting locale.
        dateText.setText(String.format(Locale.US,"%s %s %s %s",getString(R.string.from_text),event.getStartDate(),getString(R.string.to_text),event.getEndDate()));
    }



    /**
     * The progress bar is shown in onPreExecute and hidden in onPostExecute. Failures only show a
     * message and leave the tiles as they were.
     */
    private void getDashboard(){
        new DashboardServices.Builder(this)
                .setEventId(getPrefManager().getDashboardEventId())
                .setOnGetDashboardListener(new AuthorizeCallbackAdapter<CallbackResult<Dashboard>>(){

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
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody errorBody) {
                        super.onResponseFailed(errorBody);
                        showError(getNullErrorMessage(errorBody));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Dashboard> response) {
                        super.onSuccess(response);
                        setDashboardInfo(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().getDashboard();
    }

    /**
     * Fresh zeroed items are built on every call. A null callback draws them as they are, a
     * successful result fills them from the response, and an unsuccessful result only shows its
     * message without redrawing.
     */
    private void setDashboardInfo(CallbackResult<Dashboard> callback) {
        DashboardItem dashboardSellItem = getSellItem();
        DashboardItem dashboardBookItem = getBookItem();
        DashboardItem dashboardOrderItem = getOrderItem();
        DashboardItem dashboardCustomerItem = getCustomerItem();
        DashboardTopSellingItem dashboardTopSellingItem = getDashboardTopSellingItem();
        DashboardSellItem dashboardTotalSellItem = getDashboardSellItem();
        if (callback == null) {
            setSellItem(dashboardSellItem);
            setBookItem(dashboardBookItem);
            setOrderItem(dashboardOrderItem);
            setCustomerItem(dashboardCustomerItem);
            setTopSellingItem(dashboardTopSellingItem);
            setTotalSellItem(dashboardTotalSellItem);
        } else if (callback.isSuccessful()) {
            Dashboard result = callback.getResult();
            dashboardSellItem.setCount(result.getDashboardModel().getBooksSold());
            setSellItem(dashboardSellItem);
            dashboardBookItem.setCount(result.getDashboardModel().getBooksCount());
            setBookItem(dashboardBookItem);
            dashboardOrderItem.setCount(result.getDashboardModel().getOrdersCount());
            setOrderItem(dashboardOrderItem);
            dashboardCustomerItem.setCount(result.getDashboardModel().getCustomersCount());
            setCustomerItem(dashboardCustomerItem);
            dashboardTopSellingItem.setBookImage(result.getDashboardModel().getBestSoldBookImage());
            dashboardTopSellingItem.setBookName(result.getDashboardModel().getBestSoldBookName());
            dashboardTopSellingItem.setCopyCount(result.getDashboardModel().getBestSoldCount());
            dashboardTopSellingItem.setPrice(result.getDashboardModel().getBestSoldTotalAmount());
            setTopSellingItem(dashboardTopSellingItem);
            // The payment breakdown must be written into the item before setTotalSellItem builds
            // the view from it.
            setSell(dashboardTotalSellItem, result.getSaleInfo());
            setTotalSellItem(dashboardTotalSellItem);
        } else {
            toast(callback.getMessage());
        }
    }

    /**
     * Each sale is routed to the fields of its payment type. A type outside the four cases is
     * ignored, and a later sale of the same type overwrites an earlier one.
     */
    private void setSell(DashboardSellItem dashboardSellItem, SaleInfo saleInfo) {
        for (Sale sale : saleInfo.getSales()) {
            switch (sale.getPaymentType()) {
                case PaymentType.POS:
                    dashboardSellItem.setPosSell(sale.getTotalAmount());
                    dashboardSellItem.setPosSellCount(sale.getCount());
                    break;
                case PaymentType.TRANSFER:
                    dashboardSellItem.setTransferSell(sale.getTotalAmount());
                    dashboardSellItem.setTransferSellCount(sale.getCount());
                    break;
                case PaymentType.Gateway:
                    dashboardSellItem.setGateWaySell(sale.getTotalAmount());
                    dashboardSellItem.setGateWaySellCount(sale.getCount());
                    break;
                case PaymentType.Cash:
                    dashboardSellItem.setCashSell(sale.getTotalAmount());
                    dashboardSellItem.setCashSellCount(sale.getCount());
                    break;
            }
        }
        // The total comes from the server's own total, not from a sum of the per-type amounts set
        // above, so unmatched payment types still count toward it.
        dashboardSellItem.setTotalSell(saleInfo.getTotalAmount());
    }

    /**
     * Zero count, icon, two-part title and background; setDashboardInfo overwrites only the count.
     */
    private DashboardItem getSellItem(){
     DashboardItem item=new DashboardItem();
     item.setCount(0);
     item.setIcon(R.drawable.ic_shopping_bag);
     item.setTitle1(getString(R.string.book));
     item.setTitle2(getString(R.string.sold));
     item.setBackground(R.drawable.dashboard_sell_rounded);
     return item;
    }

    private DashboardItem getBookItem(){
        DashboardItem item=new DashboardItem();
        item.setCount(0);
        item.setIcon(R.drawable.ic_open_book);
        item.setTitle1(getString(R.string.copy_txt));
        item.setTitle2(getString(R.string.of_book));
        item.setBackground(R.drawable.dashboard_book_rounded);
        return item;
    }

    private DashboardItem getOrderItem(){
        DashboardItem item=new DashboardItem();
        item.setCount(0);
        item.setIcon(R.drawable.ic_list);
        item.setTitle1(getString(R.string.order_txt));
        item.setTitle2(getString(R.string.registered));
        item.setBackground(R.drawable.dashboard_order_rounded);
        return item;
    }

    private DashboardItem getCustomerItem(){
        DashboardItem item=new DashboardItem();
        item.setCount(0);
        item.setIcon(R.drawable.ic_customer);
        item.setTitle1(getString(R.string.customer_txt));
        item.setTitle2(getString(R.string.registered));
        item.setBackground(R.drawable.dashboard_customer_rounded);
        return item;
    }

    /**
     * Empty name and image and zero amounts, used until a dashboard result provides the
     * best-selling book.
     */
    private DashboardTopSellingItem getDashboardTopSellingItem(){
        DashboardTopSellingItem item=new DashboardTopSellingItem();
        item.setBookName("");
        item.setCopyCount(0);
        item.setPrice(0);
        item.setBookImage("");
        return item;
    }
    /**
     * Every payment field and the total start at 0, so a type missing from the sales list shows as
     * zero.
     */
    private DashboardSellItem getDashboardSellItem(){
        DashboardSellItem item=new DashboardSellItem();
        item.setCashSell(0);
        item.setCashSellCount(0);
        item.setGateWaySell(0);
        item.setGateWaySellCount(0);
        item.setPosSell(0);
        item.setPosSellCount(0);
        item.setTransferSell(0);
        item.setTransferSellCount(0);
        item.setTotalSell(0);
        return item;
    }

    /**
     * Each redraw re-registers the click listener along with the new data.
     */
    private void setSellItem(DashboardItem dashboardItem){
        sellItem.setDashboardItem(dashboardItem)
                .setOnDashboardItemClickListener(this::onSellItemClick)
                .build();
    }

    private void onSellItemClick(DashboardItem dashboardItem){
        // The sales screen's stored position is one more than the dashboard index. For example,
        // dashboard position 0 is saved as 1, and the event id is copied unchanged.
        getPrefManager().setSalesEventPosition(getPrefManager().getDashboardEventPosition()+1);
        getPrefManager().setSalesEventId(getPrefManager().getDashboardEventId());
        startActivity(SalesListActivity.class);
    }

    private void setBookItem(DashboardItem dashboardItem){
        bookItem.setDashboardItem(dashboardItem).setOnDashboardItemClickListener(this::onBookItemClick).build();
    }

    private void onBookItemClick(DashboardItem dashboardItem){
        // Uses the stored position as an index into eventItems, so a click before the event list
        // has loaded does nothing.
        if(eventItems==null || eventItems.isEmpty())
            return;
        // Passes the selected Event itself to the detail screen through BaseActivity's
        // startActivity overload.
        startActivity(EventDetailActivity.class,eventItems.get(getPrefManager().getDashboardEventPosition()));
    }


    private void setOrderItem(DashboardItem dashboardItem){
        orderItem.setDashboardItem(dashboardItem).setOnDashboardItemClickListener(this::onOrderItemClick).build();
    }

    private void onOrderItemClick(DashboardItem dashboardItem){
        // Same one-higher position and copied id as the sales tile, stored under the order keys
        // before the order list opens.
        getPrefManager().setOrderEventPosition(getPrefManager().getDashboardEventPosition()+1);
        getPrefManager().setOrderEventId(getPrefManager().getDashboardEventId());
        startActivity(OrderListActivity.class);
    }


    private void setCustomerItem(DashboardItem dashboardItem){
        customerItem.setDashboardItem(dashboardItem).setOnDashboardItemClickListener(this::onCustomerItemClick).build();
    }

    private void onCustomerItemClick(DashboardItem dashboardItem){
        // Same one-higher position and copied id, stored under the customer keys before the
        // customer list opens.
        getPrefManager().setCustomerEventPosition(getPrefManager().getDashboardEventPosition()+1);
        getPrefManager().setCustomerEventId(getPrefManager().getDashboardEventId());
        startActivity(CustomerListActivity.class);
    }

    /**
     * The top-selling card registers no click listener, unlike the four count tiles.
     */
    private void setTopSellingItem(DashboardTopSellingItem sellingItem){
        topSellingItem.setDashboardItem(sellingItem).build();
    }

    /**
     * Redraws the payment breakdown from the item filled by setSell or from the zeroed defaults.
     */
    private void setTotalSellItem(DashboardSellItem sellItem){
        totalSellItem.setDashboardSellItem(sellItem).build();
    }


}
