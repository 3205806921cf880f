/*
 * Drives the account screens through ScreenTest helpers against ApiServer: fingerprint login,
 * token refresh while navigating, logout, and leaving the store. The helpers chain together, since
 * each action starts the next Activity and next() hands it back. waitFor runs the main looper
 * until asynchronous replies have arrived, so checks are polled rather than read once.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Intent;
import android.hardware.fingerprint.FingerprintManager;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.ui.activities.DashboardActivity;
import com.allavo.bookshop.inventory.ui.activities.GeneralAuthenticationActivity;
import com.allavo.bookshop.inventory.ui.activities.LoginActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.materialdialog.FingerPrintDialog;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowKeyguardManager;

@RunWith(RobolectricTestRunner.class)
public class AccountTest extends ScreenTest {

    /**
     * Logout takes a confirm tap in the exit dialog. The started intent must carry
     * FLAG_ACTIVITY_CLEAR_TASK so no signed-in screen stays below the login screen.
     */
    private Activity logOut(Activity screen) throws Exception {
        click(screen, R.id.logout_btn);
        click(screen, R.id.exit_app_dialog_accept_text);
        assertTrue((started().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = next();
        assertTrue(login instanceof LoginActivity);
        return login;
    }

    @Test
    public void fingerprint() throws Exception {
        // The sensor reports hardware and one enrolled finger, the keyguard is secure and the
        // fingerprint permission is granted. authenticationSucceeds later drives the app's success
        // callback.
        ShadowFingerprintManager sensor = Shadow.extract(context.getSystemService(FingerprintManager.class));
        sensor.setIsHardwareDetected(true);
        sensor.setDefaultFingerprints(1);
        ShadowKeyguardManager keyguard = shadowOf(context.getSystemService(KeyguardManager.class));
        keyguard.setIsDeviceSecure(true);
        keyguard.setIsKeyguardSecure(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.USE_FINGERPRINT);
        // The label colour the test waits for once fingerprint login is usable.
        int enabled = ContextCompat.getColor(context, R.color.lightBlueTextColor2);

        Activity login = enterShop();
        waitFor(() -> login.findViewById(R.id.warning_text) != null);
        // Before anyone has logged in, the warning reads error_enter_once_text, and tapping the
        // finger icon shows the login warning instead of opening the fingerprint dialog.
        assertEquals(login.getString(R.string.error_enter_once_text), text(login.getWindow().getDecorView(), R.id.warning_text));
        click(login, R.id.finger_print_img);
        assertEquals(View.VISIBLE, login.findViewById(R.id.login_warning).getVisibility());
        assertTrue(!((FingerPrintDialog) login.findViewById(R.id.finger_print_dialog)).isShow());

        // The finger logs in whoever logged in last.
        Activity again = logOut(logIn(logOut(logIn(logOut(logIn(login, "admin", "admin123")), "sara", "sara123")), "admin", "admin123"));
        // The chain runs inside out: admin logs in and out, then a second user, then admin again.
        // Tapping waits until the label turns to the enabled colour.
        waitFor(() -> ((TextView) again.findViewById(R.id.finger_print_txt)).getCurrentTextColor() == enabled);
        click(again, R.id.finger_print_img);
        assertTrue(((FingerPrintDialog) again.findViewById(R.id.finger_print_dialog)).isShow());
        // Success finishes the login screen, fills the username field with admin and opens the
        // dashboard. admin's two logins are saved as one user, so two users are saved in all.
        sensor.authenticationSucceeds();
        waitFor(again::isFinishing);
        assertEquals("admin", ((MaterialInput) again.findViewById(R.id.username_text)).getText().toString());
        assertTrue(next() instanceof DashboardActivity);
        assertEquals(2, savedUsers());
    }

    @Test
    public void tokenRefresh() throws Exception {
        Activity dashboard = signIn();
        PrefManager prefs = new PrefManager(context);
        String token = prefs.getToken();
        // With access tokens expired, the events screen only shows its two events after a new
        // token, different from the old one and valid on the server, has been stored.
        server.expireAccessTokens();
        Activity events = drawer(dashboard, 1);
        RecyclerView list = events.findViewById(R.id.event_list);
        waitFor(() -> count(list) == 2);
        assertNotEquals(token, prefs.getToken());
        assertTrue(server.isAccessTokenValid(prefs.getToken()));

        server.expireAccessTokens();
        // With refresh also revoked, opening drawer item 3 cannot be authorized, so the app starts
        // the login screen and clears the login flag.
        server.revokeRefreshTokens();
        drawer(events, 3);
        waitFor(() -> started() != null);
        assertTrue(next() instanceof LoginActivity);
        assertTrue(!prefs.isLogin());
    }

    @Test
    public void logout() throws Exception {
        Activity login = logOut(signIn());
        // The store name is read only once the login screen's loading view is gone.
        waitFor(() -> login.findViewById(R.id.login_loading_root).getVisibility() == View.GONE);
        assertEquals("کتاب‌سرای نمونه", text(login.getWindow().getDecorView(), R.id.store_name));
    }

    private int savedUsers() {
        // Counts the users saved in the app's Room database, run through the room helper.
        return room(() -> AppDatabase.getAppDatabase(context).getUserDao().getAllUsers().size());
    }

    @Test
    public void leaveStore() throws Exception {
        // Drawer item 8 opens settings; the signed-in user is the only one saved at this point.
        Activity settings = drawer(signIn(), 8);
        assertEquals(1, savedUsers());
        // Leaving the store returns to the code screen, clears the shop code and deletes the saved
        // users, which happens asynchronously, hence the wait.
        click(settings, R.id.store_view);
        click(settings, R.id.exit_app_dialog_accept_text);
        assertTrue(next() instanceof GeneralAuthenticationActivity);
        waitFor(() -> savedUsers() == 0);
        assertEquals("", new PrefManager(context).getShopCode());

        Activity login = enterShop();
        // Leaving from the login screen finishes it and opens a code screen that stays open, with
        // the shop name cleared.
        click(login, R.id.exit_store_view);
        assertTrue(login.isFinishing());
        Activity code = next();
        assertTrue(code instanceof GeneralAuthenticationActivity);
        assertTrue(!code.isFinishing());
        assertEquals("", new PrefManager(context).getShopName());
    }
}
