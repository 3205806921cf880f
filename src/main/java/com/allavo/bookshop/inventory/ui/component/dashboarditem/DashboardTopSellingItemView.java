/*
 * Compound RelativeLayout that shows one DashboardTopSellingItem as a book image, a book name, a
 * copy count and a price. Construction inflates dashboard_top_selling_item into the view and looks
 * up the four child views. Callers then chain setDashboardItem and call build to fill those views
 * from the item.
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
import com.allavo.bookshop.inventory.utilities.ImageUtils;
import com.allavo.bookshop.inventory.utilities.TextUtils;

public class DashboardTopSellingItemView extends RelativeLayout {

    private AppCompatTextView itemTitle2;
    private AppCompatImageView itemIcon;
    private AppCompatTextView countText;
    private AppCompatTextView priceText;
    private DashboardTopSellingItem item;

    public DashboardTopSellingItemView(Context context) {
        super(context);
        init(context);
    }

    public DashboardTopSellingItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashboardTopSellingItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.dashboard_top_selling_item, this, true);

        itemIcon = findViewById(R.id.dashboard_item_img);
        itemTitle2 = findViewById(R.id.dashboard_item_title_2);
        countText = findViewById(R.id.copy_count_text);
        priceText = findViewById(R.id.price_text);
    }

    /**
     * Only stores the item. Nothing is displayed until build is called, and a later item needs
     * another build call.
     */
    public DashboardTopSellingItemView setDashboardItem(DashboardTopSellingItem item) {
        this.item = item;
        return this;
    }


    /**
     * Requires setDashboardItem first, because a null item throws NullPointerException on the
     * first getter call.
     */
    public void build() {
        // Image loading is handed to ImageUtils.setImage, which gets the item's book image value
        // and the target icon view.
        ImageUtils.setImage(item.getBookImage(), itemIcon);
        itemTitle2.setText(item.getBookName());
        // The copy count uses the same getPrice formatting as the price below, so both numbers
        // share one display style.
        countText.setText(TextUtils.getPrice(item.getCopyCount()));
        priceText.setText(TextUtils.getPrice(item.getPrice()));
    }
}
