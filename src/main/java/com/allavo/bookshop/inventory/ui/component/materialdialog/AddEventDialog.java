/*
 * Shows an animated dialog for creating or editing an event with a name, a start date and an end
 * date. Callers pass the event list and a position through the setters. onBindView fills the
 * inputs from that entry, and position -1 leaves them empty. The accept button checks the name and
 * both dates, builds a new Event holding the edited entry's id when there is one, and hands it to
 * the submit listener. A keyboard visibility listener keeps isKeyboardOpen current, which decides
 * whether hiding also closes the keyboard, and hiding always clears the inputs.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;

import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.ui.activities.BaseActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.maskededittext.MaterialMaskedEditText;

import java.util.List;
import java.util.Locale;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class AddEventDialog extends MaterialDialog<AddEventDialog.ViewHolder> {

    private OnSubmitEventClickListener onSubmitEventClickListener;
    private Handler handler;
    /**
     * Index into events of the event being edited, or -1 for a new one. Left unset it stays 0, so
     * when a list is present the first event is loaded.
     */
    private int position;
    private List<Event> events;
    /**
     * Set by the listener registered in show; read by hide and showKeyboard.
     */
    private boolean isKeyboardOpen;
    private Activity activity;

    public AddEventDialog(Context context) {
        super(context);
        build();
    }

    public AddEventDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public AddEventDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(@LayoutRes int layout) {
        return new ViewHolder(getSpecialLayout(layout));
    }

    /**
     * Without an events list, or with position -1 (a new event), nothing is filled. Otherwise
     * position must be a valid index into events.
     */
    @Override
    protected void onBindView(ViewHolder holder) {
        if (events == null || position == -1) return;
        Event event = events.get(position);
        // Each setter posts its setText to the view, so the inputs change only after this method
        // has returned.
        holder.setEventName(event.getName());
        holder.setFromDate(event.getStartDate());
        holder.setEndDate(event.getEndDate());
    }


    /**
     * This forces the keyboard open after a date has been cleared, so the user can type it again
     * at once. An open keyboard stays open, as toggling would close it.
     */
    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!isKeyboardOpen)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);

    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {


        // The animated show is posted to infoRoot's queue. Its callback applies the input options
        // once and then calls notifyDataChange, which repeats build.
        getViewHolder().infoRoot.post(() -> {
            super.specialShow(() -> {
                getViewHolder().configInputs();
                notifyDataChange();

            }, getViewHolder().infoRoot);
        });
        // The keyboard listener is registered at once, before the posted show runs, and only when
        // an activity was set.
        if (activity != null) {
            KeyboardVisibilityEvent.setEventListener(activity, isOpen -> isKeyboardOpen = isOpen);

        }


    }

    @Override
    public void hide() {
        if (isKeyboardOpen) {
            // With the keyboard open, specialHide's callback first hides the keyboard from the
            // root view and then clears the inputs; otherwise the callback only clears them.
            specialHide(getViewHolder().infoRoot, () -> {
                hideKeyboardFrom(getContext(), getRootView());
                refreshInfo();
            });
        } else {
            super.specialHide(getViewHolder().infoRoot, this::refreshInfo);

        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click routed here through the base class closes the dialog.
        hide();
    }


    public AddEventDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AddEventDialog setOnSubmitEventClickListener(OnSubmitEventClickListener onSubmitEventClickListener) {
        this.onSubmitEventClickListener = onSubmitEventClickListener;
        return this;
    }


    public AddEventDialog setEvents(List<Event> events) {
        this.events = events;
        return this;
    }

    public AddEventDialog setPosition(int position) {
        this.position = position;
        return this;
    }

    public AddEventDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void build() {
        build(R.layout.material_dialog_add_event);

    }

    public void notifyDataChange() {
        build();
    }


    /**
     * Clears the inputs, scrolls back to the top and returns this for chaining.
     */
    public AddEventDialog refreshInfo() {
        getViewHolder().refresh();
        return this;
    }

    public void showLoading(boolean show) {
        if (getViewHolder() != null)
            getViewHolder().showLoading(show);
    }

    public interface OnSubmitEventClickListener {

        void onSubmitEventClick(Event event);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private RelativeLayout infoRoot;
        private NestedScrollView scroller;
        private ProgressBar loading;
        private MaterialInput eventName;
        private MaterialMaskedEditText fromDate;
        private MaterialMaskedEditText toDate;
        private AppCompatImageView editBtnImg;
        private PersianCalendar persianCalendar;
        /**
         * True while the spinner shows; onAcceptButtonClick ignores presses then, so nothing is
         * submitted while loading.
         */
        private boolean isLoading;
        private boolean isInfoSet;


        ViewHolder(View itemView) {
            super(itemView);
            eventName = itemView.findViewById(R.id.event_name);
            infoRoot = itemView.findViewById(R.id.add_book_main_root);
            scroller = itemView.findViewById(R.id.add_book_dialog_scroller);
            loading = itemView.findViewById(R.id.edit_btn_loading);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);


            fromDate = findViewById(R.id.date_from_input);
            toDate = findViewById(R.id.date_to_input);
            persianCalendar = new PersianCalendar();


            RelativeLayout addBookDialogRoot = itemView.findViewById(R.id.add_book_dialog_root);
            // Tapping the dialog's outer root closes it, as does the close button.
            addBookDialogRoot.setOnClickListener(v -> hide());
            View addEventBtn = itemView.findViewById(R.id.add_event_btn);
            addEventBtn.setOnClickListener(v -> onAcceptButtonClick());
            showLoading(false);
            AppCompatImageView closeBtn = itemView.findViewById(R.id.add_book_close_btn);
            closeBtn.setOnClickListener(v -> hide());

            View clearFromImg = findViewById(R.id.cancel_date_from_img);
            View clearToImg = findViewById(R.id.cancel_date_to_img);
            // Clearing a date empties its field, focuses it and forces the keyboard open if it is
            // not already open.
            clearFromImg.setOnClickListener(v -> {
                fromDate.setText("");
                fromDate.requestFocus();
                showKeyboard(getContext());

            });
            clearToImg.setOnClickListener(v -> {
                toDate.setText("");
                toDate.requestFocus();
                showKeyboard(getContext());
            });


            // The keyboard actions form a chain: Next on the name goes to the start date, Next on
            // the start date goes to the end date, and Done on the end date hides the keyboard.
            eventName.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    fromDate.requestFocus();
                    return true;
                }
                return false;
            });
            configDate();
        }


        private void configDate() {
            fromDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // a complete date (yyyyMMdd) moves focus to the end date
                    if (fromDate.getRawText().length() == 8) {
                        toDate.requestFocus();
                        toDate.setSelection(0, 10);
                    }

                }
            });

            toDate.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // A complete end date hides the keyboard, as there is no further field to move
                    // to.
                    if (toDate.getRawText().length() == 8) {
                        hideKeyboardFrom(getContext(), toDate);
                    }
                }
            });

            toDate.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    hideKeyboardFrom(getContext(), getRootView());
                    toDate.clearFocus();
                    return true;
                }
                return false;
            });
            fromDate.setOnEditorActionListener((v, actionId, event) -> {
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    toDate.requestFocus();
                    return true;
                }
                return false;
            });
        }


        private void setEventName(String name) {
            eventName.post(() -> {
                eventName.setText(name);
            });

        }

        private void setFromDate(String startDate) {
            String[] date = startDate.split("/");
            // Input that does not split into exactly three parts on "/" is skipped, leaving the
            // field as it was. For "yyyy/3/5" the parts become "yyyy", "03" and "05", and the
            // field gets "yyyy0305".
            if (date.length != 3) return;
            String year = getYear(date[0]);
            String month = getDayOrMonth(date[1]);
            String day = getDayOrMonth(date[2]);
            fromDate.post(() -> {
                fromDate.setText(String.format(Locale.US, "%s%s%s", year, month, day));

            });

        }

        private String getDayOrMonth(String value) {
            // Pads one-character parts to two: "3" becomes "03", and an empty part becomes "0".
            // Longer parts pass through unchanged.
            if (value.length() < 2) return "0" + value;
            return value;
        }


        private void setEndDate(String endDate) {
            String[] date = endDate.split("/");
            // Same parsing as setFromDate, applied to the end date input.
            if (date.length != 3) return;
            String year = getYear(date[0]);
            String month = getDayOrMonth(date[1]);
            String day = getDayOrMonth(date[2]);
            toDate.post(() -> {
                toDate.setText(String.format(Locale.US, "%s%s%s", year, month, day));
            });
        }

        @NonNull
        private String getYear(String date) {
            return date;
        }


        private void configInputs() {
            // Runs once per view holder. The options are applied on infoRoot's queue, and focus is
            // then cleared from all three inputs so none starts out focused.
            if (isInfoSet) return;
            isInfoSet = true;
            infoRoot.post(() -> {
                eventName.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                eventName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);

                fromDate.setInputType(InputType.TYPE_CLASS_PHONE);
                toDate.setInputType(InputType.TYPE_CLASS_PHONE);

                eventName.clearFocus();
                fromDate.clearFocus();
                toDate.clearFocus();
            });

        }

        /**
         * Stops at an empty name, putting the error on the name and focusing it; otherwise the
         * result is whatever isDateOk returns.
         */
        private boolean isValid() {
            if (eventName.getStringText().equals("")) {
                eventName.setError(getContext().getString(R.string.error_empty_event_name));
                eventName.requestFocus();
                return false;
            }
            return isDateOk();
        }


        private void showLoading(boolean show) {
            editBtnImg.setVisibility(show ? View.GONE : View.VISIBLE);
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
            isLoading = show;
        }

        private void onAcceptButtonClick() {
            // Presses while loading and invalid input both return early. A valid submit hides the
            // keyboard before the listener runs, and the dialog itself stays open.
            if (isLoading) return;
            if (!isValid())
                return;
            hideKeyboardFrom(getContext(), getRootView());
            Event event = new Event();
            // The id is copied only when editing an entry from a present list; a new event gets no
            // id.
            if (position != -1 && events != null)
                event.setId(events.get(position).getId());
            event.setName(eventName.getStringText());
            event.setStartDate(getStartDate());
            event.setEndDate(getEndDate());
            if (onSubmitEventClickListener != null) {
                onSubmitEventClickListener.onSubmitEventClick(event);
            }
        }

        private void refresh() {

            // Each input is cleared only when it holds text.
            if (!eventName.getStringText().equals("")) {
                eventName.setText("");
            }
            if (!fromDate.getText().toString().equals("")) {
                fromDate.setText("");
            }
            if (!toDate.getText().toString().equals("")) {
                toDate.setText("");
            }

            scroller.smoothScrollTo(0, 0);
        }

        /**
         * Rebuilds the start date from the masked text split on "/". A day part ending in "d",
         * such as "5d", becomes "05"; the other parts pass through unchanged. Called only after
         * isDateOk has accepted the text.
         */
        private String getStartDate() {
            String value = fromDate.getText().toString().trim();
            String[] dates = value.split("/");
            if (dates[2].endsWith("d"))
                dates[2] = "0" + dates[2].replace("d", "");
            return dates[0] + "/" + dates[1] + "/" + dates[2];
        }

        private String getEndDate() {
            // Same conversion as getStartDate, for the end date.
            String value = toDate.getText().toString().trim();
            String[] dates = value.split("/");
            if (dates[2].endsWith("d"))
                dates[2] = "0" + dates[2].replace("d", "");
            return dates[0] + "/" + dates[1] + "/" + dates[2];
        }


        /**
         * Checks the start format, then the end format, then their order. It returns false at the
         * first failure, with a toast naming which check failed.
         */
        private boolean isDateOk() {
            String from = fromDate.getText().toString().trim();
            String to = toDate.getText().toString().trim();
            if (!isDateValid(from)) {
                error(getContext().getString(R.string.error_start_date_bad_format));
                return false;
            }


            if (!isDateValid(to)) {
                error(getContext().getString(R.string.error_end_date_bad_format));
                return false;
            }

            if (!isDateValid(from, to)) {
                error(getContext().getString(R.string.error_date_bad_format));
                return false;
            }
            return true;
        }

        private void error(String error) {
            // Without an activity no message is shown, but the caller still treats the check as
            // failed.
            if (activity == null) return;
            ((BaseActivity) activity).toast(error);
        }

        /**
         * A date counts as valid when PersianDate.valueOf returns non-null without throwing. Any
         * exception is printed and counts as invalid.
         */
        private boolean isDateValid(String date) {
            try {
                PersianDate persianDate = PersianDate.valueOf(date);
                if (persianDate != null)
                    return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        private boolean isDateValid(String from, String to) {

            // Identical strings pass without parsing, so equal start and end dates are accepted.
            // Otherwise the end must be strictly after the start, and a null parse or any
            // exception gives false.
            if (from.equals(to)) return true;
            try {
                PersianDate fromDate = PersianDate.valueOf(from);
                PersianDate toDate = PersianDate.valueOf(to);
                if (fromDate != null && toDate != null) {
                    return toDate.after(fromDate);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }


    }
}
