/*
 * Checks that the dashboard fills every tile from whichever event is picked in its event selector,
 * driving the app from launcher and login through ScreenTest's helpers. shown() joins the texts of
 * many tiles into one string, so a single waitFor compares all of them against a value built from
 * the seed's orders and stock. A dashboard is first shown to ignore the selector and the book tile
 * before its events arrive. The test then deletes the other event from the events screen and
 * checks that a fresh dashboard shows the one that is left.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.DashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest extends ScreenTest {

    /** The texts of these views, by tile and view id pairs. */
    private String shown(View screen, int... ids) {
        // Ids come in pairs: ids[i] is the tile and ids[i + 1] is the text view inside it, so an
        // odd count of ids would index past the end. For example, (event_root, event_title) yields
        // only the event's title, with the trailing space trimmed away.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < ids.length; i += 2)
            shown.append(((TextView) screen.findViewById(ids[i]).findViewById(ids[i + 1])).getText()).append(' ');
        return shown.toString().trim();
    }

    @Test
    public void pickedEventShowsItsSums() throws Exception {
        // signIn goes through the launcher, the shop code and the login, and returns the dashboard
        // that follows.
        Activity dashboard = signIn();
        // Before its event list has loaded, a dashboard's event selector and book tile do nothing.
        Activity early = Robolectric.buildActivity(DashboardActivity.class).create().get();
        click(early, R.id.event_selector_view);
        tap(early.findViewById(R.id.dashboard_book_item), R.id.dashboard_item_btn);
        // started() only peeks, so a null here means neither tap asked to start any activity, and
        // no intent is left queued.
        assertNull(started());
        View screen = dashboard.getWindow().getDecorView();
        // The seed's first event is the one shown until another is picked.
        waitFor(() -> shown(screen, R.id.event_root, R.id.event_title).equals("نمایشگاه کتاب تهران"));

        click(dashboard, R.id.event_selector_view);
        // The selector opens a popup window, and Robolectric's shadow application keeps the latest
        // one, whose content view holds the selector's list.
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // Settling gives the popup's list a layout pass, without which
        // findViewHolderForAdapterPosition below could return null.
        settle();
        RecyclerView list = popup.findViewById(R.id.selector_recycler);
        assertEquals(2, list.getAdapter().getItemCount());
        // Position 1 is the second of the two seed events.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.pop_up_btn).performClick();

        // Event 2 in the seed: order 1006 (POS, books 7 and 8, 15% off), 1007 (gateway, 3 x book 1),
        // 1008 (transfer, 2 x book 3 and 4 x book 5); stock 10 + 6 + 8 + 9 + 7.
        long pos = (310000 + 280000) * 85 / 100, gateway = 3 * 85000, transfer = 2 * 450000 + 4 * 95000;
        // Locale.US makes %,d group with commas. Traced: sold copies 2 + 3 + 6 = 11; stock 40; POS
        // 590000 * 85 / 100 = 501,500; transfer 900000 + 380000 = 1,280,000; gateway 255,000; cash
        // 0; total 2,036,500; the top seller has 4 copies at 380,000.
        String expected = String.format(Locale.US, "نمایشگاه کتاب پاییزه %d %d 3 3 %,d %,d %,d 0 %,d گلستان 4 %,d",
                2 + 3 + 6, 10 + 6 + 8 + 9 + 7, pos, transfer, gateway, pos + transfer + gateway, 4 * 95000);
        // The pairs must follow the same order as the fields of expected, since shown() only
        // concatenates them.
        waitFor(() -> shown(screen, R.id.event_root, R.id.event_title,
                R.id.dashboard_sell_item, R.id.dashboard_item_count_txt, R.id.dashboard_book_item, R.id.dashboard_item_count_txt,
                R.id.dashboard_order_item, R.id.dashboard_item_count_txt, R.id.dashboard_customer_item, R.id.dashboard_item_count_txt,
                R.id.total_sell_item, R.id.pos_total_sell, R.id.total_sell_item, R.id.transfer_total_sell,
                R.id.total_sell_item, R.id.gateway_total_sell, R.id.total_sell_item, R.id.cash_total_sell,
                R.id.total_sell_item, R.id.total_sell, R.id.top_selling_item, R.id.dashboard_item_title_2,
                R.id.top_selling_item, R.id.copy_count_text, R.id.top_selling_item, R.id.price_text).equals(expected));

        // With the last event picked, deleting an event leaves the dashboard on the first one.
        Activity events = drawer(dashboard, 1);
        RecyclerView eventList = events.findViewById(R.id.event_list);
        // count() returns -1 until the list has an adapter, so this also waits for the list to be
        // set up.
        until(() -> count(eventList) == 2);
        // Row 0 is the event that is not picked, so the picked event is the only one left.
        deleteEvent(events.getWindow().getDecorView(), eventList, 0);
        until(() -> count(eventList) == 1);
        // Entry 0 of the events screen's drawer opens a fresh dashboard.
        View again = drawer(events, 0).getWindow().getDecorView();
        waitFor(() -> shown(again, R.id.event_root, R.id.event_title).equals("نمایشگاه کتاب پاییزه"));
    }
}
