/*
 * Compound RelativeLayout that shows a DashboardSellItem as an order count and an amount for each
 * of four payment channels, plus a total. Construction inflates dashboard_sell_item into the view,
 * looks up every text view, collects the four channel arrows and orients them from the saved
 * language. Callers then call setDashboardSellItem followed by build, which formats each figure
 * through TextUtils.getPrice and writes it to the matching text view. Arrow orientation is fixed
 * at construction, unlike DashboardItemView, which sets it in build.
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
import com.allavo.bookshop.inventory.utilities.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class DashboardSellItemView extends RelativeLayout {

    private DashboardSellItem item;
    private AppCompatTextView posOrderCount;
    private AppCompatTextView posSell;
    private AppCompatTextView transferOrderCount;
    private AppCompatTextView transferSell;
    private AppCompatTextView cashOrderCount;
    private AppCompatTextView cashSell;
    private AppCompatTextView gateWayOrderCount;
    private AppCompatTextView gateWaySell;
    private AppCompatTextView totalSell;
    /**
     * Holds the four channel arrows in POS, transfer, cash, gateway order, so setArrowRotation can
     * rotate them all in one loop.
     */
    private List<AppCompatImageView> arrows;

    public DashboardSellItemView(Context context) {
        super(context);
        init(context);
    }

    public DashboardSellItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DashboardSellItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context)
                .inflate(R.layout.dashboard_sell_item, this, true);

        posOrderCount = findViewById(R.id.pos_order_count);
        transferOrderCount = findViewById(R.id.transfer_order_count);
        cashOrderCount = findViewById(R.id.cash_order_count);
        gateWayOrderCount = findViewById(R.id.gateway_order_count);

        posSell = findViewById(R.id.pos_total_sell);
        transferSell = findViewById(R.id.transfer_total_sell);
        gateWaySell = findViewById(R.id.gateway_total_sell);
        cashSell = findViewById(R.id.cash_total_sell);

        totalSell = findViewById(R.id.total_sell);

        arrows = new ArrayList<>();
        arrows.add(findViewById(R.id.pos_arrow));
        arrows.add(findViewById(R.id.transfer_arrow));
        arrows.add(findViewById(R.id.cash_arrow));
        arrows.add(findViewById(R.id.gateway_arrow));

        // Must run after the arrows list is filled, because the loop rotates only the arrows
        // already in it.
        setArrowRotation(context);
    }

    private void setArrowRotation(Context context) {
        // Only the exact value "en" leaves the arrows at 0 degrees. Any other language turns all
        // four arrows 180 degrees.
        boolean isEnglish = new PrefManager(context).getLanguage().equals("en");
        for (AppCompatImageView arrow : arrows) {
            arrow.setRotation(isEnglish ? 0f : 180f);
        }
    }

    /**
     * Only stores the item. The text views keep their old content until build runs.
     */
    public DashboardSellItemView setDashboardSellItem(DashboardSellItem item) {
        this.item = item;
        return this;
    }

    /**
     * Requires a prior setDashboardSellItem, because a null item throws NullPointerException on
     * the first getter call.
     */
    public void build() {
        // Counts go through the same getPrice formatter as amounts, followed by a space and the
        // order string. For example, if getPrice(12) gave "12" and R.string.order resolved to
        // "orders", the text would read "12 orders".
        posOrderCount.setText(String.format("%s %s", TextUtils.getPrice(item.getPosSellCount()), getResources().getString(R.string.order)));
        posSell.setText(TextUtils.getPrice(item.getPosSell()));

        transferOrderCount.setText(String.format("%s %s", TextUtils.getPrice(item.getTransferSellCount()), getResources().getString(R.string.order)));
        transferSell.setText(TextUtils.getPrice(item.getTransferSell()));

        gateWayOrderCount.setText(String.format("%s %s", TextUtils.getPrice(item.getGateWaySellCount()), getResources().getString(R.string.order)));
        gateWaySell.setText(TextUtils.getPrice(item.getGateWaySell()));

        cashOrderCount.setText(String.format("%s %s", TextUtils.getPrice(item.getCashSellCount()), getResources().getString(R.string.order)));
        cashSell.setText(TextUtils.getPrice(item.getCashSell()));

        // The total is shown as stored in the item, not summed from the channel amounts here.
        totalSell.setText(TextUtils.getPrice(item.getTotalSell()));
    }
}
