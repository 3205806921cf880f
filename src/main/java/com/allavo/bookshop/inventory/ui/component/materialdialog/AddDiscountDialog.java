/*
 * Shows a dialog for entering a discount name and percentage, either blank or prefilled from a
 * discount passed to setDiscount. Callers chain the setters before show. setActivity supplies the
 * strings for error messages and the keyboard listener, and setHandler is needed to delay hiding
 * while the keyboard is up. The accept button validates both inputs, builds a new Discount that
 * keeps the edited discount's id, and passes it to the listener without closing the dialog. Hiding
 * clears the inputs and forgets the discount, so each show starts from the state set just before
 * it.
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

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.Discount;
import com.allavo.bookshop.inventory.ui.activities.BaseActivity;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;
import com.allavo.bookshop.inventory.utilities.TextUtils;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class AddDiscountDialog extends MaterialDialog<AddDiscountDialog.ViewHolder> {
    private OnItemClickListener onItemClickListener;
    /**
     * Discount being edited; null means a new one. Cleared by the view holder's refreshInfo after
     * each hide.
     */
    private Discount discount;
    private Handler handler;
    private Activity activity;
    /**
     * Updated by the keyboard listener that show registers; hide reads it to decide whether to
     * wait for the keyboard before hiding.
     */
    private boolean isKeyboardOpen;

    public AddDiscountDialog(Context context) {
        super(context);
        build();
    }

    public AddDiscountDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public AddDiscountDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(@LayoutRes int layout) {
        return new ViewHolder(getLayout(layout));
    }

    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // The callback applies the input options (only the first time), fills the inputs when a
        // discount was set, and registers the keyboard listener when an activity was given.
        // isKeyboardOpen is then reset to false, so a value left from an earlier showing does not
        // steer the next hide.
        super.show(() -> {
            getViewHolder().configInputs();
            if (discount != null)
                getViewHolder().setDiscountInfo(discount);
            if (activity != null) {
                KeyboardVisibilityEvent.setEventListener(activity, isOpen -> isKeyboardOpen = isOpen);
            }

            isKeyboardOpen = false;
        });
    }

    @Override
    public void hide() {
        if (isKeyboardOpen) {
            // This branch depends on a handler having been passed through setHandler.
            hideKeyboardFrom(getContext(), getRootView());
            // give the keyboard time to close before the dialog animates out
            handler.postDelayed(() -> super.hide(() -> getViewHolder().refreshInfo()), 350);
        } else {
            // Both paths end in refreshInfo, which empties both inputs and drops the discount.
            super.hide(() -> getViewHolder().refreshInfo());
        }


    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Any click routed here through the base class also closes the dialog.
        hide();
    }

    @Override
    protected void onBindView(ViewHolder holder) {

    }


    class ViewHolder extends MaterialDialog.ViewHolder {

        private ProgressBar loading;
        private MaterialInput discountName;
        private MaterialInput discountAmount;
        private AppCompatImageView editBtnImg;
        /**
         * Guards configInputs so the input options are applied once per view holder, even though
         * every show calls it.
         */
        private boolean isInfoSet;

        ViewHolder(View itemView) {
            super(itemView);
            discountName = itemView.findViewById(R.id.discount_name);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            discountAmount = itemView.findViewById(R.id.discount_amount);
            View addDiscountBtn = itemView.findViewById(R.id.add_discount_btn);

            loading = itemView.findViewById(R.id.edit_btn_loading);


            addDiscountBtn.setOnClickListener(v -> onAcceptButtonClick());

            // Starts with the button icon visible and the spinner hidden.
            showLoading(false);
            itemView.findViewById(R.id.discount_close_btn).setOnClickListener(v -> hide());
        }


        private void configInputs() {
            if (isInfoSet) return;
            isInfoSet = true;

            discountName.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
            // Names are limited to 25 characters.
            discountName.setMaxLength(25);
            discountName.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);


            discountAmount.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);
            // Amounts take digits with a decimal point; isValid and onAcceptButtonClick still
            // strip any "%" before parsing.
            discountAmount.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);


        }

        /**
         * Checks in order and stops at the first failure, putting the error on that input: empty
         * name, the name's own validation, empty amount, the amount's own validation, then the
         * numeric range. For example "15%" becomes "15" and passes, "120" fails as more than 100,
         * and exactly 100 passes. Needs activity set, since every error string comes from it.
         */
        private boolean isValid() {
            if (discountName.getStringText().equals("")) {
                discountName.setError(activity.getString(R.string.error_empty_discount_name));
                return false;
            }
            if (!discountName.getValidation().isValid()) {
                discountName.setError(discountName.getValidation().getMessage());
                return false;
            }
            if (discountAmount.getStringText().equals("")) {
                discountAmount.setError(activity.getString(R.string.error_empty_discount_amount));
                return false;
            }
            if (!discountAmount.getValidation().isValid()) {
                discountAmount.setError(discountAmount.getValidation().getMessage());
                return false;
            }


            try {
                String value = discountAmount.getStringText().replace("%", "");
                float amount = Float.parseFloat(value);
                if (amount > 100) {
                    discountAmount.setError(activity.getString(R.string.error_discount_amount_more_than_100));
                    return false;
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
                discountAmount.setError(activity.getString(R.string.error_discount_amount_bad_format));
                return false;
            }

            return true;

        }

        private void showLoading(boolean show) {
            editBtnImg.setVisibility(show ? View.GONE : View.VISIBLE);
            loading.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        private void setDiscountInfo(Discount discountInfo) {
            // The amount is written before the name, each through its input's setText.
            setDiscountAmount(discountInfo.getAmount());
            setDiscountName(discountInfo.getName());
        }

        private void setDiscountAmount(float amount) {
            discountAmount.setText(TextUtils.getFloatText(amount));
        }

        private void setDiscountName(String name) {
            discountName.setText(name);
        }

        private void refreshInfo() {
            discountName.setText("");
            discountAmount.setText("");
            // Also clears the dialog's discount, so a later show without a new setDiscount opens
            // an empty form.
            discount = null;
        }

        /**
         * Returns early when isValid fails. The amount is parsed again here. A parse failure shows
         * a toast through activity cast to BaseActivity and sends nothing. The listener gets a new
         * object, not the one from setDiscount, with the old id copied over when editing.
         */
        private void onAcceptButtonClick() {
            if (!isValid())
                return;
            Discount newDiscount = new Discount();
            if (discount != null)
                newDiscount.setId(discount.getId());

            try {
                String value = discountAmount.getStringText().replace("%", "");
                newDiscount.setAmount(Float.parseFloat(value));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                ((BaseActivity) activity).toast(activity.getString(R.string.error_discount_amount_bad_format));
                return;
            }

            newDiscount.setName(discountName.getStringText());
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(newDiscount);

            }
        }


    }

    public AddDiscountDialog setDiscount(Discount discount) {
        this.discount = discount;
        return this;
    }

    public AddDiscountDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    public AddDiscountDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }


    public AddDiscountDialog setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    public void build() {
        build(R.layout.material_dialog_add_discount);
    }

    /**
     * Does nothing when no view holder exists yet; otherwise swaps the button icon for the spinner
     * or back.
     */
    public void showLoading(boolean show) {
        if (getViewHolder() != null)
            getViewHolder().showLoading(show);
    }

    public interface OnItemClickListener {

        void onItemClick(Discount discount);
    }
}
