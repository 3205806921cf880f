package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.StubServerTest;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

/** Drives the real screens as a user would, from the launcher on, against the stand-in server. */
public abstract class ScreenTest extends StubServerTest {

    static {
        // Robolectric is the app's Android host: Retrofit then hands replies to the main thread.
        System.setProperty("java.vm.name", "Dalvik");
    }

    /** Room's database outlives a test here: each test starts with it empty, as on a new device. */
    @Before
    public void emptyDatabase() {
        room(() -> {
            AppDatabase.getAppDatabase(RuntimeEnvironment.getApplication()).clearAllTables();
            return null;
        });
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

    /** Types the code into the launcher screen's boxes, a character each. */
    protected void typeCode(Activity activity, String code) {
        int[] boxes = {R.id.code_char_1, R.id.code_char_2, R.id.code_char_3,
                R.id.code_char_4, R.id.code_char_5, R.id.code_char_6};
        for (int i = 0; i < code.length(); i++)
            type(activity, boxes[i], code.substring(i, i + 1));
    }

    /** Types the seed shop's code on the launcher screen; returns the login screen. */
    protected Activity enterShop() throws Exception {
        Activity activity = launch();
        typeCode(activity, "428617");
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

    /** The activity that the app last asked to start, still pending; null if none. */
    protected static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
    }

    /** Lets layout passes, animations (the dialogs' too) and delayed posts run to their end. */
    protected static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** Runs the main looper with its clock moving on (animations, posted work) until the condition holds. */
    protected void until(BooleanSupplier condition) throws InterruptedException {
        waitFor(() -> {
            settle();
            return condition.getAsBoolean();
        });
    }

    /** The text of the TextView with this id inside the root. */
    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The error that the MaterialInput with this id inside the root shows. */
    protected static String error(View root, int id) {
        return text(root.findViewById(id), R.id.error_text);
    }

    /** Taps the view with this id inside the root and lets the screen settle. */
    protected static void tap(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    /** Puts the text into the MaterialInput or EditText with this id inside the root. */
    protected static void input(View root, int id, String text) {
        View field = root.findViewById(id);
        if (field instanceof MaterialInput)
            ((MaterialInput) field).setText(text);
        else
            ((EditText) field).setText(text);
    }

    /** The list's item count; -1 while it has no adapter. */
    protected static int count(RecyclerView list) {
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The list's row at this position, after a layout pass at full width that binds all of its rows. */
    protected static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), 0);
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Searches with the screen's search panel, as the keyboard's search key does; returns its results list once loaded. */
    protected RecyclerView search(Activity screen, String text) throws InterruptedException {
        tap(screen.getWindow().getDecorView(), R.id.search_btn);
        EditText input = screen.findViewById(R.id.search_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> screen.findViewById(R.id.search_loading).getVisibility() == View.GONE);
        return screen.findViewById(R.id.search_recycler);
    }

    /** Deletes the event at this position of the list: its row menu's entry 0, then the dialog's accept. */
    protected static void deleteEvent(View screen, RecyclerView list, int position) {
        tap(row(list, position), R.id.more_btn);
        tap(row(row(list, position).findViewById(R.id.more_selector_recycler), 0), R.id.btn_view);
        tap(screen.findViewById(R.id.event_delete_dialog), R.id.delete_app_dialog_accept_text);
    }

    /** Opens the screen's drawer, scrolls to the entry and taps it; nothing more. */
    protected void tapDrawer(Activity screen, int position) throws Exception {
        click(screen, R.id.menu_btn);
        RecyclerView list = screen.findViewById(R.id.navigation_list);
        list.scrollToPosition(position);
        until(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.btn_view).performClick();
    }

    /** Taps the drawer's entry; returns the screen it opens, settled. */
    protected Activity drawer(Activity screen, int position) throws Exception {
        tapDrawer(screen, position);
        waitFor(() -> started() != null);
        Activity opened = next();
        settle();
        return opened;
    }

    /** Runs Room work off the main thread, as Room requires, and returns its result. */
    protected static <T> T room(Callable<T> work) {
        ExecutorService thread = Executors.newSingleThreadExecutor();
        try {
            return thread.submit(work).get();
        } catch (Exception e) {
            throw new AssertionError(e);
        } finally {
            thread.shutdown();
        }
    }
}
