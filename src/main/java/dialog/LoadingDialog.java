/*
 * A ProgressDialog whose cancelability is fixed when built. showLoading sets the message and then
 * shows the dialog.
 */
package dialog;

import android.app.ProgressDialog;
import android.content.Context;

public class LoadingDialog extends ProgressDialog {

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        setCancelable(cancelable);
    }

    public void showLoading(String message) {
        setMessage(message);
        show();
    }

    public void hideLoading() {
        dismiss();
    }
}
