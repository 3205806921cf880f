/*
 * Shows a message with accept, cancel and close controls on top of the base dialog's animated show
 * and hide. Callers set the text and accept listener, then call build(), which inflates
 * material_dialog_tow_action into the content root once and only rebinds the text on later calls.
 * Accept calls the listener, when one is set, before hiding; cancel and close just hide.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;

public class TowActionDialog extends MaterialDialog<TowActionDialog.ViewHolder> {

    private OnSubmitAcceptClickListener onSubmitAcceptClickListener;
    private String mainText;

    @SuppressWarnings("unused")
    public TowActionDialog(Context context) {
        super(context);
    }

    @SuppressWarnings("unused")
    public TowActionDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @SuppressWarnings("unused")
    public TowActionDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewHolder onCreateView(int layout) {
        return new ViewHolder(getLayout(layout));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        // The text is read only at bind time, so setMainText after build takes effect on the next
        // build call.
        holder.setMainText(mainText);
    }

    public TowActionDialog setOnSubmitAcceptClickListener(OnSubmitAcceptClickListener onSubmitAcceptClickListener) {
        this.onSubmitAcceptClickListener = onSubmitAcceptClickListener;
        return this;
    }

    public TowActionDialog setMainText(String mainText) {
        this.mainText = mainText;
        return this;
    }

    /**
     * Call before show(); repeat calls reuse the existing holder instead of inflating again.
     */
    public void build() {
        super.build(R.layout.material_dialog_tow_action);
    }

    public interface OnSubmitAcceptClickListener {
        void onSubmitAcceptClick();
    }

    /**
     * Non-static inner class, so the click lambdas reach this dialog's hide() and listener.
     */
    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView mainText;

        ViewHolder(View itemView) {
            super(itemView);

            mainText = itemView.findViewById(R.id.tow_action_main_text);
            View closeBtn = itemView.findViewById(R.id.tow_action_close_btn);
            View cancelText = itemView.findViewById(R.id.tow_action_cancel_text);
            View acceptText = itemView.findViewById(R.id.tow_action_accept_text);

            closeBtn.setOnClickListener(view -> hide());
            cancelText.setOnClickListener(view -> hide());
            acceptText.setOnClickListener(view -> {

                // With no listener set, accept acts like cancel.
                if (onSubmitAcceptClickListener != null)
                    onSubmitAcceptClickListener.onSubmitAcceptClick();

                hide();
            });
        }

        private void setMainText(String mainText) {
            this.mainText.setText(mainText);
        }
    }
}
