/*
 * Shows the store's sellers in a list and lets the user add, edit and delete them, or change a
 * seller's password, through dialogs embedded in the layout. getSellerList fetches the list on
 * every onResume and onNewIntent. Its success path replaces items and builds a fresh SellerAdapter
 * over that same list object, so items and the bound adapter refer to one list. Row actions from
 * the adapter open the matching dialog, and each dialog submission starts a SellerServices request
 * whose callbacks toggle a loading bar, toast an error or hand off unauthorization. Add and edit
 * results reload the whole list, while a delete removes only the affected row locally.
 */
package com.allavo.bookshop.inventory.ui.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.body.EditPasswordBody;
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.seller.Seller;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.seller.SellerServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.SellerAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddSellerDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.EditPasswordDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

/**
 * The activity is the listener for its own views, the adapter's row actions and the dialogs'
 * submit buttons, so each callback below is reached from one of those components rather than being
 * called directly.
 */
public class SellerListActivity extends BaseActivity implements View.OnClickListener,
        BaseAdapter.OnEmptyRecyclerListener, SellerAdapter.OnDeleteSellerClickListener,
        SellerAdapter.OnEditSellerClickListener, DeleteDialog.OnSubmitClickListener,
        AddSellerDialog.OnItemClickListener, BaseActivity.OnExitButtonClickListener, SellerAdapter.OnEditPasswordSellerClickListener {

    private RecyclerView recyclerView;
    private SellerAdapter adapter;
    private DeleteDialog sellerDeleteDialog;
    /**
     * Sellers from the last successful load. The positions that the delete dialog hands back index
     * into this list, so it has to match what the adapter is showing.
     */
    private List<Seller> items;
    private AddSellerDialog addSellerDialog;
    private EditPasswordDialog editPasswordDialog;
    private RelativeLayout emptyRoot;
    private RelativeLayout titleRoot;
    /**
     * True once the empty view has been shown. It lets the slide-in animation run only on the
     * change into the empty state, not on repeated empty reports.
     */
    private boolean isEmptyShow;
    private MaterialProgressBar loading;
    private ExitAppDialog exitAppDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seller_list);
        setNavigationDrawer();
        titleRoot = findViewById(R.id.title_root);
        recyclerView = findViewById(R.id.seller_list);
        sellerDeleteDialog = findViewById(R.id.seller_delete_dialog);
        addSellerDialog = findViewById(R.id.add_seller_dialog);
        editPasswordDialog = findViewById(R.id.edit_password_dialog);
        emptyRoot = findViewById(R.id.seller_empty_root);
        NestedScrollView rootLayout = findViewById(R.id.seller_nested_scroller);
        rootLayout.setOnClickListener(this);
        CoordinatorLayout expandedLayout = findViewById(R.id.seller_list_root);
        ViewGroup tabletNavigation = findViewById(R.id.tablet_navigation);
        if (tabletNavigation != null)
            tabletNavigation.setOnClickListener(this);
        expandedLayout.setOnClickListener(this);
        // Nested scrolling is turned off so that the enclosing NestedScrollView handles the
        // scrolling.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setFocusable(false);
        // Both the add/edit dialog and the password dialog get the activity's handler and drawer.
        // The add dialog reports its submit to onItemClick and the password dialog to
        // onEditPasswordClick.
        addSellerDialog.setActivity(this)
                .setHandler(getHandler())
                .setOnItemClickListener(this)
                .build();
        addSellerDialog.handleNavigationDrawer(getDrawerLayout());
        editPasswordDialog.setActivity(this)
                .setHandler(getHandler())
                .setOnItemClickListener(this::onEditPasswordClick)
                .build();
        editPasswordDialog.handleNavigationDrawer(getDrawerLayout());
        recyclerView.setOnClickListener(this);
        exitAppDialog = findViewById(R.id.exit_app_dialog);
        // LOGOUT_MODE goes with the account-exit message; SettingsActivity also uses
        // EXIT_STORE_MODE for leaving the store.
        exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
                .setMessage(getString(R.string.exit_account_description))
                .setMode(ExitAppDialog.LOGOUT_MODE)
                .build();
        exitAppDialog.handleNavigationDrawer(getDrawerLayout());
        // items starts as an empty list and is replaced wholesale by setSellerList after each
        // successful load.
        items = new ArrayList<>();
        loading = findViewById(R.id.seller_list_loading);
        adapter = new SellerAdapter(this, new ArrayList<>(), R.layout.adapter_seller);
        View addSellerBtn = findViewById(R.id.add_seller_btn);
        View menuBtn = findViewById(R.id.menu_btn);
        View searchBtn = findViewById(R.id.search_btn);
        menuBtn.setOnClickListener(this);
        addSellerBtn.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        AppBarLayout appBarLayout = findViewById(R.id.toolbar);
        appBarLayout.setOnClickListener(this);
        setAppBarBehavior(appBarLayout);
        configDeleteDialog();
        setTitleConfig();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume issues a new SellerServices request, so the list is refreshed whenever the
        // screen comes back to the front.
        getSellerList();
    }

    /**
     * Shrinks and slides the title as the app bar collapses. verticalOffset runs from 0 down to
     * minus the scroll range, so diff is the collapsed distance in dp, and the scale drops by
     * 0.004 per dp. At 50 dp collapsed, the title is scaled to 1 - 200/1000 = 0.8. At offset 0 the
     * scale is reset to exactly 1.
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
            // The title moves right by two thirds of the offset in English and left by half of it
            // otherwise. For an offset of -90 px that is +60 px in English and -45 px in other
            // languages.
            titleRoot.setTranslationX(isLanguageEnglish() ? -(verticalOffset / 1.5f) :
                    (verticalOffset / 2.0f));
            setAppBarSetting(appBarLayout1, verticalOffset);
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an existing instance also reloads the list, without recreating
        // the activity.
        getSellerList();
    }

    /**
     * The dialog's submit comes back to onSubmitDeleteClick with the position stored by
     * onDeleteSellerClick.
     */
    private void configDeleteDialog() {
        sellerDeleteDialog.setDialogMessage(getString(R.string.delete_user_description))
                .setOnSubmitClickListener(this)
                .build();
    }

    /**
     * Loads all sellers, with onPreExecute and onPostExecute bracketing the request with the
     * activity's loading bar. onFailed passes null, so showError gets no error body, while
     * onResponseFailed passes the server's error body. onUnAuthorize hands off to the base
     * activity's unAuthorize.
     */
    private void getSellerList() {
        new SellerServices.Builder(this)
                .setOnGetSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Seller>>>() {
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
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<List<Seller>> response) {
                        super.onSuccess(response);
                        setSellerList(response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .getSeller();
    }

    private void setSellerList(CallbackResult<List<Seller>> response) {
        // Only a successful result replaces the list. Otherwise the server message is toasted, and
        // the current list and adapter stay as they were.
        if (response.isSuccessful()) {
            // A missing result list counts as an empty one, so items never becomes null.
            List<Seller> result = response.getResult() != null ? response.getResult() : new ArrayList<>();
            // An empty result does not call onEmpty from this method; only a non-empty one hides
            // the empty view here.
            if (result != null && result.size() > 0)
                onEmpty(false);
            items.clear();
            items = result;
            // A new layout manager and a new adapter are attached on every load. The adapter
            // receives the same list object that is stored in items, and onDeleteSuccess relies on
            // this when it removes a row by position.
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            adapter = new SellerAdapter(this, result, R.layout.adapter_seller);
            adapter.setOnEmptyRecyclerListener(this);
            adapter.setOnDeleteSellerClickListener(this)
                    .setOnEditPasswordSellerClickListener(this)
                    .setOnEditSellerClickListener(this);
            recyclerView.setAdapter(adapter);
        } else
            toast(response.getMessage());
    }

    private void showError(ErrorBody errorBody) {
        toast(getNullErrorMessage(errorBody));
    }

    @Override
    public void onClick(View view) {
        // Only the add button and the menu button have cases. Clicks from the other views
        // registered in onCreate match none of them and do nothing.
        switch (view.getId()) {
            case R.id.add_seller_btn:
                onAddSellerButtonClick();
                break;
            case R.id.menu_btn:
                openDrawer();
                break;
        }
    }

    private void onAddSellerButtonClick() {
        // setIsEdit(false) is needed because onEditSellerClick also opens this same dialog, in
        // edit mode.
        addSellerDialog.setIsEdit(false).show();
    }

    @Override
    public void onBackPressed() {
        // Back closes at most one dialog, checked in the order delete, add/edit, password, exit.
        // Only when none of them is showing does the activity handle back itself.
        if (sellerDeleteDialog.isShow())
            sellerDeleteDialog.hide();
        else if (addSellerDialog.isShow())
            addSellerDialog.hide();
        else if (editPasswordDialog.isShow())
            editPasswordDialog.hide();
        else if (exitAppDialog.isShow())
            exitAppDialog.hide();
        else
            super.onBackPressed();
    }

    @Override
    public void onEmpty(boolean isEmpty) {
        // The empty view animates in only when isEmptyShow is false and isEmpty is true; every
        // other combination sets the visibilities directly. For example, the sequence true, false,
        // true animates twice, while true, true animates once.
        if (!isEmptyShow && isEmpty) {
            isEmptyShow = true;
            animateToShowEmpty();
        } else {
            isEmptyShow = isEmpty;
            emptyRoot.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
            recyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Slides the empty view up 300 px into place while fading it in over 500 ms on a decelerating
     * curve.
     */
    private void animateToShowEmpty() {
        ObjectAnimator translationY = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300f, 0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0, 1);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(alpha, translationY);
        animatorSet.setDuration(500);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The visibilities flip when the animation starts rather than when it ends, so the
                // fade can be seen and the list disappears at once.
                emptyRoot.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        });
        animatorSet.start();
    }

    private void showLoading(boolean show) {
        // INVISIBLE rather than GONE keeps the bar's space reserved, so the layout does not shift
        // as loading toggles.
        loading.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    private void onAddSellerSuccess(CallbackResult<Seller> response) {
        // Shared by add and update. A success reloads the full list from the server instead of
        // patching items, and then closes the dialog.
        if (response.isSuccessful()) {
            successToast(getString(R.string.updated_seller_successfully));
            getSellerList();
            addSellerDialog.hide();
        } else
            toast(response.getMessage());
    }

    @Override
    public void onSubmitDeleteClick(int position) {
        // The dialog closes before the request starts, so progress shows on the activity's loading
        // bar rather than in the dialog.
        sellerDeleteDialog.hide();
        new SellerServices.Builder(this)
                .setSellerId(items.get(position).getId())
                .setOnDeleteSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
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
                        showError(null);
                    }

                    @Override
                    public void onResponseFailed(ErrorBody response) {
                        super.onResponseFailed(response);
                        showError(response);
                    }

                    @Override
                    public void onSuccess(CallbackResult<Void> response) {
                        super.onSuccess(response);
                        onDeleteSuccess(position, response);
                    }

                    @Override
                    public void onPostExecute() {
                        super.onPostExecute();
                        showLoading(false);
                    }
                })
                .build()
                .deleteSeller();
    }

    private void onDeleteSuccess(int position, CallbackResult<Void> response) {
        if (response.isSuccessful()) {
            // Removes the row locally instead of reloading the list; notifyItemRemoved updates
            // just that row.
            items.remove(position);
            adapter.notifyItemRemoved(position);
        } else
            toast(response.getMessage());
    }

    @Override
    public void onItemClick(Seller seller) {
        // true : edit
        // false : add
        if (seller.getId() > 0) {
            // update old user
            new SellerServices.Builder(this)
                    .setSeller(seller)
                    .setOnAddSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<Seller>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            addSellerDialog.showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<Seller> response) {
                            super.onSuccess(response);
                            onAddSellerSuccess(response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            addSellerDialog.showLoading(false);
                        }
                    })
                    .build()
                    .updateSeller();
        } else {
            // add new User
            new SellerServices.Builder(this)
                    .setSeller(seller)
                    .setOnAddSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<Seller>>() {
                        @Override
                        public void onUnAuthorize() {
                            super.onUnAuthorize();
                            unAuthorize();
                        }

                        @Override
                        public void onPreExecute() {
                            super.onPreExecute();
                            addSellerDialog.showLoading(true);
                        }

                        @Override
                        public void onFailed() {
                            super.onFailed();
                            showError(null);
                        }

                        @Override
                        public void onResponseFailed(ErrorBody response) {
                            super.onResponseFailed(response);
                            showError(response);
                        }

                        @Override
                        public void onSuccess(CallbackResult<Seller> response) {
                            super.onSuccess(response);
                            onAddSellerSuccess(response);
                        }

                        @Override
                        public void onPostExecute() {
                            super.onPostExecute();
                            addSellerDialog.showLoading(false);
                        }
                    })
                    .build()
                    .addSeller();
        }
    }

    @Override
    public void onEditSellerClick(List<Seller> items, int position) {
        addSellerDialog.setIsEdit(true)
                .setSeller(items.get(position))
                .show();
    }

    @Override
    public void onDeleteSellerClick(List<Seller> items, int position) {
        sellerDeleteDialog.setItemPosition(position).show();
    }

    @Override
    public void onExitButtonClick() {
        exitAppDialog.show();
    }

    @Override
    public void onEditPasswordSellerClick(List<Seller> items, int position) {
        editPasswordDialog.setSeller(items.get(position)).show();
    }


     /**
      * Sends only the username and password taken from the Seller that the dialog returns, with
      * progress shown inside the password dialog.
      */
     private void onEditPasswordClick(Seller seller) {
         EditPasswordBody body = new EditPasswordBody();
         body.setPassword(seller.getPassword());
         body.setUserName(seller.getUserName());
         new SellerServices.Builder(this)
                 .setEditPasswordBody(body)
                 .setOnDeleteSellerCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
                     @Override
                     public void onUnAuthorize() {
                         super.onUnAuthorize();
                         unAuthorize();
                     }

                     @Override
                     public void onPreExecute() {
                         super.onPreExecute();
                         editPasswordDialog.showLoading(true);
                     }

                     @Override
                     public void onFailed() {
                         super.onFailed();
                         showError(null);
                     }

                     @Override
                     public void onResponseFailed(ErrorBody response) {
                         super.onResponseFailed(response);
                         showError(response);
                     }

                     @Override
                     public void onSuccess(CallbackResult<Void> response) {
                         super.onSuccess(response);
                         onEditPasswordSuccess(response);
                     }

                     @Override
                     public void onPostExecute() {
                         super.onPostExecute();
                         editPasswordDialog.showLoading(false);
                     }
                 })
                 .build()
                 .editPassword();
     }

    private void onEditPasswordSuccess(CallbackResult<Void> result) {
        // On success the dialog closes without reloading the list. On failure the dialog stays
        // open and the server message is toasted.
        if (result.isSuccessful()) {
            successToast(getString(R.string.edit_password_success));
            editPasswordDialog.hide();
        } else
            toast(result.getMessage());
    }
}
