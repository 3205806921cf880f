/*
 * Confirmation dialog that shows a message set by the caller and reports a stored list position
 * when the user accepts. The caller sets the message, position and listener and calls build(),
 * which none of the constructors do; the parent then binds the message through onBindView. Close
 * and cancel both hide the dialog, while accept only calls the listener and does not hide the
 * dialog itself.
 */
package com.allavo.bookshop.inventory.ui.component.materialdialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.allavo.bookshop.inventory.R;

public class DeleteDialog extends MaterialDialog<DeleteDialog.ViewHolder> {

    /**
     * Passed back unchanged; it is 0 if setItemPosition is never called.
     */
    private int position;
    private String deleteMessage;
    private OnSubmitClickListener onSubmitClickListener;

    public DeleteDialog(Context context) {
        super(context);
    }

    public DeleteDialog(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DeleteDialog(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected ViewHolder onCreateView(int layoutId) {
        return new ViewHolder(getLayout(layoutId));
    }

    @Override
    protected void onBindView(ViewHolder holder) {
        // The message reaches the text view only here, so a change made after binding shows up at
        // the next bind.
        holder.setDialogMessage(deleteMessage);
    }

    public DeleteDialog setDialogMessage(String message) {
        deleteMessage = message;
        return this;
    }

    public DeleteDialog setOnSubmitClickListener(OnSubmitClickListener listener) {
        onSubmitClickListener = listener;
        return this;
    }

    public DeleteDialog setItemPosition(int position) {
        this.position = position;
        return this;
    }

    public void build() {
        super.build(R.layout.material_dialog_delete);
    }

    public interface OnSubmitClickListener {
        void onSubmitDeleteClick(int position);
    }

    class ViewHolder extends MaterialDialog.ViewHolder {

        private AppCompatTextView dialogMessage;

        ViewHolder(View itemView) {
            super(itemView);
            dialogMessage = itemView.findViewById(R.id.delete_dialog_delete_main_text);
            View closeBtn = itemView.findViewById(R.id.delete_dialog_close_btn);
            View cancelBtn = itemView.findViewById(R.id.delete_app_dialog_cancel_text);
            View acceptBtn = itemView.findViewById(R.id.delete_app_dialog_accept_text);

            closeBtn.setOnClickListener(v -> hide());
            cancelBtn.setOnClickListener(v -> hide());
            // Without a listener, accepting does nothing, and the dialog stays open in either
            // case.
            acceptBtn.setOnClickListener(v -> {
                if (onSubmitClickListener != null) {
                    onSubmitClickListener.onSubmitDeleteClick(position);
                }
            });
        }

        private void setDialogMessage(String message) {
            dialogMessage.setText(message);
        }
    }
}
