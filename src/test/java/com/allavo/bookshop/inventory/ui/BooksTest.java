package com.allavo.bookshop.inventory.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.ImageView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.BooksListActivity;
import com.allavo.bookshop.inventory.ui.activities.ZXingScannerActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddBookDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddToEventDialog;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Locale;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BooksTest extends ScreenTest {

    /** The seed plus books 9-16 (cheaper than all others), so that the list has two pages. */
    @Override
    protected Path seed() {
        try {
            JsonObject seed = JsonParser.parseString(Files.readString(ApiServer.defaultSeed())).getAsJsonObject();
            JsonArray books = seed.getAsJsonArray("books");
            for (int i = 9; i <= 16; i++) {
                JsonObject book = books.get(0).getAsJsonObject().deepCopy();
                book.addProperty("id", i);
                book.addProperty("name", "کتاب " + i);
                book.addProperty("barcode", "97800000000" + i);
                book.addProperty("price", 1000 * i);
                books.add(book);
            }
            Path file = Files.createTempFile("seed", ".json");
            Files.writeString(file, seed.toString());
            return file;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    private BooksListActivity openBooks() throws Exception {
        Activity dashboard = signIn();
        click(dashboard, R.id.menu_btn);
        row(dashboard.findViewById(R.id.navigation_list), 2).findViewById(R.id.btn_view).performClick();
        BooksListActivity books = (BooksListActivity) next();
        RecyclerView list = books.findViewById(R.id.book_list);
        waitFor(() -> list.getAdapter() != null);
        return books;
    }

    private View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String name(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.book_name)).getText().toString();
    }

    @Test
    public void listTabsSortPagingSearch() throws Exception {
        BooksListActivity books = openBooks();
        TabLayout tabs = books.findViewById(R.id.tab_layout);
        RecyclerView list = books.findViewById(R.id.book_list);
        assertEquals(5, tabs.getTabCount());
        assertEquals(books.getString(R.string.alphabetic), tabs.getTabAt(0).getText().toString());
        assertEquals(12, list.getAdapter().getItemCount());
        assertEquals("بوف کور", name(list, 0));

        tabs.getTabAt(2).select();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> name(list, 0).equals("شاهنامه"));
        assertEquals("کلیدر", name(list, 1));

        NestedScrollView scroller = books.findViewById(R.id.book_list_root);
        scroller.scrollTo(0, scroller.getChildAt(0).getMeasuredHeight() - scroller.getMeasuredHeight());
        waitFor(() -> list.getAdapter().getItemCount() == 16);
        assertEquals("کتاب 9", name(list, 15));

        click(books, R.id.search_btn);
        EditText search = books.findViewById(R.id.search_input);
        search.setText("کلیدر");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = books.findViewById(R.id.search_recycler);
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getItemCount() == 1);
        assertEquals("کلیدر", name(found, 0));
    }

    private static final byte[] RED_PNG = java.util.Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR42mP4z8AAAAMBAQD3A0FDAAAAAElFTkSuQmCC");

    private void settle() {
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    private MaterialInput input(View root, int id, String text) {
        MaterialInput input = root.findViewById(id);
        input.setText(text);
        return input;
    }

    private AddBookDialog openDialog(BooksListActivity books, int editRow) throws Exception {
        AddBookDialog dialog = books.findViewById(R.id.add_book_dialog);
        if (editRow < 0)
            click(books, R.id.add_book_btn);
        else
            click(row(books.findViewById(R.id.book_list), editRow), R.id.edit_btn);
        waitFor(dialog::isShow);
        settle();
        return dialog;
    }

    /** Picks an image in the gallery: the pick result carries a content Uri served by the resolver. */
    private void pickImage(BooksListActivity books, AddBookDialog dialog, Intent result) {
        click(dialog, dialog.findViewById(R.id.has_image_root).getVisibility() == View.VISIBLE
                ? R.id.delete_img : R.id.change_book_image_button);
        ShadowActivity.IntentForResult pick = shadowOf(books).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(books).receiveResult(pick.intent, Activity.RESULT_OK, result);
    }

    private Uri servedImage() {
        Uri uri = Uri.parse("content://media/external/images/media/cover.png");
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(RED_PNG));
        return uri;
    }

    @Test
    public void addAndEditBook() throws Exception {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        AddBookDialog dialog = openDialog(books, -1);
        pickImage(books, dialog, new Intent().setData(servedImage()));
        TextView imageName = dialog.findViewById(R.id.book_image_name);
        waitFor(() -> imageName.getText().toString().equals("cover.png"));
        input(dialog, R.id.book_name_persian, "ملکوت");
        input(dialog, R.id.book_name_english, "Malakut");
        input(dialog, R.id.book_qr_code, "9789640001097");
        input(dialog, R.id.book_price, "70000");
        click(dialog, R.id.category_selector);
        click(row(dialog.findViewById(R.id.category_menu_view).findViewById(R.id.event_selector_recycler), 0), R.id.btn_view);

        click(dialog, R.id.next_btn_root);
        MaterialInput writer = dialog.findViewById(R.id.writer_name);
        assertEquals(books.getString(R.string.error_empty_writer_name),
                ((TextView) writer.findViewById(R.id.error_text)).getText().toString());
        assertTrue(dialog.isShow());

        input(dialog, R.id.writer_name, "بهرام صادقی");
        click(dialog, R.id.next_btn_root);
        waitFor(() -> !dialog.isShow() && name(list, 6).equals("ملکوت"));
        assertEquals("رمان", ((TextView) row(list, 6).findViewById(R.id.book_category)).getText().toString());

        openDialog(books, 6);
        assertEquals("Malakut", ((MaterialInput) dialog.findViewById(R.id.book_name_english)).getStringText());
        input(dialog, R.id.book_name_persian, "ملکوت ۲");
        click(dialog, R.id.next_btn_root);
        waitFor(() -> !dialog.isShow() && name(list, 6).equals("ملکوت ۲"));
    }

    @Test
    public void pickUploadAndShowImage() throws Exception {
        BooksListActivity books = openBooks();
        AddBookDialog dialog = openDialog(books, 0);
        pickImage(books, dialog, new Intent());
        assertEquals(books.getString(R.string.choose_image_error_text_1), toastText());

        pickImage(books, dialog, new Intent().setData(servedImage()));
        TextView imageName = dialog.findViewById(R.id.book_image_name);
        waitFor(() -> imageName.getText().toString().equals("cover.png"));
        click(dialog, R.id.next_btn_root);
        RecyclerView list = books.findViewById(R.id.book_list);
        waitFor(() -> !dialog.isShow());
        ImageView image = row(list, 0).findViewById(R.id.book_image);
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable);
        assertEquals(Color.RED, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(0, 0));
    }

    @Test
    public void scanBarcodeIntoDialog() throws Exception {
        BooksListActivity books = openBooks();
        AddBookDialog dialog = openDialog(books, -1);
        click(dialog, R.id.scan_barcode_btn);
        ShadowActivity.IntentForResult scan = shadowOf(books).getNextStartedActivityForResult();
        ZXingScannerActivity scanner = Robolectric.buildActivity(ZXingScannerActivity.class, scan.intent).setup().get();
        scanner.barcodeResult(new BarcodeResult(new Result("9789640001097", null, null, BarcodeFormat.EAN_13), null));
        assertTrue(scanner.isFinishing());
        shadowOf(books).receiveResult(scan.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        settle();
        assertEquals("978-964-0001-09-7", ((MaterialInput) dialog.findViewById(R.id.book_qr_code)).getStringText());
    }

    @Test
    public void deleteBook() throws Exception {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        click(row(list, 0), R.id.delete_btn);
        click(books.findViewById(R.id.delete_dialog), R.id.delete_app_dialog_accept_text);
        waitFor(() -> books.getString(R.string.text_delete_book_successful).equals(toastText()));
        assertEquals("تاریخ بیهقی", name(list, 0));
        assertEquals(11, list.getAdapter().getItemCount());

        click(books, R.id.search_btn);
        EditText search = books.findViewById(R.id.search_input);
        search.setText("بوف");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        RecyclerView found = books.findViewById(R.id.search_recycler);
        waitFor(() -> books.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        assertEquals(0, found.getAdapter().getItemCount());
    }

    @Test
    public void addBookToEvent() throws Exception {
        BooksListActivity books = openBooks();
        RecyclerView list = books.findViewById(R.id.book_list);
        assertEquals("تاریخ بیهقی", name(list, 1));
        AddToEventDialog dialog = books.findViewById(R.id.add_to_event_dialog);
        click(row(list, 1), R.id.add_btn);
        waitFor(dialog::isShow);
        settle();
        click(dialog, R.id.event_selector);
        click(row(dialog.findViewById(R.id.event_menu_view).findViewById(R.id.event_selector_recycler), 0), R.id.btn_view);
        input(dialog, R.id.book_count, "3");
        click(dialog, R.id.next_btn_view);
        waitFor(() -> books.getString(R.string.text_add_book_successful).equals(toastText()));
        assertEquals(3, server.inventoryAmount(1, 7));

        click(books, R.id.menu_btn);
        click(row(books.findViewById(R.id.navigation_list), 1), R.id.btn_view);
        Activity events = next();
        RecyclerView eventList = events.findViewById(R.id.event_list);
        waitFor(() -> eventList.getAdapter() != null && eventList.getAdapter().getItemCount() > 0);
        for (int i = 0; i < eventList.getAdapter().getItemCount(); i++)
            if (((TextView) row(eventList, i).findViewById(R.id.event_name)).getText().toString().equals("نمایشگاه کتاب تهران"))
                click(row(eventList, i), R.id.event_item_btn);
        Activity detail = next();
        RecyclerView eventBooks = detail.findViewById(R.id.book_list);
        waitFor(() -> eventBooks.getAdapter() != null && eventBooks.getAdapter().getItemCount() > 0);
        String count = null;
        for (int i = 0; i < eventBooks.getAdapter().getItemCount(); i++)
            if (name(eventBooks, i).equals("تاریخ بیهقی"))
                count = ((TextView) row(eventBooks, i).findViewById(R.id.inventory_count)).getText().toString();
        assertEquals(String.format(Locale.US, detail.getString(R.string.book_count), 3), count);
    }
}
