package com.allavo.bookshop.inventory.ui.component.warning;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * A warning that slides down into view and hides itself after a while. Give it a layout and a
 * message, call build, then show. The message goes into the first TextView of the layout.
 */
public class WarningView extends RelativeLayout {

    private long duration = 200L;
    private View layout;
    private String message;
    private boolean isShow;
    private final Runnable hideRunnable = this::hide;

    public WarningView(Context context) {
        super(context);
        init();
    }

    public WarningView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WarningView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // INVISIBLE keeps the view measured, so its height is known for the first slide.
        setVisibility(INVISIBLE);
    }

    /**
     * Length of the slide in and out, in milliseconds.
     */
    public WarningView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public WarningView setLayout(View layout) {
        this.layout = layout;
        return this;
    }

    public WarningView setMessage(String message) {
        this.message = message;
        return this;
    }

    /**
     * Puts the layout in this view, replacing an earlier one, and writes the message into it.
     */
    public void build() {
        removeAllViews();
        addView(layout);
        TextView messageView = findTextView(layout);
        if (messageView != null)
            messageView.setText(message);
    }

    /**
     * Slides the warning in and hides it showTime milliseconds after it is in place. A call while
     * it is showing only restarts that wait.
     */
    public void show(long showTime) {
        removeCallbacks(hideRunnable);
        postDelayed(hideRunnable, duration + showTime);
        if (isShow)
            return;
        isShow = true;
        setVisibility(VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", -getHeight(), 0f);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.start();
    }

    public void hide() {
        removeCallbacks(hideRunnable);
        if (!isShow)
            return;
        isShow = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(this, "translationY", 0f, -getHeight());
        animator.setInterpolator(new DecelerateInterpolator());
        animator.setDuration(duration);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // A show that started during the slide out keeps the view visible.
                if (!isShow)
                    setVisibility(INVISIBLE);
            }
        });
        animator.start();
    }

    private TextView findTextView(View view) {
        if (view instanceof TextView)
            return (TextView) view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView textView = findTextView(group.getChildAt(i));
                if (textView != null)
                    return textView;
            }
        }
        return null;
    }
}
