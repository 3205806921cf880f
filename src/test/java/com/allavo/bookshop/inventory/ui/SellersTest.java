package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.DashboardActivity;
import com.allavo.bookshop.inventory.ui.activities.LoginActivity;
import com.allavo.bookshop.inventory.ui.activities.SellerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SellersTest extends ScreenTest {

    @Test
    public void listAddEditDeleteAndChangePassword() throws Exception {
        Activity screen = drawer(signIn(), 7);
        assertTrue(screen instanceof SellerListActivity);
        RecyclerView list = screen.findViewById(R.id.seller_list);
        waitFor(() -> count(list) == 2);
        assertEquals("sara", text(row(list, 1), R.id.seller_username));

        click(screen, R.id.add_seller_btn);
        settle();
        View dialog = screen.findViewById(R.id.add_seller_dialog);
        input(dialog, R.id.seller_name, "رضا");
        input(dialog, R.id.seller_email, "reza@shop.example");
        input(dialog, R.id.seller_username, "reza");
        input(dialog, R.id.seller_password, "reza123");
        tap(dialog, R.id.add_seller_btn);
        waitFor(() -> count(list) == 3);
        assertEquals("reza", text(row(list, 2), R.id.seller_username));

        tap(row(list, 2), R.id.edit_btn);
        input(dialog, R.id.seller_name, "رضا کریمی");
        tap(dialog, R.id.add_seller_btn);
        waitFor(() -> count(list) == 3 && text(row(list, 2), R.id.seller_name).equals("رضا کریمی"));

        tap(row(list, 2), R.id.delete_btn);
        tap(screen.findViewById(R.id.seller_delete_dialog), R.id.delete_app_dialog_accept_text);
        waitFor(() -> count(list) == 2);

        tap(row(list, 1), R.id.edit_password_btn_view);
        View password = screen.findViewById(R.id.edit_password_dialog);
        tap(password, R.id.add_seller_btn);
        assertEquals(screen.getString(R.string.error_empty_password), error(password, R.id.seller_password));
        input(password, R.id.seller_password, "sara456");
        input(password, R.id.seller_password_confirm, "sara465");
        tap(password, R.id.add_seller_btn);
        assertEquals(screen.getString(R.string.error_password_not_match), error(password, R.id.seller_password_confirm));
        input(password, R.id.seller_password_confirm, "sara456");
        tap(password, R.id.add_seller_btn);
        waitFor(() -> screen.getString(R.string.edit_password_success).equals(toastText()));

        click(screen, R.id.menu_btn);
        click(screen, R.id.logout_btn);
        settle();
        tap(screen.findViewById(R.id.exit_app_dialog), R.id.exit_app_dialog_accept_text);
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertTrue(logIn(login, "sara", "sara456") instanceof DashboardActivity);
    }
}
