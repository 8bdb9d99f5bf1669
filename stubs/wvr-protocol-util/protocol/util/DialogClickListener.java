// Stand-in for protocol.util.DialogClickListener of the VR chat SDK (origin unknown, not served);
// written from its caller WVRUtils.showDialog: a button click closes the dialog, then runs the
// caller's listener.
package protocol.util;

import android.app.Dialog;
import android.view.View;

public class DialogClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final View.OnClickListener listener;

    public DialogClickListener(Dialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (listener != null) {
            listener.onClick(v);
        }
    }
}
