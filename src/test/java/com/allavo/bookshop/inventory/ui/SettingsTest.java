package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.LanguageActivity;
import com.allavo.bookshop.inventory.ui.activities.LoginActivity;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends ScreenTest {

    private String title(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.title_root)).getChildAt(0)).getText().toString();
    }

    private String drawerEntry(Activity screen, int position) throws Exception {
        RecyclerView list = screen.findViewById(R.id.navigation_list);
        list.scrollToPosition(position);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return text(list.findViewHolderForAdapterPosition(position).itemView, R.id.name);
    }

    /** Settings, its language entry, then the language at that position; returns the language screen after. */
    private Activity choose(Activity screen, int position) throws Exception {
        Activity settings = drawer(screen, 8);
        click(settings, R.id.language_view);
        Activity language = next();
        RecyclerView list = language.findViewById(R.id.language_list);
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.item_select_btn).performClick();
        assertTrue(language.isFinishing());
        return next();
    }

    @Test
    public void language() throws Exception {
        Activity language = choose(signIn(), 1);
        assertEquals("Language", title(language));
        Activity dashboard = drawer(language, 0);
        assertEquals("Dashboard", title(dashboard));
        assertEquals("Settings", drawerEntry(dashboard, 8));

        language = choose(dashboard, 0);
        assertEquals("زبان", title(language));
        dashboard = drawer(language, 0);
        assertEquals("داشبورد", title(dashboard));
        assertEquals("تنظیمات", drawerEntry(dashboard, 8));
    }

    @Test
    public void entries() throws Exception {
        Activity settings = drawer(signIn(), 8);
        click(settings, R.id.language_view);
        assertTrue(next() instanceof LanguageActivity);

        ExitAppDialog dialog = settings.findViewById(R.id.exit_app_dialog);
        click(settings, R.id.store_view);
        TextView message = settings.findViewById(R.id.exit_dialog_delete_main_text);
        assertTrue(dialog.isShow());
        assertEquals(settings.getString(R.string.exit_store_description), message.getText().toString());
        click(settings, R.id.exit_app_dialog_cancel_text);
        assertTrue(!dialog.isShow());
        assertNull(started());

        click(settings, R.id.logout_btn);
        assertEquals(settings.getString(R.string.exit_account_description), message.getText().toString());
        click(settings, R.id.exit_app_dialog_accept_text);
        assertTrue(next() instanceof LoginActivity);
    }
}
