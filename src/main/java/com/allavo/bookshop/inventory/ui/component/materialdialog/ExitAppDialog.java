/*
 * Confirmation dialog that shows a message and, on accept, gives the listener a mode code set by
 * the caller. Each constructor starts the message as the exit_app_description string, setMessage
 * can replace it, and onBindView copies it into the text view. Close and cancel hide the dialog,
 * while accept calls the listener with the mode and does not hide the dialog itself.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;

public class ExitAppDialog extends MaterialDialog<ExitAppDialog.ViewHolder> {

    /**
     * Mode codes carried back to the listener. The dialog treats the mode only as an int, so any
     * value given to setMode is passed through as is.
     */
    public static final int EXIT_APP_MODE = 0;
    public static final int LOGOUT_MODE = 1;
    public static final int EXIT_STORE_MODE = 2;
    private OnExitAcceptClickListener onExitAcceptClickListener;
    /**
     * Stays EXIT_APP_MODE when setMode is not called.
     */
    private int mode = EXIT_APP_MODE;
    private String message;

    public ExitAppDialog(Context context) {
        super(context);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    public ExitAppDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    public ExitAppDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        message = context.getResources().getString(R.string.exit_app_description);
    }

    @Override
    protected ViewHolder onCreateView(int layoutId) {
        return new ViewHolder(getLayout(layoutId));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        holder.setMessage(message);
    }

    public ExitAppDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public ExitAppDialog setMode(int mode) {
        this.mode = mode;
        return this;
    }

    public ExitAppDialog setOnExitAcceptClickListener(OnExitAcceptClickListener listener) {
        onExitAcceptClickListener = listener;
        return this;
    }

    public void build() {
        // None of the constructors call this; it inflates material_dialog_exit_app through the
        // parent.
        super.build(R.layout.material_dialog_exit_app);
    }

    public interface OnExitAcceptClickListener {
        void onExitAppClick(int mode);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView message;

        ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.exit_dialog_delete_main_text);
            View closeBtn = itemView.findViewById(R.id.exit_dialog_close_btn);
            View cancelBtn = itemView.findViewById(R.id.exit_app_dialog_cancel_text);
            View acceptBtn = itemView.findViewById(R.id.exit_app_dialog_accept_text);

            closeBtn.setOnClickListener(v -> hide());
            cancelBtn.setOnClickListener(v -> hide());
            acceptBtn.setOnClickListener(v -> {
                // Without a listener, accepting does nothing.
                if (onExitAcceptClickListener != null) {
                    onExitAcceptClickListener.onExitAppClick(mode);
                }
            });
        }

        private void setMessage(String message) {
            this.message.setText(message);
        }
    }


}
