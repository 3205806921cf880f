/*
 * Collects a new password twice and gives the caller a fresh Seller carrying that password and the
 * user name of the seller set beforehand. show() lets the parent show the panel and, once it is
 * shown, configures the inputs and registers the keyboard listener. hide() closes the keyboard
 * first when it is open, and after hiding clears the password input and the stored seller through
 * refreshInfo. Accepting runs the ordered checks in isValid before building the Seller for the
 * listener.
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

import androidx.appcompat.widget.AppCompatImageView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.seller.Seller;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class EditPasswordDialog extends MaterialDialog<EditPasswordDialog.ViewHolder> {
    /**
     * Source of the user name; it is cleared on each hide, so it has to be set again before the
     * next show.
     */
    private Seller seller;
    /**
     * The interface declared at the end of this class, taking a single Seller.
     */
    private OnItemClickListener onItemClickListener;
    private Activity activity;
    /**
     * Written by the keyboard listener and reset to false when each show finishes.
     */
    private boolean isKeyboardOpen;
    private boolean isKeyboardListenerSet;
    private Handler handler;

    public EditPasswordDialog(Context context) {
        super(context);
        build();
    }

    public EditPasswordDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public EditPasswordDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(int layoutId) {
        return new ViewHolder(getLayout(layoutId));
    }

    /**
     * Nothing is bound from state; the form starts from what the previous hide cleared.
     */
    @Override
    protected void onBindView(EditPasswordDialog.ViewHolder holder) {
    }

    /**
     * Asks the IME to hide for view's window, then clears focus.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // Inputs and the keyboard listener, one for all shows, are set up only once showing
        // completes. The flag is then reset so each show starts out assuming the keyboard is
        // closed.
        super.show(() -> {
            getViewHolder().configInputs();
            if (activity != null && !isKeyboardListenerSet) {
                isKeyboardListenerSet = true;
                KeyboardVisibilityEvent.setEventListener(activity, isOpen -> isKeyboardOpen = isOpen);
            }
            isKeyboardOpen = false;
        });
    }

    @Override
    public void hide() {
        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());
            // Waits 350 ms after asking the keyboard to hide, which needs a handler from
            // setHandler. refreshInfo runs as the hide callback in both branches.
            handler.postDelayed(() -> super.hide(() -> getViewHolder().refreshInfo()), 350);
        } else {
            super.hide(() -> getViewHolder().refreshInfo());
        }
    }

    @Override
    public void onClick(View v) {
        // After the parent handles the click, the keyboard-aware hide() runs.
        super.onClick(v);
        hide();
    }

    public EditPasswordDialog setSeller(Seller seller) {
        this.seller = seller;
        return this;
    }

    public EditPasswordDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Also supplies the error strings in isValid, not only keyboard tracking.
     */
    public EditPasswordDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public EditPasswordDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void build() {
        super.build(R.layout.material_dialog_edit_password);
    }

    public void showLoading(boolean isShow) {
        if (getViewHolder() != null) {
            getViewHolder().showLoading(isShow);
        }
    }

    class ViewHolder extends MaterialDialog.ViewHolder {
        private MaterialInput sellerPassword;
        private MaterialInput sellerPasswordConfirm;
        private AppCompatImageView editBtnImg;
        private boolean isInfoSet;
        private ProgressBar loading;

        ViewHolder(View itemView) {
            super(itemView);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            sellerPassword = itemView.findViewById(R.id.seller_password);
            sellerPasswordConfirm = itemView.findViewById(R.id.seller_password_confirm);

            View addSellerBtn = itemView.findViewById(R.id.add_seller_btn);
            loading = itemView.findViewById(R.id.edit_btn_loading);
            addSellerBtn.setOnClickListener(v -> onAcceptButtonClick());
            showLoading(false);
            AppCompatImageView closeBtn = itemView.findViewById(R.id.seller_close_btn);
            closeBtn.setOnClickListener(v -> hide());
        }

        /**
         * Runs once per dialog: the first password moves focus on to the next input, and the
         * confirmation finishes input.
         */
        private void configInputs() {
            if (isInfoSet) return;
            isInfoSet = true;
            sellerPassword.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
            sellerPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);

            sellerPasswordConfirm.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);
            sellerPasswordConfirm.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
        }

        /**
         * Checks run in order and stop at the first error: password empty, password rule,
         * confirmation empty, confirmation rule, confirmation equal to the password. Error texts
         * come from activity, so setActivity must be called before accepting.
         */
        private boolean isValid() {
            if (sellerPassword.getStringText().equals("")) {
                sellerPassword.setError(activity.getString(R.string.error_empty_password));
                return false;
            }
            if (!sellerPassword.getValidation().isValid()) {
                sellerPassword.setError(sellerPassword.getValidation().getMessage());
                return false;
            }
            if (sellerPasswordConfirm.getStringText().equals("")) {
                sellerPasswordConfirm.setError(activity.getString(R.string.error_empty_password));
                return false;
            }
            if (!sellerPasswordConfirm.getValidation().isValid()) {
                sellerPasswordConfirm.setError(sellerPasswordConfirm.getValidation().getMessage());
                return false;
            }
            if (!sellerPasswordConfirm.getStringText().equals(sellerPassword.getStringText())) {
                sellerPasswordConfirm.setError(activity.getString(R.string.error_password_not_match));
                return false;
            }
            return true;
        }

        private void showLoading(boolean isShow) {
            editBtnImg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        private void refreshInfo() {
            sellerPassword.setText("");
            // Clears the outer dialog's seller, so an accept after this carries no user name.
            seller = null;
        }

        private void onAcceptButtonClick() {
            if (!isValid()) return;
            // A new Seller is built rather than changing the one passed in; its user name stays
            // unset when no seller was given.
            Seller seller = new Seller();
            if (EditPasswordDialog.this.seller != null) {
                seller.setUserName(EditPasswordDialog.this.seller.getUserName());
            }
            // Only the first field is sent; isValid has already checked that the confirmation
            // equals it.
            seller.setPassword(sellerPassword.getStringText());
            if (onItemClickListener != null) {
                // The dialog does not hide itself after notifying the listener.
                onItemClickListener.onItemClick(seller);
            }
        }
    }

    /**
     * Receives the Seller assembled in onAcceptButtonClick.
     */
    public interface OnItemClickListener {
        void onItemClick(Seller seller);
    }
}
