package com.allavo.bookshop.inventory.utilities.fingerprint;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.RequiresApi;

import com.allavo.bookshop.inventory.R;
import com.allavo.bookshop.inventory.ui.component.materialdialog.FingerPrintDialog;

/**
 * Shows the fingerprint dialog and starts listening to the sensor as soon as it is built. A
 * recognised finger hides the dialog and is reported to the listener; a rejected finger, help and
 * errors are shown as the dialog's warning. Closing the dialog stops listening.
 */
@RequiresApi(api = Build.VERSION_CODES.M)
public class FingerprintHandler extends FingerprintManager.AuthenticationCallback {

    private final Context context;
    private final OnAuthenticationSuccessListener onAuthenticationSuccessListener;
    private final FingerPrintDialog fingerPrintDialog;
    private final CancellationSignal cancellationSignal = new CancellationSignal();

    public FingerprintHandler(Context context, FingerprintManager fingerprintManager,
                              OnAuthenticationSuccessListener onAuthenticationSuccessListener,
                              Handler handler, FingerPrintDialog fingerPrintDialog) {
        this.context = context;
        this.onAuthenticationSuccessListener = onAuthenticationSuccessListener;
        this.fingerPrintDialog = fingerPrintDialog;

        // The dismiss listener runs when hiding starts, so the sensor stops with the dialog.
        fingerPrintDialog.setOnMaterialDialogDismissListener(cancellationSignal::cancel);
        fingerPrintDialog.build();
        fingerPrintDialog.show();
        fingerprintManager.authenticate(null, cancellationSignal, 0, this, handler);
    }

    @Override
    public void onAuthenticationError(int errorCode, CharSequence errString) {
        // The error that follows our own cancel is not shown.
        if (cancellationSignal.isCanceled())
            return;
        fingerPrintDialog.setWarningText(errString.toString()).build();
    }

    @Override
    public void onAuthenticationHelp(int helpCode, CharSequence helpString) {
        fingerPrintDialog.setWarningText(helpString.toString()).build();
    }

    @Override
    public void onAuthenticationFailed() {
        fingerPrintDialog.setWarningText(context.getString(R.string.error_general)).build();
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        fingerPrintDialog.hide();
        onAuthenticationSuccessListener.onAuthenticationSuccess();
    }

    public interface OnAuthenticationSuccessListener {
        void onAuthenticationSuccess();
    }
}
