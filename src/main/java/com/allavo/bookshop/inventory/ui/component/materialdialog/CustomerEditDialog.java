/*
 * Shows a customer's details in editable inputs and writes the edited values back into a list
 * entry that the caller supplies. The caller passes the list and index through
 * setOnItemClickListener. show() sizes the panel and waits for its layout pass, then lets the
 * parent show it; once shown, the inputs are configured once and the entry is bound, where
 * setCustomerMode toggles the company fields and the text setters post onto each input. Accepting
 * validates the phone, copies every input into the entry in place and passes the list and index to
 * the listener. hide() first closes the soft keyboard when the registered listener reports it
 * open.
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
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.customer.CustomerMode;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.component.input.MaterialInput;

import java.util.List;

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent;

public class CustomerEditDialog extends MaterialDialog<CustomerEditDialog.ViewHolder> {

    /**
     * Shared with the caller: entries are changed in place on accept, not copied. Null until
     * setOnItemClickListener is called, in which case binding falls back to an empty
     * CustomerListItem.
     */
    private List<CustomerListItem> items;
    /**
     * Index into items. It is read only together with items, and both are set by the same call, so
     * the -1 default is never passed to List.get by this class.
     */
    private int position = -1;
    private Activity activity;
    private OnItemClickListener<CustomerListItem> onItemClickListener;
    /**
     * Tracks the soft keyboard as reported by KeyboardVisibilityEvent; it stays false unless
     * setActivity was called before a show.
     */
    private boolean isKeyboardOpen;
    private boolean isKeyboardListenerSet;
    /**
     * Used by hide() to delay closing while the keyboard is open, so it must be supplied through
     * setHandler before that path can run.
     */
    private Handler handler;

    public CustomerEditDialog(Context context) {
        super(context);
        build();
    }

    public CustomerEditDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        build();
    }

    public CustomerEditDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        build();
    }

    @Override
    protected ViewHolder onCreateView(int layoutId) {
        // Wraps the inflated layout in the holder, which looks up every input and wires the accept
        // and close buttons.
        return new ViewHolder(getLayout(layoutId));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        // Starting from an empty item means a dialog without a list shows blank inputs instead of
        // failing.
        CustomerListItem data = new CustomerListItem();
        if (items != null) {
            data = items.get(this.position);
        }

        // Each text setter posts its value onto the input, so the text appears on a later UI pass,
        // while setCustomerMode at the end applies its visibility and hints at once.
        holder.setEmail(data.getEmail());
        holder.setName(data.getName());
        holder.setPhoneNumber(data.getPhoneNumber());
        holder.setRegistrationId(data.getRegistrationId());
        holder.setAddress(data.getAddress());
        holder.setEconomicCode(data.getEconomicCode());
        holder.setNationalId(data.getNationalId());
        holder.setCustomerMode(data.getCustomerMode());
    }

    /**
     * Asks the IME to hide for the window that holds view, then clears focus so the input does not
     * reopen it.
     */
    private void hideKeyboardFrom(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        view.clearFocus();
    }

    @Override
    public void show() {
        // Both this and the next call post to rootLayout, so the queue runs the height change
        // before the show runnable.
        setMaxHeight();
        // In the show-complete callback configInputs is called before notifyDataChanged, but its
        // work is posted, so it runs after setCustomerMode has already set the field visibility it
        // reads.
        getViewHolder().rootLayout.post(() -> super.show(() -> {
            getViewHolder().configInputs();
            notifyDataChanged();
        }));

        if (activity != null && !isKeyboardListenerSet) {
            // Registered once, on the first show, so hide() knows whether it has to wait for the
            // keyboard to close first.
            isKeyboardListenerSet = true;
            KeyboardVisibilityEvent.setEventListener(activity, isOpen -> isKeyboardOpen = isOpen);
        }
    }

    @Override
    public void hide() {
        // While the keyboard is open, closing waits 500 ms after the IME is asked to hide, so the
        // panel closes after the keyboard has had time to go away; otherwise it hides at once.
        if (isKeyboardOpen) {
            hideKeyboardFrom(getContext(), getRootView());
            handler.postDelayed(super::hide, 500);
        } else {
            super.hide();
        }
    }

    @Override
    public void onClick(View v) {
        // Whatever the parent does with the click, the dialog then goes through the keyboard-aware
        // hide().
        super.onClick(v);
        hide();
    }

    public CustomerEditDialog setHandler(Handler handler) {
        this.handler = handler;
        return this;
    }

    /**
     * Besides the listener, this supplies the data: the list and index read by onBindView and
     * written by onAcceptButtonClick.
     */
    public CustomerEditDialog setOnItemClickListener(List<CustomerListItem> items, int position, OnItemClickListener<CustomerListItem> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        this.position = position;
        this.items = items;
        return this;
    }

    public CustomerEditDialog setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    public void build() {
        // Inflates the customer form through the parent; each constructor calls this.
        super.build(R.layout.material_dialog_edit_customer);
    }


    public void setMaxHeight() {
        // Does nothing until the parent has created the view holder.
        if (getViewHolder() != null) {
            getViewHolder().rootLayout.post(() -> getViewHolder().setMaxHeight());
        }
    }

    public void showLoading(boolean isShow) {
        if (getViewHolder() != null) {
            getViewHolder().showLoading(isShow);
        }
    }

    public CustomerEditDialog notifyDataChanged() {
        // Rebinds the current entry; call this after changing the entry or the index so the inputs
        // show it.
        onBindView(getViewHolder());
        return this;
    }

    /**
     * Holds the form's views; as an inner class it reads the dialog's items, position and listener
     * directly.
     */
    class ViewHolder extends MaterialDialog.ViewHolder {

        private RelativeLayout acceptBtn;
        private ProgressBar loading;
        private MaterialInput nameEdt;
        private MaterialInput phoneEdt;
        private MaterialInput emailEdt;
        private MaterialInput nationalId;
        private MaterialInput economicCode;
        private MaterialInput registrationId;
        private AppCompatImageView editBtnImg;
        private RelativeLayout rootLayout;
        /**
         * Set after the first height change, so later shows keep the height computed the first
         * time.
         */
        private boolean isMaxHeightSet;

        /**
         * Guards configInputs so that IME actions, input types and the length cap are applied once
         * per dialog.
         */
        private boolean isInfoSet;

        private MaterialInput address;

        ViewHolder(View itemView) {
            super(itemView);
            phoneEdt = itemView.findViewById(R.id.phone_number);
            rootLayout = itemView.findViewById(R.id.edit_main_root);
            nameEdt = itemView.findViewById(R.id.customer_name);
            emailEdt = itemView.findViewById(R.id.customer_email);
            editBtnImg = itemView.findViewById(R.id.edit_btn_img);
            nationalId = itemView.findViewById(R.id.customer_national_id);
            registrationId = itemView.findViewById(R.id.customer_registration_number);
            economicCode = itemView.findViewById(R.id.customer_economic_code);
            address = itemView.findViewById(R.id.customer_address);

            acceptBtn = itemView.findViewById(R.id.next_btn_root);
            loading = itemView.findViewById(R.id.edit_btn_loading);
            acceptBtn.setOnClickListener(v -> onAcceptButtonClick());
            // Starts with the edit icon visible and the progress spinner gone.
            showLoading(false);
            AppCompatImageView closeBtn = itemView.findViewById(R.id.edit_close_btn);
            closeBtn.setOnClickListener(v -> hide());
        }

        private void setMaxHeight() {
            // On tablets the layout's own height is kept; on phones the root gets a fixed height
            // once.
            if (isTablet()) return;
            if (isMaxHeightSet) return;
            isMaxHeightSet = true;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rootLayout.getLayoutParams();
            layoutParams.height = getMaxHeight();
            rootLayout.setLayoutParams(layoutParams);
        }

        private int getMaxHeight() {
            int iconSize = getResources().getDimensionPixelSize(R.dimen.icon_size);
            int mainPadding = getResources().getDimensionPixelSize(R.dimen.sixteen_dp);
            int buttonHeight = getResources().getDimensionPixelSize(R.dimen.button_height);
            int margin = getResources().getDimensionPixelSize(R.dimen.eight_dp);
            // Sums the icon, top and bottom padding, three input heights, four margins and the
            // button. For example, with 24, 16, 56, 8 and 48 px: 24 + 32 + 168 + 32 + 48 = 304 px.
            // The input height is the measured one, which is 0 before the view is laid out, hence
            // the posting in setMaxHeight.
            return iconSize + (mainPadding * 2) + (phoneEdt.getMeasuredHeight() * 3) + (margin * 4) + buttonHeight;
        }

        private boolean isTablet() {
            // Reads a boolean resource, so the answer follows the resource qualifiers of the
            // current configuration.
            return getResources().getBoolean(R.bool.isTablet);
        }

        private void configInputs() {
            if (isInfoSet) return;
            isInfoSet = true;
            // Posted to the root so that it runs after the synchronous binding that show()
            // triggers right after this call.
            rootLayout.post(() -> {
                phoneEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                nameEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                // as setCustomerMode, which ran before this post: next only when the company
                // fields follow the email
                emailEdt.setOnlyImeOption(nationalId.getVisibility() == View.VISIBLE ?
                        EditorInfo.IME_ACTION_NEXT : EditorInfo.IME_ACTION_DONE);
                nationalId.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                // Phone input is capped at 11 characters.
                phoneEdt.setMaxLength(11);
                registrationId.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                economicCode.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                address.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);

                phoneEdt.setInputType(InputType.TYPE_CLASS_PHONE);
                nameEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PERSON_NAME);
                emailEdt.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                nationalId.setInputType(InputType.TYPE_CLASS_NUMBER);
                registrationId.setInputType(InputType.TYPE_CLASS_NUMBER);
                economicCode.setInputType(InputType.TYPE_CLASS_NUMBER);
                address.setInputType(InputType.TYPE_CLASS_TEXT);
            });
        }

        /**
         * NONE_REGULAR_CUSTOMER shows the company fields; REGULAR_CUSTOMER and NO_INFO_CUSTOMER
         * show the personal layout.
         * Any other mode leaves the form unchanged.
         */
        private void setCustomerMode(int customerMode) {
            switch (customerMode) {
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    nationalId.setVisibility(View.VISIBLE);
                    registrationId.setVisibility(View.VISIBLE);
                    economicCode.setVisibility(View.VISIBLE);
                    address.setVisibility(View.VISIBLE);
                    nameEdt.setOnlyHint(getContext().getString(R.string.interface_name));
                    phoneEdt.setOnlyHint(getContext().getString(R.string.interface_phone_number));
                    emailEdt.setOnlyHint(getContext().getString(R.string.company_address));
                    emailEdt.setOnlyImeOption(EditorInfo.IME_ACTION_NEXT);
                    break;
                case CustomerMode.NO_INFO_CUSTOMER:
                case CustomerMode.REGULAR_CUSTOMER:
                    nationalId.setVisibility(View.GONE);
                    registrationId.setVisibility(View.GONE);
                    economicCode.setVisibility(View.GONE);
                    address.setVisibility(View.GONE);
                    nameEdt.setOnlyHint(getContext().getString(R.string.full_name));
                    phoneEdt.setOnlyHint(getContext().getString(R.string.phone_number_text));
                    emailEdt.setOnlyHint(getContext().getString(R.string.email_address));
                    emailEdt.setOnlyImeOption(EditorInfo.IME_ACTION_DONE);
                    break;

            }
        }

        private boolean isValid() {
            // An empty phone gets its own message before the input's own validation is consulted.
            if (phoneEdt.getStringText().equals("")) {
                phoneEdt.setError(getContext().getString(R.string.error_phone_number_cannot_empty));
                return false;
            }
            if (!phoneEdt.getValidation().isValid()) {
                phoneEdt.setError(phoneEdt.getValidation().getMessage());
                return false;
            }
            return true;
        }

        private void showLoading(boolean isShow) {
            // While loading, the spinner takes the edit icon's place on the accept button.
            editBtnImg.setVisibility(isShow ? View.GONE : View.VISIBLE);
            loading.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        private void onAcceptButtonClick() {
            // Without setOnItemClickListener there is no item to write to.
            if (!isValid() || items == null) return;

            // The hidden company inputs are copied too, so a customer in personal mode gets
            // whatever text those inputs hold from binding.
            items.get(position).setName(nameEdt.getStringText());
            items.get(position).setPhoneNumber(phoneEdt.getStringText());
            items.get(position).setEmail(emailEdt.getStringText());
            items.get(position).setAddress(address.getStringText());
            items.get(position).setNationalId(nationalId.getStringText());
            items.get(position).setRegistrationId(registrationId.getStringText());
            items.get(position).setEconomicCode(economicCode.getStringText());

            // The dialog does not close itself here; the listener gets the whole list and the
            // index of the changed entry.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(items, position);
            }
        }

        private void setPhoneNumber(String phoneNumber) {
            // setText is posted, so it lands after any work already queued on the input.
            phoneEdt.post(() -> phoneEdt.setText(phoneNumber));
        }

        private void setName(String name) {
            nameEdt.post(() -> nameEdt.setText(name));
        }

        private void setEmail(String email) {
            emailEdt.post(() -> emailEdt.setText(email));
        }

        private void setNationalId(String nationId) {
            nationalId.post(() -> nationalId.setText(nationId));
        }

        private void setRegistrationId(String regId) {
            registrationId.post(() -> registrationId.setText(regId));
        }

        private void setEconomicCode(String economicCode) {
            this.economicCode.post(() -> this.economicCode.setText(economicCode));
        }

        private void setAddress(String address) {
            this.address.post(() -> this.address.setText(address));
        }
    }
}
