/*
 * Checks that each drawer entry opens its screen and that the opened screen marks its own entry,
 * which marked() reads as the entries whose name is drawn in white. SCREENS gives the expected
 * screen for each drawer position. Once the events table is emptied through Room, the dashboard
 * entry leads to the no-event screen instead. The h1000dp qualifier runs the screens at a height
 * of 1000dp.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.ui.activities.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DrawerTest extends ScreenTest {

    /**
     * The index in this array is the entry's drawer position, and marked() also takes its length
     * as the number of entries to check.
     */
    private static final Class<?>[] SCREENS = {DashboardActivity.class, EventListActivity.class,
            BooksListActivity.class, CustomerListActivity.class, OrderListActivity.class,
            SalesListActivity.class, DiscountListActivity.class, SellerListActivity.class,
            SettingsActivity.class};

    /** Which entries the screen shows marked, by their text colour. */
    private String marked(Activity activity) {
        // Settling first lets the drawer list get its adapter and bound rows before row() reads
        // them.
        settle();
        RecyclerView list = activity.findViewById(R.id.navigation_list);
        int white = ContextCompat.getColor(activity, R.color.white);
        StringBuilder marked = new StringBuilder();
        for (int i = 0; i < SCREENS.length; i++) {
            TextView name = row(list, i).findViewById(R.id.name);
            // The colour is compared as an exact ARGB int; each matching position is appended as
            // its index, for example "0" for the dashboard, and all nine indexes are single
            // digits.
            if (name.getCurrentTextColor() == white)
                marked.append(i);
        }
        return marked.toString();
    }

    @Test
    public void eachEntryOpensItsScreenMarked() throws Exception {
        Activity dashboard = signIn();
        assertEquals("0", marked(dashboard));
        tapDrawer(dashboard, 0);
        // Tapping the entry of the screen already shown starts no activity.
        assertNull(started());

        Activity screen = null;
        for (int i = 1; i < SCREENS.length; i++) {
            // Every entry is tapped from the dashboard, which stays alive, not from the screen
            // opened last.
            screen = drawer(dashboard, i);
            assertEquals(SCREENS[i], screen.getClass());
            assertEquals(String.valueOf(i), marked(screen));
        }

        // With no stored event, the dashboard entry leads to the no-event screen.
        room(() -> {
            // deleteAll runs inside room() because Room refuses queries on the main thread.
            AppDatabase.getAppDatabase(context).getEventDao().deleteAll();
            return null;
        });
        // screen is now the last one opened, the settings screen; tapDrawer leaves the started
        // intent for next() to take.
        tapDrawer(screen, 0);
        waitFor(screen::isFinishing);
        assertEquals(NoEventActivity.class, next().getClass());
    }
}
