package com.dortefen.car.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dortefen.car.R;

/**
 * The app-update download dialog: a line of text and a progress bar that follows the downloaded
 * bytes; it cannot be cancelled while the package downloads, a failed download shows a close button.
 */
public class DownLoadDialog extends Dialog {

    private final Activity mActivity;
    private final TextView mMessageView;
    private final ProgressBar mProgressBar;

    public DownLoadDialog(Activity activity) {
        super(activity, R.style.mask_dialog);
        mActivity = activity;
        setContentView(R.layout.car_download_dialog);
        setCancelable(false);
        mMessageView = findViewById(R.id.car_download_message);
        mProgressBar = findViewById(R.id.car_download_progress);
        mProgressBar.setMax(100);
        findViewById(R.id.car_download_btn).setOnClickListener(v -> dismiss());
    }

    public DownLoadDialog setMessage(String message) {
        mMessageView.setText(message);
        return this;
    }

    /** Bytes downloaded of the total; an unknown total (0 or less) leaves the bar as it is. */
    public DownLoadDialog setProgress(long down, long total) {
        if (total > 0) {
            mProgressBar.setProgress((int) (down * 100 / total));
        }
        return this;
    }

    /** Shows the close button (after a failed download, as the dialog itself cannot be cancelled). */
    public DownLoadDialog showBtn() {
        findViewById(R.id.car_download_btn).setVisibility(View.VISIBLE);
        return this;
    }

    public Activity getActivity() {
        return mActivity;
    }
}
