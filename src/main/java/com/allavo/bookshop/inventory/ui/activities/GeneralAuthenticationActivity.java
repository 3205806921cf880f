/*
 * Collects a six-character shop code through six one-character boxes, checks it, and asks the shop
 * service for that shop's information. On success it stores the shop's name, logo and code in
 * preferences and moves to the login screen. onCreate registers this activity as text watcher and
 * key listener on every box and sizes the boxes, image and button from the screen width. It jumps
 * straight to login when preferences already hold authentication data. onTextChanged and onKey
 * move focus between the boxes as the user types and deletes, and the progress bar's visibility
 * serves as the in-flight flag that blocks a second request.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.shop.Shop;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.shop.ShopServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.CallbackAdapter;

import java.util.Locale;

public class GeneralAuthenticationActivity extends BaseActivity implements View.OnClickListener, TextWatcher, View.OnKeyListener {

    /**
     * Container of each box; configInputSize resizes these rather than the edit texts themselves.
     */
    private FrameLayout codeChar1Root, codeChar2Root, codeChar3Root, codeChar4Root, codeChar5Root, codeChar6Root;
    private RelativeLayout nextBtnRoot;
    private AppCompatEditText codeChar1, codeChar2, codeChar3, codeChar4, codeChar5, codeChar6;
    private AppCompatImageView nextBtnImage, mainImage;
    /**
     * Its visibility is the request state: isLoading reads it, and the callbacks in
     * getConferenceInfo set it.
     */
    private ProgressBar loading;
    private AppCompatTextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_authentication);

        mainImage = findViewById(R.id.conference_image);
        nextBtnRoot = findViewById(R.id.next_btn_root);
        codeChar1 = findViewById(R.id.code_char_1);
        codeChar2 = findViewById(R.id.code_char_2);
        codeChar3 = findViewById(R.id.code_char_3);
        codeChar4 = findViewById(R.id.code_char_4);
        codeChar5 = findViewById(R.id.code_char_5);
        codeChar6 = findViewById(R.id.code_char_6);
        codeChar1Root = findViewById(R.id.code_char_1_root);
        codeChar2Root = findViewById(R.id.code_char_2_root);
        codeChar3Root = findViewById(R.id.code_char_3_root);
        codeChar4Root = findViewById(R.id.code_char_4_root);
        codeChar5Root = findViewById(R.id.code_char_5_root);
        codeChar6Root = findViewById(R.id.code_char_6_root);
        nextBtnImage = findViewById(R.id.next_btn_image);
        loading = findViewById(R.id.loading);
        versionText = findViewById(R.id.app_version);

        codeChar1.addTextChangedListener(this);
        codeChar2.addTextChangedListener(this);
        codeChar3.addTextChangedListener(this);
        codeChar4.addTextChangedListener(this);
        codeChar5.addTextChangedListener(this);
        codeChar6.addTextChangedListener(this);

        codeChar1.setOnKeyListener(this);
        codeChar2.setOnKeyListener(this);
        codeChar3.setOnKeyListener(this);
        codeChar4.setOnKeyListener(this);
        codeChar5.setOnKeyListener(this);
        codeChar6.setOnKeyListener(this);

        // With the whole text selected on focus, typing into a filled box replaces its character
        // instead of appending, so the box keeps one character and onTextChanged advances rather
        // than stepping back.
        codeChar1.setSelectAllOnFocus(true);
        codeChar2.setSelectAllOnFocus(true);
        codeChar3.setSelectAllOnFocus(true);
        codeChar4.setSelectAllOnFocus(true);
        codeChar5.setSelectAllOnFocus(true);
        codeChar6.setSelectAllOnFocus(true);

        // Starts hidden so isLoading is false and the first tap can send a request.
        showLoading(false);
        configBtnSize();
        configImageSize();
        configInputSize();
        setAppVersion();

        findViewById(R.id.next_btn_view).setOnClickListener(this);

        // The layout is still built, but when stored data exists the activity starts login and
        // finishes at once.
        if (getPrefManager().isAuthenticationDataExist()) {
            goToAccountActivity();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next_btn_view:
                getConferenceInfo();
                break;
        }
    }

    private void setAppVersion() {
        // Formatting with Locale.US keeps the version digits in ASCII whatever the app's language.
        String version = String.format(Locale.US, getString(R.string.version_text), getAppVersion());
        versionText.setText(version);
    }

    /**
     * Only tablets get an explicit button width; on phones the layout's own width stays.
     */
    private void configBtnSize() {
        if (!isTablet()) {
            return;
        }
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nextBtnRoot.getLayoutParams();
        params.width = getBtnWidth();
        nextBtnRoot.setLayoutParams(params);
    }

    private void configImageSize() {
        // Square image with a side of 40% of the screen width on tablets and 60% on phones, e.g.
        // 1080 px wide phone gives 1080 * 60 / 100 = 648 px.
        int size = (getDisplayMetrics().widthPixels * (isTablet() ? 40 : 60)) / 100;
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainImage.getLayoutParams();
        params.width = size;
        params.height = size;
        mainImage.setLayoutParams(params);
    }

    private void configInputSize() {
        // The width left after margins is divided by 6 on phones, so six boxes fill it, and by 8
        // on tablets, leaving space to spare. For example, with 240 px of margins on a 1080 px
        // phone each box is (1080 - 240) / 6 = 140 px square.
        int inputSize = (getDisplayMetrics().widthPixels - getMargins()) / (isTablet() ? 8 : 6);

        setParams(codeChar1Root, inputSize);
        setParams(codeChar2Root, inputSize);
        setParams(codeChar3Root, inputSize);
        setParams(codeChar4Root, inputSize);
        setParams(codeChar5Root, inputSize);
        setParams(codeChar6Root, inputSize);
    }

    private void setParamsSize(ViewGroup.LayoutParams params, int size) {
        params.width = size;
        params.height = size;
    }

    private void setParams(FrameLayout root, int size) {
        ViewGroup.LayoutParams params = root.getLayoutParams();
        setParamsSize(params, size);
        root.setLayoutParams(params);
    }

    /**
     * Two outer margins plus five gaps between the six boxes, with larger dimensions on tablets.
     */
    private int getMargins() {
        return (getResources().getDimensionPixelSize(isTablet() ? R.dimen.thirty_tow_dp : R.dimen.twenty_dp) * 2) +
                (getResources().getDimensionPixelSize(isTablet() ? R.dimen.sixteen_dp : R.dimen.eight_dp) * 5);
    }

    /**
     * Screen width minus the box margins and two more thirty_tow_dp insets; only called on tablets
     * through configBtnSize.
     */
    private int getBtnWidth() {
        return getDisplayMetrics().widthPixels - getMargins() - (getResources().getDimensionPixelSize(R.dimen.thirty_tow_dp) * 2);
    }

    /**
     * Checks the boxes in order and stops at the first one that is empty after trimming, so a box
     * holding only a space also fails; the toast is shown and that box takes focus.
     */
    private boolean checkInput() {
        if (codeChar1.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar1.requestFocus();
            return false;
        }
        if (codeChar2.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar2.requestFocus();
            return false;
        }


        if (codeChar3.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar3.requestFocus();
            return false;
        }


        if (codeChar4.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar4.requestFocus();
            return false;
        }


        if (codeChar5.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar5.requestFocus();
            return false;
        }


        if (codeChar6.getText().toString().trim().equals("")) {
            toast(getString(R.string.error_code_defects));
            codeChar6.requestFocus();
            return false;
        }

        return true;
    }

    /**
     * Joins the trimmed box texts in order, e.g. "A", "B", "1", "C", "2", "D" gives "AB1C2D".
     */
    private String getCode() {
        return codeChar1.getText().toString().trim() + codeChar2.getText().toString().trim() + codeChar3.getText().toString().trim() +
                codeChar4.getText().toString().trim() + codeChar5.getText().toString().trim() + codeChar6.getText().toString().trim();
    }

    private void getConferenceInfo() {
        // Validation runs before the loading check, so an incomplete code is reported even while a
        // request is in flight.
        if (!checkInput()) {
            return;
        }
        if (isLoading()) {
            return;
        }
        String code = getCode();

        // onPreExecute shows the progress bar, which is what makes isLoading block further taps,
        // and onPostExecute hides it again.
        new ShopServices.Builder()
                .setShopCode(code)
                .setOnGetShopInfo(new CallbackAdapter<CallbackResult<Shop>>() {
                    @Override
                    public void onPreExecute() {
                        showLoading(true);
                    }

                    @Override
                    public void onFailed() {
                        // No error body exists here, so null goes to getNullErrorMessage.
                        onGetInfoFail(getNullErrorMessage(null));
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        onGetInfoFail(getNullErrorMessage(response));
                    }

                    @Override
                    public void onSuccess(CallbackResult<Shop> response) {
                        super.onSuccess(response);
                        onGetInfoSuccess(response);
                    }

                    @Override
                    public void onPostExecute() {
                        showLoading(false);
                    }
                }).build().getShopInfo();
    }

    private void onGetInfoSuccess(CallbackResult<Shop> response) {
        // A response can arrive yet report failure; its message is shown and the user stays on
        // this screen to retry.
        if (response.isSuccessful()) {

            getPrefManager().setShopName(response.getResult().getName());
            getPrefManager().setShopLogo(response.getResult().getLogo());
            getPrefManager().setShopCode(response.getResult().getCode());

            // goToAccountActivity also sets the has-shop-data flag after the shop fields are
            // stored.
            goToAccountActivity();

        } else {
            toast(response.getMessage());
        }
    }

    private void onGetInfoFail(String message) {
        toast(message);
    }

    /**
     * The progress bar and the button icon swap places, so only one of them is visible at a time.
     */
    private void showLoading(boolean show) {
        loading.setVisibility(show ? View.VISIBLE : View.GONE);
        nextBtnImage.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    private boolean isLoading() {
        return loading.getVisibility() == View.VISIBLE;
    }

    private void goToAccountActivity() {
        getPrefManager().setHasShopData(true);
        startActivity(LoginActivity.class);
        // Finishing removes this screen from the back stack, so back from login does not return
        // here.
        finish();
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Focus, not the changed box, picks the branch. One character moves forward; any other
        // length, such as empty after a deletion, moves back. A single character in the last box
        // hides the keyboard instead, and the first box never moves back.
        String text = s.toString();
        // Runs before focus moves, so it rewrites the box that was just typed into.
        convertToUpperCase(text);
        boolean isSingleChar = text.length() == 1;
        if (codeChar1.hasFocus()) {
            if (isSingleChar) {
                codeChar2.requestFocus();
            }
        } else if (codeChar2.hasFocus()) {
            if (isSingleChar) {
                codeChar3.requestFocus();
            } else {
                codeChar1.requestFocus();
            }
        } else if (codeChar3.hasFocus()) {
            if (isSingleChar) {
                codeChar4.requestFocus();
            } else {
                codeChar2.requestFocus();
            }
        } else if (codeChar4.hasFocus()) {
            if (isSingleChar) {
                codeChar5.requestFocus();
            } else {
                codeChar3.requestFocus();
            }
        } else if (codeChar5.hasFocus()) {
            if (isSingleChar) {
                codeChar6.requestFocus();
            } else {
                codeChar4.requestFocus();
            }
        } else if (codeChar6.hasFocus()) {
            if (isSingleChar) {
                hideKeyboard();
            } else {
                codeChar5.requestFocus();
            }
        }
    }

    private void convertToUpperCase(String text) {
        AppCompatEditText editText = getSelectedEditText();
        // The watcher is detached around setText so the rewrite does not re-enter onTextChanged;
        // the cursor is put at the end. For example "a" becomes "A".
        if (!text.equals(text.toUpperCase())) {
            editText.removeTextChangedListener(this);
            editText.setText(text.toUpperCase());
            editText.setSelection(editText.length());
            editText.addTextChangedListener(this);
        }
    }

    private AppCompatEditText getSelectedEditText() {
        if (codeChar1.hasFocus()) {
            return codeChar1;
        } else if (codeChar2.hasFocus()){
            return codeChar2;
        } else if (codeChar3.hasFocus()){
            return codeChar3;
        } else if (codeChar4.hasFocus()){
            return codeChar4;
        } else if (codeChar5.hasFocus()){
            return codeChar5;
        } else if (codeChar6.hasFocus()){
            return codeChar6;
        } else {
            // Falls back to the first box when none has focus.
            return codeChar1;
        }
    }

    private void hideKeyboard() {
        // Hides the soft keyboard using the window token of the focused view, or of a new
        // unattached view when nothing has focus.
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        //Find the currently focused view, so we can grab the correct window token from it.
        View view = getCurrentFocus();
        //If no view currently has focus, create a new one, just so we can grab a window token from it
        if (view == null) {
            view = new View(this);
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * Delete in an empty box clears the previous box and moves focus there, once per key press (on
     * its down event). The first box has no previous box and is not handled. Clearing happens
     * with the watcher detached, so onTextChanged does not move focus again.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_DEL && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (codeChar2.hasFocus()) {
                if (codeChar2.getText().toString().trim().equals("")) {
                    codeChar1.removeTextChangedListener(this);
                    codeChar1.setText("");
                    codeChar1.addTextChangedListener(this);
                    codeChar1.requestFocus();
                }
            } else if (codeChar3.hasFocus()) {
                if (codeChar3.getText().toString().trim().equals("")) {
                    codeChar2.removeTextChangedListener(this);
                    codeChar2.setText("");
                    codeChar2.addTextChangedListener(this);
                    codeChar2.requestFocus();
                }
            } else if (codeChar4.hasFocus()) {
                if (codeChar4.getText().toString().trim().equals("")) {
                    codeChar3.removeTextChangedListener(this);
                    codeChar3.setText("");
                    codeChar3.addTextChangedListener(this);
                    codeChar3.requestFocus();
                }
            } else if (codeChar5.hasFocus()) {
                if (codeChar5.getText().toString().trim().equals("")) {
                    codeChar4.removeTextChangedListener(this);
                    codeChar4.setText("");
                    codeChar4.addTextChangedListener(this);
                    codeChar4.requestFocus();
                }
            } else if (codeChar6.hasFocus()) {
                if (codeChar6.getText().toString().trim().equals("")) {
                    codeChar5.removeTextChangedListener(this);
                    codeChar5.setText("");
                    codeChar5.addTextChangedListener(this);
                    codeChar5.requestFocus();
                }
            }
        }


        // Returning false leaves the key event unconsumed, so the box still gets the delete key
        // itself.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nextBtnImage != null) {
            // The arrow is turned 180 degrees when the stored language is "en" and left at 0
            // otherwise; the null check guards against a view not yet found.
            nextBtnImage.setRotation(getPrefManager().getLanguage().equals("en") ? 180 : 0);
        }
    }

    @Override
    public void setLocale(boolean isEnglish) {
        if (nextBtnImage!=null){
            nextBtnImage.setRotation(isEnglish ? 180 : 0);
        }
    }

    /**
     * Fixed string formatted into the version label by setAppVersion.
     */
    private String getAppVersion() {
        return "1.0.3";
    }

}
