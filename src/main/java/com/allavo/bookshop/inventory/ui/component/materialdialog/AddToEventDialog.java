/*
 * Lets the user choose an event from a selector menu and enter a book count, then returns an
 * EventBook through OnItemClickListener. Setters store the events, count, lock flag, selection and
 * book id. onBindView passes those values to the view holder, which fills the menu and the count
 * field. show() opens the dialog with the keyboard on the count field. hide() and
 * handleOnBackPressed() close an open selector menu before they close the dialog. Accepting
 * validates the count and selection and builds the EventBook from the selected event id, bookId
 * and the parsed count.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.book.EventBook;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.ui.activities.BaseActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.selector.Data;
import com.allavo.bookshop.inventory.ui.component.selector.SelectorMenuView;

import java.util.ArrayList;
import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class AddToEventDialog extends MaterialDialog<AddToEventDialog.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    /**
     * Never null: it starts as an empty Event, and every selection check treats an id of zero or
     * less as no event chosen.
     */
    private Event selectedEvent;
    private Activity activity;
    private Handler handler;

    private int count = 0;
    /**
     * Stays 0 unless setBookId is called, and is copied into each EventBook as is.
     */
    private int bookId;

    private boolean isKeyboardOpen;
    private boolean isLock;

    private List<Event> events = new ArrayList<>();

    public AddToEventDialog(Context context) {
        super(context);

        selectedEvent = new Event();

        build();
    }

    public AddToEventDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        selectedEvent = new Event();

        build();
    }

    public AddToEventDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        selectedEvent = new Event();

        build();
    }

    @Override
    protected ViewHolder onCreateView(int id) {
        return new ViewHolder(getSpecialLayout(id));
    }

    @Override
    protected void onBindView(AddToEventDialog.ViewHolder viewHolder) {
        // Pushes the stored state into the views. The selection is marked after the menu items are
        // set, so setSelect can match an existing entry.
        viewHolder.setEvents(events);
        viewHolder.setBookCount(count);
        viewHolder.setLock(isLock);

        viewHolder.setSelectedEventSelect();
    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        view.clearFocus();
    }

    @Override
    public void show() {
        // Closes a selector menu left open from an earlier showing.
        getViewHolder().selectorMenuView.hide();

        super.specialShow(() -> {
            getViewHolder().configInputs();

            if (activity != null) {
                KeyboardVisibilityEvent.setEventListener(
                        activity,
                        isOpen -> isKeyboardOpen = isOpen);
            }

            // Posted to the handler, so setHandler is required, to focus the count field and force
            // the keyboard open. isKeyboardOpen is set at once so a hide() before the listener
            // fires still closes the keyboard.
            handler.post(() -> {
                getViewHolder().bookCountEdt.requestFocus();
                showKeyboard();
                isKeyboardOpen = true;
            });
        }, getViewHolder().infoRoot);
    }

    private void showKeyboard() {
        // Uses activity, so setActivity must be called before show().
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);

        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    @Override
    public void hide() {
        // An open menu absorbs this hide: the first close request only closes the menu, and a
        // second one closes the dialog.
        if (getViewHolder().selectorMenuView.isShow()) {
            getViewHolder().selectorMenuView.hide();
            return;
        }

        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());

            // Give the keyboard time to close before animating the dialog out
            handler.postDelayed(() -> super.specialHide(getViewHolder().infoRoot), 350);
        } else {
            super.specialHide(getViewHolder().infoRoot);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        hide();
    }

    public AddToEventDialog setHandler(Handler handler) {
        this.handler = handler;

        return this;
    }

    public AddToEventDialog setActivity(Activity activity) {
        this.activity = activity;

        return this;
    }

    /**
     * Defaults the selection to the first event only when nothing valid is selected. For example,
     * with events [id 5, id 7] and no selection, event 5 becomes selected, but an earlier
     * selection with id 3 is kept. A setSelectedEvent call after this overrides the default.
     */
    public AddToEventDialog setEvents(List<Event> events) {
        this.events = events;

        if (events.size() > 0 && selectedEvent.getId() <= 0) {
            selectedEvent = events.get(0);
        }

        return this;
    }

    public AddToEventDialog setBookCount(int count) {
        this.count = count;

        return this;
    }

    public AddToEventDialog setSelectedEvent(Event selectedEvent) {
        this.selectedEvent = selectedEvent;

        return this;
    }

    public AddToEventDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        return this;
    }

    public AddToEventDialog setBookId(int bookId) {
        this.bookId = bookId;

        return this;
    }

    public AddToEventDialog setLock(boolean lock) {
        isLock = lock;

        return this;
    }

    public void build() {
        super.build(R.layout.material_dialog_add_to_event);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {
        private MaterialInput bookCountEdt;
        private AppCompatImageView editBtnImg;
        private AppCompatTextView eventName;
        private View cover;
        private SelectorMenuView selectorMenuView;
        private ProgressBar loading;
        private AppCompatImageView selectorBtn;
        private RelativeLayout infoRoot;

        private boolean isInfoSet;

        ViewHolder(View itemView) {
            super(itemView);

            bookCountEdt = itemView.findViewById(R.id.book_count);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            eventName = itemView.findViewById(R.id.event_selector_title);
            cover = itemView.findViewById(R.id.add_to_event_menu_cover);
            selectorMenuView = itemView.findViewById(R.id.event_menu_view);
            infoRoot = itemView.findViewById(R.id.content_root);
            View acceptBtn = itemView.findViewById(R.id.next_btn_view);
            loading = itemView.findViewById(R.id.edit_btn_loading);

            acceptBtn.setOnClickListener(v -> onAcceptButtonClick());

            RelativeLayout root = itemView.findViewById(R.id.add_to_event_root);
            // Tapping the root, outside the content, closes the dialog (or an open menu) through
            // the outer hide().
            root.setOnClickListener(v -> AddToEventDialog.this.hide());

            showLoading(false);

            AppCompatImageView closeBtn = itemView.findViewById(R.id.edit_close_btn);
            selectorBtn = itemView.findViewById(R.id.event_selector_btn);
            selectorBtn.setOnClickListener(v -> showMenu());

            // The selector button and the whole selector row both open the menu, and showMenu
            // refuses while the dialog is locked.
            RelativeLayout menuBtn = itemView.findViewById(R.id.event_selector);
            menuBtn.setOnClickListener(v -> showMenu());

            closeBtn.setOnClickListener(v -> AddToEventDialog.this.hide());

            // The count starts at "1", but onBindView's setBookCount replaces it whenever it runs.
            bookCountEdt.setText("1");
        }

        private void showMenu() {
            if (!isLock) {
                selectorMenuView.show();
            }
        }

        private void configInputs() {
            if (isInfoSet) {
                return;
            }
            isInfoSet = true;

            bookCountEdt.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);

            // Digits only and at most 8 characters, so the largest count, 99,999,999, parses with
            // Integer.valueOf without exceeding the int range.
            bookCountEdt.setMaxLength(8);

            bookCountEdt.setInputType(InputType.TYPE_CLASS_NUMBER);

            bookCountEdt.setOnFocusChangeListener((MaterialInput.OnFocusChangeListener) (input, isFocus) -> {
                if (isFocus) {
                    // Selects all text 100 ms after focus, so typing replaces the current count
                    // instead of appending to it.
                    AddToEventDialog.this.getHandler().postDelayed(() -> bookCountEdt.setSelectAll(), 100);
                }
            });
        }

        private void setBookCount(int count) {
            // A count of 0 leaves the field empty, so isValid asks the user for a count instead of
            // accepting zero.
            if (count == 0) {
                bookCountEdt.setText("");
            } else {
                bookCountEdt.setText(String.valueOf(count));
            }
        }

        private void setLock(boolean isLock) {
            // Locking hides the selector arrow, and showMenu ignores clicks, so the preset event
            // cannot be changed.
            selectorBtn.setVisibility(isLock ? View.GONE : View.VISIBLE);
        }

        private void setSelectedEventSelect() {
            if (selectedEvent.getId() <= 0) {
                eventName.setText(R.string.select_event);
            } else {
                // Marks the matching menu entry using the selected event's id and name.
                selectorMenuView.setSelect(new Data(selectedEvent.getId(), selectedEvent.getName()));
            }
        }

        private void setEvents(List<Event> events) {
            selectorMenuView.setSelects(
                    cover,
                    convertData(events),
                    (data, index) -> menuItemClick(convertData(data.get(index))));
        }

        private List<Data> convertData(List<Event> events) {
            List<Data> datas = new ArrayList<>();

            for (Event event : events) {
                datas.add(new Data(event.getId(), event.getName()));
            }

            return datas;
        }

        private Event convertData(Data data) {
            Event event = new Event();

            event.setName(data.getName());
            event.setId(data.getId());

            return event;
        }

        private void menuItemClick(Event event) {
            // Writes the outer dialog's selectedEvent, which onAcceptButtonClick later reads.
            selectedEvent = event;

            setEventName(event.getName());
            selectorMenuView.hide();
        }

        /**
         * Count errors are shown on the field, but a missing event is reported with a toast. That
         * needs activity to be a BaseActivity.
         */
        private boolean isValid() {
            if (bookCountEdt.getStringText().equals("")) {
                bookCountEdt.setError(activity.getString(R.string.error_empty_book_count));
                return false;
            } else if (!bookCountEdt.getValidation().isValid()) {
                bookCountEdt.setError(bookCountEdt.getValidation().getMessage());
                return false;
            }

            if (selectedEvent.getId() <= 0) {
                ((BaseActivity) activity).toast(activity.getString(R.string.error_emty_event));
                return false;
            }

            return true;
        }

        private void showLoading(boolean show) {
            editBtnImg.setVisibility(show ? View.GONE : View.VISIBLE);
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void setEventName(String eventName) {
            this.eventName.setText(eventName);
        }

        private void onAcceptButtonClick() {
            if (!isValid()) return;

            EventBook eventBook = new EventBook();

            eventBook.setEventId(selectedEvent.getId());
            eventBook.setBookId(bookId);
            // Accepting leaves the dialog open, and the listener decides when to show loading or
            // hide it.
            eventBook.setBookCount(Integer.valueOf(bookCountEdt.getStringText()));

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(eventBook);
            }
        }
    }

    public void showLoading(boolean show) {
        if (getViewHolder() != null) {
            getViewHolder().showLoading(show);
        }
    }

    /**
     * Returns true when the press only closed the menu, and false so the caller can handle the
     * press itself.
     */
    public boolean handleOnBackPressed() {
        if (getViewHolder().selectorMenuView.isShow()) {
            getViewHolder().selectorMenuView.hide();
            return true;
        }

        return false;
    }

    public interface OnItemClickListener {
        void onItemClick(EventBook eventBook);
    }
}
