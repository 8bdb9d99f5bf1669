/*
 * Drives a status bar inside a list screen. showUpdateBar shows a spinner and arms a 45-second
 * timeout. updateSuccessfully swaps that timeout for a half-second dismiss. updateFailed shows a
 * static image and turns the bar into a tap-to-retry control. All of them share one handler that
 * hides the bar on any message, so the pending UPDATE_TIMEOUT or DISMISS_UPDATE_TEXT message
 * decides when the bar disappears.
 */
package com.dortefen.fragment.infolsit;

import android.app.Activity;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.mainframe.R;

public class UpdateBarManager {
    private static final long TIME_OUT_MS = 45000;
    private static final int UPDATE_TIMEOUT = 0xBA;
    private static final int DISMISS_UPDATE_TEXT = 0xB4;
    private static final int ERROR_TYPE_HTTP_DOWNLOAD = 1;
    private static final int ERROR_TYPE_RELOAD_HTML = 2;

    private final InfoListInterface mInfoListInterface;
    private Activity mActivity;
    /**
     * Both the timeout and the delayed dismiss hide the bar, because the message's what code is
     * never checked. isFinished reports true once the activity is null or finishing.
     */
    private WubaHandler mHandler = new WubaHandler() {

        @Override
        public boolean isFinished() {
            if (mActivity == null) {
                return true;
            }
            return mActivity.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            mUpdateListView.setVisibility(View.GONE);
        }
    };

    private View mUpdateListView;
    private ProgressBar mProgress;
    private ImageView mStaticProgress;

    /**
     * renderView must contain the update_list_layout view holding both progress views; every other
     * method relies on these lookups.
     */
    public UpdateBarManager(Activity activity, InfoListInterface mInfoListInterface, View renderView) {
        this.mInfoListInterface = mInfoListInterface;
        this.mActivity = activity;

        mUpdateListView = renderView.findViewById(R.id.update_list_layout);
        mProgress = (ProgressBar) mUpdateListView.findViewById(R.id.loading_progress);
        mStaticProgress = (ImageView) mUpdateListView.findViewById(R.id.loading_static_image);
    }

    public void showUpdateBar() {
        LOGGER.d("WebPageClient", "infolist showUpdate ");
        mUpdateListView.setVisibility(View.VISIBLE);
        mUpdateListView.setClickable(false);
        mProgress.setVisibility(View.VISIBLE);
        mStaticProgress.setVisibility(View.GONE);

        // Every entry point removes this pending timeout before changing the bar.
        mHandler.removeMessages(UPDATE_TIMEOUT);
        // Clears a dismiss left over from an earlier success, so it cannot hide the bar during
        // this new load. If no result arrives, the fresh timeout hides the bar after 45000 ms.
        mHandler.removeMessages(DISMISS_UPDATE_TEXT);
        mHandler.sendEmptyMessageDelayed(UPDATE_TIMEOUT, TIME_OUT_MS);

    }

    public void hideUpdateBar() {
        mHandler.removeMessages(UPDATE_TIMEOUT);
        if (mUpdateListView == null) {
            return;
        }
        if (mUpdateListView.getVisibility() == View.VISIBLE) {
            mUpdateListView.setVisibility(View.GONE);
            mUpdateListView.setClickable(false);
        }
    }

    public void updateSuccessfully() {
        mHandler.removeMessages(UPDATE_TIMEOUT);

        LOGGER.d("WebPageClient", "infolist showUpdateOk");
        mUpdateListView.setVisibility(View.VISIBLE);
        mUpdateListView.setClickable(false);
        // The bar stays up for 500 ms before the handler hides it; the spinner and image keep
        // whatever state they already had.
        mHandler.sendEmptyMessageDelayed(DISMISS_UPDATE_TEXT, 500);
    }

    public void updateFailed() {
        updateFailed(ERROR_TYPE_HTTP_DOWNLOAD);
    }


    public void reloadFailed() {
        updateFailed(ERROR_TYPE_RELOAD_HTML);
    }

    private void updateFailed(final int type) {
        // Cancelling both messages keeps the failure bar visible until it is tapped.
        mHandler.removeMessages(UPDATE_TIMEOUT);
        mHandler.removeMessages(DISMISS_UPDATE_TEXT);

        mUpdateListView.setVisibility(View.VISIBLE);
        mUpdateListView.setClickable(true);
        mProgress.setVisibility(View.GONE);
        mStaticProgress.setVisibility(View.VISIBLE);
        // Each failure replaces the previous listener, so a retry follows the most recent error
        // type. Only ACTION_DOWN retries: it shows the spinner bar with a new timeout and then
        // calls the matching request, for example ERROR_TYPE_RELOAD_HTML leads to
        // loadCurrentUrlAgain.
        mUpdateListView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_DOWN) {
                    return false;
                }
                showUpdateBar();
                if (type == ERROR_TYPE_HTTP_DOWNLOAD) {
                    mInfoListInterface.callHttpRequestAgain();
                } else if (type== ERROR_TYPE_RELOAD_HTML) {
                    mInfoListInterface.loadCurrentUrlAgain();
                }
                return true;
            }
        });
    }


    public void recycle() {
        // Only the timeout is cancelled; a dismiss queued by updateSuccessfully stays pending.
        mHandler.removeMessages(UPDATE_TIMEOUT);
    }

}
