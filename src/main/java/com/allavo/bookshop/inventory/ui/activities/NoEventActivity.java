/*
 * Decides where the user goes when the shop may have no event yet, and otherwise lets them create
 * one. On start it reads the events stored in the local Room database. A non-empty list goes
 * straight to the dashboard. An empty list or a failed read fetches the events from the web
 * service and stores them; the dashboard then opens only if the server returned at least one. The
 * form takes an event name and Persian start and end dates, checks them and posts the event, and a
 * successful post runs the same fetch-and-store path.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;

import calendar.PersianDate;

import com.mohamadamin.persianmaterialdatetimepicker.utils.PersianCalendar;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.service.RoomEventServices;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.maskededittext.MaterialMaskedEditText;
import com.allavo.bookshop.inventory.utilities.ImageUtils;

import java.util.List;

/**
 * Handles clicks for both the submit view and the exit view, which are routed through onClick by
 * id.
 */
public class NoEventActivity extends BaseActivity implements View.OnClickListener {

    private AppCompatImageView loginImg;
    private ProgressBar loginLoading;
    private AppCompatImageView logoImg;
    private MaterialInput eventName;
    private MaterialMaskedEditText fromDate, toDate;
    private PersianCalendar persianCalendar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_no_event);
        loginImg = findViewById(R.id.login_img);
        loginLoading = findViewById(R.id.login_loading);
        logoImg = findViewById(R.id.logo_img);
        eventName = findViewById(R.id.event_name);
        fromDate = findViewById(R.id.date_from_input);
        toDate = findViewById(R.id.date_to_input);
        persianCalendar = new PersianCalendar();
        // Next on the name keyboard moves focus to the start date, so the fields fill in order:
        // name, start date, end date.
        eventName.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
        eventName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        eventName.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                fromDate.requestFocus();
                return true;
            }
            return false;
        });
        View cancelFromView = findViewById(R.id.cancel_date_from_img);
        View cancelToView = findViewById(R.id.cancel_date_to_img);
        // Each cancel icon empties its date field, focuses it and calls showKeyboard so the date
        // can be typed again.
        cancelFromView.setOnClickListener(v -> {
            fromDate.setText("");
            fromDate.requestFocus();
            showKeyboard(this);
        });
        cancelToView.setOnClickListener(v -> {
            toDate.setText("");
            toDate.requestFocus();
            showKeyboard(this);
        });
        // The phone input type brings up a digit keypad for the masked date fields.
        fromDate.setInputType(InputType.TYPE_CLASS_PHONE);
        toDate.setInputType(InputType.TYPE_CLASS_PHONE);
        // Move to the end date once the start date is complete
        fromDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Raw text has the mask characters removed, so eight digits (yyyyMMdd) mean the
                // start date is complete. Focus then jumps to the end date and its ten masked
                // characters are selected, so typing replaces them.
                if (fromDate.getRawText().length() == 8) {
                    toDate.requestFocus();
                    toDate.setSelection(0, 10);
                }
            }
        });
        // Hide the keyboard once the end date is complete
        toDate.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The same eight-digit rule closes the keyboard once the end date is complete.
                if (toDate.getRawText().length() == 8) {
                    hideKeyboardFrom(NoEventActivity.this, toDate);
                    toDate.clearFocus();
                }
            }
        });
        // Done on the end date closes the keyboard, the same as completing all eight digits.
        toDate.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                hideKeyboardFrom(this, toDate);
                toDate.clearFocus();
                return true;
            }
            return false;
        });
        // Next on the start date jumps to the end date even when the start date is incomplete; the
        // eight-digit watcher above only covers the automatic jump.
        fromDate.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_NEXT) {
                toDate.requestFocus();
                return true;
            }
            return false;
        });
        findViewById(R.id.login_btn_view).setOnClickListener(this);
        findViewById(R.id.exit_store_view).setOnClickListener(this);
        // The local event read starts here. showLoading(false) then sets the idle look: spinner
        // hidden, login image shown.
        setSize();
        setLogo();
        getEventList();
        showLoading(false);
    }

    /* Set the suitable sizes */
    private void setSize() {
        setLogoSize();
    }

    // Set the logo size
    private void setLogoSize() {
        ViewGroup.LayoutParams params = logoImg.getLayoutParams();
        // The logo stays square at 30% of the screen width on tablets and 40% otherwise.
        // Multiplying before dividing keeps integer precision, e.g. 1080 px wide phone: 1080 * 40
        // / 100 = 432 px for both sides.
        params.width = getDisplayMetrics().widthPixels * (isTablet() ? 30 : 40) / 100;
        params.height = getDisplayMetrics().widthPixels * (isTablet() ? 30 : 40) / 100;
        logoImg.setLayoutParams(params);
    }

    // Set the logo of shop
    private void setLogo() {
        ImageUtils.setImage(getPrefManager().getShopLogo(), logoImg);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_btn_view:
                // Submission happens only after checkInput passes; a failed check has already
                // shown its own error.
                if (checkInput())
                    onSubmitClick();
                break;
            case R.id.exit_store_view:
                // exitStore is not defined in this class and is reached through the base activity.
                exitStore();
                break;
        }
    }

    /**
     * An empty name puts the error on the name field and focuses it, so the dates are not checked
     * until a name is given.
     */
    private boolean checkInput() {
        if (eventName.getStringText().equals("")) {
            eventName.setError(getString(R.string.error_empty_event_name));
            eventName.requestFocus();
            return false;
        } else return isDateOk();
    }

    /**
     * The checks run in order (start format, end format, then range), so only the first failure is
     * reported as a toast.
     */
    private boolean isDateOk() {
        String startStr = fromDate.getText().toString().trim();
        String endStr = toDate.getText().toString().trim();
        if (!isDateValid(startStr)) {
            error(getString(R.string.error_start_date_bad_format));
            return false;
        } else if (!isDateValid(endStr)) {
            error(getString(R.string.error_end_date_bad_format));
            return false;
        } else if (!isDateValid(startStr, endStr)) {
            error(getString(R.string.error_date_bad_format));
            return false;
        } else return true;
    }

    private void error(String err) {
        toast(err);
    }

    /**
     * A date counts as valid when PersianDate.valueOf returns non-null without throwing; any
     * exception is treated as invalid rather than passed on.
     */
    private boolean isDateValid(String dateStr) {
        boolean isValid;
        try {
            isValid = (PersianDate.valueOf(dateStr) != null);
        } catch (Exception e) {
            isValid = false;
            e.printStackTrace();
        }
        return isValid;
    }

    /**
     * Identical strings pass at once, so a single-day event is allowed. Otherwise both must parse
     * and the end must be strictly after the start; an end before the start is rejected.
     */
    private boolean isDateValid(String startDate, String endDate) {
        if (startDate.equals(endDate)) return true;
        else {
            boolean isValid;
            try {
                PersianDate startPDate = PersianDate.valueOf(startDate);
                PersianDate endPDate = PersianDate.valueOf(endDate);
                if (startPDate == null || endPDate == null) isValid = false;
                else isValid = endPDate.after(startPDate);
            } catch (Exception e) {
                isValid = false;
                e.printStackTrace();
            }
            return isValid;
        }
    }

    /**
     * Expects the masked text in three slash-separated parts. When only one day digit was typed,
     * the day part still ends with "d"; that is removed and a zero is prefixed, e.g. "1402/05/7d"
     * becomes "1402/05/07".
     */
    private String getStartDate() {
        String startStr = fromDate.getText().toString().trim();
        String[] splitted = startStr.split("/");
        if (splitted[2].endsWith("d")) {
            String split2 = splitted[2].replace("d", "");
            split2 = "0" + split2;
            splitted[2] = split2;
        }
        return splitted[0] + "/" + splitted[1] + "/" + splitted[2];
    }

    /**
     * Applies the same day normalization as getStartDate to the end-date field.
     */
    private String getEndDate() {
        String endStr = toDate.getText().toString().trim();
        String[] splitted = endStr.split("/");
        if (splitted[2].endsWith("d")) {
            String split2 = splitted[2].replace("d", "");
            split2 = "0" + split2;
            splitted[2] = split2;
        }
        return splitted[0] + "/" + splitted[1] + "/" + splitted[2];
    }

    /**
     * Builds the event from the trimmed name and normalized dates and posts it. The callbacks show
     * the spinner during the request, pass unauthorized replies to unAuthorize and toast any
     * failure message.
     */
    private void onSubmitClick() {
        Event event = new Event();
        event.setName(eventName.getStringText());
        event.setStartDate(getStartDate());
        event.setEndDate(getEndDate());
        new EventServices.Builder(this)
                .setEvent(event)
                .setOnAddEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<Event>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        toast(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        toast(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Event> response) {
                        super.onSuccess(response);
                        onAddEventSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                }).build().addEvent();
    }

    /**
     * A successful add doesn't open the dashboard directly: getEvents reloads the full server
     * list, stores it and then moves on. A reply marked unsuccessful only shows its message.
     */
    private void onAddEventSuccess(CallbackResult<Event> response) {
        if (response.isSuccessful()) {
            getEvents();
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * The spinner and the login image swap places. INVISIBLE keeps the space of each, so the
     * layout does not shift while loading.
     */
    private void showLoading(boolean isLoading) {
        loginLoading.setVisibility(isLoading ? View.VISIBLE : View.INVISIBLE);
        loginImg.setVisibility(isLoading ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login image is turned 180 degrees when the saved language is "en" and left at 0
        // otherwise. setLocale applies the same rule when the language changes while the screen is
        // open.
        if (loginImg != null)
            loginImg.setRotation(getPrefManager().getLanguage().equals("en") ? 180 : 0);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        if (loginImg != null) loginImg.setRotation(isEnglish ? 180 : 0);
    }

    /* Start Dashboard Activity */
    private void startDashboard() {
        // finish removes this screen, so going back from the dashboard doesn't return here.
        startActivity(DashboardActivity.class);
        finish();
    }

    private void getEventList() {
        // Reads the stored events from the local database; the result goes to
        // onGetEventListComplete.
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setOnGetTaskCompleteListener(this::onGetEventListComplete).build().getEvents();

    }

    /**
     * Only a successful read with at least one event skips the network. An empty result and a
     * failed read both fall back to getEvents.
     */
    private void onGetEventListComplete(Callback<List<EventModel>> response) {
        if (response.isSuccess()) {
            if (response.getResults().size() == 0) {
                getEvents();
            } else {
                startDashboard();
            }
        } else {
            getEvents();
        }
    }

    /* Get event list from web service and save it */
    private void getEvents() {
        // Fetches the event list from the server with the same loading, unauthorized and failure
        // handling as the add request; a successful reply goes to onGetEventsSuccess.
        new EventServices.Builder(this)
                .setOnGetEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {
                    @Override
                    public void onUnAuthorize() {
                        super.onUnAuthorize();
                        unAuthorize();
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        toast(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        toast(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> response) {
                        super.onSuccess(response);
                        onGetEventsSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        showLoading(false);
                        super.onPostExecute();
                    }
                }).build().getEvents();
    }

    /**
     * Only a reply marked successful is stored; otherwise its message is toasted and the user
     * stays on the form.
     */
    private void onGetEventsSuccess(CallbackResult<List<Event>> response) {
        if (response.isSuccessful()) {
            saveEvents(response.getResult());
        } else {
            toast(response.getMessage());
        }
    }

    /**
     * Converts the server events to database models and stores them. The dashboard opens only
     * after the store finishes and only if the server list was non-empty, so an empty list leaves
     * the user here to create an event.
     */
    private void saveEvents(List<Event> events) {
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setContext(this)
                .setEvents(EventModel.convertToEventModel(events))
                .setOnAddTaskCompleteListener(callback -> {
                    if (events.size() > 0) startDashboard();
                }).build().addEvents();
    }

    private void showKeyboard(Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // toggleSoftInput switches the keyboard's state rather than only showing it, so an already
        // open keyboard would be closed by this call.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Hides the keyboard using the field's window token, then clears the field's focus.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }
}
