/*
 * Runs a PopupWindow that holds a vertical RecyclerView inside a card. The constructor inflates
 * the content, sets up the list and, on tablets, shifts the card sideways. Subclasses store items
 * and a listener through the protected setters, build an adapter, and pass it to setRecycler.
 * setRecycler caps the list at five and a half rows and sizes the window to match. The public set
 * and show wrappers call the matching PopupWindow methods and return this so calls can be chained.
 */
package com.allavo.bookshop.inventory.ui.component.popupmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.ui.activities.BaseActivity;

import java.util.List;

public class MyDropdownMenu<E> extends PopupWindow {

    private Context context;
    private List<PopUpItem<E>> items;
    private OnItemClickListener<PopUpItem<E>> onItemClickListener;
    private RecyclerView recycler;

    public MyDropdownMenu(Context context) {
        super(context);
        this.context = context;
        setupView();
    }

    protected Context getContext(){
        return context;
    }

    protected MyDropdownMenu setOnItemClickListener(OnItemClickListener<PopUpItem<E>> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
        return this;
    }

    protected MyDropdownMenu setItems(List<PopUpItem<E>> items) {
        this.items = items;
        return this;
    }

    protected List<PopUpItem<E>> getItems(){
        return items;
    }

    protected OnItemClickListener<PopUpItem<E>> getOnItemClickListener(){
        return onItemClickListener;
    }

    /**
     * Shows the popup below the anchor view using PopupWindow's default offset.
     */
    public MyDropdownMenu<E> showMenuAsDropDown(View anchor) {
        super.showAsDropDown(anchor);
        return this;
    }

    public MyDropdownMenu<E> setMenuOutsideTouchable(boolean outSideTouchable){
        super.setOutsideTouchable(outSideTouchable);
        return this;
    }

    public MyDropdownMenu<E> setMenuFocusable(boolean focusable){
        super.setFocusable(focusable);
        return this;
    }

    public MyDropdownMenu<E> setMenuHeight(int height){
        super.setHeight(height);
        return this;
    }

    public MyDropdownMenu<E> setMenuWidth(int width){
        super.setWidth(width);
        return this;
    }

    private void setupView() {
        // A fully transparent background, so only the CardView inside shows.
        ColorDrawable drawable = new ColorDrawable(Color.TRANSPARENT);
        // PopupWindow draws this drawable behind the content.
        setBackgroundDrawable(drawable);

        // The cast below requires pop_up_root to sit directly inside a LinearLayout in this
        // layout, because that decides the type of its layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.pop_up_view, null);
        recycler = view.findViewById(R.id.selector_recycler);
        CardView popUpRoot = view.findViewById(R.id.pop_up_root);
        // The list's size is declared independent of adapter content changes. Height is instead
        // fixed once in setRecycler.
        recycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        setContentView(view);
        // The margin applies only when the context is a BaseActivity that reports a tablet.
        // Example: if getWidth() returns 300 and the two dimens resolve to 72 and 24 px, the card
        // is pushed 396 px from the start edge.
        if (context instanceof BaseActivity) {
            if (((BaseActivity) context).isTablet()) {
                int marginStart = ((BaseActivity) context).getWidth() +
                        context.getResources().getDimensionPixelSize(R.dimen.twenty_four_dp) +
                        context.getResources().getDimensionPixelSize(R.dimen.eight_dp);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) popUpRoot.getLayoutParams();
                params.setMarginStart(marginStart);
                popUpRoot.setLayoutParams(params);
            }
        }
    }

    /**
     * Reads the height of one row from the selector_height dimension each time it is called.
     */
    private int itemHeight(){
        return context.getResources().getDimensionPixelSize(R.dimen.selector_height);
    }

    /**
     * getItems() must already be set, because its size is read here. Above 5 items, the list and
     * the window both get five and a half rows of height: with 120 px rows, 8 items give 600 + 60
     * = 660. With 5 or fewer items, both wrap their content. The recycler's params object is
     * changed in place before the adapter is attached.
     */
    void setRecycler(MyBaseAdapter adapter) {
        if (getItems().size() > 5) {
            int halfItemHeight = itemHeight() / 2;
            int height = (itemHeight() * 5) + halfItemHeight;
            ViewGroup.LayoutParams params = recycler.getLayoutParams();
            params.height = height;
            setMenuHeight(height);
        } else {
            ViewGroup.LayoutParams params = recycler.getLayoutParams();
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            setMenuHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        recycler.setAdapter(adapter);
    }


}
