package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.DiscountListActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DiscountsTest extends ScreenTest {

    /** Opens the drawer and taps its item; returns the screen it starts. */
    static Activity drawerTo(ScreenTest t, Activity from, int item) throws Exception {
        t.click(from, R.id.menu_btn);
        tap(row(from.findViewById(R.id.navigation_list), item), R.id.btn_view);
        return t.next();
    }

    /** Lets the dialogs' animations run to their end. */
    static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    static View row(RecyclerView list, int position) {
        list.measure(0, 0);
        list.layout(0, 0, 1000, 5000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    static void input(View root, int id, String text) {
        ((MaterialInput) root.findViewById(id)).setText(text);
    }

    static String error(View root, int id) {
        return text(root.findViewById(id), R.id.error_text);
    }

    @Test
    public void listAddEditDelete() throws Exception {
        Activity screen = drawerTo(this, signIn(), 6);
        assertTrue(screen instanceof DiscountListActivity);
        RecyclerView list = screen.findViewById(R.id.discount_list);
        waitFor(() -> count(list) == 2);
        assertEquals("دانشجویی", text(row(list, 0), R.id.discount_text));
        assertEquals("20%", text(row(list, 1), R.id.discount_amount));

        click(screen, R.id.add_discount_btn);
        settle();
        View dialog = screen.findViewById(R.id.add_discount_dialog);
        input(dialog, R.id.discount_amount, "12.5");
        tap(dialog, R.id.add_discount_btn);
        assertEquals(screen.getString(R.string.error_empty_discount_name), error(dialog, R.id.discount_name));
        input(dialog, R.id.discount_name, "بهاری");
        tap(dialog, R.id.add_discount_btn);
        waitFor(() -> count(list) == 3);
        assertEquals("بهاری", text(row(list, 2), R.id.discount_text));
        assertEquals("12.5%", text(row(list, 2), R.id.discount_amount));

        tap(row(list, 2), R.id.edit_btn);
        assertEquals("بهاری", ((MaterialInput) dialog.findViewById(R.id.discount_name)).getStringText());
        input(dialog, R.id.discount_amount, "30");
        tap(dialog, R.id.add_discount_btn);
        waitFor(() -> count(list) == 3 && text(row(list, 2), R.id.discount_amount).equals("30%"));

        tap(row(list, 2), R.id.delete_btn);
        tap(screen.findViewById(R.id.discount_delete_dialog), R.id.delete_app_dialog_accept_text);
        waitFor(() -> count(list) == 2);
        assertEquals("20%", text(row(list, 1), R.id.discount_amount));
    }
}
