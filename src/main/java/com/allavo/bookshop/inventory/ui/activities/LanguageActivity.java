/*
 * Lists two languages, marks the stored one as selected, and on a tap saves the chosen code and
 * restarts itself without animation so the new locale takes effect. onCreate sets up the
 * navigation drawer, a logout dialog, the list and a collapsing toolbar whose scroll offset scales
 * and shifts the title. onNewIntent rebuilds the list from preferences. A back press first closes
 * the dialog when it is showing. The back button's rotation follows whether the language is
 * English.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.language.LanguageItem;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.adapters.LanguageAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity implements View.OnClickListener, OnItemClickListener<LanguageItem>, BaseActivity.OnExitButtonClickListener {

    private RecyclerView recyclerView;
    private ExitAppDialog exitAppDialog;
    private View backBtn;
    private RelativeLayout titleRoot;

    /**
     * Replaced with a new list on each setRecyclerView call.
     */
    private List<LanguageItem> items;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        setNavigationDrawer();

        titleRoot = findViewById(R.id.title_root);

        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // Logout-mode dialog whose accept click calls onExitAppClick.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE).build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());

        recyclerView = findViewById(R.id.language_list);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        backBtn = findViewById(R.id.back_btn);

        findViewById(R.id.menu_btn).setOnClickListener(this);
        backBtn.setOnClickListener(this);

        setAppBarBehavior(findViewById(R.id.toolbar));

        setRecyclerView();

        setTitleConfig();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setRecyclerView();
    }

    private void setAppBarBehavior(AppBarLayout abbBar) {
        abbBar.addOnOffsetChangedListener((appBarLayout, offset) -> {
            // The offset is zero when expanded and grows negative as the bar collapses; its
            // absolute value is turned into dp.
            float offsetDp = Utils.convertPxToDp(this, Utils.abs(offset));

            if (offset == 0) {
                titleRoot.setScaleX(1);
                titleRoot.setScaleY(1);
            } else {
                // Scale shrinks by 0.004 per dp, e.g. 50 dp collapsed gives 1 - 200 / 1000 = 0.8.
                titleRoot.setScaleX(1 - (offsetDp * 4) / 1000);
                titleRoot.setScaleY(1 - (offsetDp * 4) / 1000);
            }

            if (!isTablet()) {
                // On phones an offset of -90 px shifts the title 60 px right in English and 45 px
                // left otherwise.
                titleRoot.setTranslationX(isLanguageEnglish() ? -(offset / 1.5f) : offset / 2f);
            }

            setAppBarSetting(appBarLayout, offset);
        });
    }

    /**
     * Marks an item selected only when its code equals the stored language, so at most one is
     * selected and none if neither matches.
     */
    private void setItems() {
        items = new ArrayList<>();
        LanguageItem item = new LanguageItem();
        item.setLanguage("fa");
        item.setSelect(getPrefManager().getLanguage().equals("fa"));
        item.setLanguageName("\u0641\u0627\u0631\u0633\u06cc");
        items.add(item);

        item = new LanguageItem();
        item.setLanguageName("English");
        item.setLanguage("en");
        item.setSelect(getPrefManager().getLanguage().equals("en"));
        items.add(item);
    }

    private void setRecyclerView() {
        setItems();

        LanguageAdapter adapter = new LanguageAdapter(this, items, R.layout.adapter_language);
        adapter.setOnItemClickListener(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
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
        if (exitAppDialog.isShow()) {
            exitAppDialog.hide();
            return;
        }
        super.onBackPressed();
    }

    private void saveLanguage(String language) {
        getPrefManager().setLanguage(language);
        changeLanguage();
    }

    private void changeLanguage() {
        // Finishing and restarting with the same intent rebuilds the screen in the new locale;
        // overridePendingTransition(0, 0) suppresses both the exit and the enter animation.
        setLocale(getPrefManager().getLanguage());
        finish();
        overridePendingTransition(0, 0);
        startActivity(getIntent());
        overridePendingTransition(0, 0);
    }

    @Override
    public void onItemClick(List<LanguageItem> items, int position) {
        saveLanguage(items.get(position).getLanguage());
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean isEnglish = getPrefManager().getLanguage().equals("en");

        if (backBtn != null) {
            // Rotation 0 for English and 180 otherwise, the same rule setLocale applies below.
            backBtn.setRotation(isEnglish ? 0 : 180);
        }
    }

    @Override
    public void setLocale(boolean isEnglish) {
        super.setLocale(isEnglish);

        if (backBtn != null) {
            backBtn.setRotation(isEnglish ? 0 : 180);
        }
    }

    @Override
    public void onExitButtonClick() {
        // Called from BaseActivity's exit button; the dialog's accept then goes to onExitAppClick.
        exitAppDialog.show();
    }
}
