package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.GeneralAuthenticationActivity;
import com.allavo.bookshop.inventory.ui.activities.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShopCodeTest extends ScreenTest {

    @Test
    public void knownCodeOpensLoginWithTheShopName() throws Exception {
        Activity activity = launch();
        assertTrue(activity instanceof GeneralAuthenticationActivity);

        typeCode(activity, "42861");
        // One delete in the empty sixth box clears the fifth alone.
        activity.findViewById(R.id.code_char_6).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
        assertTrue(activity.findViewById(R.id.code_char_5).hasFocus());
        activity.findViewById(R.id.code_char_5).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        assertEquals("6", text(activity.getWindow().getDecorView(), R.id.code_char_4));
        type(activity, R.id.code_char_5, "1");
        click(activity, R.id.next_btn_view);
        assertEquals(activity.getString(R.string.error_code_defects), toastText());

        type(activity, R.id.code_char_6, "7");
        click(activity, R.id.next_btn_view);
        waitFor(activity::isFinishing);

        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        assertEquals("کتاب‌سرای نمونه", text(login.getWindow().getDecorView(), R.id.store_name));
    }

    @Test
    public void unknownCodeShowsTheServersMessage() throws Exception {
        Activity activity = launch();
        typeCode(activity, "999999");
        click(activity, R.id.next_btn_view);
        waitFor(() -> toastText() != null);
        assertTrue(!activity.isFinishing());
    }
}
