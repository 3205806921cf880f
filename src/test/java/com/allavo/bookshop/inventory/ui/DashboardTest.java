package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ScreenTest {

    private String text(View parent, int tile, int id) {
        View view = tile == View.NO_ID ? parent : parent.findViewById(tile);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void pickedEventShowsItsSums() throws Exception {
        Activity dashboard = signIn();
        View screen = dashboard.getWindow().getDecorView();
        waitFor(() -> text(screen, View.NO_ID, R.id.event_title).equals("نمایشگاه کتاب تهران"));

        click(dashboard, R.id.event_selector_view);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = popup.findViewById(R.id.selector_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pop_up_btn).performClick();
        waitFor(() -> text(screen, R.id.total_sell_item, R.id.total_sell).equals("2,036,500"));

        // Event 2 in the seed: order 1006 (POS, books 7 and 8, 15% off), 1007 (gateway, 3 x book 1),
        // 1008 (transfer, 2 x book 3 and 4 x book 5); stock 10 + 6 + 8 + 9 + 7.
        long pos = (310000 + 280000) * 85 / 100, gateway = 3 * 85000, transfer = 2 * 450000 + 4 * 95000;
        assertEquals("نمایشگاه کتاب پاییزه", text(screen, View.NO_ID, R.id.event_title));
        assertEquals(String.valueOf(2 + 3 + 6), text(screen, R.id.dashboard_sell_item, R.id.dashboard_item_count_txt));
        assertEquals(String.valueOf(10 + 6 + 8 + 9 + 7), text(screen, R.id.dashboard_book_item, R.id.dashboard_item_count_txt));
        assertEquals("3", text(screen, R.id.dashboard_order_item, R.id.dashboard_item_count_txt));
        assertEquals("3", text(screen, R.id.dashboard_customer_item, R.id.dashboard_item_count_txt));
        assertEquals(String.format(Locale.US, "%,d", pos), text(screen, R.id.total_sell_item, R.id.pos_total_sell));
        assertEquals(String.format(Locale.US, "%,d", transfer), text(screen, R.id.total_sell_item, R.id.transfer_total_sell));
        assertEquals(String.format(Locale.US, "%,d", gateway), text(screen, R.id.total_sell_item, R.id.gateway_total_sell));
        assertEquals("0", text(screen, R.id.total_sell_item, R.id.cash_total_sell));
        assertEquals(String.format(Locale.US, "%,d", pos + gateway + transfer), text(screen, R.id.total_sell_item, R.id.total_sell));
        assertEquals("1 " + dashboard.getString(R.string.order), text(screen, R.id.total_sell_item, R.id.pos_order_count));
        assertEquals("گلستان", text(screen, R.id.top_selling_item, R.id.dashboard_item_title_2));
        assertEquals("4", text(screen, R.id.top_selling_item, R.id.copy_count_text));
        assertEquals(String.format(Locale.US, "%,d", 4 * 95000), text(screen, R.id.top_selling_item, R.id.price_text));
    }
}
