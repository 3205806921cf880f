package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.EventDetailActivity;
import com.allavo.bookshop.inventory.ui.activities.NoEventActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddToEventDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestName;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventsTest extends ScreenTest {

    @Rule
    public TestName test = new TestName();

    @Override
    protected Path seed() {
        return test.getMethodName().startsWith("firstEvent") ? Paths.get("src/test/resources/seed-no-event.json") : null;
    }

    /** Lets layout passes and animations run. */
    private void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Types key by key into whatever field has the focus, as a keyboard does. */
    private void keys(Activity activity, String text) {
        for (char c : text.toCharArray()) {
            EditText field = (EditText) activity.getWindow().getDecorView().findFocus();
            int a = field.getSelectionStart(), b = field.getSelectionEnd();
            field.getText().replace(Math.min(a, b), Math.max(a, b), String.valueOf(c));
        }
    }

    private int count(View parent, int listId) {
        settle();
        RecyclerView list = parent.findViewById(listId);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(View parent, int listId, int position) {
        settle();
        return ((RecyclerView) parent.findViewById(listId)).findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** Opens a row's menu and picks its entry (0 delete, 1 edit). */
    private void rowMenu(View parent, int listId, int position, int entry) {
        row(parent, listId, position).findViewById(R.id.more_btn).performClick();
        row(row(parent, listId, position), R.id.more_selector_recycler, entry).findViewById(R.id.btn_view).performClick();
        settle();
    }

    private Activity drawerEntry(Activity activity, int position) throws Exception {
        click(activity, R.id.menu_btn);
        row(activity.getWindow().getDecorView(), R.id.navigation_list, position).findViewById(R.id.btn_view).performClick();
        return next();
    }

    @Test
    public void firstEventOpensTheDashboard() throws Exception {
        Activity screen = signIn();
        assertTrue(screen instanceof NoEventActivity);
        ((MaterialInput) screen.findViewById(R.id.event_name)).setText("نمایشگاه تابستانه");
        screen.findViewById(R.id.date_from_input).requestFocus();
        keys(screen, "1403051014030501");
        click(screen, R.id.login_btn_view);
        assertEquals(screen.getString(R.string.error_date_bad_format), toastText());

        click(screen, R.id.cancel_date_from_img);
        keys(screen, "1403050114030510");
        click(screen, R.id.login_btn_view);
        waitFor(screen::isFinishing);
        Activity dashboard = next();
        waitFor(() -> text(dashboard.getWindow().getDecorView(), R.id.event_title).equals("نمایشگاه تابستانه"));
        assertEquals(dashboard.getString(R.string.from_text) + " 1403/05/01 " + dashboard.getString(R.string.to_text)
                + " 1403/05/10", text(dashboard.getWindow().getDecorView(), R.id.date_text));
    }

    @Test
    public void eventsListSearchAddEditDeleteOpen() throws Exception {
        Activity events = drawerEntry(signIn(), 1);
        View screen = events.getWindow().getDecorView();
        waitFor(() -> count(screen, R.id.event_list) == 2);
        assertEquals("نمایشگاه کتاب پاییزه", text(row(screen, R.id.event_list, 1), R.id.event_name));

        click(events, R.id.search_btn);
        settle();
        View search = events.findViewById(R.id.event_search);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("پاییزه");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(search, R.id.search_recycler) == 1);
        assertEquals("نمایشگاه کتاب پاییزه", text(row(search, R.id.search_recycler, 0), R.id.event_name));
        search.findViewById(R.id.search_close_btn).performClick();
        settle();

        click(events, R.id.add_event_btn);
        settle();
        View dialog = events.findViewById(R.id.add_event_dialog);
        dialog.findViewById(R.id.add_event_btn).performClick();
        assertEquals(events.getString(R.string.error_empty_event_name),
                text(dialog.findViewById(R.id.event_name), R.id.error_text));
        ((MaterialInput) dialog.findViewById(R.id.event_name)).setText("نمایشگاه زمستانه");
        ((EditText) dialog.findViewById(R.id.date_from_input)).setText("14031001");
        ((EditText) dialog.findViewById(R.id.date_to_input)).setText("14031010");
        dialog.findViewById(R.id.add_event_btn).performClick();
        waitFor(() -> count(screen, R.id.event_list) == 3);

        rowMenu(screen, R.id.event_list, 2, 1);
        assertEquals("1403/10/01", ((EditText) dialog.findViewById(R.id.date_from_input)).getText().toString());
        ((MaterialInput) dialog.findViewById(R.id.event_name)).setText("نمایشگاه دی");
        ((EditText) dialog.findViewById(R.id.date_to_input)).setText("14031020");
        dialog.findViewById(R.id.add_event_btn).performClick();
        waitFor(() -> text(row(screen, R.id.event_list, 2), R.id.event_name).equals("نمایشگاه دی"));
        assertEquals(events.getString(R.string.from_to_text, "1403/10/01", "1403/10/20"),
                text(row(screen, R.id.event_list, 2), R.id.event_date));

        rowMenu(screen, R.id.event_list, 2, 0);
        events.findViewById(R.id.event_delete_dialog).findViewById(R.id.delete_app_dialog_accept_text).performClick();
        waitFor(() -> count(screen, R.id.event_list) == 2);

        row(screen, R.id.event_list, 0).findViewById(R.id.event_item_btn).performClick();
        Activity detail = next();
        assertTrue(detail instanceof EventDetailActivity);
        assertEquals("نمایشگاه کتاب تهران", text(detail.getWindow().getDecorView(), R.id.title_txt2));
    }

    @Test
    public void eventDetailBooksSearchChangeRemoveEditAdd() throws Exception {
        Activity events = drawerEntry(signIn(), 1);
        waitFor(() -> count(events.getWindow().getDecorView(), R.id.event_list) == 2);
        row(events.getWindow().getDecorView(), R.id.event_list, 0).findViewById(R.id.event_item_btn).performClick();
        ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        waitFor(() -> count(screen, R.id.book_list) == 6);

        click(detail, R.id.search_btn);
        settle();
        View search = detail.findViewById(R.id.event_book_search);
        EditText input = search.findViewById(R.id.search_input);
        input.setText("حافظ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> count(search, R.id.search_recycler) == 1);
        assertEquals("دیوان حافظ", text(row(search, R.id.search_recycler, 0), R.id.book_name));
        search.findViewById(R.id.search_close_btn).performClick();
        settle();

        row(screen, R.id.book_list, 1).findViewById(R.id.edit_btn).performClick();
        settle();
        View countDialog = detail.findViewById(R.id.add_to_event_dialog);
        ((MaterialInput) countDialog.findViewById(R.id.book_count)).setText("9");
        countDialog.findViewById(R.id.next_btn_view).performClick();
        waitFor(() -> server.inventoryAmount(1, 2) == 9);
        assertEquals(String.format(Locale.US, detail.getString(R.string.book_count), 9), text(row(screen, R.id.book_list, 1), R.id.inventory_count));

        row(screen, R.id.book_list, 0).findViewById(R.id.delete_btn).performClick();
        settle();
        detail.findViewById(R.id.delete_dialog).findViewById(R.id.delete_app_dialog_accept_text).performClick();
        waitFor(() -> count(screen, R.id.book_list) == 5);
        assertEquals(-1, server.inventoryAmount(1, 1));

        click(detail, R.id.edit_btn);
        settle();
        View eventDialog = detail.findViewById(R.id.add_event_dialog);
        ((MaterialInput) eventDialog.findViewById(R.id.event_name)).setText("نمایشگاه تهران");
        eventDialog.findViewById(R.id.add_event_btn).performClick();
        waitFor(() -> text(screen, R.id.title_txt2).equals("نمایشگاه تهران"));

        click(detail, R.id.add_book_btn);
        controller.pause();
        Activity books = next();
        View list = books.getWindow().getDecorView();
        waitFor(() -> count(list, R.id.book_list) > 0);
        row(list, R.id.book_list, 0).findViewById(R.id.add_btn).performClick();
        waitFor(() -> ((MaterialInput) books.findViewById(R.id.add_to_event_dialog).findViewById(R.id.book_count)).isShown());
        settle();
        ((MaterialInput) books.findViewById(R.id.add_to_event_dialog).findViewById(R.id.book_count)).setText("3");
        books.findViewById(R.id.add_to_event_dialog).findViewById(R.id.next_btn_view).performClick();
        waitFor(() -> {
            settle();
            return !((AddToEventDialog) books.findViewById(R.id.add_to_event_dialog)).isShow();
        });
        assertEquals(3, server.inventoryAmount(1, 1));
        click(books, R.id.add_book_btn);
        assertTrue(books.isFinishing());
        controller.resume();
        waitFor(() -> count(screen, R.id.book_list) == 6);
    }
}
