/*
 * Checks the customers, orders and sales screens of event 1 against a larger seed: seed() adds 20
 * orders, 20 customers and 14 books to the default seed's JSON and writes the result to a temp
 * file. data keeps that parsed seed, so the tests work out their expected counts and sums with
 * find() and sums() instead of fixed numbers. open() waits for the dashboard to store event 1
 * before tapping a drawer entry. Lists load in pages of 12, which the tests walk through by
 * scrolling to the end of each screen's scroller.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.order.DraftOrder;
import com.allavo.bookshop.inventory.ui.activities.BooksListActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.utilities.PrefManager;
import com.allavo.bookshop.inventory.utilities.TextUtils;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import stub.api.ApiServer;

/** Jobs 19 to 21: customers, orders and sales of the chosen event, reached through the drawer. */
@RunWith(RobolectricTestRunner.class)
public class SalesTest extends ScreenTest {

    /**
     * seed() sets this field, and find(), sums() and sales() read it, so they depend on seed()
     * having run first.
     */
    private JsonObject data;

    /**
     * The stock seed with 20 more orders (new customers, new books) at event 1, so lists page and
     * the event's sales total passes the int range.
     */
    @Override
    protected Path seed() {
        try {
            data = JsonParser.parseString(Files.readString(ApiServer.defaultSeed())).getAsJsonObject();
            for (int i = 0; i < 20; i++) {
                // Books cycle through ids 9 to 22 by i % 14, so only the first 14 passes add a
                // book and the later ones reuse them; customers get ids 6 to 25.
                int book = 9 + i % 14, customer = 6 + i;
                if (i < 14)
                    add("books", "{id:" + book + ",name:'Book " + book + "',price:" + book * 10000000 + ",categoryId:103}");
                add("customers", "{id:" + customer + ",fullName:'Customer " + customer + "',phoneNumber:'0912000" + (1000 + i) + "',customerType:0}");
                // Order ids run 2001 to 2020, the payment type cycles 1 to 4, and the count 1 + i
                // % 3 cycles 1 to 3; summed, the 20 added orders come to 557 * 10,000,000 =
                // 5,570,000,000, which is more than the int range.
                add("orders", "{id:" + (2001 + i) + ",eventId:1,customerId:" + customer + ",sellerId:1,paymentType:" + (1 + i % 4)
                        + ",date:'1403/02/19',time:'09:00',items:[{bookId:" + book + ",count:" + (1 + i % 3) + "}]}");
            }
            Path file = Files.createTempFile("seed", ".json");
            // Files.writeString returns the path it wrote to, which becomes this test's seed.
            return Files.writeString(file, data.toString());
        } catch (IOException e) {
            // seed() declares no checked exceptions, so an IOException is rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    private void add(String list, String json) {
        data.getAsJsonArray(list).add(JsonParser.parseString(json));
    }

    private JsonObject find(String list, int id) {
        // A linear scan by id; it returns null when nothing matches, which sums() would then
        // dereference.
        for (JsonElement e : data.getAsJsonArray(list))
            if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
        return null;
    }

    /** {copies, sum before discount, sum paid} of an order, from the seed. */
    private long[] sums(JsonObject order) {
        // Example: an added order with 2 copies of book 10 gives {2, 200,000,000, 200,000,000},
        // since it has no discountId.
        long copies = 0, gross = 0;
        for (JsonElement e : order.getAsJsonArray("items")) {
            int count = e.getAsJsonObject().get("count").getAsInt();
            copies += count;
            // count is an int and the price a long, so the product is computed in long.
            gross += count * find("books", e.getAsJsonObject().get("bookId").getAsInt()).get("price").getAsLong();
        }
        JsonObject discount = order.has("discountId") ? find("discounts", order.get("discountId").getAsInt()) : null;
        // The discount amount is a percentage read as a double and rounded to whole units; for
        // example, 20% of 1,000,000 is 200,000 off.
        long off = discount == null ? 0 : Math.round(gross * discount.get("amount").getAsDouble() / 100);
        return new long[]{copies, gross, gross - off};
    }

    /** Signs in, waits for the dashboard's event, then opens the drawer's item. */
    private Activity open(int item) throws Exception {
        Activity dashboard = signIn();
        // Event 1 is the event that all the added orders belong to.
        until(() -> new PrefManager(context).getDashboardEventId() == 1);
        return drawer(dashboard, item);
    }

    private void scrollToEnd(Activity screen, int scroller) {
        NestedScrollView view = screen.findViewById(scroller);
        // Scrolls to the content's height minus the viewport's height, which is the bottom of the
        // scroller.
        view.scrollTo(0, view.getChildAt(0).getMeasuredHeight() - view.getMeasuredHeight());
    }

    @Test
    public void customers() throws Exception {
        Activity screen = open(3);
        RecyclerView list = screen.findViewById(R.id.customer_list);
        // The first page shows 12 rows, and scrolling to the end loads the next 12.
        until(() -> list.getChildCount() == 12);
        scrollToEnd(screen, R.id.customer_nested_scroller);
        until(() -> list.getChildCount() == 24);
        assertEquals("علی رضایی", text(row(list, 0), R.id.customer_name));

        row(list, 0).findViewById(R.id.edit_btn_view).performClick();
        // The edit form is filled from the first customer's email.
        until(() -> "ali@mail.example".equals(((MaterialInput) screen.findViewById(R.id.customer_email)).getStringText()));
        input(screen.getWindow().getDecorView(), R.id.customer_email, "ali.mail.example");
        click(screen, R.id.next_btn_root);
        // An address without @ is refused with a toast.
        until(() -> "The email address is not valid".equals(toastText()));

        input(screen.getWindow().getDecorView(), R.id.customer_email, "ali@new.example");
        click(screen, R.id.next_btn_root);
        until(() -> "ali@new.example".equals(text(row(list, 0), R.id.email_text)));

        // The search matches on the new email.
        RecyclerView found = search(screen, "ali@new");
        until(() -> found.getChildCount() == 1);
        assertEquals("علی رضایی", text(found.getChildAt(0), R.id.customer_name));
    }

    @Test
    public void orders() throws Exception {
        Activity screen = open(4);
        RecyclerView list = screen.findViewById(R.id.order_list);
        until(() -> list.getChildCount() == 12);
        scrollToEnd(screen, R.id.order_nested_scroller);
        until(() -> list.getChildCount() == 24);
        scrollToEnd(screen, R.id.order_nested_scroller);
        // A third scroll loads the last row: 5 seed orders plus 20 added ones give 25.
        until(() -> list.getChildCount() == 25);

        // Newest first: 1005, 1004, 1003 ... ; 1003 has a 20% discount.
        long[] sums = sums(find("orders", 1003));
        View order = row(list, 2);
        assertEquals("نشر افق", text(order, R.id.customer_name));
        assertEquals(TextUtils.getPrice(sums[1]), text(order, R.id.total_price_txt));
        // The discount shown is the gross total minus what was paid.
        assertEquals(TextUtils.getPrice(sums[1] - sums[2]), text(order, R.id.discount_price_txt));
        assertEquals(TextUtils.getPrice(sums[2]), text(order, R.id.final_price_txt));

        order.findViewById(R.id.more_btn).performClick();
        RecyclerView books = screen.findViewById(R.id.order_info_book_list);
        // Order 1003 has three book lines.
        until(() -> books.getChildCount() == 3);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.edit_order_root).getVisibility());
        // The book count shows the order's total copies, sums[0].
        assertEquals(String.valueOf(sums[0]), text(screen.getWindow().getDecorView(), R.id.book_count));
        assertTrue(text(books.getChildAt(0), R.id.book_price).contains(TextUtils.getPrice(5 * 230000)));

        click(screen, R.id.edit_order_btn_view);
        Activity bookList = next();
        assertTrue(bookList instanceof BooksListActivity);
        // The book list gets the order as a DraftOrder in JSON under the "IntentKey" extra, with
        // the first book's count of 5.
        DraftOrder draft = new Gson().fromJson(bookList.getIntent().getStringExtra("IntentKey"), DraftOrder.class);
        assertEquals(1003, draft.getOrder().getId());
        assertEquals(5, draft.getBooks().get(0).getCount());
        assertEquals(View.VISIBLE, bookList.findViewById(R.id.menu_btn).getVisibility());
        // The close button of the order info panel is clicked on the orders screen, which the book
        // list opened on top of.
        click(screen, R.id.close_btn_root);

        row(list, 0).findViewById(R.id.remove_btn_view).performClick();
        settle();
        click(screen, R.id.delete_app_dialog_accept_text);
        // Removing the newest order drops the list from 25 rows to 24.
        until(() -> list.getChildCount() == 24);
        // After the removal, the server holds 6 copies of book 3 in event 1.
        assertEquals(6, server.inventoryAmount(1, 3));

        // With row 0 gone, order 1003 moves up to row 1.
        row(list, 1).findViewById(R.id.send_voucher_btn).performClick();
        settle();
        click(screen, R.id.tow_action_accept_text);
        until(() -> screen.getString(R.string.voucher_sent_successfully).equals(toastText()));
        // The server recorded exactly one voucher request, for order 1003.
        assertEquals(List.of(1003), server.voucherRequests());

        RecyclerView found = search(screen, "مریم");
        until(() -> found.getChildCount() == 1);
        assertEquals("مریم کریمی", text(found.getChildAt(0), R.id.customer_name));
        // Deleting the search result removes that order from both lists.
        found.getChildAt(0).findViewById(R.id.remove_btn_view).performClick();
        settle();
        click(screen, R.id.delete_app_dialog_accept_text);
        // Both the search results and the main list lose the deleted order, 24 rows becoming 23.
        until(() -> found.getChildCount() == 0 && list.getChildCount() == 23);
    }

    @Test
    public void sales() throws Exception {
        // Expected totals come from the seed: copies and paid over event 1's orders, plus the
        // copies of book 1 alone.
        long copies = 0, paid = 0, owlCopies = 0;
        JsonArray orders = data.getAsJsonArray("orders");
        for (JsonElement e : orders) {
            JsonObject o = e.getAsJsonObject();
            // Orders of other events are left out of the totals.
            if (o.get("eventId").getAsInt() != 1) continue;
            long[] s = sums(o);
            copies += s[0];
            paid += s[2];
            for (JsonElement i : o.getAsJsonArray("items"))
                if (i.getAsJsonObject().get("bookId").getAsInt() == 1) owlCopies += i.getAsJsonObject().get("count").getAsInt();
        }
        Activity screen = open(5);
        RecyclerView list = screen.findViewById(R.id.sale_list);
        until(() -> list.getChildCount() == 20);
        assertEquals(String.valueOf(copies), text(screen.getWindow().getDecorView(), R.id.total_sale_count_text));
        // paid includes the added orders' 5,570,000,000, so a total held in an int would not
        // match.
        assertEquals(TextUtils.getPrice(paid), text(screen.getWindow().getDecorView(), R.id.total_sale_price_text));

        // The search narrows the list to one row and the totals to book 1 alone.
        RecyclerView found = search(screen, "بوف");
        // owlCopies is changed inside the loop, so a final copy is made for the lambda to capture.
        final long owl = owlCopies;
        until(() -> found.getChildCount() == 1 && text(screen.getWindow().getDecorView(), R.id.total_sale_count_text).equals(String.valueOf(owl)));
        // Each copy of book 1 counts at 85,000.
        assertEquals(TextUtils.getPrice(owl * 85000), text(screen.getWindow().getDecorView(), R.id.total_sale_price_text));
    }
}
