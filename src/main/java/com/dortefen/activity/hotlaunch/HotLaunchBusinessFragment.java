/*
 * Shows the cached launch ad on the warm-start page and finishes that page when it is done.
 * onActivityCreated subscribes to the ad on an io thread and receives it on the main thread;
 * showAd displays it, reports the display and starts a one-second tick on a main-looper handler
 * that counts the skip label down. The countdown reaching zero, a tap on the skip label, a tap on
 * an ad with a target, a failed fetch or an unusable ad each lead to close, which stops the tick
 * and finishes the host activity.
 */
package com.dortefen.activity.hotlaunch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.launch.ad.LaunchAdController;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The splash ad shown when the app comes back to the foreground: the cached launch ad with a
 * skip button counting down from {@link #SHOW_SECONDS}. Without an ad ready the page closes at
 * once; a tap on the ad opens its target.
 */
public class HotLaunchBusinessFragment extends Fragment {

    private static final String TAG = "HotLaunchBusiness";

    static final int SHOW_SECONDS = 3;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private LaunchAdController mLaunchAdController;
    private Subscription mSubscription;
    private ImageView mImageView;
    private TextView mSkipView;
    private int mSecondsLeft;

    /**
     * Each run lowers the count and posts itself again; from SHOW_SECONDS 3 the label reads 3, 2,
     * 1, and the third tick, about three seconds after the ad appears, closes the page.
     */
    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            mSecondsLeft--;
            if (mSecondsLeft <= 0) {
                close();
                return;
            }
            showSeconds();
            mHandler.postDelayed(this, 1000);
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.hot_launch_fragment, container, false);
        mImageView = view.findViewById(R.id.hot_launch_img);
        mSkipView = view.findViewById(R.id.hot_launch_skip);
        // Hidden until an ad is shown, so there is no countdown to skip while nothing is on
        // screen.
        mSkipView.setVisibility(View.GONE);
        mSkipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mLaunchAdController = new LaunchAdController(getActivity());
        // Only the ad already cached is shown; a warm start does not wait for the network.
        mSubscription = mLaunchAdController.getAd(false)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<LaunchAdController.AdItemWrap>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "hot launch ad failed", e);
                        // Without an ad the page would stay blank, so a failed fetch closes it.
                        close();
                    }

                    @Override
                    public void onNext(LaunchAdController.AdItemWrap adItemWrap) {
                        showAd(adItemWrap);
                    }
                });
    }

    private void showAd(final LaunchAdController.AdItemWrap ad) {
        // A missing ad, an expired one, one whose picture is not loaded or one without its item
        // data is not shown; the page closes instead.
        if (ad == null || ad.isTimeOut() || ad.getBitmap() == null || ad.getAdItem() == null) {
            close();
            return;
        }
        mImageView.setImageBitmap(ad.getBitmap());
        mLaunchAdController.report(ad.getAdItem().getDisplayUrls(), true);
        ActionLogUtils.writeActionLogNC(getActivity(), "adhotsplash", "show", ad.getAdItem().getInfoId());
        final String jumpProtocol = ad.getJumpProtocol();
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An ad without a target, or one whose protocol gives no intent, ignores the tap
                // and keeps counting down.
                if (TextUtils.isEmpty(jumpProtocol) || getActivity() == null) {
                    return;
                }
                Intent intent = PageTransferManager.getJumpIntentByProtocol(getActivity(), jumpProtocol);
                if (intent == null) {
                    return;
                }
                ActionLogUtils.writeActionLogNC(getActivity(), "adhotsplash", "click", ad.getAdItem().getInfoId());
                mLaunchAdController.report(ad.getAdItem().getClickUrls(), false);
                // The tick is stopped before the target starts, and the target is started before
                // close finishes this activity, so it is launched while the activity is still
                // running.
                mHandler.removeCallbacks(mTick);
                startActivity(intent);
                close();
            }
        });
        mSecondsLeft = SHOW_SECONDS;
        mSkipView.setVisibility(View.VISIBLE);
        showSeconds();
        mHandler.postDelayed(mTick, 1000);
    }

    private void showSeconds() {
        mSkipView.setText(getString(R.string.hot_launch_skip, mSecondsLeft));
    }

    private void close() {
        mHandler.removeCallbacks(mTick);
        FragmentActivity activity = getActivity();
        // A page already finishing is not finished again, since close can be reached from the
        // tick, the skip label, the ad and the fetch.
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending tick and cancels an ad request still running, so neither reaches this
        // fragment's views after it is gone.
        mHandler.removeCallbacks(mTick);
        if (mSubscription != null && !mSubscription.isUnsubscribed()) {
            mSubscription.unsubscribe();
        }
    }
}
