/*
 * Shows customer entries with contact details, a customer type, time, date and a book count. A tap
 * on a row's edit view goes to an OnItemChangeListener, together with the adapter itself, the list
 * and the position. Binding fills each text field and calls setCustomerMode, which chooses which
 * groups of views are visible for that customer type. Each ViewHolder also sets a dot's bottom
 * margin once, at construction, from the stored language preference.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.customer.CustomerListItem;
import com.allavo.bookshop.inventory.data.model.customer.CustomerMode;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import java.util.List;
import java.util.Locale;

public class CustomerAdapter extends BaseAdapter<CustomerListItem, CustomerAdapter.ViewHolder> {

    private OnItemChangeListener onItemChangeListener;

    public void setOnItemChangeListener(OnItemChangeListener onItemChangeListener) {
        this.onItemChangeListener = onItemChangeListener;
    }

    public CustomerAdapter(Context context, List<CustomerListItem> items, int layoutId) {
        super(context, items, layoutId);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        CustomerListItem item = items.get(position);
        holder.setCount(item.getCount());
        holder.setDate(item.getDate());
        holder.setEmail(item.getEmail());
        holder.setName(item.getName());
        holder.setPhoneNumber(item.getPhoneNumber());
        holder.setTime(item.getTime());
        holder.setCustomerMode(item.getCustomerMode());
        holder.setNationalId(item.getNationalId());
        holder.setRegistrationId(item.getRegistrationId());
    }


    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private AppCompatTextView nationalId, registrationId, customerModeText,
                name, email, phoneNumber, time,
                date, count;
        private RelativeLayout customerInfoRoot, companyInfoRoot;
        private View dot;

        ViewHolder(View itemView) {
            super(itemView);
            nationalId = itemView.findViewById(R.id.national_id_text);
            registrationId = itemView.findViewById(R.id.registration_id_text);
            customerModeText = itemView.findViewById(R.id.customer_mode_text);
            customerInfoRoot = itemView.findViewById(R.id.customer_contact_info_root);
            name = itemView.findViewById(R.id.customer_name);
            companyInfoRoot = itemView.findViewById(R.id.company_info_root);
            email = itemView.findViewById(R.id.email_text);
            phoneNumber = itemView.findViewById(R.id.phone_number);
            time = itemView.findViewById(R.id.hour_text);
            date = itemView.findViewById(R.id.date_text);
            count = itemView.findViewById(R.id.count_text);
            dot = itemView.findViewById(R.id.dot);
            View editBtn = itemView.findViewById(R.id.edit_btn_view);
            setDotMargin();
            editBtn.setOnClickListener(this);
        }

        private void setDotMargin() {
            // For any language other than "en" the dot gets a bottom margin equal to the six_dp
            // dimension; otherwise the margin is 0. Left, top and right margins are kept. This
            // runs only when a holder is created, so existing holders keep the margin they got
            // then.
            int smallSize = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
            // The cast requires the dot's parent in the row layout to be a RelativeLayout; any
            // other parent throws ClassCastException when the holder is built.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) dot.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin,
                    !isEnglish() ? smallSize : 0);
        }

        private boolean isEnglish() {
            // A new PrefManager is created on each call. The comparison is case-sensitive against
            // exactly "en".
            return new PrefManager(context).getLanguage().equals("en");
        }

        /**
         * Regular customers show the phone and the contact block and hide company info.
         * Non-regular customers show both blocks but hide the phone. No-info customers hide all
         * three. A mode value matching no case changes nothing, so a recycled holder keeps the
         * text and visibility from its previous binding.
         */
        private void setCustomerMode(int customerMode) {
            switch (customerMode) {
                case CustomerMode.REGULAR_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.real_text));
                    phoneNumber.setVisibility(View.VISIBLE);
                    companyInfoRoot.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.VISIBLE);
                    break;
                case CustomerMode.NONE_REGULAR_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.legal_text));
                    companyInfoRoot.setVisibility(View.VISIBLE);
                    phoneNumber.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.VISIBLE);
                    break;
                case CustomerMode.NO_INFO_CUSTOMER:
                    customerModeText.setText(context.getString(R.string.title_no_name));
                    phoneNumber.setVisibility(View.GONE);
                    customerInfoRoot.setVisibility(View.GONE);
                    companyInfoRoot.setVisibility(View.GONE);
                    break;
            }
        }

        private void setNationalId(String nationalId) {
            // Formatting with Locale.US keeps the number formatting the same whatever the device
            // locale. The id is placed into a format string resource.
            this.nationalId.setText(String.format(Locale.US,
                    context.getString(R.string.national_id_text), nationalId));
        }

        private void setRegistrationId(String registrationId) {
            this.registrationId.setText(String.format(Locale.US,
                    context.getString(R.string.registered_number_text), registrationId));
        }

        private void setName(String name) {
            this.name.setText(name);
        }

        private void setEmail(String email) {
            this.email.setText(email);
        }

        private void setPhoneNumber(String phoneNumber) {
            this.phoneNumber.setText(phoneNumber);
        }

        private void setTime(String time) {
            this.time.setText(time);
        }

        private void setDate(String date) {
            this.date.setText(date);
        }

        private void setCount(int count) {
            // Only counts above 1 use book_count2_text, so 0 and 1 both use book_count. For
            // example, a count of 3 uses book_count2_text.
            this.count.setText(String.format(Locale.US,
                    context.getString(count > 1 ? R.string.book_count2_text : R.string.book_count),
                    count));
        }


        public void onClick(View v) {
            if (v.getId() == R.id.edit_btn_view)
                editBtnClick();
        }

        /**
         * On this path deleteConfirm is always false. Passing the adapter alongside the list lets
         * the receiver refresh this adapter after changing the items.
         */
        private void editBtnClick() {
            if (onItemChangeListener != null)
                onItemChangeListener.onItemChange(CustomerAdapter.this, items, getAdapterPosition(), false);
        }
    }

    /**
     * The deleteConfirm flag tells the receiver whether a delete was confirmed. The only call in
     * this adapter passes false.
     */
    public interface OnItemChangeListener {
        void onItemChange(CustomerAdapter adapter, List<CustomerListItem> items,
                          int position, boolean deleteConfirm);
    }
}
