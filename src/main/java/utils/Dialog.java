/*
 * A lazily made singleton that holds at most one ProgressDialog, shown and hidden from any screen
 * through getInstance().
 */
package utils;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one progress dialog of the app: showing a new message replaces the one shown.
 */
public class Dialog {
    private static Dialog instance;
    private ProgressDialog progressDialog;

    public static Dialog getInstance() {
        if (instance == null) {
            instance = new Dialog();
        }
        return instance;
    }

    public void showProgressDialog(Context context, String message) {
        hideProgressDialog();
        // Indeterminate and not cancelable by the user, so only hideProgressDialog closes it.
        progressDialog = ProgressDialog.show(context, null, message, true, false);
    }

    public void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            // Cleared so a second hide does nothing.
            progressDialog = null;
        }
    }
}
