/*
 * Compound RelativeLayout that inflates the dashboard_item layout into itself and shows one
 * DashboardItem as an icon, a count, two titles and a background. Callers chain setDashboardItem
 * and setOnDashboardItemClickListener, then call build, which copies the item's values into the
 * child views. The UI language is read from PrefManager once, at construction, and build uses it
 * to set which way the arrow points.
 */
package com.allavo.bookshop.inventory.ui.component.dashboarditem;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.utilities.PrefManager;

public class DashboardItemView extends RelativeLayout {

    private AppCompatTextView itemCount;
    private AppCompatTextView itemTitle1;
    private AppCompatTextView itemTitle2;
    private AppCompatImageView itemIcon;
    private AppCompatImageView arrow;
    private RelativeLayout root;
    private OnDashboardItemClickListener onDashboardItemClickListener;
    private DashboardItem item;
    private boolean isEnglish;

    public DashboardItemView(Context context) {
        super(context);
        init(context);
    }

    public DashboardItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashboardItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Only the exact value "en" counts as English, and any other value flips the arrow in
        // build. The value is read once here, so a later language change shows only on a newly
        // created view.
        isEnglish = new PrefManager(context).getLanguage().equals("en");

        LayoutInflater.from(context)
                .inflate(R.layout.dashboard_item, this, true);

        itemIcon = findViewById(R.id.dashboard_item_img);
        arrow = findViewById(R.id.arrow);
        root = findViewById(R.id.dashboard_item_main_root);
        itemCount = findViewById(R.id.dashboard_item_count_txt);
        itemTitle1 = findViewById(R.id.dashboard_item_title_1);
        itemTitle2 = findViewById(R.id.dashboard_item_title_2);

        // The lambda reads the item field at tap time. It therefore passes the most recently set
        // item, or null if setDashboardItem was never called.
        findViewById(R.id.dashboard_item_btn)
                .setOnClickListener(view -> {
                    if (onDashboardItemClickListener != null) {
                        onDashboardItemClickListener.onDashboardItemClickListener(item);
                    }
                });
    }

    public DashboardItemView setDashboardItem(DashboardItem item) {
        this.item = item;
        return this;
    }

    public DashboardItemView setOnDashboardItemClickListener(OnDashboardItemClickListener onDashboardItemClickListener) {
        this.onDashboardItemClickListener = onDashboardItemClickListener;
        return this;
    }

    /**
     * Must follow setDashboardItem, because a null item throws NullPointerException on the first
     * line. Setting a new item does not refresh the views until build is called again.
     */
    public void build() {
        itemIcon.setImageResource(item.getIcon());
        // String.valueOf is needed because setText(int) would treat the count as a string resource
        // id.
        itemCount.setText(String.valueOf(item.getCount()));
        itemTitle1.setText(item.getTitle1());
        itemTitle2.setText(item.getTitle2());
        root.setBackgroundResource(item.getBackground());
        // Rotates the arrow 0 degrees for English and 180 degrees for any other language, so it
        // points the opposite way.
        arrow.setRotation(isEnglish ? 0f : 180f);
    }

    public interface OnDashboardItemClickListener {
        void onDashboardItemClickListener(DashboardItem item);
    }
}
