/*
 * Runs the login screen. onCreate binds the views, sizes them from the screen width and checks
 * whether fingerprint login can be offered, then skips the form when preferences already mark a
 * login. Password login and fingerprint login both end in the shared loginCallback, so they follow
 * the same success path: store tokens, fetch events, save the user to Room, then open the
 * dashboard or the no-event screen. isLoading, set only through showLoading, stops a second
 * request while one is running.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.database.AppDatabase;
import com.allavo.bookshop.inventory.data.database.model.Callback;
import com.allavo.bookshop.inventory.data.database.model.EventModel;
import com.allavo.bookshop.inventory.data.database.model.UserModel;
import com.allavo.bookshop.inventory.data.database.service.RoomEventServices;
import com.allavo.bookshop.inventory.data.database.service.RoomUserServices;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.user.User;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.event.EventServices;
import com.allavo.bookshop.inventory.data.rest.user.UserServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.ui.component.materialdialog.FingerPrintDialog;
import com.allavo.bookshop.inventory.ui.component.warning.WarningView;
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.JWTHelper;
import com.allavo.bookshop.inventory.utilities.fingerprint.FingerprintHandler;

import java.util.List;

/**
 * Acts as its own click, touch and fingerprint-success listener, so onClick tells the sources
 * apart by view id.
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, FingerprintHandler.OnAuthenticationSuccessListener, View.OnTouchListener {
    private MaterialInput usernameEdt, passwordEdt;
    private AppCompatImageView logoImg, loginImg, fingerPrintImg;
    private ProgressBar loginLoading;
    private FingerprintManager fingerprintManager;
    private KeyguardManager keyguardManager;
    /**
     * isFingerPrintDisable decides whether tapping the fingerprint icon starts authentication or
     * shows the warning, hasFingerPrint picks the warning text, and isLoading blocks login() while
     * a request runs.
     */
    private boolean hasFingerPrint, isFingerPrintDisable, isLoading;
    private RelativeLayout mainLoading;
    private FingerPrintDialog fingerPrintDialog;
    private WarningView warningView;
    private AppCompatTextView storeName, fingerPrintText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mainLoading = findViewById(R.id.login_loading_root);
        usernameEdt = findViewById(R.id.username_text);
        passwordEdt = findViewById(R.id.password_text);
        passwordEdt.setImeOption(EditorInfo.IME_ACTION_DONE);
        usernameEdt.setImeOption(EditorInfo.IME_ACTION_NEXT);
        storeName = findViewById(R.id.store_name);
        fingerPrintDialog = findViewById(R.id.finger_print_dialog);
        loginImg = findViewById(R.id.login_img);
        loginLoading = findViewById(R.id.login_loading);
        logoImg = findViewById(R.id.store_img);
        fingerPrintImg = findViewById(R.id.finger_print_img);
        View loginBtn = findViewById(R.id.login_btn_view);
        fingerPrintText = findViewById(R.id.finger_print_txt);
        warningView = findViewById(R.id.login_warning);
        ScrollView scrollView = findViewById(R.id.root_scroller);
        scrollView.setOnClickListener(this);
        scrollView.setOnTouchListener(this);
        loginBtn.setOnClickListener(this);
        fingerPrintImg.setOnClickListener(this);
        usernameEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        passwordEdt.setTransformationMethod(new PasswordTransformationMethod());
        passwordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.exit_store_view).setOnClickListener(this);
        // Store name and logo come from saved preferences, so they show even before any network
        // call.
        setStoreInfo();
        setSize();
        // On API 23 and above this starts a Room query, and the fingerprint state is set only when
        // setFingerPrintVisibility gets its result.
        checkForFingerPrint();
        // The order matters here. showLoading(false) clears isLoading so login() is accepted. The
        // full-screen loading stays visible until checkAuthentication hides it, getEventList
        // fails and hides it, or getEventList leaves this screen.
        showLoading(false);
        mainLoading.setVisibility(View.VISIBLE);
        checkAuthentication();
    }

    private void setStoreInfo() {
        storeName.setText(getPrefManager().getShopName());
        ImageUtils.setImage(getPrefManager().getShopLogo(), logoImg);
    }

    /**
     * A saved login goes straight to the event fetch and keeps the full-screen loading over the
     * form; otherwise the loading is hidden so the form can be used.
     */
    private void checkAuthentication() {
        if (getPrefManager().isLogin())
            getEventList();
        else
            mainLoading.setVisibility(View.GONE);
    }

    private void checkForFingerPrint() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
            fingerprintManager = (FingerprintManager) getSystemService(FINGERPRINT_SERVICE);
            new RoomUserServices.Builder(AppDatabase.getAppDatabase(this))
                    .setOnArrayUserTaskCompleteListener(this::setFingerPrintVisibility)
                    .build().getAllUsers();
        } else {
            // Below API 23 fingerprint login is never offered, and the warning is built at once
            // with the unavailable message.
            disableFingerPrint(true);
            hasFingerPrint = false;
            buildWarning();
        }
    }

    private void setFingerPrintVisibility(Callback<List<UserModel>> callback) {
        // Fingerprint login needs a stored user to refresh from, so it is disabled when there is
        // no manager, no sensor, a failed query or no saved users. hasFingerPrint depends only on
        // the sensor, so a device with a sensor but no saved user gets the "enter once" message
        // instead.
        disableFingerPrint(fingerprintManager == null ||
                !fingerprintManager.isHardwareDetected() || !callback.isSuccess() ||
                callback.getResults().size() <= 0);
        hasFingerPrint = fingerprintManager != null && fingerprintManager.isHardwareDetected();
        buildWarning();
    }

    private void setSize() {
        setLogoSize();
        setFingerPrintSize();
        setInputWidth();
    }

    private void disableFingerPrint(boolean isDisable) {
        isFingerPrintDisable = isDisable;
        // One color tints both the icon and its label, grey when disabled and light blue when
        // enabled.
        int color = ContextCompat.getColor(this, isDisable ? R.color.disable_color : R.color.lightBlueTextColor2);
        fingerPrintImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        fingerPrintText.setTextColor(color);
    }

    private void setLogoSize() {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) logoImg.getLayoutParams();
        // Both branches give 35 percent of the screen width, so the logo is square. For example,
        // 1080 px wide gives 1080 * 35 / 100 = 378 px on each side.
        params.width = getDisplayMetrics().widthPixels * (isTablet() ? 35 : 35) / 100;
        params.height = getDisplayMetrics().widthPixels * (!isTablet() ? 35 : 35) / 100;
        logoImg.setLayoutParams(params);
    }

    private void setFingerPrintSize() {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) fingerPrintImg.getLayoutParams();
        // The multiplication runs before the integer division, so a 1080 px phone gets 1080 * 25 /
        // 100 = 270 px and a tablet gets 20 percent; width and height always match.
        params.width = getDisplayMetrics().widthPixels * (isTablet() ? 20 : 25) / 100;
        params.height = getDisplayMetrics().widthPixels * (!isTablet() ? 25 : 20) / 100;
        fingerPrintImg.setLayoutParams(params);
    }

    private void setInputWidth() {
        // Phones keep the layout's own width. Past this return the ternary always takes the 45
        // branch, so a 1280 px tablet gets 576 px.
        if (!isTablet())
            return;
        int width = getDisplayMetrics().widthPixels * (isTablet() ? 45 : 75) / 100;
        RelativeLayout inputRoot = findViewById(R.id.login_root);
        ViewGroup.LayoutParams params = inputRoot.getLayoutParams();
        params.width = width;
        inputRoot.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.finger_print_img:
                handleFingerPrintClick();
                break;
            case R.id.login_btn_view:
                login();
                break;
            case R.id.root_scroller:
                // A tap on the background dismisses the warning popup.
                if (warningView != null)
                    warningView.hide();
                break;
            case R.id.exit_store_view:
                exitStore();
                break;
        }
    }

    private void handleFingerPrintClick() {
        // When disabled, the tap shows the warning for 2000 ms instead of starting authentication.
        if (!isFingerPrintDisable) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showFingerPrint();
            }
        } else {
            showWarning();
        }
    }

    private void buildWarning() {
        // The warning layout is inflated without a parent and handed to warningView. It is rebuilt
        // after each availability decision so the message matches hasFingerPrint.
        View warningLayout = LayoutInflater.from(this).inflate(R.layout.login_warning_view, null);
        warningView.setDuration(200).setLayout(warningLayout).setMessage(hasFingerPrint ?
                getString(R.string.error_enter_once_text) : (getString(isTablet() ? R.string.tablet_text : R.string.phone_text) + " " + getString(R.string.error_finger_print_unavailable))).build();
    }

    private void showWarning() {
        warningView.show(2000);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showFingerPrint() {
        // Checks run in order: permission, manager present, enrolled fingerprints, secure lock
        // screen. The first failure shows a toast and stops. Only when all pass is a
        // FingerprintHandler created, with this activity as its success listener and the shared
        // dialog.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            showPermissionError();
        } else {
            if (fingerprintManager == null) {
                showNullMessage();
                return;
            }
            if (!fingerprintManager.hasEnrolledFingerprints()) {
                showNoEnrolledFinger();
                return;
            }
            if (!keyguardManager.isKeyguardSecure()) {
                showSecurityError();
            } else {
                new FingerprintHandler(this, fingerprintManager, this, getHandler(), fingerPrintDialog);
            }
        }
    }

    private void showNullMessage() {
        toast(getString(R.string.finger_print_unavailable));
    }

    private void showPermissionError() {
        toast(getString(R.string.finger_print_error_permission));
    }

    private void showNoEnrolledFinger() {
        toast(getString(R.string.finger_print_error_not_registered));
    }

    private void showSecurityError() {
        toast(getString(R.string.error_finger_print_not_enabled));
    }

    private void login() {
        // hasError runs first so empty fields are marked even during loading. The isLoading check
        // stops repeated taps from sending duplicate requests.
        if (!hasError() && !isLoading) {

            // Both fields are trimmed, so leading and trailing spaces never reach the server.
            String username = usernameEdt.getText().toString().trim();
            String password = passwordEdt.getText().toString().trim();
            new UserServices.Builder()
                    .setUsername(username)
                    .setPassword(password)
                    .setLoginCallbackAdapter(loginCallback).build().login();
        }
    }

    /**
     * INVISIBLE rather than GONE keeps the spinner and arrow in the same space, so the button does
     * not change size while it toggles.
     */
    private void showLoading(boolean show) {
        isLoading = show;
        loginLoading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        loginImg.setVisibility(show ? View.INVISIBLE : View.VISIBLE);
    }

    private void onLoginFailed(ErrorBody response) {
        // onFailed passes null, so a default ErrorBody is used and getMessage() always has an
        // object to call on.
        if (response == null)
            response = new ErrorBody();
        // The server message is shown as the password field's error, under the last field.
        showLoginError(response.getMessage());

    }

    /**
     * Tokens, name and the login flag are saved before the event fetch, so a later launch passes
     * checkAuthentication and skips the form. The Room user saved here is what later enables
     * fingerprint login.
     */
    private void onLoginSuccess(User user) {
        JWTHelper jwtHelper = new JWTHelper.Builder()
                .setUser(user)
                .build();
        jwtHelper.convert();
        getPrefManager().setToken(user.getAccessToken());
        getPrefManager().setRefreshToken(user.getRefreshToken());
        getPrefManager().setFullName(user.getName());
        getPrefManager().setIsLogin(true);
        getEventList();
        saveUserToDb(user.getUserModel());
    }

    private void saveUserToDb(UserModel user) {
        new RoomUserServices.Builder(AppDatabase.getAppDatabase(this))
                .setUser(user).build().addOrUpdateUser();
    }

    private boolean hasError() {
        // Only the first empty field is marked: with both empty, just the username gets the error
        // and the focus.
        if (usernameEdt.getText().toString().trim().equals("")) {
            return showError(usernameEdt);
        } else if (passwordEdt.getText().toString().trim().equals("")) {
            return showError(passwordEdt);
        }
        return false;
    }

    private boolean showError(MaterialInput editText) {
        editText.requestFocus();
        // The label is picked by comparing view ids, so the same method serves both inputs.
        editText.setError(getString(editText.getId() == usernameEdt.getId() ? R.string.user_name : R.string.password)
                + " " + getString(R.string.text_cannot_be_empty));
        return true;
    }

    private void showLoginError(String message) {
        passwordEdt.setError(message);
    }

    /**
     * Shared by password login and the refresh-token login, so both toggle the same spinner and
     * end in onLoginSuccess or onLoginFailed.
     */
    private CallbackAdapter<User> loginCallback = new CallbackAdapter<User>() {
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
        }

        @Override
        public void onFailed() {
            super.onFailed();
            onLoginFailed(null);
        }

        @Override
        public void onResponseFailed(ErrorBody response) {
            super.onResponseFailed(response);
            onLoginFailed(response);
        }

        @Override
        public void onSuccess(User response) {
            super.onSuccess(response);
            onLoginSuccess(response);
        }

        @Override
        public void onPostExecute() {
            super.onPostExecute();
            showLoading(false);
        }
    };

    /*********************************
     * Handle authentication callback
     ********************************/

    @Override
    public void onAuthenticationSuccess() {
        // A successful scan does not identify a user by itself, so the saved users are loaded to
        // find credentials.
        getSavedUserList();
    }

    private void getSavedUserList() {
        new RoomUserServices.Builder(AppDatabase.getAppDatabase(this))
                .setOnArrayUserTaskCompleteListener(this::onUserInfoReceived)
                .build().getAllUsers();
    }

    private void onUserInfoReceived(Callback<List<UserModel>> result) {
        if (result.isSuccess()) {
            // The last stored user is taken, and its username is filled in so the form shows who
            // is being logged in.
            UserModel userModel = result.getResults().get(result.getResults().size() - 1);
            usernameEdt.setText(userModel.getUsername());
            // The stored refresh token replaces the password, and the result goes through
            // loginCallback like a normal login.
            new UserServices.Builder()
                    .setRefreshToken(userModel.getRefreshToken())
                    .setLoginCallbackAdapter(loginCallback).build().asyncRefreshToken();
        } else {
            // A failed Room read only shows its message, and no network request is made.
            toast(result.getMessage());
        }
    }

    private void removeUser(UserModel userModel) {
        new RoomUserServices.Builder(AppDatabase.getAppDatabase(this))
                .setOnArrayUserTaskCompleteListener(callback -> onRemoveUserComplete())
                .setUser(userModel)
                .build().removeUser();
    }

    private void onRemoveUserComplete() {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the scroll view still handle the touch after the warning is hidden.
        if (warningView != null)
            warningView.hide();
        return false;
    }

    @Override
    public void onBackPressed() {
        // Back closes an open fingerprint dialog first and only leaves the screen when no dialog
        // is showing.
        if (fingerPrintDialog != null && fingerPrintDialog.isShow()) {
            fingerPrintDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The login arrow is turned 180 degrees only for "en" and left unrotated for other
        // languages. setLocale applies the same rule when the language changes.
        if (loginImg != null)
            loginImg.setRotation(getPrefManager().getLanguage().equals("en") ?
                    180 : 0);

    }

    @Override
    public void setLocale(boolean isEnglish) {
        if (loginImg != null) {
            loginImg.setRotation(isEnglish ? 180 : 0);
        }
    }

    /*****************************************
     * Fetch the event list and store it locally
     ****************************************/

    private void getEventList() {
        // Runs right after a fresh login and on launch with a saved login. Only the failure paths
        // hide the full-screen loading, because success leaves this screen.
        new EventServices.Builder(this)
                .setOnGetEventListAdapter(new AuthorizeCallbackAdapter<CallbackResult<List<Event>>>() {
                    @Override
                    public void onUnAuthorize() {
                        // The unauthorized case is handed to unAuthorize, and the loading is not
                        // hidden here.
                        unAuthorize();
                        Log.i("EVENT_TEST", "Get events unAuthorize");
                    }

                    @Override
                    public void onPreExecute() {
                        super.onPreExecute();
                        Log.i("EVENT_TEST", "Get events loading...");
                    }

                    @Override
                    public void onFailed() {
                        super.onFailed();
                        Log.i("EVENT_TEST", "Get events failed: " + getNullErrorMessage(null));
                        mainLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        Log.i("EVENT_TEST", "Get events failed with error: " + getNullErrorMessage(response));
                        mainLoading.setVisibility(View.GONE);
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Event>> response) {
                        super.onSuccess(response);
                        onGetEventsSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        Log.i("EVENT_TEST", "Get events loading end.");
                    }
                }).build().getEvents();
    }

    private void onGetEventsSuccess(CallbackResult<List<Event>> response) {
        // The events are converted to Room models and stored. The navigation target is chosen only
        // after the insert reports completion, so the next screen reads saved data.
        new RoomEventServices.Builder(AppDatabase.getAppDatabase(this))
                .setContext(this)
                .setEvents(EventModel.convertToEventModel(response.getResult()))
                .setOnAddTaskCompleteListener(result -> onSaveEvents(response.getResult().size()))
                .build().addEvents();
    }

    private void onSaveEvents(int size) {
        // A count of 0 opens NoEventActivity and anything above opens the dashboard. finish()
        // takes the login screen off the back stack.
        startActivity(size > 0 ? DashboardActivity.class : NoEventActivity.class);
        finish();
    }
}
