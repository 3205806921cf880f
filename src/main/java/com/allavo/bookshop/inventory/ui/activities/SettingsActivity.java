/*
 * A settings screen that links to the language screen, offers leaving the store or logging out
 * through one shared exit dialog, and opens the navigation drawer. The exit dialog gets its
 * message and mode immediately before each show, so whichever exit was used last does not carry
 * over to the next one. onResume and setLocale both refresh the language label and turn the back
 * arrow 180 degrees for non-English languages. An app bar listener shrinks the title as the bar
 * collapses and, on phones, also slides it.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.utilities.LanguageUtils;
import com.allavo.bookshop.inventory.utilities.Utils;

public class SettingsActivity extends BaseActivity implements View.OnClickListener, BaseActivity.OnExitButtonClickListener {

    private View backBtn;
    private AppCompatTextView languageDescription;
    private RelativeLayout titleRoot;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // Only the accept listener and the drawer are set here; the message and mode are applied
        // right before each show.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick);
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        languageDescription = findViewById(R.id.language_description);
        View categoryView = findViewById(R.id.category_view);
        View languageView = findViewById(R.id.language_view);
        // category_view is registered as well, but onClick has no case for it, so its clicks do
        // nothing.
        categoryView.setOnClickListener(this);
        languageView.setOnClickListener(this);
        backBtn = findViewById(R.id.back_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View storeView = findViewById(R.id.store_view);
        storeView.setOnClickListener(this);
        menuBtn.setOnClickListener(this);
        backBtn.setOnClickListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.toolbar);
        setAppBarBehavior(appBarLayout);
        setTitleConfig();
    }

    /**
     * Uses the same title scaling as the seller list, 0.004 per collapsed dp. On tablets the title
     * only shrinks and is not translated.
     */
    private void setAppBarBehavior(AppBarLayout appBarLayout) {
        appBarLayout.addOnOffsetChangedListener((appBarLayout1, verticalOffset) -> {
            float diff = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
            if (verticalOffset == 0) {
                titleRoot.setScaleX(1.0f);
                titleRoot.setScaleY(1.0f);
            } else {
                titleRoot.setScaleX(1.0f - (diff * 4) / 1000);
                titleRoot.setScaleY(1.0f - (diff * 4) / 1000);
            }
            if (!isTablet()) {
                titleRoot.setTranslationX(isLanguageEnglish() ? -(verticalOffset / 1.5f) :
                        (verticalOffset / 2.0f));
            }
            setAppBarSetting(appBarLayout1, verticalOffset);
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.language_view:
                startActivity(LanguageActivity.class);
                break;
            case R.id.store_view:
                onExitStoreClick();
                break;
            case R.id.back_btn:
                onBackPressed();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses the exit dialog if it is showing.
        if (exitAppDialog.isShow())
            exitAppDialog.hide();
        else
            super.onBackPressed();
    }

    private void onExitStoreClick() {
        // EXIT_STORE_MODE goes with the store-exit message; onExitButtonClick switches back to
        // LOGOUT_MODE.
        exitAppDialog.setMessage(getString(R.string.exit_store_description))
                .setMode(ExitAppDialog.EXIT_STORE_MODE)
                .build();
        exitAppDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only the exact code "en" counts as English. Any other stored language rotates the back
        // arrow 180 degrees so that it points the other way.
        boolean isEn = getPrefManager().getLanguage().equals("en");
        if (languageDescription != null)
            languageDescription.setText(LanguageUtils.getLanguage(getPrefManager().getLanguage()));
        if (backBtn != null)
            backBtn.setRotation(isEn ? 0 : 180);
    }

    @Override
    public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);
        if (languageDescription != null)
            languageDescription.setText(LanguageUtils.getLanguage(getPrefManager().getLanguage()));
        if (backBtn != null)
            backBtn.setRotation(isEnglish ? 0 : 180);
    }

    @Override
    public void onExitButtonClick() {
        // Both the message and the mode are reset here because onExitStoreClick may have left the
        // shared dialog in store-exit mode.
        exitAppDialog.setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.show();
    }
}
