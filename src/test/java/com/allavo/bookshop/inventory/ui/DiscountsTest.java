/*
 * Takes the discounts screen, reached as drawer entry 6, through listing the seed's two discounts,
 * adding with a failed check on the name, editing and deleting. A single dialog view, found inside
 * the activity's own layout, serves both adding and editing, and is prefilled for an edit. Every
 * change is checked through the list's count and the texts of its rows.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.DiscountListActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DiscountsTest extends ScreenTest {

    @Test
    public void listAddEditDelete() throws Exception {
        // Entry 6 of the drawer is the discounts screen, the same order as DrawerTest's SCREENS.
        Activity screen = drawer(signIn(), 6);
        assertTrue(screen instanceof DiscountListActivity);
        RecyclerView list = screen.findViewById(R.id.discount_list);
        waitFor(() -> count(list) == 2);
        assertEquals("دانشجویی", text(row(list, 0), R.id.discount_text));
        // Amounts show with a percent sign after the number.
        assertEquals("20%", text(row(list, 1), R.id.discount_amount));

        click(screen, R.id.add_discount_btn);
        settle();
        View dialog = screen.findViewById(R.id.add_discount_dialog);
        input(dialog, R.id.discount_amount, "12.5");
        // With a valid amount but no name, the dialog shows the name field's error, and the list
        // stays at two rows.
        tap(dialog, R.id.add_discount_btn);
        assertEquals(screen.getString(R.string.error_empty_discount_name), error(dialog, R.id.discount_name));
        input(dialog, R.id.discount_name, "بهاری");
        tap(dialog, R.id.add_discount_btn);
        // A new discount is added as the last row, at position 2.
        waitFor(() -> count(list) == 3);
        assertEquals("بهاری", text(row(list, 2), R.id.discount_text));
        // The decimal amount keeps its fraction when shown.
        assertEquals("12.5%", text(row(list, 2), R.id.discount_amount));

        tap(row(list, 2), R.id.edit_btn);
        // The edit button reuses the same dialog view, prefilled with the row's name.
        assertEquals("بهاری", ((MaterialInput) dialog.findViewById(R.id.discount_name)).getStringText());
        input(dialog, R.id.discount_amount, "30");
        tap(dialog, R.id.add_discount_btn);
        // The count stays at 3, so saving an edit replaces the row and adds nothing.
        waitFor(() -> count(list) == 3 && text(row(list, 2), R.id.discount_amount).equals("30%"));

        tap(row(list, 2), R.id.delete_btn);
        tap(screen.findViewById(R.id.discount_delete_dialog), R.id.delete_app_dialog_accept_text);
        waitFor(() -> count(list) == 2);
        // Row 1 still shows the seed's second discount, so the row that was deleted is the added
        // one.
        assertEquals("20%", text(row(list, 1), R.id.discount_amount));
    }
}
