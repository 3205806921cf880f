/*
 * Runs a fingerprint prompt dialog that shows a description and, on request, a short-lived
 * warning. Callers chain setMainText and setWarningText, then call build, which hands the
 * fingerprint layout to the base dialog. The view holder switches between an idle look (progress
 * bar, primary-tinted icon, blank warning) and an error look (error circle, error-tinted icon,
 * bouncing warning text). It returns to idle two seconds after a warning. The warning is one-shot,
 * since each bind clears it.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.BounceInterpolator;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.allavo.bookshop.inventory.R;

public class FingerPrintDialog extends MaterialDialog<FingerPrintDialog.ViewHolder> {
    private String mainText;
    /**
     * Empty means no warning. A non-null value is required because setError calls equals on it.
     */
    private String warningText = "";

    public FingerPrintDialog(Context context) {
        super(context);
        init(context);
    }

    public FingerPrintDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FingerPrintDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Sets the default description from a string resource, which setMainText may replace.
     */
    private void init(Context context) {
        mainText = context.getString(R.string.text_finger_print_description);
    }

    @Override
    protected ViewHolder onCreateView(int layout) {
        return new ViewHolder(getLayout(layout));
    }

    /**
     * Clears the warning after passing it on, so a later bind without a new setWarningText shows
     * the idle state.
     */
    @Override
    protected void onBindView(ViewHolder viewHolder) {
        viewHolder.setMainText(mainText);
        viewHolder.setError(warningText);
        warningText = "";
    }

    public FingerPrintDialog setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    /**
     * A non-empty value switches the next bind into the error state for two seconds.
     */
    public FingerPrintDialog setWarningText(String warningText) {
        this.warningText = warningText;
        return this;
    }

    /**
     * Rebuilds with an empty warning first, so the views are reset to idle before the base class
     * hides the dialog.
     */
    @Override
    public void hide() {
        setWarningText("").build();
        super.hide();
    }

    public void build() {
        build(R.layout.material_dialog_finger_print);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {
        private AppCompatTextView mainText;
        private AppCompatTextView warningText;
        private ProgressBar progressBar;
        private View errorCircle;
        private AppCompatImageView fingerPrintImg;
        /**
         * Holds the pending countdown so a newer error can cancel it.
         */
        private CountDownTimer timer;

        ViewHolder(View v) {
            super(v);
            mainText = v.findViewById(R.id.main_text);
            warningText = v.findViewById(R.id.warning_text);
            progressBar = v.findViewById(R.id.finger_progress);
            errorCircle = v.findViewById(R.id.error_circle);
            RelativeLayout closeBtn = v.findViewById(R.id.close_btn_root);
            fingerPrintImg = v.findViewById(R.id.finger_print_img);

            // Goes through the overridden hide, so closing also resets the warning.
            closeBtn.setOnClickListener(view -> FingerPrintDialog.this.hide());
        }

        private void setError(String text) {
            if (text.equals(""))
                info();
            else {
                // Cancelling first stops an earlier countdown from switching back to idle before
                // this error's two seconds are up.
                if (timer != null)
                    timer.cancel();
                error(text);
                // Show the error for two seconds, then return to the idle state.
                timer = new CountDownTimer(2 * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                    }

                    @Override
                    public void onFinish() {
                        info();
                    }
                }.start();
            }
        }

        private void error(String text) {
            progressBar.setVisibility(View.INVISIBLE);
            errorCircle.setVisibility(View.VISIBLE);
            warningText.setText(text);
            setFingerPrintImageColor(true);
            animateText();
        }

        private void info() {
            progressBar.setVisibility(View.VISIBLE);
            setFingerPrintImageColor(false);
            errorCircle.setVisibility(View.INVISIBLE);
            warningText.setText("");
        }

        private void setFingerPrintImageColor(boolean hasError) {
            // Chooses the error colour when hasError is true, otherwise the primary colour, and
            // tints the icon with it.
            int color = ContextCompat.getColor(FingerPrintDialog.this.getContext(), hasError ? R.color.error_input_color : R.color.colorPrimary);
            fingerPrintImg.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        }

        private void animateText() {
            // Lifts the text by 60% of its height: a 50 px tall view gives -30, so it rises 30 px
            // and bounces back.
            float val = -(60 * warningText.getHeight() / 100f);
            ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(warningText, "translationY", 0f, val);
            ObjectAnimator objectAnimator2 = ObjectAnimator.ofFloat(warningText, "translationY", val, 0f);
            objectAnimator1.setInterpolator(new AccelerateDecelerateInterpolator());
            objectAnimator2.setInterpolator(new BounceInterpolator());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playSequentially(objectAnimator1, objectAnimator2);
            // The duration applies to each child animation, so the rise and the bounce take 300 ms
            // each, 600 ms in all.
            animatorSet.setDuration(300);
            animatorSet.start();
        }

        private void setMainText(String text) {
            mainText.setText(text);
        }
    }
}
