/*
 * Side-sliding menu that lists Data items in a vertical RecyclerView and starts out hidden.
 * setSelects installs a SelectorAdapter that passes item clicks straight to the caller's listener.
 * show fades and slides the view in from a side chosen by the stored language, and hide snaps it
 * back off-screen with no animation. isShow, based only on visibility, guards both, so a repeated
 * call does nothing.
 */
package com.allavo.bookshop.inventory.ui.component.selector;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.listeners.interfaces.general.OnItemClickListener;
import com.allavo.bookshop.inventory.utilities.PrefManager;

import java.util.List;

public class MoreSelectorMenuView extends RelativeLayout implements View.OnClickListener {

    private RecyclerView recyclerView;

    public MoreSelectorMenuView(Context context) {
        super(context);
        init(context);
    }

    public MoreSelectorMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MoreSelectorMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Shared by all three constructors. It inflates the layout into this view itself (attachToRoot
     * true) and starts GONE so the menu stays hidden until show(). It gives the list a
     * top-to-bottom linear layout.
     */
    protected void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.menu_more_selector,this,true);

        setVisibility(View.GONE);

        recyclerView = findViewById(R.id.more_selector_recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,RecyclerView.VERTICAL,false));
    }

    /**
     * Each call builds a new adapter over the given list, replacing any earlier one. Item clicks
     * go to the caller's listener through the adapter, so choosing an item does not hide this menu
     * by itself.
     */
    public void setSelects(List<Data> items, OnItemClickListener<Data> onItemClickListener){
        SelectorAdapter adapter = new SelectorAdapter(getContext(),items,R.layout.adapter_more_selector);
        adapter.setOnItemClickListener(onItemClickListener);
        recyclerView.setAdapter(adapter);


    }

    /**
     * Reads the language setting on every call, so a change applies the next time the menu is
     * shown or hidden; only an exact "en" counts as English.
     */
    private boolean isEnglish(){
        return new PrefManager(getContext()).getLanguage().equals("en");
    }


    public void show(){

        if(isShow())return;

        Log.d("MENU_TAG", "onShow: "+toString());
        // Slides in from the right for English, from the left otherwise
        ObjectAnimator translationX = ObjectAnimator.ofFloat(this,"translationX",(isEnglish() ? 1 : -1) *250,0);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this,"alpha",0f,1);

        // Alpha starts at zero so the view does not appear at full opacity for a frame when
        // onAnimationStart makes it visible.
        setAlpha(0);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(translationX, alpha);
        set.setInterpolator(new DecelerateInterpolator());
        set.setDuration(250);
        set.addListener(new AnimatorListenerAdapter(){
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        set.start();
    }

    public boolean isShow(){
        return getVisibility() == VISIBLE;
    }

    public void hide(){

        if(!isShow())return;

        // Position and alpha go straight back to show()'s starting values, so the next show()
        // starts from the same place, for example translationX 250 for English or -250 otherwise.
        setTranslationX((isEnglish() ? 1 : -1) *250);
        setAlpha(0f);
        setVisibility(GONE);
    }

    /**
     * Any view that uses this menu as its click listener closes it; no item selection happens
     * here.
     */
    @Override
    public void onClick(View v) {
        Log.d("MENU_TAG", "onClick: "+toString());
        hide();
    }
}
