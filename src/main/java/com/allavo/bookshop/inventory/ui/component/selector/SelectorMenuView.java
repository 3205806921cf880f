/*
 * Bottom menu that lists Data items above a separate cover view, which it shows and hides together
 * with itself. setSelects must run before show, because show's animation makes the stored cover
 * visible. setSelects also makes the cover close the menu, sizes the list and selects a lone item
 * at once. Selection reaches the caller's listener both from row clicks and from setSelect, which
 * finds an item by id. show slides up and fades in, and hide slides down and fades out; the menu
 * and cover become GONE only when the hide animation ends.
 */
package com.allavo.bookshop.inventory.ui.component.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class SelectorMenuView extends RelativeLayout implements View.OnClickListener {

    protected RecyclerView recyclerView;
    /**
     * Kept so setSelect can search it; read it through getItems, which gives an empty list before
     * setSelects has run.
     */
    private List<Data> items;
    /**
     * View supplied by the caller that is shown behind the menu; clicking it hides the menu.
     */
    protected View cover;
    protected OnItemClickListener<Data> onItemClickListener;


    public SelectorMenuView(Context context) {
        super(context);
        init(context);
    }

    public SelectorMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SelectorMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.menu_event_selector,this,true);

        setVisibility(View.GONE);

        recyclerView = findViewById(R.id.event_selector_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
    }

    /**
     * The listener is stored as well as given to the adapter, because setSelect and the
     * single-item case call it directly rather than through a row click.
     */
    public void setSelects(View cover,List<Data> items,OnItemClickListener<Data> onItemClickListener){

        this.cover = cover;
        this.onItemClickListener = onItemClickListener;
        this.items = items;

        cover.setOnClickListener(this);
        SelectorAdapter adapter = new SelectorAdapter(getContext(),items,R.layout.adapter_selector);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);


        setMaxHeight(items.size());

        // A single option is selected right away
        if(items.size() == 1){
            onItemClickListener.onItemClick(items,0);
        }

    }

    protected List<Data> getItems() {
        if(items == null)items = new ArrayList<>();
        return items;
    }

    /**
     * Calls the stored listener only when an id matches. With no match nothing happens, and with
     * duplicate ids the first index wins: ids [4, 7, 7] searched for 7 give index 1.
     */
    public void setSelect(Data item){

        for(int i = 0; i < getItems().size(); i++){
            if(getItems().get(i).getId() == item.getId()){
                onItemClickListener.onItemClick(getItems(),i);
                return;
            }
        }
    }

    // Limits the list to three and a half rows when there are more than three items
    private void setMaxHeight(int size){

        int height = getResources().getDimensionPixelSize(R.dimen.button_height);

        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();

        // For example, with button_height of 48 px and 5 items the list is 168 px tall, which
        // shows three full rows and half of a fourth as a hint to scroll. With 3 or fewer items
        // the list wraps its content.
        params.height = size > 3 ? (int)(height *3.5f) : ViewGroup.LayoutParams.WRAP_CONTENT;

        recyclerView.setLayoutParams(params);
    }


    public void show(){

        if(isShow())return;

        // Alpha is zeroed first so the view does not flash when onAnimationStart turns it visible.
        setAlpha(0);
        
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this,"translationY",300,0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this,"alpha",0f,1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY, alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
                // The cover appears together with the menu. It comes only from setSelects.
                cover.setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    public void hide(){

        // Mirrors show(): hiding a hidden menu does nothing, so no late GONE can close a menu
        // shown meanwhile.
        if(!isShow())return;

        // Same 300 px travel and 250 ms as show, reversed, with acceleration instead of
        // deceleration.
        ObjectAnimator translationY = ObjectAnimator.ofFloat(this,"translationY",0,300);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this,"alpha",1f,0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationY, alpha);
        set.setInterpolator(new AccelerateInterpolator());
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Visibility changes only when the animation ends, so isShow stays true during the
                // 250 ms exit, and a show() called in that time returns early.
                setVisibility(GONE);
                if(cover != null)cover.setVisibility(GONE);
            }
        });
        set.start();
    }

    public boolean isShow(){
        return getVisibility() == VISIBLE;
    }


    /**
     * Registered on the cover in setSelects, so tapping the cover closes the menu.
     */
    @Override
    public void onClick(View v) {

        hide();
    }
}
