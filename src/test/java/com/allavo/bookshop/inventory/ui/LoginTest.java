/*
 * Checks the login flows against the test server: password login storing tokens, the user and the
 * events, and ending on the no-event screen when the server has no events. It also checks the
 * username field's error when that field is left empty, and that a stored login skips the shop
 * code and the login form on a later launch, even with the server stopped. seed() switches to the
 * no-event seed file by test name.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.ui.activities.DashboardActivity;
import com.allavo.bookshop.inventory.ui.activities.GeneralAuthenticationActivity;
import com.allavo.bookshop.inventory.ui.activities.LoginActivity;
import com.allavo.bookshop.inventory.ui.activities.NoEventActivity;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ScreenTest {

    @Rule
    public TestName test = new TestName();

    @Override
    protected Path seed() {
        // Only the test whose name contains NoEvent gets the no-event seed.
        return test.getMethodName().contains("NoEvent") ? Paths.get("src/test/resources/no-event-seed.json") : null;
    }

    @Test
    public void passwordLoginStoresTokensUserAndEvents() throws Exception {
        Activity dashboard = signIn();
        assertTrue(dashboard instanceof DashboardActivity);
        PrefManager prefs = new PrefManager(context);
        // The token must be one the server accepts, not just one that is stored.
        assertTrue(server.isAccessTokenValid(prefs.getToken()));
        assertFalse(prefs.getRefreshToken().isEmpty());
        AppDatabase db = AppDatabase.getAppDatabase(context);
        // The user is written to Room asynchronously, so this polls it through room() until a row
        // appears.
        waitFor(() -> !room(() -> db.getUserDao().getAllUsers()).isEmpty());
        assertEquals("admin", room(() -> db.getUserDao().getAllUsers()).get(0).getUsername());
        // Both seed events are stored locally.
        assertEquals(2, room(() -> db.getEventDao().getAllEvents()).size());
    }

    @Test
    public void loginWithNoEventOnTheServerEndsOnTheNoEventScreen() throws Exception {
        assertTrue(signIn() instanceof NoEventActivity);
    }

    @Test
    public void emptyUsernameShowsTheFieldsError() throws Exception {
        Activity login = enterShop();
        ((TextView) login.findViewById(R.id.password_text).findViewById(R.id.input)).setText("admin123");
        click(login, R.id.login_btn_view);
        TextView error = login.findViewById(R.id.username_text).findViewById(R.id.error_text);
        assertEquals(View.VISIBLE, error.getVisibility());
        // The message is the field's label, a space, then the cannot-be-empty text.
        assertEquals(login.getString(R.string.user_name) + " " + login.getString(R.string.text_cannot_be_empty), error.getText().toString());
        // The login screen stays open when the check fails.
        assertFalse(login.isFinishing());
    }

    @Test
    public void comingBackSkipsShopCodeAndLogin() throws Exception {
        signIn();
        // launch() starts a new launcher, while the activities left over from signIn stay as they
        // were.
        Activity launcher = launch();
        // The launcher finishes at once and forwards to the login screen.
        assertTrue(launcher instanceof GeneralAuthenticationActivity && launcher.isFinishing());
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        // The login screen finishes on its own, with nothing typed into it.
        waitFor(login::isFinishing);
        assertTrue(next() instanceof DashboardActivity);

        // With the server down, the stored login leaves the login form usable.
        server.stop();
        launch();
        Activity offline = next();
        // The loading view is hidden again once the login fails to reach the server, leaving the
        // form usable.
        waitFor(() -> offline.findViewById(R.id.login_loading_root).getVisibility() == View.GONE);
    }
}
