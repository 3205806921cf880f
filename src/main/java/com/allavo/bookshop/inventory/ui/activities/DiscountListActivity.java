/*
 * Shows the discounts of the event stored in preferences and lets the user add, edit and delete
 * them through dialogs embedded in the layout. onCreate wires the views and dialogs, then
 * getDiscountList loads the events first and only then requests the discounts through
 * DiscountServices. Each successful load replaces items and builds a fresh adapter over the same
 * list. Add or edit submissions arrive in onItemClick, which picks update or add by the discount
 * id, and delete submissions arrive in onSubmitDeleteClick with the position recorded when the
 * dialog was opened. The back button closes an open dialog before it leaves the screen.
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
import com.allavo.bookshop.inventory.data.model.general.CallbackResult;
import com.allavo.bookshop.inventory.data.model.general.Discount;
import com.allavo.bookshop.inventory.data.rest.ErrorBody;
import com.allavo.bookshop.inventory.data.rest.discount.DiscountServices;
import com.allavo.bookshop.inventory.listeners.adapters.rest.AuthorizeCallbackAdapter;
import com.allavo.bookshop.inventory.ui.adapters.BaseAdapter;
import com.allavo.bookshop.inventory.ui.adapters.DiscountAdapter;
import com.allavo.bookshop.inventory.ui.component.materialdialog.AddDiscountDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.DeleteDialog;
import com.allavo.bookshop.inventory.ui.component.materialdialog.ExitAppDialog;
import com.allavo.bookshop.inventory.utilities.Utils;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialprogressbar.MaterialProgressBar;

public class DiscountListActivity extends BaseActivity implements View.OnClickListener,
    BaseAdapter.OnEmptyRecyclerListener,
    DiscountAdapter.OnDeleteDiscountClickListener,
    DiscountAdapter.OnEditDiscountClickListener,
    DeleteDialog.OnSubmitClickListener, AddDiscountDialog.OnItemClickListener, BaseActivity.OnExitButtonClickListener {

  private RelativeLayout emptyRoot;
  private RelativeLayout titleRoot;
  private AddDiscountDialog addDiscountDialog;
  private ExitAppDialog exitAppDialog;
  private RecyclerView recyclerView;
  private DeleteDialog discountDeleteDialog;
  /**
   * Replaced on every successful load, so it is the adapter whose notifyItemRemoved reaches the
   * recycler after a delete.
   */
  private DiscountAdapter adapter;
  private MaterialProgressBar loading;
  /**
   * Holds the same list object handed to the current adapter, and delete positions index into it.
   */
  private List<Discount> items;

  /*
  * state of empty view
  * */
  private boolean isEmptyShow;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_discount_list);
    setNavigationDrawer();
    titleRoot = findViewById(R.id.title_root);
    recyclerView = findViewById(R.id.discount_list);
    discountDeleteDialog = findViewById(R.id.discount_delete_dialog);
    addDiscountDialog = findViewById(R.id.add_discount_dialog);
    emptyRoot = findViewById(R.id.discount_empty_root);
    exitAppDialog = findViewById(R.id.exit_app_dialog);
    // The exit dialog is set up in logout mode and shown from onExitButtonClick.
    exitAppDialog.setOnExitAcceptClickListener(this::onExitAppClick)
        .setMessage(getString(R.string.exit_account_description))
        .setMode(ExitAppDialog.LOGOUT_MODE)
        .build();
    exitAppDialog.handleNavigationDrawer(getDrawerLayout());
    NestedScrollView dataContainer = findViewById(R.id.discount_nested_scroller);
    dataContainer.setOnClickListener(this);
    CoordinatorLayout discountListRoot = findViewById(R.id.discount_list_root);
    ViewGroup tabletNavigationContainer = findViewById(R.id.tablet_navigation);
    if (tabletNavigationContainer != null) {
      tabletNavigationContainer.setOnClickListener(this);
    }
    discountListRoot.setOnClickListener(this);
    recyclerView.setNestedScrollingEnabled(false);
    recyclerView.setFocusable(false);
    addDiscountDialog.setActivity(this)
        .setHandler(getHandler())
        .setOnItemClickListener(this)
        .build();
    recyclerView.setOnClickListener(this);
    addDiscountDialog.handleNavigationDrawer(getDrawerLayout());
    items = new ArrayList<>();
    loading = findViewById(R.id.discount_list_loading);
    // This first adapter is never attached to the recycler; setDiscountList builds and attaches
    // the one that is displayed.
    adapter = new DiscountAdapter(this, new ArrayList<>(), R.layout.adapter_discount);
    View addDiscountBtn = findViewById(R.id.add_discount_btn);
    View menuBtn = findViewById(R.id.menu_btn);
    View searchBtn = findViewById(R.id.search_btn);
    menuBtn.setOnClickListener(this);
    addDiscountBtn.setOnClickListener(this);
    searchBtn.setOnClickListener(this);
    AppBarLayout appBarLayout = findViewById(R.id.toolbar);
    appBarLayout.setOnClickListener(this);
    setAppBarBehavior(appBarLayout);
    configDeleteDialog();
    setTitleConfig();
    // The first load runs after every dialog and listener is configured, because its callbacks can
    // toggle the empty view and show toasts.
    getDiscountList();
  }

  private void setAppBarBehavior(AppBarLayout abbBar) {
    // AppBarLayout reports verticalOffset as zero when fully expanded and as a negative value as
    // it collapses, and the title shrinks and slides with it.
    abbBar.addOnOffsetChangedListener((appBarLayout, verticalOffset) -> {
      float scrollDp = Utils.convertPxToDp(this, Utils.abs(verticalOffset));
      if (verticalOffset == 0) {
        titleRoot.setScaleX(1);
        titleRoot.setScaleY(1);
      } else {
        // The scale falls by 0.004 per dp scrolled, so a 50 dp collapse gives 1 - 200/1000 = 0.8.
        titleRoot.setScaleX(1 - (4 * scrollDp / 1000));
        titleRoot.setScaleY(1 - (4 * scrollDp / 1000));
      }
      // Half the offset moves the title, and its sign flips by language: at an offset of -100 the
      // shift is +50 px for English and -50 px otherwise.
      titleRoot.setTranslationX(isLanguageEnglish() ? -(verticalOffset / 2.0F) : (verticalOffset / 2.0F));
      setAppBarSetting(appBarLayout, verticalOffset);
    });
  }

  @Override protected void onNewIntent(Intent intent) {
    // The activity can be reused for a new intent, so the list is reloaded instead of keeping
    // stale data.
    super.onNewIntent(intent);
    // refresh data list
    getDiscountList();
  }

  private void configDeleteDialog() {
    discountDeleteDialog.setDialogMessage(getString(R.string.delete_discount_description))
        .setOnSubmitClickListener(this)
        .build();
  }

  private void getDiscountList() {
    // an event is required before discounts can be loaded
    getEvents(eventCallback -> {
      // With no events at all there is nothing to attach discounts to, so the empty view is shown
      // and no discount request is made.
      if (eventCallback.getResults().size() == 0) {
        warningToast(getString(R.string.need_event_text));
        onEmpty(true);
        return;
      }
      // A stored discount event id of -1 is treated the same as having no events: warn, show the
      // empty view, skip the request.
      if (getPrefManager().getDiscountEventId() == -1) {
        warningToast(getString(R.string.need_event_text));
        onEmpty(true);
        return;
      }
      new DiscountServices.Builder(DiscountListActivity.this).
          setOnGetDiscountCallback(new AuthorizeCallbackAdapter<CallbackResult<List<Discount>>>() {
            @Override public void onUnAuthorize() {
              super.onUnAuthorize();
              unAuthorize();
            }

            // onPreExecute and onPostExecute bracket the request, turning the page loading bar on
            // and then off.
            @Override public void onPreExecute() {
              super.onPreExecute();
              showLoading(true);
            }

            @Override public void onFailed() {
              super.onFailed();
              showError(null);
            }

            @Override public void onResponseFailed(ErrorBody response) {
              super.onResponseFailed(response);
              showError(response);
            }

            @Override public void onSuccess(CallbackResult<List<Discount>> response) {
              super.onSuccess(response);
              setDiscountList(response);
            }

            @Override public void onPostExecute() {
              super.onPostExecute();
              showLoading(false);
            }
          }).build().getDiscounts();
    });
  }

  private void setDiscountList(CallbackResult<List<Discount>> response) {
    // An unsuccessful result only shows its message and leaves the current list and adapter
    // untouched.
    if (response.isSuccessful()) {
      // A missing result list counts as an empty one, so items never becomes null.
      List<Discount> data = response.getResult() != null ? response.getResult() : new ArrayList<>();
      if (data != null) {
        // An empty result does not call onEmpty here, so the empty view keeps whatever state it
        // had before this load.
        if (data.size() > 0) {
          onEmpty(false);
        }
      }

      // The previous list object is emptied before the reference is replaced.
      items.clear();
      items = data;
      // A new layout manager and adapter are created on each load, and the delete and edit
      // listeners must be set again on every new adapter.
      recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
      adapter = new DiscountAdapter(this, data, R.layout.adapter_discount);
      adapter.setOnEmptyRecyclerListener(this);
      adapter.setOnDeleteDiscountClickListener(this)
          .setOnEditDiscountClickListener(this);
      recyclerView.setAdapter(adapter);
    } else {
      toast(response.getMessage());
    }
  }

  private void showError(ErrorBody errorBody) {
    // A null ErrorBody, as passed from onFailed, is handed to getNullErrorMessage like a real one.
    toast(getNullErrorMessage(errorBody));
  }

  @Override public void onClick(View view) {
    // Only the menu and add buttons have cases; clicks on the other views registered in onCreate
    // end here without any action.
    switch (view.getId()) {
      case R.id.menu_btn:
        openDrawer();
        break;
      case R.id.add_discount_btn:
        onAddDiscountButtonClick();
        break;
    }
  }

  private void onAddDiscountButtonClick() {
    addDiscountDialog.show();
  }

  @Override public void onBackPressed() {
    // Checked in this order, so one back press closes at most one dialog, and the activity only
    // handles back itself when none is open.
    if (discountDeleteDialog.isShow()) {
      discountDeleteDialog.hide();
    } else if (addDiscountDialog.isShow()) {
      addDiscountDialog.hide();
    } else if (exitAppDialog.isShow()) {
      exitAppDialog.hide();
    } else {
      super.onBackPressed();
    }
  }

  @Override public void onEmpty(boolean empty) {
    // Only the change from hidden to shown is animated; a repeated empty call or a non-empty call
    // switches the visibilities at once.
    if (!isEmptyShow && empty) {
      isEmptyShow = true;
      animateToShowEmpty();
    } else {
      isEmptyShow = empty;
      // show or hide the empty view
      emptyRoot.setVisibility(empty ? View.VISIBLE : View.GONE);
      // hide or show the recyclerView
      recyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
  }

  private void animateToShowEmpty() {
    // The empty view slides up from 300 px below its place while fading in, both over 500 ms with
    // deceleration.
    ObjectAnimator y = ObjectAnimator.ofFloat(emptyRoot, "translationY", 300, 0);
    ObjectAnimator alpha = ObjectAnimator.ofFloat(emptyRoot, "alpha", 0, 1);
    AnimatorSet animatorSet = new AnimatorSet();
    animatorSet.playTogether(alpha, y);
    animatorSet.setDuration(500);
    animatorSet.setInterpolator(new DecelerateInterpolator());
    animatorSet.addListener(new AnimatorListenerAdapter() {
      // Visibilities are switched when the animation starts, so the empty view is visible for the
      // whole slide and fade.
      @Override public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // show empty view and hide recycler view
        emptyRoot.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
      }
    });
    animatorSet.start();
  }

  private void showLoading(boolean loading) {
    // INVISIBLE rather than GONE keeps the bar's space in the layout, so nothing shifts while it
    // toggles.
    this.loading.setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
  }

  private void onAddDiscountSuccess(CallbackResult<Discount> response) {
    // On success the whole list is reloaded rather than the new item inserted, and the dialog
    // closes; on failure it stays open and only the message is shown.
    if (response.isSuccessful()) {
      getDiscountList();
      addDiscountDialog.hide();
    } else {
      toast(response.getMessage());
    }
  }

  @Override public void onSubmitDeleteClick(int position) {
    // The dialog is hidden before the request starts; the position was stored by
    // onDeleteDiscountClick and is looked up in items, so items must still match the adapter
    // order.
    discountDeleteDialog.hide();
    new DiscountServices.Builder(DiscountListActivity.this)
        .setDiscountId(items.get(position).getId())
        .setOnDeleteDiscountCallback(new AuthorizeCallbackAdapter<CallbackResult<Void>>() {
          @Override public void onUnAuthorize() {
            super.onUnAuthorize();
            unAuthorize();
          }

          @Override public void onPreExecute() {
            super.onPreExecute();
            showLoading(true);
          }

          @Override public void onFailed() {
            super.onFailed();
            showError(null);
          }

          @Override public void onResponseFailed(ErrorBody response) {
            super.onResponseFailed(response);
            showError(response);
          }

          @Override public void onSuccess(CallbackResult<Void> response) {
            super.onSuccess(response);
            onDeleteSuccess(position, response);
          }

          @Override public void onPostExecute() {
            super.onPostExecute();
            showLoading(false);
          }
        })
        .build().deleteDiscount();
  }

  /**
   * A successful delete removes the row locally without reloading, keeping the other positions in
   * step with items.
   */
  private void onDeleteSuccess(int position, CallbackResult<Void> response) {
    if (response.isSuccessful()) {
      items.remove(position);
      adapter.notifyItemRemoved(position);
    } else {
      toast(response.getMessage());
    }
  }

  @Override public void onItemClick(Discount discount) {
    // A positive id marks an existing discount to update; an id of zero or below sends it as a new
    // discount to add.
    if (discount.getId() > 0) {
      new DiscountServices.Builder(DiscountListActivity.this)
          .setDiscount(discount)
          .setOnAddDiscountCallback(new AuthorizeCallbackAdapter<CallbackResult<Discount>>() {
            @Override public void onUnAuthorize() {
              super.onUnAuthorize();
              unAuthorize();
            }

            @Override public void onPreExecute() {
              super.onPreExecute();
              // Loading here is shown inside the add dialog, not on the page bar, because the
              // dialog stays on screen during the request.
              addDiscountDialog.showLoading(true);
            }

            @Override public void onFailed() {
              super.onFailed();
              showError(null);
            }

            @Override public void onResponseFailed(ErrorBody response) {
              super.onResponseFailed(response);
              showError(response);
            }

            @Override public void onSuccess(CallbackResult<Discount> response) {
              super.onSuccess(response);
              onAddDiscountSuccess(response);
            }

            @Override public void onPostExecute() {
              super.onPostExecute();
              addDiscountDialog.showLoading(false);
            }
          })
          .build().updateDiscount();
    } else {
      // The add path uses the same callback setter and the same handlers as the update path; only
      // the final service call differs.
      new DiscountServices.Builder(DiscountListActivity.this)
          .setDiscount(discount)
          .setOnAddDiscountCallback(new AuthorizeCallbackAdapter<CallbackResult<Discount>>() {
            @Override public void onUnAuthorize() {
              super.onUnAuthorize();
              unAuthorize();
            }

            @Override public void onPreExecute() {
              super.onPreExecute();
              addDiscountDialog.showLoading(true);
            }

            @Override public void onFailed() {
              super.onFailed();
              showError(null);
            }

            @Override public void onResponseFailed(ErrorBody response) {
              super.onResponseFailed(response);
              showError(response);
            }

            @Override public void onSuccess(CallbackResult<Discount> response) {
              super.onSuccess(response);
              onAddDiscountSuccess(response);
            }

            @Override public void onPostExecute() {
              super.onPostExecute();
              addDiscountDialog.showLoading(false);
            }
          })
          .build().addDiscount();
    }
  }

  /**
   * The item is taken from the list the adapter passes in, and the add dialog is opened pre-filled
   * with it for editing.
   */
  @Override public void onEditDiscountClick(List<Discount> items, int position) {
    addDiscountDialog
        .setDiscount(items.get(position))
        .show();
  }

  /**
   * Only the position is kept for onSubmitDeleteClick; no request is made until the user confirms.
   */
  @Override public void onDeleteDiscountClick(List<Discount> items, int position) {
    discountDeleteDialog
        .setItemPosition(position)
        .show();
  }

  /**
   * Shows the logout-mode dialog configured in onCreate; accepting it calls onExitAppClick.
   */
  @Override public void onExitButtonClick() {
    exitAppDialog.show();
  }
}
