/*
 * Shows a fingerprint prompt as an AlertDialog. The message and authenticator must be set before
 * it is shown. Listening follows the fragment lifecycle, starting in onResume and stopping in
 * onPause, so it stops while the dialog is hidden. When the dialog is cancelled, the result
 * listener is told if one is set.
 */
package com.pelvinex.checkout;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * Asks for a fingerprint while the authenticator listens; its icon shows a failed read.
 */
public class FingerprintDialog extends DialogFragment {

    private ResultListener resultListener;
    private String message;
    private FingerprintAuthenticator authenticator;

    void setResultListener(ResultListener resultListener) {
        this.resultListener = resultListener;
    }

    void setMessage(String message) {
        this.message = message;
    }

    void setAuthenticator(FingerprintAuthenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The message is read here, so a setMessage call after the dialog is created has no effect
        // on it.
        return new AlertDialog.Builder(getActivity())
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, null)
                .create();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The authenticator must be set before the dialog resumes, or this throws a
        // NullPointerException.
        authenticator.startListening();
    }

    @Override
    public void onPause() {
        super.onPause();
        authenticator.stopListening();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // The listener is optional, so cancelling with none set only closes the dialog.
        if (resultListener != null) {
            resultListener.onCancel();
        }
    }

    /**
     * Valid only while the dialog exists, because getDialog is null before onCreateDialog.
     * resetState swaps back to the info icon.
     */
    void showError() {
        ((AlertDialog) getDialog()).setIcon(android.R.drawable.ic_dialog_alert);
    }

    void resetState() {
        ((AlertDialog) getDialog()).setIcon(android.R.drawable.ic_dialog_info);
    }

    interface ResultListener {
        void onCancel();
    }
}
