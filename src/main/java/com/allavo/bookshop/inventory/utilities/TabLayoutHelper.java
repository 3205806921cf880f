/*
 * Fills a Material TabLayout with one tab per Sort entry and reports selections back as the full
 * list plus the chosen index. The Builder collects the tab layout, list, listener and an optional
 * Handler. setTabLayout() must run before getSelectedTab() or any selection callback. When a
 * Handler is given, callbacks are delayed by 100 ms.
 */
package com.allavo.bookshop.inventory.utilities;

import android.content.Context;
import android.os.Handler;

import com.google.android.material.tabs.TabLayout;
import com.allavo.bookshop.inventory.data.model.general.Sort;

import java.util.List;

public class TabLayoutHelper implements TabLayout.OnTabSelectedListener {

    private List<Sort> names;
    private OnItemSelectedListener listener;
    private TabLayout tabLayout;
    private Handler handler;
    private Context context;

    private TabLayoutHelper(Builder builder) {
        names = builder.names;
        listener = builder.onItemSelectedListener;
        tabLayout = builder.tabLayout;
        handler = builder.handler;
        context = builder.context;
    }

    public void setTabLayout() {
        if (names == null || names.size() == 0)
            throw new NullPointerException("String list must not be empty or null");

        if (tabLayout == null)
            throw new NullPointerException("TabLayout must not be null");

        TabLayout.Tab mTab;
        // Existing tabs are removed first, so calling this again with a new list replaces the tabs
        // instead of appending to them.
        tabLayout.removeAllTabs();
        for (int index = 0; index < names.size(); index++) {
            mTab = tabLayout.newTab();
            mTab.setText(names.get(index).getName());
            // The tag stores the tab's index in names, which onTabSelected later passes to the
            // listener.
            mTab.setTag(index);
            // Only the first tab is added as selected. For example, three Sorts produce tabs 0, 1
            // and 2 with tab 0 selected.
            tabLayout.addTab(mTab, index == 0);
        }
        // The listener is registered after the tabs are added, so the initial selection of tab 0
        // does not trigger onItemSelected.
        tabLayout.addOnTabSelectedListener(this);
        setFont();
    }

    public Sort getSelectedTab() {
        // The selected tab position is used directly as an index into names, which works because
        // tabs were added in list order.
        return names.get(tabLayout.getSelectedTabPosition());
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With a Handler, the callback is posted 100 ms later on that Handler's thread. Without
        // one, it runs immediately on the caller's thread.
        if (this.handler != null) {
            this.handler.postDelayed(() -> {
                // Tabs without an Integer tag, meaning tabs not created by setTabLayout, are
                // ignored.
                if (listener != null && tab.getTag() != null)
                    listener.onItemSelected(names, (Integer) tab.getTag());
            }, 100);
        } else {
            if (listener != null && tab.getTag() != null)
                listener.onItemSelected(names, (Integer) tab.getTag());
        }
    }


    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    private void setFont() {
    }

    public interface OnItemSelectedListener {
        void onItemSelected(List<Sort> names, int selectedItemPosition);
    }

    public static class Builder {

        private final Context context;
        private OnItemSelectedListener onItemSelectedListener;
        private TabLayout tabLayout;
        private List<Sort> names;
        private Handler handler;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setTabLayout(TabLayout tabLayout) {
            this.tabLayout = tabLayout;
            return this;
        }

        public Builder setNames(List<Sort> names) {
            this.names = names;
            return this;
        }

        public Builder setOnItemSelectedListener(OnItemSelectedListener listener) {
            this.onItemSelectedListener = listener;
            return this;
        }

        public Builder setHandler(Handler handler) {
            this.handler = handler;
            return this;
        }

        public TabLayoutHelper build() {
            return new TabLayoutHelper(this);
        }

    }

}
