/*
 * Exercises the books screen against ApiServer seeded with eight extra books: tabs and sorting,
 * paging, search, adding and editing a book with an image and a barcode, deleting, and adding
 * stock to an event. Each dialog is looked up by id before the tap that opens it and polled until
 * shown. Picker and scanner results are fed back through Robolectric's activity shadows. Outcomes
 * are checked in the list rows and, for stock, in the server's state.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.BooksListActivity;
import com.allavo.bookshop.inventory.ui.activities.ZXingScannerActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddBookDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.MaterialDialog;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.Locale;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksTest extends ScreenTest {

    /**
     * Bytes served for the picked content Uri; the image test expects the book row to show
     * Color.RED at its first pixel after saving.
     */
    private static final byte[] RED_PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQD3A0FDAAAAAElFTkSuQmCC");

    /** The seed plus books 9-16, cheaper than all others, so that the list has a second page. */
    @Override
    protected Path seed() {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(ApiServer.defaultSeed())).getAsJsonObject();
            JsonArray books = seed.getAsJsonArray("books");
            // Each copy of the first seeded book differs only in id, name, barcode and price. Book
            // 9 gets barcode 978000000009 and price 9000; book 16 gets 9780000000016 and 16000.
            for (int i = 9; i <= 16; i++) {
                JsonObject book = books.get(0).getAsJsonObject().deepCopy();
                book.addProperty("id", i);
                book.addProperty("name", "کتاب " + i);
                book.addProperty("barcode", "97800000000" + i);
                book.addProperty("price", 1000 * i);
                books.add(book);
            }
            // The edited seed goes to a new temporary file whose path is handed to
            // ApiServer.start. Checked exceptions are wrapped because seed() declares none.
            return Files.writeString(Files.createTempFile("seed", ".json"), seed.toString());
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private BooksListActivity openBooks() throws Exception {
        // Drawer item 2 opens the books list, and the helper waits for the list's adapter so
        // callers can read rows straight away.
        BooksListActivity books = (BooksListActivity) drawer(signIn(), 2);
        waitFor(() -> ((RecyclerView) books.findViewById(R.id.book_list)).getAdapter() != null);
        return books;
    }

    private View rowWith(RecyclerView list, int id, String text) {
        // Returns the first row whose view with that id shows exactly the text, and fails with the
        // text when no row matches.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (text(row(list, i), id).equals(text))
                return row(list, i);
        throw new AssertionError(text);
    }

    private String name(RecyclerView list, int position) {
        return text(row(list, position), R.id.book_name);
    }

    private <D extends MaterialDialog<?>> D open(BooksListActivity books, int dialogId, int row, int button) throws Exception {
        D dialog = books.findViewById(dialogId);
        // A negative row means the button sits on the toolbar; otherwise it is on that row of the
        // books list.
        tap(row < 0 ? books.findViewById(R.id.toolbar) : row(books.findViewById(R.id.book_list), row), button);
        waitFor(dialog::isShow);
        settle();
        return dialog;
    }

    /**
     * With an image already set, the delete button is tapped instead of the change button; either
     * must start the picker for a result, or pick below is null.
     */
    private void pickImage(BooksListActivity books, AddBookDialog dialog, boolean withData) {
        tap(dialog, dialog.findViewById(R.id.has_image_root).getVisibility() == View.VISIBLE
                ? R.id.delete_img : R.id.change_book_image_button);
        ShadowActivity.IntentForResult pick = shadowOf(books).getNextStartedActivityForResult();
        Uri uri = Uri.parse("content://media/external/images/media/cover.png");
        // The stream is registered before the result arrives. withData false sends an OK result
        // without a Uri.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(RED_PNG));
        shadowOf(books).receiveResult(pick.intent, Activity.RESULT_OK, withData ? new Intent().setData(uri) : new Intent());
    }

    @Test
    public void listTabsSortPagingSearch() throws Exception {
        BooksListActivity books = openBooks();
        TabLayout tabs = books.findViewById(R.id.tab_layout);
        RecyclerView list = books.findViewById(R.id.book_list);
        // Five tabs, the first alphabetic, and the first page holds 12 of the 16 books.
        assertEquals(5, tabs.getTabCount());
        assertEquals(books.getString(R.string.alphabetic), tabs.getTabAt(0).getText().toString());
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("بوف کور", name(list, 0));

        tabs.getTabAt(2).select();
        settle();
        // Selecting tab 2 reloads the list in a new order, so the first name is polled.
        waitFor(() -> name(list, 0).equals("شاهنامه"));

        NestedScrollView scroller = books.findViewById(R.id.book_list_root);
        // Scrolling to the content height minus the viewport reaches the bottom, which loads the
        // last 4 books. Book 9, the cheapest added book, then sits last at position 15.
        scroller.scrollTo(0, scroller.getChildAt(0).getMeasuredHeight() - scroller.getMeasuredHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("کتاب 9", name(list, 15));

        // Search fills its own list, separate from the books list.
        RecyclerView found = search(books, "کلیدر");
        assertEquals(1, found.getAdapter().getItemCount());
        assertEquals("کلیدر", name(found, 0));

        // Search opened again while it is still closing stays open.
        View panel = books.findViewById(R.id.book_search);
        panel.findViewById(R.id.search_close_btn).performClick();
        tap(books.getWindow().getDecorView(), R.id.search_btn);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void addAndEditBook() throws Exception {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        AddBookDialog dialog = open(books, R.id.add_book_dialog, -1, R.id.add_book_btn);
        pickImage(books, dialog, true);
        // The shown image name is the Uri's last path segment.
        waitFor(() -> text(dialog, R.id.book_image_name).equals("cover.png"));
        input(dialog, R.id.book_name_persian, "ملکوت");
        input(dialog, R.id.book_name_english, "Malakut");
        input(dialog, R.id.book_qr_code, "9789640001097");
        input(dialog, R.id.book_price, "70000");
        tap(dialog, R.id.category_selector);
        // Chooses the first category in the dialog's category menu.
        tap(row(dialog.findViewById(R.id.category_menu_view).findViewById(R.id.event_selector_recycler), 0), R.id.btn_view);

        // The writer name is still empty, so saving is refused with its error and the dialog stays
        // open.
        tap(dialog, R.id.next_btn_root);
        assertEquals(books.getString(R.string.error_empty_writer_name), error(dialog, R.id.writer_name));
        assertTrue(dialog.isShow());

        input(dialog, R.id.writer_name, "بهرام صادقی");
        tap(dialog, R.id.next_btn_root);
        // The new book sorts alphabetically to position 6 and shows the first category's name.
        waitFor(() -> !dialog.isShow() && name(list, 6).equals("ملکوت"));
        assertEquals("رمان", text(row(list, 6), R.id.book_category));

        // Edit reopens the same dialog filled from the row's book; only the Persian name changes
        // before saving.
        open(books, R.id.add_book_dialog, 6, R.id.edit_btn);
        assertEquals("Malakut", ((MaterialInput) dialog.findViewById(R.id.book_name_english)).getStringText());
        input(dialog, R.id.book_name_persian, "ملکوت ۲");
        tap(dialog, R.id.next_btn_root);
        waitFor(() -> !dialog.isShow() && name(list, 6).equals("ملکوت ۲"));
    }

    @Test
    public void pickUploadAndShowImage() throws Exception {
        BooksListActivity books = openBooks();
        AddBookDialog dialog = open(books, R.id.add_book_dialog, 0, R.id.edit_btn);
        // Barcodes are shown grouped 3-3-4-2-1 with hyphens.
        assertEquals("978-964-0001-01-1", ((MaterialInput) dialog.findViewById(R.id.book_qr_code)).getStringText());
        // A result without data leaves the image as it was and shows the choose-image error toast.
        pickImage(books, dialog, false);
        assertEquals(books.getString(R.string.choose_image_error_text_1), toastText());

        pickImage(books, dialog, true);
        waitFor(() -> text(dialog, R.id.book_image_name).equals("cover.png"));
        tap(dialog, R.id.next_btn_root);
        waitFor(() -> !dialog.isShow());
        // After saving, the row's image is loaded again, and the red pixel ties it to the picked
        // bytes.
        ImageView image = row(books.findViewById(R.id.book_list), 0).findViewById(R.id.book_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void scanBarcodeIntoDialog() throws Exception {
        BooksListActivity books = openBooks();
        AddBookDialog dialog = open(books, R.id.add_book_dialog, -1, R.id.add_book_btn);
        // An ISBN, then a code with letters, which is no valid barcode.
        String[][] codes = {{"9789640001097", "978-964-0001-09-7"}, {"ABC1234567890", "ABC-123-4567-89-0"}};
        // Both codes get the same 3-3-4-2-1 grouping, letters and all: 9789640001097 becomes
        // 978-964-0001-09-7, and ABC1234567890 becomes ABC-123-4567-89-0.
        for (String[] code : codes) {
            tap(dialog, R.id.scan_barcode_btn);
            ShadowActivity.IntentForResult scan = shadowOf(books).getNextStartedActivityForResult();
            // The scanner is built from the intent the dialog started and fed a decoded result.
            // Its result code and intent are then handed back to the books screen as the system
            // would.
            ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class, scan.intent).setup().get();
            scanner.barcodeResult(new BarcodeResult(new Result(code[0], null, null, BarcodeFormat.EAN_13), null));
            shadowOf(books).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
            settle();
            assertEquals(code[1], ((MaterialInput) dialog.findViewById(R.id.book_qr_code)).getStringText());
        }
    }

    @Test
    public void deleteBook() throws Exception {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        // Deleting a search result deletes that book alone, from both lists.
        RecyclerView found = search(books, "شاهنامه");
        tap(row(found, 0), R.id.delete_btn);
        // The delete is confirmed in the screen's shared delete dialog.
        tap(books.findViewById(R.id.delete_dialog), R.id.delete_app_dialog_accept_text);
        // The search list empties and the books list drops from 12 to 11 rows, with its first book
        // unchanged.
        until(() -> count(found) == 0 && count(list) == 11);
        assertEquals("بوف کور", name(list, 0));
        tap(books.findViewById(R.id.book_search), R.id.search_close_btn);

        // Deleting the first row through its own button also goes through the confirm dialog.
        open(books, R.id.delete_dialog, 0, R.id.delete_btn);
        tap(books.findViewById(R.id.delete_dialog), R.id.delete_app_dialog_accept_text);
        waitFor(() -> books.getString(R.string.text_delete_book_successful).equals(toastText()));
        // 10 rows remain, the next book moves to the top, and a search for the deleted name finds
        // nothing.
        assertEquals(10, list.getAdapter().getItemCount());
        assertEquals("تاریخ بیهقی", name(list, 0));
        assertEquals(0, search(books, "بوف").getAdapter().getItemCount());
    }

    @Test
    public void addBookToEvent() throws Exception {
        BooksListActivity books = openBooks();
        assertEquals("تاریخ بیهقی", name(books.findViewById(R.id.book_list), 1));
        // Opens the add-to-event dialog for the book in row 1, picks the first event and enters 3
        // copies.
        MaterialDialog<?> dialog = open(books, R.id.add_to_event_dialog, 1, R.id.add_btn);
        tap(dialog, R.id.event_selector);
        tap(row(dialog.findViewById(R.id.event_menu_view).findViewById(R.id.event_selector_recycler), 0), R.id.btn_view);
        input(dialog, R.id.book_count, "3");
        tap(dialog, R.id.next_btn_view);
        waitFor(() -> books.getString(R.string.text_add_book_successful).equals(toastText()));
        // The server's inventory amount for the arguments 1 and 7 becomes 3.
        assertEquals(3, server.inventoryAmount(1, 7));

        Activity events = drawer(books, 1);
        RecyclerView eventList = events.findViewById(R.id.event_list);
        waitFor(() -> count(eventList) > 0);
        // The event is opened by its name, and its books appear in the next activity.
        tap(rowWith(eventList, R.id.event_name, "نمایشگاه کتاب تهران"), R.id.event_item_btn);
        RecyclerView eventBooks = next().findViewById(R.id.book_list);
        waitFor(() -> count(eventBooks) > 0);
        // The expected count uses the app's book_count format with Locale.US, so its digits are
        // Western ones.
        assertEquals(String.format(Locale.US, books.getString(R.string.book_count), 3),
                text(rowWith(eventBooks, R.id.book_name, "تاریخ بیهقی"), R.id.inventory_count));
    }
}
