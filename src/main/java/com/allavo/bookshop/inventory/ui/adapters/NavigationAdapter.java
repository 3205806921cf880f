/*
 * Binds navigation entries to rows with an icon, a name, an optional badge count and a divider,
 * and highlights the selected entry. Each bind sets the divider by row position, then the icon,
 * the name, the badge and the selection colours. A tap on the row's button view is passed to the
 * base class's item listener with the list and position. Several views are null-checked, so the
 * same holder copes with row layouts that leave out the divider, badge or root view.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.general.NavigationItem;

import java.util.List;

public class NavigationAdapter extends BaseAdapter<NavigationItem, NavigationAdapter.ViewHolder> {

    public NavigationAdapter(Context context, List<NavigationItem> items, int itemLayout) {
        super(context, items, itemLayout);
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        NavigationItem navigationItem = this.items.get(position);
        // Reads the holder's adapter position, so the divider depends on where the row sits rather
        // than on the item's data.
        holder.setDividerVisibility();
        holder.setIcon(navigationItem.getIcon());
        holder.setName(navigationItem.getName());
        holder.setNotifCount(navigationItem.getNotifCount());
        holder.setSelectedItem(navigationItem.isSelected());
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private View divider;
        private AppCompatTextView name;
        private View rootView;
        private AppCompatTextView notifCount;
        private AppCompatImageView icon;

        ViewHolder(@NonNull View itemView) {
            super(itemView);


            rootView = itemView.findViewById(R.id.nav_item_root);
            name = itemView.findViewById(R.id.name);
            icon = itemView.findViewById(R.id.icon);
            notifCount = itemView.findViewById(R.id.notif_count_text);
            divider = itemView.findViewById(R.id.main_divider);
            View btnView = itemView.findViewById(R.id.btn_view);

            btnView.setOnClickListener(this);


        }

        private void setDividerVisibility() {
            if (divider != null) {
                // The first row hides its divider and every later row shows one. INVISIBLE keeps
                // the divider's space, so all rows keep the same height.
                divider.setVisibility((getAdapterPosition() == 0) ? View.INVISIBLE : View.VISIBLE);
            }

        }

        private void setName(String str) {
            name.setText(str);
        }

        private void setIcon(int resId) {
            icon.setImageResource(resId);
        }


        /**
         * A count of zero or below hides the badge. The text is still written, so a hidden badge
         * holds a value such as "0".
         */
        private void setNotifCount(int count) {

            showNotif((count > 0));
            if (notifCount != null) {
                notifCount.setText(String.valueOf(count));
            }
        }

        private void showNotif(boolean isVisible) {
            if (notifCount != null) {
                // GONE removes the badge from layout, so a row without a count has no empty gap.
                notifCount.setVisibility(isVisible ? View.VISIBLE : View.GONE);
            }
        }

        private void setSelectedItem(boolean isSelected) {
            // Without the root view none of the colours change, including the name and icon, even
            // when they are present.
            if (rootView != null) {
                rootView.setBackgroundColor(
                        ContextCompat.getColor(context, isSelected ? R.color.colorAccent : R.color.white)
                );

                name.setTextColor(
                        ContextCompat.getColor(context, isSelected ? R.color.white : R.color.blackTextColor)
                );

                // SRC_IN repaints every non-transparent pixel of the icon in one colour, so the
                // icon always matches the name's text colour.
                icon.setColorFilter(
                        ContextCompat.getColor(context, isSelected ? R.color.white : R.color.blackTextColor),
                        PorterDuff.Mode.SRC_IN
                );

            }


        }

        @Override
        public void onClick(View v) {
            // The id is checked even though this is the only view wired to the listener, and
            // nothing happens when no item listener is set.
            if (v.getId() == R.id.btn_view && onItemClickListener != null) {
                onItemClickListener.onItemClick(items, getAdapterPosition());
            }
        }
    }
}
