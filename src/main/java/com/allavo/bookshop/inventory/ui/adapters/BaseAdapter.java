/*
 * Gives the list adapters a common base. A subclass passes in a context, a backing list and a
 * layout resource id, inflates rows with getLayout and reads data through the protected items
 * field. getItemCount also serves as an empty-state hook: it reports to an optional listener
 * whenever RecyclerView asks for the count. getDisplayMetrics measures the screen on first use and
 * caches the result, so the context must be an Activity.
 */
package com.allavo.bookshop.inventory.ui.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;

import java.util.List;

public abstract class BaseAdapter<I, V extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<V> {

    private int layoutId;
    protected Context context;
    private DisplayMetrics displayMetrics;
    protected List<I> items;
    private OnEmptyRecyclerListener onEmptyRecyclerListener;

    protected OnItemClickListener<I> onItemClickListener;

    public BaseAdapter(Context context, List<I> items, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    public void setOnItemClickListener(OnItemClickListener<I> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public boolean isTablet() {
        return context.getResources().getBoolean(R.bool.isTablet);
    }

    public View getLayout(ViewGroup parent) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while the parent
        // still supplies the layout parameters.
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }


    /**
     * A null list counts as zero rows. The listener is told on every call, not only when emptiness
     * changes, so it can run several times in one layout pass.
     */
    public int getItemCount() {
        int size = items == null ? 0 : items.size();
        if (onEmptyRecyclerListener != null)
            onEmptyRecyclerListener.onEmpty(size == 0);
        return size;
    }

    public void setOnEmptyRecyclerListener(OnEmptyRecyclerListener onEmptyRecyclerListener) {
        this.onEmptyRecyclerListener = onEmptyRecyclerListener;
    }

    public interface OnEmptyRecyclerListener {
        void onEmpty(boolean isEmpty);
    }

    /**
     * Get device Width and height
     *
     * @return Display Metrics such as device Width and Height
     */
    DisplayMetrics getDisplayMetrics() {
        // Only the first call measures the display. Later calls return the same cached object
        // without measuring again.
        if (displayMetrics == null) {
            displayMetrics = new DisplayMetrics();
            // Get display device pixels
            ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        }
        return displayMetrics;
    }
}
