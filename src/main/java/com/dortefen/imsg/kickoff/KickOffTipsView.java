/*
 * Shows a persistent banner that reflects IM login, connection and network state, and turns a tap
 * into either a reconnect alert or a login request. onIMStatus sets the text, visibility and
 * clickability from connection status codes. onNetStatus can then override that with a no-network
 * message. Connection and network callbacks are registered while the view is attached and removed
 * on detach. Connection callbacks are posted to the main thread before they touch the view.
 */
package com.dortefen.imsg.kickoff;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.common.gmacs.core.ClientManager;
import com.dortefen.im.R;
import com.dortefen.im.activity.IMKickOutActivity;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.tribe.platformvideo.utils.NetStateManager;
import com.dortefen.imsg.utils.ScreenUtils;

/**
 * 持续显示收到被踢了，点击重新连接
 */
public class KickOffTipsView extends FrameLayout implements View.OnClickListener, ClientManager.ConnectListener,
        NetStateManager.INetworkStateChangeCB {

    private TextView mTextView;
    /**
     * Bound to the main looper so connection callbacks are applied on the UI thread, whichever
     * thread delivers them.
     */
    private Handler mMainHandler;
    private OnVisibilityChangedListener mVisibilityChangedListener;
    /**
     * Set when status 4 arrives while logged in, and cleared only when the user is logged out.
     * Other statuses leave it as is, so a later tap still opens the reconnect alert.
     */
    private boolean mIsKickOff = false;
    private OnStartLoginListener mStartLoginListener;


    public void setStartLoginListener(OnStartLoginListener startLoginListener) {
        mStartLoginListener = startLoginListener;
    }

    public KickOffTipsView(Context context) {
        this(context, null);
    }

    public KickOffTipsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public KickOffTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setVisibilityChangedListener(OnVisibilityChangedListener listener) {
        mVisibilityChangedListener = listener;
    }

    /**
     * Restyles the banner with smaller text, 10.5dp vertical padding and another background. It
     * returns early if the inflated layout has no text view.
     */
    public void setFromMsgCenter() {
        if (mTextView == null) {
            return;
        }
        mTextView.setTextSize(12.0f);
        mTextView.setTextColor(getResources().getColor(R.color.FontColor_1));
        mTextView.setPadding(0, ScreenUtils.dip2px(getContext(), 10.5f), 0,
                ScreenUtils.dip2px(getContext(), 10.5f));
        setBackgroundColor(getResources().getColor(R.color.Secondary_4));
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.im_kick_off_tips, this, true);
        mTextView = findViewById(R.id.tv_msg_tips);
        setClickable(true);
        this.setOnClickListener(this);
        setPadding(ScreenUtils.dip2px(context, 15), 0, ScreenUtils.dip2px(context, 15), 0);
        mMainHandler = new Handler(Looper.getMainLooper());

        // Applies the current status during construction so the banner is right before attach;
        // onAttachedToWindow applies it again.
        onIMStatus(IMClientManager.getInstance().getConnectionStatus());
    }


    @Override
    public void onClick(View view) {
        // Statuses other than 4 and 0 leave the message empty.
        String message = "";
        int status = IMClientManager.getInstance().getConnectionStatus();
        // 4: token invalid (kicked off), 0: offline
        if (4 == status) {
            message = "您的消息在别处连接，请重新连接！";
        } else if (0 == status) {
            message = "您的消息已断开，请重新连接！";
        }

        boolean isNetAvaiable = NetStateManager.getInstance(getContext()).isNetAvaiable();
        // With no network a tap does nothing; the banner then shows the network text set by
        // onNetStatus.
        if (!isNetAvaiable) {
            return;
        }

        // A remembered kick-off or a logged-in user gets the reconnect alert. A logged-out user is
        // handed to the login listener, and the tap is ignored if no listener is set.
        if ( mIsKickOff || IMClientManager.getInstance().isLoggedIn()) {
            IMKickOutActivity.launchAlertKick(message);
        } else {
            if (mStartLoginListener != null) {
                mStartLoginListener.onStartLogin();
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Status and network are read again because changes made while detached were not observed.
        // The network check runs last so that an unavailable network overrides the IM text.
        onIMStatus(IMClientManager.getInstance().getConnectionStatus());
        ClientManager.getInstance().regConnectListener(this);
        NetStateManager.getInstance(getContext()).registerNetworkStateChangeCB(this);
        onNetStatus(NetStateManager.getInstance(getContext()).isNetAvaiable());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removes both callbacks registered on attach so the managers stop calling a detached
        // view.
        ClientManager.getInstance().unRegConnectListener(this);
        NetStateManager.getInstance(getContext()).unRegisterNetworkStateChangeCB(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void connectStatusChanged(final int status) {
        if (mMainHandler == null) {
            return;
        }
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {

                onIMStatus(status);

            }
        });
    }

    @Override
    public void connectionTokenInvalid(String s) {
        // The reason string is not used; the current status is re-read on the main thread.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                onIMStatus(IMClientManager.getInstance().getConnectionStatus());
            }
        });
    }

    @Override
    public void onNetworkStateChange(NetStateManager.NetInfo netInfo) {

        if (netInfo == null) {
            return;
        }
        onNetStatus(netInfo.isAvaiable);

    }

    // state: 4 token invalid, 0 offline, 2 connecting, 3 online
    private void onIMStatus(int state) {
        // Login is checked before the status code. A logged-out user always sees the login prompt,
        // and the kick-off flag is cleared so a tap starts login instead of the alert.
        if (!IMClientManager.getInstance().isLoggedIn()) {

            setVisibility(View.VISIBLE);
            setClickable(true);
            mTextView.setText("登录后聊天更顺畅，点击登录");
            mIsKickOff = false;
            return;
        }
        // Any status code other than 4, 0, 2 or 3 leaves the banner unchanged.
        if (4 == state) {
            mIsKickOff = true;

            setVisibility(View.VISIBLE);
            setClickable(true);
            mTextView.setText("您的消息在别处连接，点击重新连接");

        } else if (state == 0) {

            setVisibility(View.VISIBLE);
            setClickable(true);
            mTextView.setText("您的消息已断开，点击重新连接");
            // While offline, the network check may replace the disconnected text with the
            // no-network text.
            onNetStatus(NetStateManager.getInstance(getContext()).isNetAvaiable());
        } else if (2 == state) {

            setVisibility(View.VISIBLE);
            // Taps are disabled while a connection is in progress.
            setClickable(false);
            mTextView.setText("正在连接中");
        } else if (3 == state) {

            setVisibility(GONE);
            setClickable(false);
            mTextView.setText("");

        }
    }

    private void onNetStatus(boolean isConnect) {
        // Only the unavailable case is handled. Regaining the network does not restore the IM text
        // here; that waits for the next status update.
        if (!isConnect) {
            if (mTextView != null) {
                setClickable(false);
                setVisibility(VISIBLE);
                mTextView.setText("当前网络不可用，请进行网络设置");
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // Overridden so every visibility change, including those from onIMStatus and onNetStatus,
        // is reported to the listener, even when the value did not change.
        super.setVisibility(visibility);
        if (mVisibilityChangedListener != null) {
            mVisibilityChangedListener.onVisibilityChanged(visibility);
        }
    }

    public interface OnVisibilityChangedListener {
        void onVisibilityChanged(int visibility);
    }

    public interface OnStartLoginListener {
        void onStartLogin();
    }
}
