/*
 * Shows the books attached to one event, passed in from the previous screen, and lets the user
 * edit the event, change a book's count, remove a book, add books through another screen and
 * search within the event's books. Full reloads go through getEventBookList(), whose success
 * handler replaces the books field and builds a new adapter, while the search layout fetches pages
 * through the overload taking a page and text. Edits and deletions go to the inventory services
 * and, on success, patch the main list and the search results by matching book ids. Every request
 * and dialog reads the event field, so it is refreshed on a new intent and after an event update
 * before the dialogs are rebuilt.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.book.EventBook;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.data.rest.inventory.InventoryServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.EventBookAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddEventDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddToEventDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.search.EventBookSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class EventDetailActivity extends BaseActivity implements SearchLayout.OnSearchChangeListener, SearchLayout.OnSearchEnterClickListener, SearchLayout.OnLoadMoreForSearchListener, View.OnClickListener,
        BaseAdapter.OnEmptyRecyclerListener, EventBookAdapter.OnEditBookClickListener, EventBookAdapter.OnDeleteBookClickListener,
        AddEventDialog.OnSubmitEventClickListener, DeleteDialog.OnSubmitClickListener, BaseActivity.OnExitButtonClickListener {

    /**
     * Request code given to the books list screen; onActivityResult reloads the list only when
     * this code comes back with RESULT_OK.
     */
    private final int EVENT_CALLBACK = 112;

    private RelativeLayout titleRoot;
    private RecyclerView recyclerView;
    private AddEventDialog addEventDialog;
    private AddToEventDialog addToEventDialog;
    private DeleteDialog deleteDialog;
    // the list the last delete click came from: the main list or the search results
    private List<Book> deleteBooks;
    private EventBookSearchLayout eventBookSearch;
    private EventBookAdapter adapter;
    private Event event;
    /**
     * Main list shown by the adapter; each full-list response replaces this reference, so the
     * adapter and the search layout are handed the new list at that point.
     */
    private List<Book> books;
    private AppCompatTextView title;
    private RelativeLayout emptyRoot;
    private MaterialProgressBar loading;
    private ExitAppDialog exitAppDialog;
    /**
     * True while the empty view is shown, so onEmpty plays the entry animation only on the switch
     * from hidden to shown.
     */
    private boolean isEmptyShow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_detail);

        // Read before the title and the dialogs are set up, since both use the event's name and
        // id.
        event = getObjectFromLastPage(Event.class);

        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.book_list);
        addEventDialog = findViewById(R.id.add_event_dialog);
        addToEventDialog = findViewById(R.id.add_to_event_dialog);
        deleteDialog = findViewById(R.id.delete_dialog);
        eventBookSearch = findViewById(R.id.event_book_search);
        emptyRoot = findViewById(R.id.event_book_empty_root);
        loading = findViewById(R.id.event_book_list_loading);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // The exit dialog runs in logout mode, and its accept button goes to onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        title = findViewById(R.id.title_txt2);
        title.setText(event.getName());

        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);

        // The event dialog works on a list and a position, so wrapping the single event at
        // position 0 makes it edit this event only.
        List<Event> list = new ArrayList<>();
        list.add(event);
        addEventDialog.setEvents(list)
                .setPosition(0)
                .setActivity(this)
                .setHandler(getHandler())
                .setOnSubmitEventClickListener(this)
                .build();

        addEventDialog.handleNavigationDrawer(getDrawerLayout());

        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        eventBookSearch.setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);
        eventBookSearch.setOnDeleteBookClickListener(this)
                .setOnEditBookClickListener(this)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(getDrawerLayout());

        // Must be non-null before the first response, because onGetBooksSuccess calls clear() on
        // it before replacing it.
        books = new ArrayList<>();

        configEditBookDialog();
        configDeleteDialog();

        View addBtn = findViewById(R.id.add_book_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        View editBtn = findViewById(R.id.edit_btn);

        menuBtn.setOnClickListener(this);
        addBtn.setOnClickListener(this);
        editBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);

        setAppBarBehavior(findViewById(R.id.toolbar));
        // The bar stays hidden until onResume starts the first request, whose onPreExecute shows
        // it.
        showLoading(false);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every return to the foreground, including right after onCreate, so the list is
        // fetched again each time.
        getEventBookList();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent carries the event to show; onNewIntent() then rebuilds the dialogs and
        // reloads the books for it.
        event = getObjectFromLastPage(intent, Event.class);
        title.setText(event.getName());
        onNewIntent();
    }


    /**
     * Shared by onNewIntent(Intent) and onUpdateEventSuccess: points the event dialog and the
     * edit-book dialog at the current event field, then fetches that event's books.
     */
    private void onNewIntent() {
        List<Event> list = new ArrayList<>();
        list.add(event);
        addEventDialog.setEvents(list)
                .setPosition(0)
                .build();
        configEditBookDialog();
        getEventBookList();
    }

    private void setAppBarBehavior(AppBarLayout abbBar) {
        // As the app bar collapses, the title shrinks and slides sideways; AppBarLayout reports
        // offsets from 0 down to minus its scroll range.
        abbBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {

            float dpOffset = Utils.convertPxToDp(this, Utils.abs(verticalOffset));

            // An offset of 0 means fully expanded, so the scale is reset to exactly 1.
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                // The title shrinks by 0.6% per dp of collapse, e.g. 50 dp collapsed gives 1 -
                // 300/1000 = 0.7.
                float scale = 1 - ((dpOffset * 6) / 1000);
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }

            // The offset is zero or negative, so for English the title moves right (offset -30
            // gives +20 px), otherwise left (offset -30 gives -15 px).
            titleRoot.setTranslationX(isLanguageEnglish() ? -(verticalOffset / 1.5f) : (verticalOffset / 2.f));

            setAppBarSetting(appBarLayout, verticalOffset);
        });
    }

    /**
     * Locks the edit-book dialog to this event with a one-entry list; the book id and count are
     * filled in per click by showEditBookDialog.
     */
    private void configEditBookDialog() {
        List<Event> list = new ArrayList<>();
        list.add(event);

        addToEventDialog.setActivity(this)
                .setHandler(getHandler())
                .setSelectedEvent(event)
                .setEvents(list)
                .setLock(true)
                .build();

        addToEventDialog.handleNavigationDrawer(getDrawerLayout());

    }

    /**
     * Built once here; the item position is set on each delete click in onDeleteClick.
     */
    private void configDeleteDialog() {
        deleteDialog.setDialogMessage(getString(R.string.delete_book_description))
                .setOnSubmitClickListener(this)
                .build();
    }

    /**
     * Loads every book of the event with no search parameters, uses the activity's own loading bar
     * and sends results to onGetBooksSuccess.
     */
    private void getEventBookList() {
        InventoryServices.Builder inventory = new InventoryServices.Builder(this);
        inventory.setEventId(event.getId());
        inventory.setOnGetEventBooksCallbackAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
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
                onGetBooksFailed(null);
            }

            @Override
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                onGetBooksFailed(response);
            }

            @Override
            public void onSuccess(CallbackResult<List<Book>> result) {
                super.onSuccess(result);
                onGetBooksSuccess(result);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                showLoading(false);
            }
        });
        inventory.build().getEventBooks();
    }

    /**
     * Search or paging request: clear is true for a new query at page 1 and false for later pages,
     * and is passed on to the search layout with the results. Loading shows in the search layout,
     * and failures share onGetBooksFailed with the full-list load.
     */
    private void getEventBookList(boolean clear, int page, String text) {
        InventoryServices.Builder inventory = new InventoryServices.Builder(this);
        inventory.setEventId(event.getId());
        inventory.setSearch(page, text);
        inventory.setOnGetEventBooksCallbackAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
            @Override
            public void onUnAuthorize() {
                super.onUnAuthorize();
                unAuthorize();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                eventBookSearch.showLoading(true);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                onGetBooksFailed(null);
            }

            @Override
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                onGetBooksFailed(response);
            }

            @Override
            public void onSuccess(CallbackResult<List<Book>> result) {
                super.onSuccess(result);
                onGetSearchBooksSuccess(clear, result);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                eventBookSearch.showLoading(false);
            }
        });
        inventory.build().getEventBooks();
    }

    private void onGetBooksSuccess(CallbackResult<List<Book>> books) {

        // When the server reports no success, only its message is shown and the current list stays
        // as it is.
        if (books.isSuccessful()) {
            // Only the non-empty state is set here; the empty state is left to the adapter's empty
            // listener registered below.
            if (books.getResult() != null && books.getResult().size() > 0) {
                onEmpty(false);
            }

            // Clearing the old list also empties it for any adapter or search layout that still
            // holds that reference. Then the field is replaced by the response list (an empty one
            // when the result is missing), and a new adapter is built around it.
            this.books.clear();
            this.books = books.getResult() != null ? books.getResult() : new ArrayList<>();

            // The search layout gets the same list reference the new adapter uses.
            eventBookSearch.setItems(this.books);

            adapter = new EventBookAdapter(EventDetailActivity.this, this.books, R.layout.adapter_event_book);
            adapter.setOnEditBookClickListener(EventDetailActivity.this)
                    .setOnDeleteBookClickListener(EventDetailActivity.this);
            recyclerView.setAdapter(adapter);

            // The adapter is recreated on every full load, so the empty listener has to be set
            // again each time.
            adapter.setOnEmptyRecyclerListener(EventDetailActivity.this);

        } else {
            toast(books.getMessage());
        }

    }

    /**
     * Search results go only to the search layout; the main list and its adapter are left
     * untouched.
     */
    private void onGetSearchBooksSuccess(boolean clear, CallbackResult<List<Book>> books) {
        if (books.isSuccessful()) {
            eventBookSearch.onLoadData(clear, books.getResult());
        } else {
            toast(books.getMessage());
        }
    }

    private void onGetBooksFailed(ErrorBody errorBody) {
        // A null ErrorBody stands for a request that failed without a server reply;
        // getNullErrorMessage chooses the text for either case.
        toast(getNullErrorMessage(errorBody));
    }

    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // The edit-book dialog gets the first chance at the back press; after that, open dialogs
        // and the search layout are closed one per press in this fixed order, and only when none
        // is open does the default back action run.
        if (addToEventDialog.handleOnBackPressed()) {
            return;
        }

        if (addToEventDialog.isShow()) {
            addToEventDialog.hide();
            return;
        }

        if (deleteDialog.isShow()) {
            deleteDialog.hide();
            return;
        }

        if (addEventDialog.isShow()) {
            addEventDialog.hide();
            return;
        }

        if (eventBookSearch.isShow()) {
            eventBookSearch.hide();
            return;
        }

        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }

        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.add_book_btn:
                onAddBookButtonClick();
                break;
            case R.id.edit_btn:
                onEditButtonClick();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            case R.id.search_btn:
                // The search layout builds its content in the callback passed to show, each time
                // it is opened.
                eventBookSearch.show(() -> eventBookSearch.build(EventDetailActivity.this));
                break;
        }

    }

    @Override
    public void onSearchChange(String text) {
        // Typing restarts the search at page 1 and clears earlier results.
        getEventBookList(true, 1, text);
    }

    @Override
    public void onSearchEnterClick(String text) {
        // Same as a text change: a new search from page 1 with earlier results cleared.
        getEventBookList(true, 1, text);
    }

    @Override
    public void onLoadMoreSearch(String text, int page) {
        // Paging keeps the earlier results (clear is false) and asks for the requested page.
        getEventBookList(false, page, text);
    }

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

    private void animateToShowEmpty(){
        // The empty view slides up 300 px into place while fading in, over 500 ms with a
        // decelerating curve.
        ObjectAnimator slide = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300, 0);
        ObjectAnimator fade = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0, 1);

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(fade, slide);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Visibility is switched at the start so the empty view can be seen while it
                // animates in and the list is hidden at once.
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });

        animatorSet.start();
    }

    @Override
    public void onEditClick(List<Book> books, int position) {
        showEditBookDialog(books, position);
    }

    @Override
    public void onDeleteClick(List<Book> books, int position) {
        // The source list is kept so onSubmitDeleteClick reads the book from the same list the
        // position refers to.
        deleteBooks = books;
        deleteDialog.setItemPosition(position)
                .build();
        deleteDialog.show();
    }

    private void onAddBookButtonClick() {
        // The current event is handed to the books list screen, and the request code brings
        // control back to onActivityResult.
        startActivityForResult(BooksListActivity.class, event, EVENT_CALLBACK);
    }

    private void onEditButtonClick() {
        addEventDialog.show();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed results from the other screen are ignored, so the list is not
        // reloaded.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == EVENT_CALLBACK) {
            getEventBookList();
        }

    }

    @Override
    public void onSubmitEventClick(Event event) {
        EventServices.Builder eventServices = new EventServices.Builder(this);
        eventServices.setEvent(event);
        eventServices.setOnAddEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<Event>>() {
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
                toast(getNullErrorMessage(null));
            }

            @Override
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                toast(getNullErrorMessage(response));
            }

            @Override
            public void onSuccess(CallbackResult<Event> result) {
                super.onSuccess(result);
                onUpdateEventSuccess(result);

            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                addEventDialog.showLoading(false);
            }
        });
        eventServices.build().updateEvent();
    }

    private void onUpdateEventSuccess(CallbackResult<Event> result) {
        if (result.isSuccessful()) {
            // The field takes the server's copy of the event, then onNewIntent() rebuilds both
            // dialogs and reloads the books for it.
            this.event = result.getResult();
            onNewIntent();
            title.setText(this.event.getName());
            addEventDialog.hide();
        } else {
            toast(result.getMessage());
        }
    }

    private void showEditBookDialog(List<Book> books, int position) {
        // The book's id and current count are set on each click, and the listener captures the
        // list and position so the submit updates the entry that was clicked.
        addToEventDialog.setBookId(books.get(position).getId())
                .setBookCount(books.get(position).getInventory())
                .setOnItemClickListener(book -> onEditSubmitClick(books, position, book))
                .build();
        addToEventDialog.show();
    }

    /**
     * Sends the new count for the book id; the list may be the main list or the search results,
     * depending on where the edit started.
     */
    private void onEditSubmitClick(List<Book> books, int position, final EventBook eventBook) {
        InventoryServices.Builder inventory = new InventoryServices.Builder(this);
        inventory.setInventoryId(books.get(position).getId());
        inventory.setCount(eventBook.getBookCount());
        inventory.setOnAddInventoryCallbackAdapter(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
            @Override
            public void onUnAuthorize() {
                super.onUnAuthorize();
                unAuthorize();
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                addToEventDialog.showLoading(true);
            }

            @Override
            public void onFailed() {
                super.onFailed();
                toast(getNullErrorMessage(null));
            }

            @Override
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                toast(getNullErrorMessage(response));
            }

            @Override
            public void onSuccess(CallbackResult<Void> result) {
                super.onSuccess(result);
                onUpdateSuccess(result, books, position, eventBook);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                addToEventDialog.showLoading(false);
            }
        });
        inventory.build().updateEventBook();
    }

    @Override
    public void onSubmitDeleteClick(int position) {
        // The dialog closes before the request, and progress shows on the activity's loading bar.
        deleteDialog.hide();
        InventoryServices.Builder inventory = new InventoryServices.Builder(this);
        // The book is captured now, so the success handler matches by this book's id even if
        // deleteBooks points to another list by then.
        Book book = deleteBooks.get(position);
        inventory.setInventoryId(book.getId());
        inventory.setOnAddInventoryCallbackAdapter(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                toast(getNullErrorMessage(null));
            }

            @Override
            public void onResponseFailed(ErrorBody response) {
                super.onResponseFailed(response);
                toast(getNullErrorMessage(response));
            }

            @Override
            public void onSuccess(CallbackResult<Void> result) {
                super.onSuccess(result);
                onDeleteSuccess(result, book);
            }

            @Override
            public void onPostExecute() {
                super.onPostExecute();
                showLoading(false);
            }
        });
        inventory.build().deleteEventBook();
    }


    private void onUpdateSuccess(CallbackResult<Void> response, List<Book> books, int position, EventBook eventBook) {
        if (response.isSuccessful()) {
            successToast(getString(R.string.updated_successfully_text));
            // This changes the list the edit click came from; the main list and the search results
            // then both show the new count.
            Book book = books.get(position);
            book.setInventory(eventBook.getBookCount());
            // When the book is not in the main list, for example a search result from a later
            // page, the index is -1 and the main adapter is left alone; otherwise the matching row
            // is redrawn.
            int index = Utils.indexOf(this.books, item -> item.getId() == book.getId());
            if (index >= 0) {
                this.books.get(index).setInventory(book.getInventory());
                adapter.notifyItemChanged(index);
            }
            // The search layout is handed the edited book so it can refresh its own entry.
            eventBookSearch.notifyDataSetChanged(book);
            addToEventDialog.hide();
        } else {
            toast(response.getMessage());
        }
    }

    private void onDeleteSuccess(CallbackResult<Void> response, Book book) {
        if (response.isSuccessful()) {
            // The book leaves the main list and the search results, whichever it was removed from.
            int position = Utils.indexOf(books, item -> item.getId() == book.getId());
            if (position >= 0) {
                books.remove(position);
                adapter.notifyItemRemoved(position);
            }
            // Same id lookup in the search items; -1 means the book is not among them and nothing
            // is removed there.
            position = Utils.indexOf(eventBookSearch.getItems(), item -> item.getId() == book.getId());
            if (position >= 0) eventBookSearch.notifyItemRemove(position);

            successToast(getString(R.string.removed_successfully));
        } else {
            toast(response.getMessage());
        }
    }

    @Override
    public void onExitButtonClick() {
        // Only opens the exit dialog; its accept button goes to onExitAppClick, as set in
        // onCreate.
        exitAppDialog.show();
    }
}
