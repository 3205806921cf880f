package com.allavo.bookshop.inventory.ui;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.BooksListActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import stub.api.ApiServer;

@RunWith(RobolectricTestRunner.class)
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
}
