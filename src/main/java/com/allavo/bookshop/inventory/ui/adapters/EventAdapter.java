/*
 * Lists events with a name and a date range; each row has a pop-up menu with delete and edit
 * entries. Whether a menu is open is stored on each Event, not in the holder. Tapping the more
 * button flags that event, rebinds every row and shows an external cover view. Binding then shows
 * or hides each row's menu from its flag, and shows every row's menu cover while any menu is open.
 * Tapping the external cover, a row's cover or a menu entry calls hideMenu, which clears the
 * flags, rebinds and hides the cover. Call setCover first: without it no menu entries are
 * installed.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.data.model.event.Event;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.component.selector.Data;
import com.allavo.bookshop.inventory.ui.component.selector.MoreSelectorMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EventAdapter extends BaseAdapter<Event, EventAdapter.ViewHolder> implements View.OnClickListener {

    private View cover;
    private OnEventDeleteClickListener onEventDeleteClickListener;
    private OnEventEditClickListener onEventEditClickListener;

    public EventAdapter(Context context, List<Event> items, int layoutId) {
        super(context, items, layoutId);
    }

    /**
     * The adapter becomes the cover's click listener, so a tap on the cover closes any open menu.
     */
    public EventAdapter setCover(View cover) {
        this.cover = cover;
        cover.setOnClickListener(this);
        return this;
    }

    public EventAdapter setOnEventDeleteClickListener(OnEventDeleteClickListener onEventDeleteClickListener) {
        this.onEventDeleteClickListener = onEventDeleteClickListener;
        return this;
    }

    public EventAdapter setOnEventEditClickListener(OnEventEditClickListener onEventEditClickListener) {
        this.onEventEditClickListener = onEventEditClickListener;
        return this;
    }

    /**
     * Scans the whole list. onBindViewHolder calls it, so every bind costs one pass over the
     * events.
     */
    public boolean isMenuShow() {
        for (Event event : items)
            if (event.isShowMenu())
                return true;
        return false;
    }

    /**
     * notifyDataSetChanged runs once for each flagged event and not at all when none is flagged.
     * The cover is hidden in every case. The loop bound comes from getItemCount, so the
     * empty-state listener is also notified here.
     */
    public void hideMenu() {
        for (int i = 0; i < getItemCount(); i++)
            if (items.get(i).isShowMenu()) {
                items.get(i).setShowMenu(false);
                notifyDataSetChanged();
            }
        cover.setVisibility(View.GONE);
    }

    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(getLayout(parent));
    }

    public void onBindViewHolder(ViewHolder holder, int position) {
        Event event = items.get(position);
        holder.setEventName(event.getName());
        holder.setEventDate(event.getStartDate(), event.getEndDate());
        holder.setShowMenu(event.isShowMenu());
        holder.configMenu();
        // While any event's menu is open, every row's menu cover is visible, so a tap on any row's
        // cover closes the menu.
        holder.setCoverGone(!isMenuShow());
    }

    public void onClick(View v) {
        hideMenu();
    }

    public interface OnEventDeleteClickListener {
        void onEventDeleteClick(List<Event> events, int position);
    }

    public interface OnEventEditClickListener {
        void onEventEditClick(List<Event> events, int position);
    }

    class ViewHolder extends RecyclerView.ViewHolder implements
            View.OnClickListener, OnItemClickListener<Data> {

        private View menuCover;
        private AppCompatTextView eventDate, eventName;
        private MoreSelectorMenuView moreMenuView;

        ViewHolder(View itemView) {
            super(itemView);
            eventDate = itemView.findViewById(R.id.event_date);
            eventName = itemView.findViewById(R.id.event_name);
            moreMenuView = itemView.findViewById(R.id.more_menu_view);
            menuCover = itemView.findViewById(R.id.event_menu_cover_1);
            menuCover.setOnClickListener(this);
            AppCompatImageView moreBtn = itemView.findViewById(R.id.more_btn);
            moreBtn.setOnClickListener(this);
            View eventItemBtn = itemView.findViewById(R.id.event_item_btn);
            eventItemBtn.setOnClickListener(this);
        }

        private void setCoverGone(boolean coverGone) {
            menuCover.setVisibility(coverGone ? View.GONE : View.VISIBLE);
        }

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.more_btn:
                    onMoreButtonClick();
                    break;
                case R.id.event_menu_cover_1:
                    hideMenu();
                    break;
                case R.id.event_item_btn:
                    if (onItemClickListener != null)
                        onItemClickListener.onItemClick(items, getAdapterPosition());
                    break;
            }
        }

        private void setShowMenu(boolean showMenu) {
            if (showMenu)
                moreMenuView.show();
            else
                moreMenuView.hide();
        }

        private void setEventName(String name) {
            eventName.setText(name);
        }

        private void setEventDate(String startDate, String endDate) {
            eventDate.setText(String.format(Locale.US,
                    context.getString(R.string.from_to_text), startDate, endDate));
        }

        /**
         * Menu entries are built with id 1 for delete and id 2 for edit, and onItemClick
         * dispatches on those same ids, so the two places must stay in step. The local items list
         * shadows the adapter's items field only inside this method.
         */
        private void configMenu() {
            if (cover == null)
                return;
            List<Data> items = new ArrayList<>();
            Data deleteData = new Data(1, context.getString(R.string.delete));
            Data editData = new Data(2, context.getString(R.string.edit));
            items.add(deleteData);
            items.add(editData);
            moreMenuView.setSelects(items, this);
        }


        /**
         * Only the tapped event is flagged. The full rebind then opens its menu and shows every
         * row's cover.
         */
        private void onMoreButtonClick() {
            items.get(getAdapterPosition()).setShowMenu(true);
            notifyDataSetChanged();
            cover.setVisibility(View.VISIBLE);
        }

        /**
         * Listeners receive the adapter's event list and this row's position, not the menu's entry
         * list and index. Afterwards this row's menu is hidden and every open-menu flag is
         * cleared.
         */
        public void onItemClick(List<Data> subItems, int position) {
            switch (subItems.get(position).getId()) {
                case 1:
                    if (onEventDeleteClickListener != null)
                        onEventDeleteClickListener.onEventDeleteClick(items, getAdapterPosition());
                    break;
                case 2:
                    if (onEventEditClickListener != null)
                        onEventEditClickListener.onEventEditClick(items, getAdapterPosition());
                    break;
            }
            moreMenuView.hide();
            hideMenu();
        }


    }
}
