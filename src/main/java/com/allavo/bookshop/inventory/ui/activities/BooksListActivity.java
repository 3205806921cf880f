/*
 * Shows the book catalogue as a paged, sortable list with search, and lets the user add, edit and
 * delete books or add a book's stock to an event. onCreate runs init, which finds the views, reads
 * an optional Event handed over by the previous screen, and sets this activity as the listener of
 * its dialogs, the search layout and the scroll helper. init then builds the five local sort tabs
 * and loads page 1. Each server call goes through a service builder with an
 * AuthorizeCallbackAdapter: its pre and post hooks toggle a loading indicator, and its success
 * hook passes the CallbackResult to a handler method. The shared books list, adapter and
 * tabLayoutHelper are replaced on every page-1 load, and later pages are appended to them. When an
 * event is present the screen runs in event mode: navigation is hidden, editing is hidden in the
 * list, and the add button becomes a back arrow.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.Book;
import com.allavo.bookshop.inventory.data.model.book.Category;
import com.allavo.bookshop.inventory.data.model.book.EventBook;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.general.Sort;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.book.BookServices;
import com.allavo.bookshop.inventory.data.rest.book.CategoryServices;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.data.rest.fileupload.FileUploadServices;
import com.allavo.bookshop.inventory.data.rest.inventory.InventoryServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BookAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddBookDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddToEventDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.ui.component.search.BookSearchLayout;
import com.allavo.bookshop.inventory.ui.component.search.SearchLayout;
import com.allavo.bookshop.inventory.utilities.ImageFilePath;
import com.allavo.bookshop.inventory.utilities.RecyclerViewHelper;
import com.allavo.bookshop.inventory.utilities.StreamUtil;
import com.allavo.bookshop.inventory.utilities.TabLayoutHelper;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The activity implements every listener interface itself, so each view, dialog and helper reports
 * back to one of the methods below.
 */
public class BooksListActivity extends BaseActivity implements
        View.OnClickListener,
        TabLayoutHelper.OnItemSelectedListener,
        SearchLayout.OnSearchChangeListener,
        SearchLayout.OnSearchEnterClickListener,
        RecyclerViewHelper.OnScrollToEndListener,
        BaseAdapter.OnEmptyRecyclerListener,
        SearchLayout.OnLoadMoreForSearchListener,
        OnItemClickListener<Book>,
        AddToEventDialog.OnItemClickListener,
        AddBookDialog.OnAddBookClickListener,
        AddBookDialog.OnChangeImageButtonClickListener,
        AddBookDialog.OnBarcodeScanClickListener,
        BookAdapter.OnEditButtonClickListener,
        BookAdapter.OnDeleteButtonClickListener,
        BaseActivity.OnExitButtonClickListener {

    /**
     * Books currently shown in the main list; bookSearch is given this same list reference, and it
     * is replaced on each page-1 load.
     */
    private List<Book> books;
    private TabLayout tabLayout;
    private RecyclerView recyclerView;
    private BookSearchLayout bookSearch;
    private BookAdapter adapter;
    private TabLayoutHelper tabLayoutHelper;
    private AppCompatImageView searchBtn, addBook, menu;
    private RecyclerViewHelper recyclerViewHelper;
    private AddToEventDialog addToEventDialog;
    private ViewGroup tabletNavigation;
    /**
     * True while an event was handed to this screen; it decides the icons, the navigation
     * visibility, whether editing is hidden and whether dialogs may open the drawer.
     */
    private boolean isFromEvent;
    private AddBookDialog addBookDialog;
    private RelativeLayout emptyRoot, titleRoot;
    private View tabLayoutHolder;
    private MaterialProgressBar booksLoading;
    private DeleteDialog deleteDialog;
    /**
     * Records whether the empty view is already showing, so the slide-in animation runs only on
     * the change from non-empty to empty.
     */
    private boolean isEmptyShow;
    /**
     * Request code for the gallery pick started in onChangeImageButtonClick and matched in
     * onActivityResult.
     */
    private final int PICK_IMAGE = 113;
    /**
     * Event handed over by the previous screen; when present it is preselected in the add-to-event
     * dialog.
     */
    private Event event;
    /**
     * Tab entries built by setTabLayout; the list is cleared and refilled rather than reallocated,
     * so the same instance is passed to each new TabLayoutHelper.
     */
    private List<Sort> names = new ArrayList<>();
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_books_list);
        setNavigationDrawer();
        // init must run before setTitleConfig, because it creates the views and the helpers that
        // the rest of the screen uses.
        init();
        setTitleConfig();
    }

    /**
     * Fetches the user's events and then opens the add-to-event dialog for the book at position in
     * items; the main list's progress bar stays visible during the request.
     */
    private void getEventList(final List<Book> items, final int position) {
        new EventServices.Builder(this)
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
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> result) {
                        super.onSuccess(result);
                        setEventDialog(result, items, position);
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
     * When there are no events, a toast appears and the dialog never opens. Otherwise the dialog
     * starts with a count of 0, which onItemClick(EventBook) rejects, so the user has to choose a
     * count before submitting. A blank Event is preselected when this screen was not opened from
     * an event.
     */
    private void setEventDialog(CallbackResult<List<Event>> result, List<Book> items, int position) {
        if (result.isSuccessful()) {
            if (result.getResult().size() == 0) {
                toast(getString(R.string.need_event_text));
                return;
            }
            addToEventDialog.setBookId(items.get(position).getId())
                    .setEvents(result.getResult())
                    .setBookCount(0)
                    .setSelectedEvent(event == null ? new Event() : event)
                    .build();
            addToEventDialog.show();
        } else
            showError(result.getMessage());
    }

    /**
     * The order of steps matters: addBook and menu must be found before handleIsFromEvent and
     * setSearchBtnRule use them, and recyclerViewHelper must exist before showLoading and
     * getCategories call into it.
     */
    private void init() {
        recyclerView = findViewById(R.id.book_list);
        tabLayout = findViewById(R.id.tab_layout);
        bookSearch = findViewById(R.id.book_search);
        titleRoot = findViewById(R.id.title_root);
        tabletNavigation = findViewById(R.id.tablet_navigation);
        addBookDialog = findViewById(R.id.add_book_dialog);
        tabLayoutHolder = findViewById(R.id.tab_layout_holder);
        booksLoading = findViewById(R.id.book_list_loading);
        emptyRoot = findViewById(R.id.book_empty_root);
        addToEventDialog = findViewById(R.id.add_to_event_dialog);
        event = getObjectFromLastPage(Event.class);
        // an order handed here from the order detail reads as an event without an id
        if (event != null && event.getId() == 0) event = null;
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick).setMessage(getString(R.string.exit_account_description));
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        NestedScrollView nestedScrollView = findViewById(R.id.book_list_root);
        // The RecyclerView sits inside a NestedScrollView, so it does not scroll on its own; the
        // end-of-list check is attached to the outer scroll view instead.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        books = new ArrayList<>();
        recyclerViewHelper = new RecyclerViewHelper.Builder()
                .setRecycler(nestedScrollView)
                .setOnScrollToEndListener(this)
                .build();
        recyclerViewHelper.handleScroll();
        bookSearch.setOnSearchChangeListener(this)
                .setOnSearchEnterClickListener(this);

        searchBtn = findViewById(R.id.search_btn);
        deleteDialog = findViewById(R.id.delete_dialog);

        // Event mode depends only on whether an event survived the id check above.
        isFromEvent = event != null;
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        bookSearch.setOnItemClickListener(this)
                .setOnEditButtonClickListener(this)
                .setOnDeleteButtonClickListener(this)
                .setIsFromEvent(isFromEvent)
                .setOnLoadMoreForSearchListener(this)
                .handleDrawerLayout(isFromEvent ? null : getDrawerLayout());
        deleteDialog.setDialogMessage(getString(R.string.delete_book_description))
                .build();
        deleteDialog.handleNavigationDrawer(getDrawerLayout());
        addBook = findViewById(R.id.add_book_btn);
        menu = findViewById(R.id.menu_btn);
        addBook.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        menu.setOnClickListener(this);
        // In event mode the add button becomes a back arrow, so it must be configured before the
        // first layout.
        handleIsFromEvent();
        setSearchBtnRule();
        AppBarLayout appBarLayout = findViewById(R.id.toolbar);
        setAppBarBehavior(appBarLayout);
        showLoading(false);
        initAddBookDialog();
        configEventDialog();
        // Builds the sort tabs and loads the first page for the default tab.
        getCategories();
    }

    /**
     * The add-to-event dialog reports its choice back through onItemClick(EventBook).
     */
    private void configEventDialog() {
        addToEventDialog.setActivity(this)
                .setHandler(getHandler())
                .setOnItemClickListener(this)
                .build();
        addToEventDialog.handleNavigationDrawer(isFromEvent ? null : getDrawerLayout());
    }

    /**
     * New books start with no image; setHasImage(true) is set only once an upload succeeds in
     * onImageUploaded.
     */
    private void initAddBookDialog() {
        addBookDialog.setActivity(this)
                .setHandler(getHandler())
                .setOnAddBookClickListener(this)
                .setOnChangeBookImageButtonClickListener(this)
                .setOnBarcodeScanClickListener(this)
                .setHasImage(false)
                .build();
        addBookDialog.handleNavigationDrawer(isFromEvent ? null : getDrawerLayout());
    }

    /**
     * Runs when the activity is reused with a new intent. The event and the mode are re-read from
     * that intent, the mode-dependent UI is applied again, and the list reloads from page 1. The
     * adapter's edit visibility is updated only when that reload recreates the adapter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        event = getObjectFromLastPage(intent, Event.class);
        isFromEvent = getObjectFromLastPage(intent, Event.class) != null;
        handleIsFromEvent();
        setSearchBtnRule();
        bookSearch.setIsFromEvent(isFromEvent);
        getCategories();
    }

    /**
     * Rotation is reset first, so leaving event mode never keeps a flipped arrow. The arrow gets
     * four_dp of padding because it is drawn inside the same view as the add icon.
     */
    private void handleIsFromEvent() {
        addBook.setImageResource(isFromEvent ? R.drawable.ic_arrow_point_to_right : R.drawable.ic_add_book);
        addBook.setRotation(0f);
        int eventIconPadding = isFromEvent ? getResources().getDimensionPixelSize(R.dimen.four_dp) : 0;
        addBook.setPadding(eventIconPadding, eventIconPadding, eventIconPadding, eventIconPadding);
        addToEventDialog.setLock(isFromEvent).build();
        // Phones hide the menu button and lock the drawer. Tablets hide their inline navigation
        // panel instead.
        if (!isTablet()) {
            menu.setVisibility(isFromEvent ? View.GONE : View.VISIBLE);
            lockDrawerLayout(isFromEvent);
            if (isFromEvent)
                addBook.setRotation(!isLanguageEnglish() ? 180f : 0f);

        } else {
            tabletNavigation.setVisibility(isFromEvent ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * On phones the search button sits next to the add button. In event mode it moves to the
     * parent's start edge.
     */
    private void setSearchBtnRule() {

        if (isTablet())
            return;

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) searchBtn.getLayoutParams();
        if (isFromEvent) {
            // Each branch removes the other branch's rule, so switching modes through onNewIntent
            // never leaves both rules in place.
            layoutParams.removeRule(RelativeLayout.START_OF);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
            searchBtn.setLayoutParams(layoutParams);
        } else {
            layoutParams.addRule(RelativeLayout.START_OF, addBook.getId());
            layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_START);
            searchBtn.setLayoutParams(layoutParams);
        }
    }

    protected boolean isFromEvent() {
        return isFromEvent;
    }

    /**
     * As the app bar collapses, the title shrinks and slides sideways.
     */
    private void setAppBarBehavior(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            float dpOffset = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            // Scale is reset to exactly 1 when fully expanded, so rounding in the formula below
            // never leaves it slightly off.
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1f);
                titleRoot.setScaleY(1f);
            } else {
                // Example: with dpOffset at 50, a phone scales to 1 - 6*50/1000 = 0.7 and a tablet
                // to 1 - 4*50/1000 = 0.8.
                float scale = 1f - (isTablet() ? 4 : 6) * dpOffset / 1000f;
                titleRoot.setScaleX(scale);
                titleRoot.setScaleY(scale);
            }
            // verticalOffset is 0 or negative. An offset of -100 moves the title +50 px in English
            // and -50 px otherwise.
            titleRoot.setTranslationX(isLanguageEnglish() ? verticalOffset / -2f : verticalOffset / 2f);
            setAppBarSetting(appBarLayout1, verticalOffset);
        });
    }

    /**
     * Tabs come from the local sort list built below, not from the server. setTabLayout must run
     * first, because getSelectedTab reads from the freshly built helper.
     */
    private void getCategories() {
        setTabLayout(getSortCategories());
        getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
    }

    /**
     * The id of each Category doubles as the server's sort key passed to setSortBy: 1 alphabetic,
     * 2 top selling, 3 most expensive, 4 cheapest, 5 by date. Tab order follows this list.
     */
    private List<Category> getSortCategories() {
        List<Category> categories = new ArrayList<>();

        Category c1 = new Category();
        c1.setId(1);
        c1.setName(getString(R.string.alphabetic));
        categories.add(c1);

        Category c2 = new Category();
        c2.setId(2);
        c2.setName(getString(R.string.top_selling));
        categories.add(c2);

        Category c3 = new Category();
        c3.setId(3);
        c3.setName(getString(R.string.most_expensive));
        categories.add(c3);

        Category c4 = new Category();
        c4.setId(4);
        c4.setName(getString(R.string.cheapest));
        categories.add(c4);

        Category c5 = new Category();
        c5.setId(5);
        c5.setName(getString(R.string.date_text));
        categories.add(c5);

        return categories;
    }

    private void onGetCategoriesSuccess(CallbackResult<List<Category>> result) {
        if (result.isSuccessful()) {
            setTabLayout(result.getResult());
            getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
        } else
            showError(result.getMessage());
    }

    /**
     * Loads one page of the main list, sorted by orderBy. When clear is true the list is replaced;
     * when false the page is appended.
     */
    private void getBookList(final boolean clear, final int orderBy, int page) {
        // A page-1 request resets the scroll helper's page counter, so later scroll-to-end events
        // count up from 1 again.
        if (page == 1)
            recyclerViewHelper.setPageNumber(1);

        new BookServices.Builder(this)
                .setPageNumber(page)
                .setSortBy(orderBy)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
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
                        onGetBooksSuccess(clear, result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getBooks();
    }

    /**
     * Search variant: it always sorts by 1, the alphabetic key, shows its loading state on the
     * search layout, and sends results to bookSearch rather than to the main list.
     */
    private void getBookList(final boolean clear, final int pageNumber, String query) {

        if (pageNumber == 1)
            recyclerViewHelper.setPageNumber(1);

        new BookServices.Builder(this)
                .setPageNumber(pageNumber)
                .setQuery(query)
                .setSortBy(1)
                .setGetBooksCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Book>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        bookSearch.showLoading(true);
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
                        bookSearch.showLoading(false);
                    }
                })
                .build()
                .getSearchBooks();
    }

    private void onGetBooksFailed(ErrorBody errorBody) {
        showError(getNullErrorMessage(errorBody));
    }

    /**
     * The parameter books shadows the field, so this.books is the shown list and books is the
     * server response.
     */
    private void onGetBooksSuccess(boolean clear, CallbackResult<List<Book>> books) {

        if (books.isSuccessful()) {
            // A page with fewer than 12 books is treated as the last page, so scrolling stops
            // asking for more. For example, 12 results keep paging, while 7 end it.
            recyclerViewHelper.reachToEnd(books.getResult().size() < 12);
            // The old size is captured before appending, so the insert notification covers only
            // the new rows. With 24 shown and 12 received, rows 24 to 35 are inserted.
            int start = this.books.size();

            if (books.getResult() == null || books.getResult().size() > 0)
                onEmpty(false);

            // On a page-1 load a new adapter is built around the returned list, and that list
            // becomes both the field and the search layout's items. Edit buttons are hidden in
            // event mode.
            if (clear) {
                this.books.clear();
                this.books = books.getResult();
                bookSearch.setItems(this.books);
                adapter = new BookAdapter(this, this.books, R.layout.adapter_book);
                adapter.setEditHide(isFromEvent);
                adapter.setOnItemClickListener(this);
                adapter.setOnDeleteButtonClickListener(this);
                adapter.setOnEditButtonClickListener(this);
                recyclerView.setAdapter(adapter);
                adapter.setOnEmptyRecyclerListener(this);
            } else {
                // Later pages are appended in place to the same list the adapter holds, so a range
                // insert is enough to update the view.
                this.books.addAll(books.getResult());
                bookSearch.setItems(this.books);
                adapter.notifyItemRangeInserted(start, books.getResult().size());
            }
        } else
            showError(books.getMessage());
    }

    /**
     * Search results, both first pages and appended pages, are handed to bookSearch together with
     * the clear flag.
     */
    private void onGetSearchBooksSuccess(boolean clear, CallbackResult<List<Book>> books) {
        if (books.isSuccessful()) {
            bookSearch.onLoadData(clear, books.getResult());
        } else
            showError(books.getMessage());
    }

    private void showError(String message) {
        toast(message);
    }

    /**
     * Each call builds a new TabLayoutHelper. Code that calls getSelectedTab afterwards reads the
     * new helper's selection.
     */
    private void setTabLayout(List<Category> categories) {
        names.clear();
        for (Category category : categories)
            names.add(new Sort(category.getId(), category.getName()));

        tabLayoutHelper = new TabLayoutHelper.Builder(this)
                .setNames(names)
                .setTabLayout(tabLayout)
                .setOnItemSelectedListener(this)
                .setHandler(getHandler()).build();
        tabLayoutHelper.setTabLayout();
    }

    /**
     * Switching tabs reloads page 1 with the chosen tab's id as the sort key.
     */
    @Override
    public void onItemSelected(List<Sort> sorts, int position) {
        getBookList(true, sorts.get(position).getId(), 1);
    }

    /**
     * Tabs go INVISIBLE rather than GONE, so the layout keeps its height while the progress bar
     * shows. The scroll helper is also told whether a load is running.
     */
    private void showLoading(boolean show) {
        booksLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        tabLayoutHolder.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
        recyclerViewHelper.setLoading(show);
    }

    /**
     * Back is consumed by the topmost open overlay in a fixed order: the add-to-event dialog, then
     * the add-book dialog, search, delete and exit. Only when none is open does it reach
     * onRealBackPressed. For each of the first two dialogs, handleOnBackPressed gets the first
     * chance, and if it returns true nothing else happens.
     */
    @Override
    public void onBackPressed() {
        if (addToEventDialog.handleOnBackPressed())
            return;
        if (addToEventDialog.isShow()) {
            addToEventDialog.hide();
            return;
        }
        if (addBookDialog.handleOnBackPressed())
            return;
        if (addBookDialog.isShow()) {
            addBookDialog.hide();
            return;
        }
        if (bookSearch.isShow()) {
            bookSearch.hide();
            return;
        }
        if (deleteDialog.isShow()) {
            deleteDialog.hide();
            return;
        }
        if(exitAppDialog.isShow()){
            exitAppDialog.hide();
            return;
        }
        onRealBackPressed();
    }

    /**
     * An open drawer is closed first. Otherwise the default back handling runs.
     */
    private void onRealBackPressed(){
        if (isDrawerOpen()) {
            closeDrawer();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_btn:
                bookSearch.show(() -> bookSearch.build(this));
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
            // In event mode this button shows an arrow and acts as back; otherwise it opens the
            // add-book dialog.
            case R.id.add_book_btn:
                if (isFromEvent)
                    onBackPressed();
                else
                    onAddBookButtonClick();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed picks and scans are ignored.
        if (resultCode != RESULT_OK)
            return;

        switch (requestCode) {
            // Request code 13 is the barcode scan started in onBarcodeScanClick; the scanned text
            // comes back in the "Code" extra.
            case 13:
                if (data != null && data.getStringExtra("Code") != null)
                    setBarcode(data.getStringExtra("Code"));
                break;
            case PICK_IMAGE:
                // Each of the three failure paths (no data, no stream, an IOException while
                // reading) shows its own error string.
                if (data == null || data.getData() == null) {
                    toast(getString(R.string.choose_image_error_text_1));
                    return;
                }

                try {

                    InputStream inputStream = getContentResolver().openInputStream(data.getData());

                    if (inputStream == null) {
                        toast(getString(R.string.choose_image_error_text_2));
                        return;
                    }

                    // The picked content is copied into a file for upload, and its display name is
                    // the part of the resolved path after the last "/". For example,
                    // ".../DCIM/cover.jpg" gives "cover.jpg", and a path with no slash is used
                    // whole.
                    File file = StreamUtil.convertStreamToFile(inputStream);
                    String imageName = ImageFilePath.getPath(this, data.getData());

                    uploadImage(file, imageName.substring(imageName.lastIndexOf("/") + 1));

                } catch (IOException e) {
                    toast(getString(R.string.choose_image_error_text_3));
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Each change of the search text restarts the search at page 1 and replaces the results.
     */
    @Override
    public void onSearchChange(String search) {
        getBookList(true, 1, search);
    }

    @Override
    public void onSearchEnterClick(String query) {
        getBookList(true, 1, query);
    }

    /**
     * The scroll helper supplies the next page number, and that page is appended using the current
     * tab's sort.
     */
    @Override
    public void onScrollToEnd(int pageNumber) {
        getBookList(false, tabLayoutHelper.getSelectedTab().getId(), pageNumber);
    }

    /**
     * The first switch to empty animates in. Any later call, empty or not, just sets the
     * visibility of both views directly.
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
     * The empty view fades in while sliding up 300 px over 500 ms. Visibility is switched when the
     * animation starts, so it is visible from the first frame, with alpha starting at 0.
     */
    private void animateToShowEmpty() {
        ObjectAnimator translate = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0f, 1f);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, translate);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    /**
     * Appends the next page of search results for the same query.
     */
    @Override
    public void onLoadMoreSearch(String search, int pageNumber) {
        getBookList(false, pageNumber, search);
    }

    /**
     * Tapping a book starts the add-to-event flow for that book.
     */
    @Override
    public void onItemClick(List<Book> items, int position) {
        getEventList(items, position);
    }

    /**
     * Called when the add-to-event dialog is submitted. A count of 0 stops with a warning before
     * any request is sent. On success the dialog closes.
     */
    @Override
    public void onItemClick(EventBook eventBook) {

        if (eventBook.getBookCount() == 0) {
            warningToast(getString(R.string.error_books_count));
            return;
        }

        new InventoryServices.Builder(this)
                .setBookId(eventBook.getBookId())
                .setCount(eventBook.getBookCount())
                .setEventId(eventBook.getEventId())
                .setOnAddInventoryCallbackAdapter(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> result) {
                        super.onSuccess(result);
                        onAddBookToInventorySuccess(result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        addToEventDialog.showLoading(false);
                    }
                })
                .build()
                .addBookToEvent();
    }

    private void onAddBookToInventorySuccess(CallbackResult<Void> response) {
        if (response.isSuccessful()) {
            addToEventDialog.hide();
            successToast(getString(R.string.text_add_book_successful));
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * The add-book dialog needs the server's real categories, so they are fetched first and the
     * dialog opens only after they arrive.
     */
    private void onAddBookButtonClick() {
        getCategories(true, null);
    }

    /**
     * An id of 0 marks a book not yet on the server, so it is created. Any other id updates the
     * existing book.
     */
    @Override
    public void onAddBookClick(Book book) {
        if (book.getId() == 0)
            addBook(book);
        else
            editBook(book);
    }

    @Override
    public void onChangeImageButtonClick() {
        // Opens the gallery restricted to images; the result arrives in onActivityResult under
        // PICK_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * Fetches the book categories for the add/edit dialog. isAdd chooses between an empty form and
     * one filled from book.
     */
    private void getCategories(boolean isAdd, Book book) {
        new CategoryServices.Builder(this)
                .setOnGetCategoryAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Category>>>() {
                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Category>> result) {
                        super.onSuccess(result);
                        onGetCategories(result, isAdd, book);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getCategories();
    }

    /**
     * Only in edit mode is the given book loaded into the form; the dialog opens after the
     * categories are set in both modes.
     */
    private void onGetCategories(CallbackResult<List<Category>> response, boolean isAdd, Book book) {
        if (response.isSuccessful()) {
            if (isAdd)
                addBookDialog.setBookCategories(response.getResult()).build();
            else
                addBookDialog.setBookCategories(response.getResult()).setBook(book).build();
            addBookDialog.show();
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Uploads the picked file while the dialog shows its image-upload spinner. imageName and file
     * are passed through to onImageUploaded.
     */
    private void uploadImage(final File file, final String imageName) {
        new FileUploadServices.Builder(this)
                .setBookImage(file)
                .setOnUploadImageAdapter(new AuthorizeCallbackAdapter<CallbackResult<String>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        addBookDialog.showUploadImageLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<String> result) {
                        super.onSuccess(result);
                        onImageUploaded(result, imageName, file);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        addBookDialog.showUploadImageLoading(false);
                    }
                })
                .build()
                .uploadImage();
    }

    private void onImageUploaded(CallbackResult<String> response, String imageName, File file) {
        if (response.isSuccessful()) {
            // The server returns the uploaded image's id as a string. It is parsed to an Integer
            // and stored with the name and file, then the dialog refreshes.
            addBookDialog.setHasImage(true).setImageName(imageName, Integer.valueOf(response.getResult()), file).notifyDataChange();
        } else {
            showError(response.getMessage());
        }
    }

    /**
     * Creates a new book on the server. The result goes to onAddBook, the same handler that
     * editBook uses.
     */
    private void addBook(Book book) {
        new BookServices.Builder(this)
                .setBook(book)
                .setOnAddBookCallback(new AuthorizeCallbackAdapter<CallbackResult<Book>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        addBookDialog.showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Book> result) {
                        super.onSuccess(result);
                        onAddBook(result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        addBookDialog.showLoading(false);
                    }
                })
                .build()
                .addBook();
    }

    /**
     * Uses the same callback setter as addBook but calls updateBook, so success also reloads the
     * list through onAddBook.
     */
    private void editBook(Book book) {
        new BookServices.Builder(this)
                .setBook(book)
                .setOnAddBookCallback(new AuthorizeCallbackAdapter<CallbackResult<Book>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        addBookDialog.showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        showError(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Book> result) {
                        super.onSuccess(result);
                        onAddBook(result);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        addBookDialog.showLoading(false);
                    }
                })
                .build()
                .updateBook();
    }

    /**
     * After a create or update, the list reloads from page 1 with the current tab's sort so the
     * change shows, and the dialog closes.
     */
    private void onAddBook(CallbackResult<Book> result) {
        if (result.isSuccessful()) {
            getBookList(true, tabLayoutHelper.getSelectedTab().getId(), 1);
            addBookDialog.hide();
        } else {
            showError(result.getMessage());
        }
    }

    @Override
    public void onBarcodeScanClick() {
        // Request code 13 here must match the case in onActivityResult.
        startActivityForResult(ZXingScannerActivity.class, 13);
    }

    private void setBarcode(String barcode) {
        addBookDialog.setBarcode(barcode);
    }

    /**
     * Editing fetches categories in edit mode and passes the chosen book into the form.
     */
    @Override
    public void onEditButtonClick(List<Book> items, int position) {
        getCategories(false, items.get(position));
    }

    /**
     * The dialog keeps the position and hands it back on submit; the list passed in may be the
     * main list or the search results.
     */
    @Override
    public void onDelete(List<Book> books, int position) {
        deleteDialog.setItemPosition(position)
                .setOnSubmitClickListener(position1 -> deleteBook(books, position1))
                .build();
        deleteDialog.show();
    }

    /**
     * The dialog closes before the request starts. The book to remove is read again from items
     * when the response arrives.
     */
    private void deleteBook(List<Book> items, final int position) {
        deleteDialog.hide();
        new BookServices.Builder(this)
                .setBookId(items.get(position).getId())
                .setOnDeleteBookCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> result) {
                        super.onSuccess(result);
                        onDeleteSuccess(result, items.get(position));
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().deleteBook();
    }

    /**
     * The book leaves the main list and the search results, whichever it was deleted from, and
     * both views are notified.
     */
    private void onDeleteSuccess(CallbackResult<Void> result, Book book) {
        if (result.isSuccessful()) {
            successToast(getString(R.string.text_delete_book_successful));
            // Matching is by id rather than by position, because the same book has different
            // positions in the main list and in the search results. Only a non-negative index is
            // removed.
            int position = Utils.indexOf(books, item -> item.getId() == book.getId());
            if (position >= 0) {
                books.remove(position);
                adapter.notifyItemRemoved(position);
            }
            position = Utils.indexOf(bookSearch.getItems(), item -> item.getId() == book.getId());
            if (position >= 0) {
                bookSearch.getItems().remove(position);
                bookSearch.notifyItemRemoveAt(position);
            }
        } else
            showError(result.getMessage());
    }

    /**
     * The exit dialog is shown in logout mode. Its accept button was set up in init to call
     * onExitAppClick.
     */
    @Override
    public void onExitButtonClick() {
        exitAppDialog.setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.show();
    }
}
