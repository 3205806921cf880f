package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.DecelerateInterpolator;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.allavo.bookshop.inventory.R;

/**
 * Base for a dialog that lives inside the activity layout: it fades in while its content slides up
 * from below. Subclasses supply content through onCreateView and onBindView. Every show and hide
 * variant, and getMetrics, casts getContext() to Activity, so any other context throws
 * ClassCastException.
 */
abstract public class MaterialDialog<V extends MaterialDialog.ViewHolder> extends RelativeLayout implements View.OnClickListener {

    /**
     * show & hide duration
     */
    private long duration = 200L;

    /**
     * root will set max height if set to true
     */
    private boolean isSetToMax;

    /**
     * indicate dialog show and dismiss
     */
    private boolean isShow;

    /**
     * called when the hide animation starts
     */
    private OnMaterialDialogDismissListener onMaterialDialogDismissListener;

    /**
     * navigation drawer handle
     */
    private DrawerLayout drawerLayout;

    /**
     * collapsingToolbar handle
     */
    private CollapsingToolbarLayout collapsingToolbarLayout;

    /**
     * appbar handle
     */
    private AppBarLayout appBarLayout;

    /**
     * view holder
     */
    private V holder;

    /**
     * content root
     */
    private RelativeLayout root;

    /**
     * main content
     */
    private RelativeLayout mainContent;

    /**
     * android metrics
     */
    private DisplayMetrics metrics;

    /**
     * All constructors inflate the dialog frame and start INVISIBLE. Only a show call makes the
     * dialog visible.
     */
    public MaterialDialog(Context context) {
        super(context);
        initRoot(context);
    }

    public MaterialDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRoot(context);
    }

    public MaterialDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initRoot(context);
    }

    /**
     * initial dialog root
     * @param context context
     */
    private void initRoot(Context context) {

        // attachToRoot is true, so view_dialog is added under this view and the findViewById calls
        // below can resolve its ids.
        LayoutInflater.from(context).inflate(R.layout.view_dialog, this, true);

        // dialog root
        root = findViewById(R.id.content_root);

        // main_content_root gets this listener too. onClick ignores its id, so taps on the content
        // are consumed without hiding the dialog.
        mainContent = findViewById(R.id.main_content_root);
        mainContent.setOnClickListener(this);

        RelativeLayout dialogBackground = findViewById(R.id.dialog_root);
        dialogBackground.setOnClickListener(this);

        // INVISIBLE keeps the frame in layout, so its heights can be measured before the first
        // show, and it takes no touches while hidden.
        setVisibility(INVISIBLE);
    }


    /**
     * set show and hide duration
     * @param duration duration
     */
    public MaterialDialog setDuration(long duration) {
        // Read when each show or hide builds its animator set, so a change applies from the next
        // call. A running animation keeps its old duration.
        this.duration = duration;
        return this;
    }

    /**
     * set on dialog dismiss listener
     * @param onMaterialDialogDismissListener listener
     */
    public MaterialDialog setOnMaterialDialogDismissListener(OnMaterialDialogDismissListener onMaterialDialogDismissListener) {
        this.onMaterialDialogDismissListener = onMaterialDialogDismissListener;
        return this;
    }

    /**
     * call this method for create content of dialog for just once time
     * sub class need call this method in onClick method if needed
     */
    protected void build(int layout) {
        // The holder is created only once, and later calls only rebind. The layout argument is
        // therefore ignored after the first build.
        if (holder != null) {
            onBindView(holder);
            return;
        }
        holder = onCreateView(layout);
        onBindView(holder);
    }


    /**
     * call on create content of dialog
     *
     * @param layout layout resource id
     * @return view holder
     */
    protected abstract V onCreateView(int layout);

    /**
     * call on update content of dialog
     */
    protected abstract void onBindView(V holder);

    /**
     * set max height to dialog for auto scroll
     */
    protected void setMaxHeight(int percentOfDeviceHeight) {
        // Once the cap has been applied, further calls do nothing until setDefaultHeight clears
        // the flag.
        if (isSetToMax)
            return;

        // Posted so the height is read after the next layout pass. Before that pass, getHeight()
        // can still be 0.
        root.post(() -> {
            // Multiplying before dividing keeps integer precision: 2000 px and 70 percent gives
            // 2000*70/100 = 1400. Dividing first would give 0 for any percent below 100.
            int maxHeight = getMetrics().heightPixels * percentOfDeviceHeight / 100;
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

            // Content no taller than the cap stays WRAP_CONTENT and leaves the flag false, so a
            // later call can still cap it once it grows.
            if (root.getHeight() > maxHeight) {
                layoutParams.height = maxHeight;
                isSetToMax = true;
            } else
                layoutParams.height = LayoutParams.WRAP_CONTENT;

            root.setLayoutParams(layoutParams);
        });
    }

    /**
     * set max height to dialog for auto scroll
     */
    protected void setMaxHeight(View root, int percentOfDeviceHeight) {
        // Same as the other overload, but it measures and resizes the given view instead of
        // content_root. Both overloads share the isSetToMax flag.
        if (isSetToMax)
            return;

        root.post(() -> {
            int maxHeight = getMetrics().heightPixels * percentOfDeviceHeight / 100;
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();

            if (root.getHeight() > maxHeight) {
                layoutParams.height = maxHeight;
                isSetToMax = true;
            } else
                layoutParams.height = LayoutParams.WRAP_CONTENT;

            root.setLayoutParams(layoutParams);
        });
    }

    /**
     * set default height if change it for material dialog
     */
    protected void setDefaultHeight() {
        // Clears the flag so setMaxHeight can cap the height again.
        isSetToMax = false;
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        root.setLayoutParams(layoutParams);
    }

    /**
     * get view holder
     *
     * @return view holder
     */
    protected V getViewHolder() {
        return holder;
    }

    /**
     * inflate your layout for using inside dialog
     * @param layoutRes layout resource id
     * @return content root containing the inflated layout
     */
    protected View getLayout(int layoutRes) {
        // Replaces any earlier content, so content_root holds one layout at a time. Because
        // attachToRoot is true, the returned view is content_root itself, not the root of the
        // inflated layout.
        root.removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutRes, root, true);
    }

    /**
     * inflate your layout for using inside dialog
     *
     * @param layoutRes layout resource id
     * @return this dialog containing the inflated layout
     */
    protected View getSpecialLayout(int layoutRes) {
        // Also clears the whole dialog frame, which detaches content_root and main_content_root
        // from this view. Use specialShow and specialHide with the view that should slide.
        root.removeAllViews();
        removeAllViews();
        return LayoutInflater.from(getContext()).inflate(layoutRes, this, true);
    }

    /**
     * get current device metrics
     * @return metrics
     */
    @SuppressWarnings("ConstantConditions")
    protected DisplayMetrics getMetrics() {
        // One instance is reused and refilled on every call, so size changes such as rotation are
        // picked up without a new allocation.
        if (metrics == null)
            metrics = new DisplayMetrics();

        Activity activity = (Activity) getContext();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * show dialog for first time
     */
    @SuppressWarnings("deprecation")
    public void show() {

        // The flag is set before the animation starts, so a second call during the show animation
        // is a no-op.
        if (isShow)
            return;
        isShow = true;

        // The slide starts this many pixels below the final position and ends at 0.
        int viewHeight = mainContent.getHeight();

        //need this code, because if call very first time getHeight() return zero,
        //we maybe get this situation, when try to show dialog for instance in on create method of activity
        if (viewHeight == 0)
            viewHeight = 750;

        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator showYAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", viewHeight, 0);

        //better show for api 21
        ValueAnimator colorAnimation = null;
        // setStatusBarColor exists only from API 21. Below that, only alpha and slide are
        // animated.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            // ofInt without a target works as a plain ValueAnimator. ArgbEvaluator blends each
            // colour channel, since interpolating the packed int would pass through unrelated
            // colours.
            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(showAlphaAnimator, showYAnimator);
        else
            animatorSet.playTogether(colorAnimation, showAlphaAnimator, showYAnimator);

        // The set's duration and interpolator are applied to every child, so fade, slide and
        // status bar colour move in step.
        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // Becomes visible only when the animation starts, so the first drawn frame already
                // uses the starting alpha and offset.
                setVisibility(VISIBLE);
            }
        });
        animatorSet.start();

        // lock navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // disable collapsing toolbar
        enableCollapsingToolbar(false);
    }


    /**
     * show dialog for first time but this method allow you to
     * select different target view to show animation on it
     */
    @SuppressWarnings("deprecation")
    public void specialShow(ViewGroup root) {

        // Same as show(), but the given view slides instead of main_content_root. The whole dialog
        // still fades.
        if (isShow)
            return;
        isShow = true;

        // The fallback offset still comes from main_content_root's height, not from the height of
        // root.
        int viewHeight = mainContent.getHeight();

        //need this code, because if call very first time getHeight() return zero,
        //we maybe get this situation, when try to show dialog for instance in on create method of activity
        if (viewHeight == 0)
            viewHeight = 750;

        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator showYAnimator = ObjectAnimator.ofFloat(root, "translationY", viewHeight, 0);

        //better show for api 21
        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(showAlphaAnimator, showYAnimator);
        else
            animatorSet.playTogether(colorAnimation, showAlphaAnimator, showYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }
        });
        animatorSet.start();

        // lock navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // disable collapsing toolbar
        enableCollapsingToolbar(false);
    }


    /**
     * this method get @OnCompleteListener for calling
     * listener when animation show was completed
     *
     * @param onShowCompleteListener show complete listener
     */
    @SuppressWarnings("deprecation")
    public void show(final OnShowCompleteListener onShowCompleteListener) {

        // Same as show(), with a larger fallback offset. The listener is called when the animation
        // ends and must not be null.
        if (isShow)
            return;
        isShow = true;

        int viewHeight = mainContent.getHeight();

        //need this code, because if call very first time getHeight() return zero,
        //we maybe get this situation, when try to show dialog for instance in on create method of activity
        if (viewHeight == 0)
            viewHeight = 1000;

        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator showYAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", viewHeight, 0);

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(showAlphaAnimator, showYAnimator);
        else
            animatorSet.playTogether(colorAnimation, showAlphaAnimator, showYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Also runs if the set is cancelled, because onAnimationEnd follows
                // onAnimationCancel.
                onShowCompleteListener.onShowComplete();
            }
        });
        animatorSet.start();

        // locked navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // disable collapsing toolbar
        enableCollapsingToolbar(false);
    }

    /**
     * this method get @OnCompleteListener for call
     * the listener when animation show was completed but this method allow you to select
     * different target view to show animation on it
     *
     * @param onShowCompleteListener animation show complete lister
     */
    @SuppressWarnings("deprecation")
    public void specialShow(final OnShowCompleteListener onShowCompleteListener, ViewGroup root) {

        // Combines specialShow(root) with the completion listener. root slides, while
        // main_content_root supplies the fallback offset.
        if (isShow)
            return;
        isShow = true;

        int viewHeight = mainContent.getHeight();

        //need this code, because if call very first time getHeight() return zero,
        //we maybe get this situation, when try to show dialog for instance in on create method of activity
        if (viewHeight == 0)
            viewHeight = 1000;

        ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 0f, 1f);
        ObjectAnimator showYAnimator = ObjectAnimator.ofFloat(root, "translationY", viewHeight, 0);

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.white),
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(showAlphaAnimator, showYAnimator);
        else
            animatorSet.playTogether(colorAnimation, showAlphaAnimator, showYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                onShowCompleteListener.onShowComplete();
            }
        });
        animatorSet.start();

        //locked navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        // disable collapsing toolbar
        enableCollapsingToolbar(false);
    }

    /**
     * hide dialog
     */
    public void hide() {

        // Mirrors show(): hiding an already hidden dialog does nothing. The flag flips before
        // animating, so a tap during the hide cannot start a second one.
        if (!isShow)
            return;
        isShow = false;

        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        // Slides down by the content's current height. If that height is 0, the content only
        // fades.
        ObjectAnimator hideYAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", 0, mainContent.getHeight());

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color),
                    ContextCompat.getColor(getContext(), R.color.white)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(hideAlphaAnimator, hideYAnimator);
        else
            animatorSet.playTogether(colorAnimation, hideAlphaAnimator, hideYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // INVISIBLE rather than GONE keeps the layout and measured heights for the next
                // show. A show() during the hide keeps the dialog visible.
                if (!isShow) setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                // The field listener fires when hiding begins, not after it finishes.
                if (onMaterialDialogDismissListener != null)
                    onMaterialDialogDismissListener.onDismiss();
            }
        });
        animatorSet.start();

        //restore navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // enable collapsing toolbar
        enableCollapsingToolbar(true);
    }


    /**
     * hide dialog and call @OnMaterialDialogDismissListener when animation completed
     *
     * @param onMaterialDialogDismissListener listener
     */
    public void hide(final OnMaterialDialogDismissListener onMaterialDialogDismissListener) {

        // The field listener runs when hiding starts. The listener passed here runs when it ends
        // and must not be null.
        if (!isShow)
            return;
        isShow = false;

        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator hideYAnimator = ObjectAnimator.ofFloat(mainContent, "translationY", 0, mainContent.getHeight());

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color),
                    ContextCompat.getColor(getContext(), R.color.white)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(hideAlphaAnimator, hideYAnimator);
        else
            animatorSet.playTogether(colorAnimation, hideAlphaAnimator, hideYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) setVisibility(INVISIBLE);
                onMaterialDialogDismissListener.onDismiss();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (MaterialDialog.this.onMaterialDialogDismissListener != null)
                    MaterialDialog.this.onMaterialDialogDismissListener.onDismiss();
            }
        });
        animatorSet.start();

        //restore navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // enable collapsing toolbar
        enableCollapsingToolbar(true);
    }


    /**
     * hide dialog but this method allow you to select
     * different target view to show animation on it
     */
    public void specialHide(ViewGroup root) {

        // Like hide(), but slides the given view down by its own height.
        if (!isShow)
            return;
        isShow = false;

        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator hideYAnimator = ObjectAnimator.ofFloat(root, "translationY", 0, root.getHeight());

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color),
                    ContextCompat.getColor(getContext(), R.color.white)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(hideAlphaAnimator, hideYAnimator);
        else
            animatorSet.playTogether(colorAnimation, hideAlphaAnimator, hideYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) setVisibility(INVISIBLE);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (onMaterialDialogDismissListener != null)
                    onMaterialDialogDismissListener.onDismiss();
            }
        });
        animatorSet.start();

        //restore navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // enable collapsing toolbar
        enableCollapsingToolbar(true);
    }


    /**
     * hide dialog and call listener when animation completed but this method allow you to select
     * different target view to show animation on it
     *
     * @param onMaterialDialogDismissListener listener
     */
    public void specialHide(ViewGroup root, final OnMaterialDialogDismissListener onMaterialDialogDismissListener) {

        // Only the passed listener is called here, at the end of the animation. The field listener
        // is not called.
        if (!isShow)
            return;
        isShow = false;

        ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        ObjectAnimator hideYAnimator = ObjectAnimator.ofFloat(root, "translationY", 0, root.getHeight());

        ValueAnimator colorAnimation = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            final Window window = ((Activity) getContext()).getWindow();

            colorAnimation = ObjectAnimator.ofInt(
                    ContextCompat.getColor(getContext(), R.color.dialog_dim_color),
                    ContextCompat.getColor(getContext(), R.color.white)
            );
            colorAnimation.setEvaluator(new ArgbEvaluator());
            colorAnimation.addUpdateListener(valueAnimator -> window.setStatusBarColor((int) valueAnimator.getAnimatedValue()));
        }

        AnimatorSet animatorSet = new AnimatorSet();
        if (colorAnimation == null)
            animatorSet.playTogether(hideAlphaAnimator, hideYAnimator);
        else
            animatorSet.playTogether(colorAnimation, hideAlphaAnimator, hideYAnimator);

        animatorSet.setDuration(duration);
        animatorSet.setInterpolator(new DecelerateInterpolator());
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                if (!isShow) setVisibility(INVISIBLE);
                onMaterialDialogDismissListener.onDismiss();
            }
        });
        animatorSet.start();

        //restore navigation drawer
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

        // enable collapsing toolbar
        enableCollapsingToolbar(true);
    }


    /**
     * set navigation drawer for locked and unlocked
     *
     * @return material dialog
     */
    @SuppressWarnings("UnusedReturnValue")
    public MaterialDialog handleNavigationDrawer(DrawerLayout drawerLayout) {
        // The drawer is locked closed during show and unlocked on hide. With null, the drawer is
        // left untouched.
        this.drawerLayout = drawerLayout;
        return this;
    }


    /**
     * set collapsing toolbar for enable and disable scroll
     *
     * @param collapsingToolbarLayout collapsing toolbar
     * @return material dialog
     */
    @SuppressWarnings("UnusedReturnValue")
    public MaterialDialog handleToolbarScroll(CollapsingToolbarLayout collapsingToolbarLayout) {
        this.collapsingToolbarLayout = collapsingToolbarLayout;
        return this;
    }

    /**
     * set collapsing toolbar for enable and disable scroll
     *
     * @param appBarLayout appbar layout
     * @return material dialog
     */
    @SuppressWarnings("UnusedReturnValue")
    public MaterialDialog handleToolbarScroll(AppBarLayout appBarLayout) {
        this.appBarLayout = appBarLayout;
        return this;
    }

    /**
     * this method checks whether the app bar is fully expanded
     *
     * @return true if expanded completely
     */
    public boolean isAppBarExpanded(AppBarLayout appBarLayout) {
        // appBarLayout must be a direct child of a CoordinatorLayout; other layout params throw
        // ClassCastException.
        CoordinatorLayout.LayoutParams
                params = (CoordinatorLayout.LayoutParams)
                appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = params.getBehavior();


        // An offset of 0 means fully expanded. Any other behavior type counts as not expanded.
        return behavior instanceof AppBarLayout.Behavior &&
                ((AppBarLayout.Behavior) behavior).getTopAndBottomOffset() == 0;
    }

    /**
     * get state of dialog
     *
     * @return state of dialog
     */
    public boolean isShow() {
        return isShow;
    }

    @Override
    public void onClick(View v) {
        // Taps on dialog_root, outside the content, hide the dialog.
        if (v.getId() == R.id.dialog_root)
            hide();
    }

    /**
     * hook for enabling or disabling the collapsing toolbar; currently does nothing
     *
     * @param enable enable
     */
    private void enableCollapsingToolbar(boolean enable) {
    }

    /**
     * interface when dialog dismiss
     */
    public interface OnMaterialDialogDismissListener {
        void onDismiss();
    }

    /**
     * interface when dialog completed
     */
    public interface OnShowCompleteListener {
        void onShowComplete();
    }

    /**
     * view holder as abstract class
     */
    public abstract class ViewHolder {

        protected View itemView;

        /**
         * Inner class, so each holder keeps a reference to its dialog and can call hide() or read
         * the dialog's fields.
         */
        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }
}
