/*
 * Covers the event flows: creating the first event on the no-event screen, searching, adding,
 * editing and deleting in the events list, and changing an event's books on its detail screen.
 * seed() picks a seed file with no events, but only for tests whose names start with firstEvent.
 * The book changes are checked both on screen and through server.inventoryAmount, where -1 stands
 * for a book that is no longer in the event. The detail screen runs under its own
 * ActivityController, so it can be paused and resumed around the book list it opens.
 */
package com.allavo.bookshop.inventory.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;


import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.activities.EventDetailActivity;
import com.allavo.bookshop.inventory.ui.activities.NoEventActivity;
import com.allavo.bookshop.inventory.ui.component.materialdialog.MaterialDialog;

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
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class EventsTest extends ScreenTest {

    /**
     * TestName gives the running method's name, which seed() reads.
     */
    @Rule
    public TestName test = new TestName();

    @Override
    protected Path seed() {
        // For tests whose names do not start with firstEvent, this returns null.
        return test.getMethodName().startsWith("firstEvent") ? Paths.get("src/test/resources/no-event-seed.json") : null;
    }

    /** Types key by key into whatever field has the focus, as a keyboard does. */
    private void keys(Activity activity, String text) {
        // The focused field is looked up again before every key, so if the screen moves the focus
        // partway, later keys go to the new field.
        for (char c : text.toCharArray()) {
            EditText field = (EditText) activity.getWindow().getDecorView().findFocus();
            // Selection start can be after its end, so min and max order them; each key replaces
            // the selection, or inserts at the cursor when nothing is selected.
            int a = field.getSelectionStart(), b = field.getSelectionEnd();
            // Editing through the Editable lets the field's text watchers see each key as it would
            // be typed.
            field.getText().replace(Math.min(a, b), Math.max(a, b), String.valueOf(c));
        }
    }

    /** The events screen, opened from the dashboard's drawer, with the seed's two events. */
    private Activity eventsScreen() throws Exception {
        Activity events = drawer(signIn(), 1);
        // Waits for the seed's two events before any test uses the list.
        until(() -> count(events.findViewById(R.id.event_list)) == 2);
        return events;
    }

    @Test
    public void firstEventOpensTheDashboard() throws Exception {
        // With the no-event seed, the login ends on the no-event screen.
        Activity screen = signIn();
        assertTrue(screen instanceof NoEventActivity);
        input(screen.getWindow().getDecorView(), R.id.event_name, "نمایشگاه تابستانه");
        screen.findViewById(R.id.date_from_input).requestFocus();
        // Sixteen digits are typed for the two dates, eight each; here the from-date is later than
        // the to-date, and the toast below shows this is refused.
        keys(screen, "1403051014030501");
        click(screen, R.id.login_btn_view);
        assertEquals(screen.getString(R.string.error_date_bad_format), toastText());

        // The cancel icon clears the from-date field, and keys then types the pair in the right
        // order into the focused field.
        click(screen, R.id.cancel_date_from_img);
        keys(screen, "1403050114030510");
        click(screen, R.id.login_btn_view);
        waitFor(screen::isFinishing);
        View dashboard = next().getWindow().getDecorView();
        waitFor(() -> text(dashboard, R.id.event_title).equals("نمایشگاه تابستانه"));
        // The dashboard's date text holds both dates, from-date first.
        assertTrue(text(dashboard, R.id.date_text).matches(".*1403/05/01.*1403/05/10"));
    }

    @Test
    public void eventsListSearchAddEditDelete() throws Exception {
        Activity events = eventsScreen();
        View screen = events.getWindow().getDecorView();
        // A word from the second event's name finds that event alone.
        RecyclerView found = search(events, "پاییزه");
        until(() -> count(found) == 1);
        assertEquals("نمایشگاه کتاب پاییزه", text(row(found, 0), R.id.event_name));
        // Closing the search goes back to the full list.
        tap(events.findViewById(R.id.event_search), R.id.search_close_btn);

        tap(screen, R.id.add_event_btn);
        View dialog = screen.findViewById(R.id.add_event_dialog);
        // Saving with an empty name shows the name field's error.
        tap(dialog, R.id.add_event_btn);
        assertEquals(events.getString(R.string.error_empty_event_name),
                error(dialog, R.id.event_name));
        input(dialog, R.id.event_name, "نمایشگاه زمستانه");
        // Dates are entered as eight bare digits, and the dialog shows them with slashes.
        input(dialog, R.id.date_from_input, "14031001");
        input(dialog, R.id.date_to_input, "14031010");
        tap(dialog, R.id.add_event_btn);
        // The new event is added at position 2.
        until(() -> count(screen.findViewById(R.id.event_list)) == 3);

        // A row's menu: entry 1 edits, entry 0 deletes.
        tap(row(screen.findViewById(R.id.event_list), 2), R.id.more_btn);
        // The row's menu is its own RecyclerView inside the row, so row() is called again on the
        // row's menu list to lay out and bind its entries.
        tap(row(row(screen.findViewById(R.id.event_list), 2).findViewById(R.id.more_selector_recycler), 1), R.id.btn_view);
        // The dialog is reused and prefilled from the event, its date formatted with slashes.
        assertEquals("1403/10/01", text(dialog, R.id.date_from_input));
        input(dialog, R.id.event_name, "نمایشگاه دی");
        input(dialog, R.id.date_to_input, "14031020");
        tap(dialog, R.id.add_event_btn);
        until(() -> text(row(screen.findViewById(R.id.event_list), 2), R.id.event_name).equals("نمایشگاه دی"));
        assertTrue(text(row(screen.findViewById(R.id.event_list), 2), R.id.event_date).matches(".*1403/10/01.*1403/10/20"));

        deleteEvent(screen, screen.findViewById(R.id.event_list), 2);
        until(() -> count(screen.findViewById(R.id.event_list)) == 2);

        // Deleting a search result deletes that event, and both lists drop it.
        RecyclerView results = search(events, "پاییزه");
        until(() -> count(results) == 1);
        deleteEvent(screen, results, 0);
        // Both the search results and the main list drop the event.
        until(() -> count(results) == 0 && count(screen.findViewById(R.id.event_list)) == 1);
        assertEquals("نمایشگاه کتاب تهران", text(row(screen.findViewById(R.id.event_list), 0), R.id.event_name));
    }

    @Test
    public void eventDetailBooksSearchChangeRemoveEditAdd() throws Exception {
        // Tapping the row asks to start the detail screen, and getNextStartedActivity below takes
        // that intent from the queue.
        tap(row(eventsScreen().findViewById(R.id.event_list), 0), R.id.event_item_btn);
        // The detail screen is built under its own controller, unlike next(), so the test can
        // pause and resume it later.
        ActivityController<EventDetailActivity> controller = Robolectric.buildActivity(EventDetailActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        Activity detail = controller.get();
        View screen = detail.getWindow().getDecorView();
        assertEquals("نمایشگاه کتاب تهران", text(screen, R.id.title_txt2));
        // The first seed event holds six books.
        until(() -> count(screen.findViewById(R.id.book_list)) == 6);

        // A search result's count change shows in its row; its removal removes that book alone.
        RecyclerView results = search(detail, "حافظ");
        until(() -> count(results) == 1);
        assertEquals("دیوان حافظ", text(row(results, 0), R.id.book_name));
        tap(row(results, 0), R.id.edit_btn);
        input(screen, R.id.book_count, "4");
        tap(screen.findViewById(R.id.add_to_event_dialog), R.id.next_btn_view);
        String four = String.format(Locale.US, detail.getString(R.string.book_count), 4);
        until(() -> text(row(results, 0), R.id.inventory_count).equals(four));
        // inventoryAmount takes the event id and then the book id; the server now holds 4 copies
        // of book 4 in event 1.
        assertEquals(4, server.inventoryAmount(1, 4));
        tap(row(results, 0), R.id.delete_btn);
        tap(screen.findViewById(R.id.delete_dialog), R.id.delete_app_dialog_accept_text);
        until(() -> count(results) == 0 && count(screen.findViewById(R.id.book_list)) == 5);
        assertEquals(-1, server.inventoryAmount(1, 4));
        // Book 1 keeps its 20 copies, so the removal touched only book 4.
        assertEquals(20, server.inventoryAmount(1, 1));
        tap(detail.findViewById(R.id.event_book_search), R.id.search_close_btn);

        // With book 4 gone, the list has five rows, and row 1 is book 2.
        tap(row(screen.findViewById(R.id.book_list), 1), R.id.edit_btn);
        input(screen, R.id.book_count, "9");
        tap(screen.findViewById(R.id.add_to_event_dialog), R.id.next_btn_view);
        String nine = String.format(Locale.US, detail.getString(R.string.book_count), 9);
        until(() -> text(row(screen.findViewById(R.id.book_list), 1), R.id.inventory_count).equals(nine));
        assertEquals(9, server.inventoryAmount(1, 2));

        tap(row(screen.findViewById(R.id.book_list), 0), R.id.delete_btn);
        tap(screen.findViewById(R.id.delete_dialog), R.id.delete_app_dialog_accept_text);
        until(() -> count(screen.findViewById(R.id.book_list)) == 4);
        // Row 0 was book 1, which the server now reports as -1.
        assertEquals(-1, server.inventoryAmount(1, 1));

        tap(screen, R.id.edit_btn);
        input(screen.findViewById(R.id.add_event_dialog), R.id.event_name, "نمایشگاه تهران");
        tap(screen.findViewById(R.id.add_event_dialog), R.id.add_event_btn);
        waitFor(() -> text(screen, R.id.title_txt2).equals("نمایشگاه تهران"));

        // The add button opens the book list in event mode; a book added there shows on return.
        tap(screen, R.id.add_book_btn);
        // The detail screen is paused while the book list runs and resumed once it closes, as an
        // activity in the background would be.
        controller.pause();
        Activity books = next();
        View list = books.getWindow().getDecorView();
        until(() -> count(list.findViewById(R.id.book_list)) > 0);
        tap(row(list.findViewById(R.id.book_list), 0), R.id.add_btn);
        MaterialDialog<?> dialog = books.findViewById(R.id.add_to_event_dialog);
        // The dialog is waited for, then settled, so its show animation ends before the count is
        // typed.
        waitFor(dialog::isShow);
        settle();
        input(dialog, R.id.book_count, "3");
        tap(dialog, R.id.next_btn_view);
        until(() -> !dialog.isShow());
        // Book 1, removed earlier, is back in event 1 with 3 copies.
        assertEquals(3, server.inventoryAmount(1, 1));
        click(books, R.id.add_book_btn);
        // In event mode, the book list's add button closes that screen.
        assertTrue(books.isFinishing());
        controller.resume();
        // The four remaining books plus the added one give five rows.
        until(() -> count(screen.findViewById(R.id.book_list)) == 5);
    }
}
