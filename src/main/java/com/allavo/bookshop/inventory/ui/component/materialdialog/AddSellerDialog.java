/*
 * Shows a form for creating or editing a seller (name, username, email, password) and returns a
 * filled Seller through OnItemClickListener. The host sets its collaborators with the chained
 * setters before calling show(). The show() callback sets up the inputs once, fills them from any
 * stored seller and tracks keyboard visibility. The accept button validates the fields and builds
 * a new Seller, keeping the stored seller's id when editing. hide() clears the fields and drops
 * the stored seller, so an edit needs setSeller again before the next show().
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

public class AddSellerDialog extends MaterialDialog<AddSellerDialog.ViewHolder> {
    private OnItemClickListener onItemClickListener;

    private Seller seller;
    private Activity activity;
    private Handler handler;

    /**
     * Updated by the keyboard listener registered in show(); it decides whether hide() must close
     * the keyboard first.
     */
    private boolean isKeyboardOpen;
    /**
     * In edit mode the password field is hidden and skipped by validation.
     */
    private boolean isEdit;

    public AddSellerDialog(Context context) {
        super(context);

        // Inflates the seller layout so getViewHolder() is available to the setters, such as
        // setIsEdit, right after construction.
        build();
    }

    public AddSellerDialog(Context context, AttributeSet attrs) {
        super(context, attrs);

        build();
    }

    public AddSellerDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        build();
    }

    @Override
    protected ViewHolder onCreateView(int id) {
        return new ViewHolder(getLayout(id));
    }

    @Override
    protected void onBindView(ViewHolder viewHolder) {

    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);

        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // The callback sets up the inputs, which only happens once until setIsEdit changes mode.
        // It resets isKeyboardOpen to false, so only later listener events can mark the keyboard
        // open.
        super.show(() -> {
            getViewHolder().configInputs();
            if (seller != null) {
                getViewHolder().setSellerInfo(seller);
            }

            if (activity != null) {
                KeyboardVisibilityEvent.setEventListener(
                        activity,
                        isOpen -> isKeyboardOpen = isOpen);
            }

            isKeyboardOpen = false;
        });
    }

    @Override
    public void hide() {
        // With the keyboard open, the window is dismissed first and the dialog hides 350 ms later
        // on the handler, so setHandler must have been called. refreshInfo runs as the hide
        // callback in both branches.
        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());

            // Give the keyboard time to close before animating the dialog out
            handler.postDelayed(() -> super.hide(() -> getViewHolder().refreshInfo()), 350);
        } else {
            super.hide(() -> getViewHolder().refreshInfo());
        }
    }

    @Override
    public void onClick(View v) {
        // Any click the base dialog routes here also closes this dialog.
        super.onClick(v);
        hide();
    }

    public AddSellerDialog setSeller(Seller seller) {
        this.seller = seller;

        return this;
    }

    public AddSellerDialog setHandler(Handler handler) {
        this.handler = handler;

        return this;
    }

    public AddSellerDialog setActivity(Activity activity) {
        this.activity = activity;

        return this;
    }

    public AddSellerDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

        return this;
    }

    /**
     * configInputs picks the username's IME action from isEdit, so a change of mode clears
     * isInfoSet to make the next show() apply the actions again. Hiding the password in edit mode
     * is the reason the username then gets Done.
     */
    public AddSellerDialog setIsEdit(boolean isEdit) {
        if (this.isEdit != isEdit) {
            getViewHolder().isInfoSet = false;
        }

        this.isEdit = isEdit;
        getViewHolder().sellerPassword.setVisibility(isEdit ? View.GONE : View.VISIBLE);

        return this;
    }

    public void build() {
        super.build(R.layout.material_dialog_add_seller);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private MaterialInput sellerName;
        private AppCompatImageView editBtnImg;
        private MaterialInput sellerUsername;
        private MaterialInput sellerPassword;
        private MaterialInput sellerEmail;
        private ProgressBar loading;

        /**
         * Guards configInputs so the IME options, lengths and input types are applied once per
         * mode.
         */
        private boolean isInfoSet;

        ViewHolder(View itemView) {
            super(itemView);

            sellerName = itemView.findViewById(R.id.seller_name);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            sellerUsername = itemView.findViewById(R.id.seller_username);
            sellerPassword = itemView.findViewById(R.id.seller_password);
            sellerEmail = itemView.findViewById(R.id.seller_email);
            View acceptBtn = itemView.findViewById(R.id.add_seller_btn);
            loading = itemView.findViewById(R.id.edit_btn_loading);

            acceptBtn.setOnClickListener(v -> onAcceptButtonClick());

            showLoading(false);

            AppCompatImageView closeBtn = itemView.findViewById(R.id.seller_close_btn);
            // The close button goes through the outer hide(), so it gets the same keyboard delay
            // and field reset.
            closeBtn.setOnClickListener(v -> AddSellerDialog.this.hide());
        }

        private void configInputs() {
            if (isInfoSet) {
                return;
            }
            isInfoSet = true;

            sellerName.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
            // Username ends input with Done in edit mode, when setIsEdit has hidden the password
            // field.
            sellerUsername.setOnlyImeOption(isEdit ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT);
            sellerEmail.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
            sellerPassword.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);

            // Caps the name at 25 characters and the username at 15 characters.
            sellerName.setMaxLength(25);
            sellerUsername.setMaxLength(15);

            sellerName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            sellerUsername.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
            sellerEmail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            sellerPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
        }

        /**
         * Checks name, then email, then username, then password, stopping at the first failure and
         * setting the error only on that input. An empty field gets its own message before the
         * input's validation rule is consulted. Error strings come from activity, so setActivity
         * is required before accept is pressed.
         */
        private boolean isValid(boolean ignorePass) {
            if (sellerName.getStringText().equals("")) {
                sellerName.setError(activity.getString(R.string.error_empty_seller_name));
                return false;
            } else if (!sellerName.getValidation().isValid()) {
                sellerName.setError(sellerName.getValidation().getMessage());
                return false;
            }

            if (sellerEmail.getStringText().equals("")) {
                sellerEmail.setError(activity.getString(R.string.error_empty_email_address));
                return false;
            } else if (!sellerEmail.getValidation().isValid()) {
                sellerEmail.setError(sellerEmail.getValidation().getMessage());
                return false;
            }

            if (sellerUsername.getStringText().equals("")) {
                sellerUsername.setError(activity.getString(R.string.error_empty_seller_user_name));
                return false;
            } else if (!sellerUsername.getValidation().isValid()) {
                sellerUsername.setError(sellerUsername.getValidation().getMessage());
                return false;
            }

            // In edit mode the hidden password field is not checked.
            if (ignorePass) {
                return true;
            }

            if (sellerPassword.getStringText().equals("")) {
                sellerPassword.setError(activity.getString(R.string.error_empty_password));
                return false;
            } else if (!sellerPassword.getValidation().isValid()) {
                sellerPassword.setError(sellerPassword.getValidation().getMessage());
                return false;
            }

            return true;
        }

        private void showLoading(boolean show) {
            // Swaps the accept icon for the progress bar, so only one of the two is visible.
            editBtnImg.setVisibility(show ? View.GONE : View.VISIBLE);
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void setSellerInfo(Seller seller) {
            setSellerUsername(seller.getUserName());
            setSellerName(seller.getName());
            setPassword(seller.getPassword());
            setSellerEmail(seller.getEmail());
        }

        private void setPassword(String password) {
            sellerPassword.setText(password);
        }

        private void setSellerEmail(String email) {
            sellerEmail.setText(email);
        }

        private void setSellerUsername(String sellerUsername) {
            this.sellerUsername.setText(sellerUsername);
        }

        private void setSellerName(String sellerName) {
            this.sellerName.setText(sellerName);
        }

        private void refreshInfo() {
            setSellerName("");
            setSellerUsername("");
            sellerEmail.setText("");
            sellerPassword.setText("");

            // Clears the outer dialog's seller, so the next accept with no setSeller call builds a
            // Seller without an id.
            seller = null;
        }

        /**
         * Accepting does not close the dialog. The listener receives the Seller and the caller
         * decides when to call showLoading or hide.
         */
        private void onAcceptButtonClick() {
            if (!isValid(isEdit)) return;

            Seller seller = new Seller();

            // Copying the id from the stored seller is what makes the result an edit of that
            // seller instead of a new one.
            if (AddSellerDialog.this.seller != null) {
                seller.setId(AddSellerDialog.this.seller.getId());
            }

            seller.setUserName(sellerUsername.getStringText());
            seller.setName(sellerName.getStringText());
            seller.setEmail(sellerEmail.getStringText());
            // The password is read even in edit mode, where it holds whatever setSellerInfo loaded
            // from the stored seller.
            seller.setPassword(sellerPassword.getStringText());

            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(seller);
            }
        }
    }

    public void showLoading(boolean show) {
        // Null check so the loading state can be toggled even when no view holder exists.
        if (getViewHolder() != null) {
            getViewHolder().showLoading(show);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(Seller seller);
    }
}
