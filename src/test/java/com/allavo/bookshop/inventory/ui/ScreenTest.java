package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.StubServerTest;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Drives the real screens as a user would, from the launcher on, against the stand-in server. */
public abstract class ScreenTest extends StubServerTest {

    static {
        // Robolectric is the app's Android host: Retrofit then hands replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Starts the launcher activity that the package manager resolves, as a launcher does. */
    protected Activity launch() throws Exception {
        return start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
    }

    /** Starts the activity that the last screen asked for. */
    protected Activity next() throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null)
            fail("no activity was started");
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void type(Activity activity, int id, String text) {
        EditText editText = activity.findViewById(id);
        editText.requestFocus();
        editText.setText(text);
    }

    protected void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the seed shop's code on the launcher screen; returns the login screen. */
    protected Activity enterShop() throws Exception {
        Activity activity = launch();
        int[] boxes = {R.id.code_char_1, R.id.code_char_2, R.id.code_char_3,
                R.id.code_char_4, R.id.code_char_5, R.id.code_char_6};
        for (int i = 0; i < boxes.length; i++)
            type(activity, boxes[i], "428617".substring(i, i + 1));
        click(activity, R.id.next_btn_view);
        waitFor(activity::isFinishing);
        return next();
    }

    /** Logs in on the login screen; returns the screen that follows (dashboard or no-event). */
    protected Activity logIn(Activity login, String username, String password) throws Exception {
        ((MaterialInput) login.findViewById(R.id.username_text)).setText(username);
        ((MaterialInput) login.findViewById(R.id.password_text)).setText(password);
        click(login, R.id.login_btn_view);
        waitFor(login::isFinishing);
        return next();
    }

    /** From the launcher through shop code and login as admin. */
    protected Activity signIn() throws Exception {
        return logIn(enterShop(), "admin", "admin123");
    }

    /** The text of the last toast, shown in the app's own toast layout. */
    protected String toastText() {
        View view = ShadowToast.getLatestToast() == null ? null : ShadowToast.getLatestToast().getView();
        return view == null ? null : ((TextView) view.findViewById(R.id.text)).getText().toString();
    }
}
