/*
 * Lists events and lets the user search, add, edit and delete them, while keeping a local Room
 * copy of the full list matched to the server. Each resume or new intent fetches the full list
 * through EventServices, writes it to Room, and only then rebuilds the adapter. Searches go
 * through the same service with a keyword and pages of 12, and their results go to the search
 * layout rather than the main list. Add and edit share one dialog. Delete goes through a
 * confirmation dialog that reports back only a position, so the list the click came from is held
 * in a field until the confirm arrives. A successful add or edit reloads the whole list, while a
 * successful delete removes the event locally from both lists and rewrites Room from what remains.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.service.RoomEventServices;
import com.allavo.bookshop.inventory.data.model.body.Search;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.EventAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddEventDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.search.EventSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * Acts as the listener for its adapter, search layout and dialogs, so item clicks, menu actions,
 * search input and dialog submits from either list all arrive at the same handlers here.
 */
public class EventListActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<Event>, SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener,
        BaseAdapter.OnEmptyRecyclerListener, SearchLayout.OnLoadMoreForSearchListener, EventAdapter.OnEventDeleteClickListener, EventAdapter.OnEventEditClickListener, AddEventDialog.OnSubmitEventClickListener,
        DeleteDialog.OnSubmitClickListener, BaseActivity.OnExitButtonClickListener {

    private RecyclerView recyclerView;
    private EventAdapter adapter;
    /**
     * Same list instance the adapter is built with in setEventList, so removing from it in
     * onDeleteSuccess changes what the adapter shows.
     */
    private List<Event> items;
    private DeleteDialog eventDeleteDialog;
    // the list the last delete click came from: the main list or the search results
    private List<Event> deleteItems;
    private AddEventDialog addEventDialog;
    private EventSearchLayout eventSearch;
    private MaterialProgressBar loading;
    /**
     * True while the empty view is showing; onEmpty uses it to play the slide-in only on the
     * change from hidden to shown.
     */
    private boolean isEmptyShow;
    private RelativeLayout emptyRoot;
    private View eventMenuCover;
    private RelativeLayout titleRoot;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.event_list);
        eventDeleteDialog = findViewById(R.id.event_delete_dialog);
        addEventDialog = findViewById(R.id.add_event_dialog);
        eventSearch = findViewById(R.id.event_search);
        emptyRoot = findViewById(R.id.event_empty_root);
        eventMenuCover = findViewById(R.id.event_menu_cover);
        exitAppDialog = findViewById(R.id.exit_app_dialog);

        exitAppDialog
                .setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        findViewById(R.id.event_nested_scroller).setOnClickListener(this);
        CoordinatorLayout layout = findViewById(R.id.event_list_root);
        ViewGroup tabletNavScroller = findViewById(R.id.tablet_navigation);
        // findViewById returns null when the current layout has no such view, so the tablet
        // navigation is wired only when present.
        if (tabletNavScroller != null) {
            tabletNavScroller.setOnClickListener(this);
        }
        layout.setOnClickListener(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        eventSearch
                .setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);

        // The search layout gets the same item, edit and delete callbacks and the same menu cover
        // as the main list, so actions on search results reach the handlers below.
        eventSearch
                .setOnItemClickListener(this)
                .setOnDeleteEventClickListener(this)
                .setOnEditEventClickListener(this)
                .setCover(eventMenuCover)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());

        addEventDialog
                .setActivity(this)
                .setHandler(getHandler())
                .setOnSubmitEventClickListener(this)
                .build();

        recyclerView.setOnClickListener(this);
        addEventDialog.handleNavigationDrawer(getDrawerLayout());

        // Starts empty so the clear in setEventList has a list to act on when the first fetch
        // returns.
        items = new ArrayList<>();
        loading = findViewById(R.id.event_list_loading);
        View addEventBtn = findViewById(R.id.add_event_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        // Placeholder adapter over an empty list, not attached to the recycler here, so onClick
        // and onBackPressed can query its menu state before the first load replaces it.
        adapter = new EventAdapter(this, new ArrayList<>(), R.layout.adapter_event);
        menuBtn.setOnClickListener(this);
        addEventBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        AppBarLayout toolbar = findViewById(R.id.toolbar);
        toolbar.setOnClickListener(this);
        setAppBarBehavior(toolbar);
        configDeleteDialog();
        setTitleConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refetches the full list each time the screen comes to the foreground, which includes
        // coming back from EventDetailActivity.
        getEventList();
    }

    private void setAppBarBehavior(AppBarLayout abbBar) {
        abbBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // AppBarLayout reports 0 when fully expanded and negative offsets as it collapses, so
            // the absolute value converted to dp drives the title shrink.
            float offsetInDp = Utils.convertPxToDp(EventListActivity.this, Utils.abs(offset));
            if (offset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                // Shrinks by 0.4% per dp of collapse: at 50 dp the scale is 1 - 200/1000 = 0.8,
                // and at 250 dp it reaches 0.
                float scale = 1.0f - (offsetInDp * 4f) / 1000;
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // Slides the title sideways as the bar collapses, to the right for English and to the
            // left otherwise: at offset -60 px that is +40 px for English and -30 px for other
            // languages.
            titleRoot.setTranslationX(isLanguageEnglish() ? -offset / 1.5f : offset / 2f);
            setAppBarSetting(appBarLayout, offset);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Reloads the full list when the running activity receives a new intent, the same way
        // onResume does.
        getEventList();
    }

    private void configDeleteDialog() {
        eventDeleteDialog
                .setDialogMessage(getString(R.string.delete_event_description))
                .setOnSubmitClickListener(this)
                .build();
    }

    /**
     * Fetches the full event list under the main spinner. A successful result is stored in Room
     * before it is shown.
     */
    private void getEventList() {
        new EventServices.Builder(
                EventListActivity.this)
                .setOnGetEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {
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
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> result) {
                        super.onSuccess(result);
                        saveEvents(result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getEvents();
    }

    /**
     * Runs a search and hands the page to the search layout. isClear is passed through to the
     * layout's onLoadData: a new keyword passes true with page 1, and load-more passes false with
     * the next page.
     */
    private void getEventList(boolean isClear, int pageNumber, String keyword) {
        // Page 1 starts a new search, so the search layout's page counter is reset before the
        // request goes out.
        if (pageNumber == 1) {
            eventSearch.setPageNumber(1);
        }
        new EventServices.Builder(
                EventListActivity.this)
                .setOnGetEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        // Uses the search layout's own spinner rather than the activity's.
                        eventSearch.showLoading(true);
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
                    public void onSuccess(CallbackResult<List<Event>> result) {
                        super.onSuccess(result);
                        setSearchEventList(isClear, result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        eventSearch.showLoading(false);
                    }
                })
                .setSearch(new Search(pageNumber, 12, keyword))
                .build()
                .getSearchEvents();
    }

    /**
     * Writes the fetched events to Room and builds the list only from the completion callback, so
     * the screen updates after the local copy is saved. A response that reports failure shows its
     * message and leaves the current list in place.
     */
    private void saveEvents(CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                    .setContext(this)
                    .setEvents(new EventModel().convertToEventModel(response.getResult()))
                    .setOnAddTaskCompleteListener(callback -> setEventList(response.getResult()))
                    .build()
                    .addEvents();
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Rebuilds the adapter from scratch on every full fetch, with a new layout manager and all
     * item listeners attached again.
     */
    private void setEventList(List<Event> items) {
        // Only a non-empty result calls onEmpty(false) here; an empty result does not call onEmpty
        // at this point.
        if (items != null && items.size() > 0) {
            onEmpty(false);
        }
        // Clears the previous list before replacing the reference; that list is also the data of
        // the adapter about to be replaced.
        this.items.clear();
        this.items = items;
        // The search layout gets the list returned by Utils.cloneList rather than this one, which
        // is why onDeleteSuccess removes the event from each list separately.
        eventSearch.setItems(Utils.cloneList(items));
        recyclerView.setLayoutManager(new LinearLayoutManager(EventListActivity.this, LinearLayoutManager.VERTICAL, false));
        adapter = new EventAdapter(EventListActivity.this, items, R.layout.adapter_event);
        adapter.setOnEmptyRecyclerListener(this);
        adapter
                .setOnEventEditClickListener(this)
                .setOnEventDeleteClickListener(this)
                .setCover(eventMenuCover);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    /**
     * A failed search result shows its message and leaves the search results as they were.
     */
    private void setSearchEventList(boolean isClear, CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            eventSearch.onLoadData(isClear, response);
        } else {
            toast(response.getMessage());
        }
    }

    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
    }

    @Override
    public void onClick(View view) {
        // Taps on the background, the list, the toolbar or the tablet navigation only close an
        // open item menu.
        switch (view.getId()) {
            case R.id.event_nested_scroller:
            case R.id.event_list_root:
            case R.id.event_list:
            case R.id.toolbar:
            case R.id.tablet_navigation:
                if (adapter != null && adapter.isMenuShow()) {
                    adapter.hideMenu();
                }
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.add_event_btn:
                onAddEventButtonClick();
                break;
            case R.id.search_btn:
                // The search layout's content is built in the callback passed to show.
                eventSearch.show(() -> eventSearch.build(EventListActivity.this));
                break;
            default:
                break;
        }
    }

    /**
     * Opens the shared dialog with no event list and position -1; onEventEditClick passes the
     * source list and index instead.
     */
    private void onAddEventButtonClick() {
        addEventDialog.setEvents(null)
                .setPosition(-1)
                .show();
    }

    @Override
    public void onBackPressed() {
        // Each back press dismisses only one layer, checked in this order: the add/edit dialog, an
        // item menu, anything the search layout handles itself, the search layout, then the exit
        // dialog. The activity handles the press only when none of these is open.
        if (addEventDialog != null && addEventDialog.isShow()) {
            addEventDialog.hide();
        } else
            if (adapter != null && adapter.isMenuShow()) {
                adapter.hideMenu();
            } else if (eventSearch.handleOnBackPressed()) {
                // the search layout consumed the back press
            } else
                if (eventSearch != null && eventSearch.isShow()) {
                    eventSearch.hide();
                } else if (exitAppDialog.isShow()) {
                    exitAppDialog.hide();
                }
                else {
                    super.onBackPressed();
                }
    }

    @Override
    public void onItemClick(List<Event> items, int position) {
        // items is whichever list the click came from, the main list or the search results.
        onEventItemClicked(items.get(position));
    }

    private void onEventItemClicked(Event event) {
        startActivity(EventDetailActivity.class, event);
    }

    @Override
    public void onSearchChange(String key) {
        // Each change of search text starts a fresh search from page 1, the same as pressing
        // enter.
        getEventList(true, 1, key);
    }

    @Override
    public void onSearchEnterClick(String key) {
        getEventList(true, 1, key);
    }

    @Override
    public void onEmpty(boolean state) {
        // Animates only on the change from hidden to shown. A repeated true, or any false, sets
        // the visibilities directly. For example, false then true animates, true then true just
        // keeps the empty view visible, and true then false shows the list again.
        if (!isEmptyShow && state) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = state;
            emptyRoot.setVisibility(state ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(state ? View.GONE : View.VISIBLE);
        }

    }

    private void animateToShowEmpty() {
        // Slides the empty view up from 300 px below its place while fading it in, both over 500
        // ms with a decelerating curve.
        ObjectAnimator yAnimation = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alphaAnimation = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alphaAnimation, yAnimation);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility flips when the animation starts, so the empty view is seen while it
                // moves and the list is hidden at once.
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void showLoading(boolean state) {
        // INVISIBLE keeps the spinner's space in the layout, so hiding it does not shift other
        // views.
        loading.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onLoadMoreSearch(String keyword, int pageNumber) {
        getEventList(false, pageNumber, keyword);
    }

    @Override
    public void onEventDeleteClick(List<Event> items, int position) {
        // The dialog reports back only a position, so the source list is kept here for
        // onSubmitDeleteClick to index.
        deleteItems = items;
        eventDeleteDialog.setItemPosition(position).show();
    }

    @Override
    public void onEventEditClick(List<Event> items, int position) {
        // Passes the source list and index so the shared dialog opens on the event being edited.
        addEventDialog.setEvents(items).setPosition(position).show();
    }

    @Override
    public void onSubmitEventClick(Event event) {
        // A positive id goes to updateEvent; zero or a negative id goes to addEvent. Both branches
        // use the same callback handling and the dialog's spinner.
        if (event.getId() > 0) {
            new EventServices.Builder(this)
                    .setEvent(event)
                    .setOnAddEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<Event>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            addEventDialog.showLoading(true);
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
                        public void onSuccess(CallbackResult<Event> result) {
                            super.onSuccess(result);
                            onAddEventSuccess(result);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            addEventDialog.showLoading(false);
                        }
                    }).build()
                    .updateEvent();
        } else {
            new EventServices.Builder(this)
                    .setEvent(event)
                    .setOnAddEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<Event>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            addEventDialog.showLoading(true);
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
                        public void onSuccess(CallbackResult<Event> result) {
                            super.onSuccess(result);
                            onAddEventSuccess(result);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            addEventDialog.showLoading(false);
                        }
                    }).build()
                    .addEvent();
        }
    }

    /**
     * A successful add or edit reloads the full list from the server rather than patching it
     * locally, then closes the dialog. On failure the message is shown and the dialog stays open.
     */
    private void onAddEventSuccess(CallbackResult<Event> response) {
        if (response.isSuccessful()) {
            getEventList();
            addEventDialog.hide();
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * position comes from onEventDeleteClick through the dialog and indexes the list that click
     * came from.
     */
    @Override
    public void onSubmitDeleteClick(int position) {
        // Closes the confirmation before the request is sent; progress then shows on the main
        // spinner.
        eventDeleteDialog.hide();
        // The event is read from the stored list before the request, and the callback uses that
        // same event object when the response arrives.
        Event event = deleteItems.get(position);
        new EventServices.Builder(this)
                .setEventId(event.getId())
                .setOnDeleteEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> result) {
                        super.onSuccess(result);
                        onDeleteSuccess(event, result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build()
                .deleteEvent();
    }

    /**
     * Removes the deleted event by id, not by position, from both the main list and the search
     * results, so it works whichever list the delete came from.
     */
    private void onDeleteSuccess(Event event, CallbackResult<Void> response) {
        if (response.isSuccessful()) {
            // The event leaves the main list and the search results, whichever it was deleted from.
            int position = Utils.indexOf(items, item -> item.getId() == event.getId());
            if (position >= 0) {
                items.remove(position);
                // items is the adapter's own list, so notifying this one removal updates the view
                // without a rebuild.
                adapter.notifyItemRemoved(position);
            }
            position = Utils.indexOf(eventSearch.getItems(), item -> item.getId() == event.getId());
            if (position >= 0) eventSearch.getItems().remove(position);
            // Rebuilds the search layout so its shown results drop the event as well.
            eventSearch.build(this);
            // Rewrites the local Room copy from the main list that remains.
            saveNewEvents();
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Writes the current main list to Room with an empty completion callback, since the screen has
     * already been updated by this point.
     */
    private void saveNewEvents() {
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setContext(this)
                .setEvents(new EventModel().convertToEventModel(items))
                .setOnAddTaskCompleteListener(callback -> {})
                .build()
                .addEvents();
    }

    @Override
    public void onExitButtonClick() {
        // Logout is confirmed through the exit dialog, which was set up in onCreate to call
        // onExitAppClick on accept.
        exitAppDialog.show();
    }
}
