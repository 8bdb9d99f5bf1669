/*
 * Full-area overlay that shows a request's progress: a loading indicator, or an error or success
 * message with one or two buttons. Callers move it between the four State values through the
 * stateTo* methods. Each of these returns at once if the view is already in the target state, and
 * Normal hides the whole view. Button taps are reported with the current state to an
 * OnButClickListener. All touches reaching the view are consumed, so views underneath cannot be
 * tapped while it is shown.
 */
package com.dortefen.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dortefen.baseui.R;

public class RequestLoadingView extends FrameLayout implements View.OnClickListener {

    private OnButClickListener mButClickListener;

    /**
     * Default loading text, read from resources once in the constructor.
     */
    private final String REQUESTLOADING_LOADING;

    public enum State {
        Normal, Loading, Error,Success
    }

    /**
     * Starts as Normal, so a first stateToNormal call returns without hiding the view.
     */
    private State mState = State.Normal;

    View dialogView;
    View mResultView;
    NativeLoadingLayout mLoadingPanel;
    View mMessageLayout;
    TextView mMessage;
    TextView mMessageHint;
    View mButtonPanel;
    Button mAgain;
    Button mCancel;
    View mLeftSpacer;
    View mRightSpacer;
    View mBtnDivider;
    public State getState() {
        return mState;
    }

    public RequestLoadingView(Context context) {
        this(context, null);
    }

    public RequestLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        mButClickListener = listener;
    }

    /**
     * With attachToRoot true, inflate returns this view itself, so dialogView is this and the
     * background color covers the whole overlay.
     */
    @SuppressWarnings("deprecation")
    public RequestLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        REQUESTLOADING_LOADING = context.getResources().getString(
                R.string.request_loading_info);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogView = inflater.inflate(R.layout.request_view_layout, this, true);
        dialogView.setBackgroundColor(context.getResources().getColor(R.color.wuba_dialog_background_color));

        ((TextView) findViewById(R.id.title)).setText("提示");

        mResultView = dialogView.findViewById(R.id.dialog_result);
        mLoadingPanel = (NativeLoadingLayout) findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = findViewById(R.id.message_layout);
        mMessage = (TextView) (findViewById(R.id.message));
        mMessageHint = (TextView) findViewById(R.id.message_hint);
        mButtonPanel = findViewById(R.id.buttonPanel);
        mAgain = (Button) findViewById(R.id.positiveButton);
        mAgain.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.negativeButton);
        mCancel.setOnClickListener(this);
        mLeftSpacer = findViewById(R.id.leftSpacer);
        mRightSpacer = findViewById(R.id.rightSpacer);
        mBtnDivider = findViewById(R.id.dialog_btn_divider);

    }

    @Override
    public void onClick(View v) {
        // The positive button reports onLeft and the negative one onRight; both pass the state at
        // tap time, so one listener can tell a retry after an error from a confirm after success.
        if (v.getId() == R.id.positiveButton) {
            if (mButClickListener != null) {
                mButClickListener.onLeft(mState);
            }
        } else if (v.getId() == R.id.negativeButton) {
            if (mButClickListener != null) {
                mButClickListener.onRight(mState);
            } else {
                // With no listener, the right button hides the view and resets mState to Normal.
                mState = State.Normal;
                setVisibility(View.GONE);
            }
        }
    }

    /**
     * Hides the overlay and stops the loading animation; does nothing when already Normal.
     */
    public void stateToNormal() {
        if (mState == State.Normal) {
            return;
        }
        mState = State.Normal;
        setVisibility(View.GONE);
        mLoadingPanel.stopAnimation();
    }

    public void stateToLoading() {
        stateToLoading(REQUESTLOADING_LOADING);
    }

    /**
     * Ignored while already Loading, so a new msg cannot replace the text of a running load until
     * another state is entered. Hides the result area and message, leaving only the loading panel.
     */
    public void stateToLoading(String msg) {
        if (mState == State.Loading) {
            return;
        }
        mState = State.Loading;
        mResultView.setVisibility(View.GONE);
        setVisibility(View.VISIBLE);
        mLoadingPanel.setVisibility(View.VISIBLE);
        mLoadingPanel.setText(msg);
        mMessageLayout.setVisibility(View.GONE);

    }

    /**
     * Two-button error with the default retry and cancel labels.
     */
    public void stateToError(String info) {
        stateToError(info, getResources().getString(R.string.requestloading_retry),
                getResources().getString(R.string.requestloading_cancel));
    }

    /**
     * Single-button error: the null button2 hides the negative button.
     */
    public void stateToError(String info, String button1) {
        stateToError(info, button1, null);
    }

    public void stateToError(String info, String button1, String button2) {
        // Repeat calls while in Error are ignored, so the first message and labels stay; e.g.
        // stateToError("a") then stateToError("b") still shows a.
        if (mState == State.Error) {
            return;
        }
        mState = State.Error;
        setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
        mLoadingPanel.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        // The hint line is always hidden for errors, which clears a hint left by a success state.
        mMessageHint.setVisibility(View.GONE);
        mMessage.setText(info);
        mButtonPanel.setVisibility(View.VISIBLE);

        mAgain.setText(button1);
        // With one button, both spacers show and the divider hides, leaving the positive button
        // with space on each side; with two, the spacers go and the divider separates the buttons.
        if (TextUtils.isEmpty(button2)) {
            mCancel.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.GONE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
            mCancel.setText(button2);
        }
    }

    /**
     * Ignored while already in Success; msgInfo fills the hint line only when non-empty.
     */
    public void stateToSuccess(String msg,String msgInfo,String button1, String button2) {
        if (mState == State.Success) {
            return;
        }
        mState = State.Success;
        setVisibility(View.VISIBLE);
        mResultView.setVisibility(View.VISIBLE);
        mLoadingPanel.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.VISIBLE);
        mMessage.setText(msg);
        if (TextUtils.isEmpty(msgInfo)) {
            mMessageHint.setVisibility(View.GONE);
        } else {
            mMessageHint.setVisibility(View.VISIBLE);
            mMessageHint.setText(msgInfo);
        }
        mButtonPanel.setVisibility(View.VISIBLE);

        mAgain.setText(button1);
        if (TextUtils.isEmpty(button2)) {
            mCancel.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
        } else {
            mCancel.setVisibility(View.VISIBLE);
            mBtnDivider.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
            mCancel.setText(button2);
        }

    }
    /**
     * Success with no hint line.
     */
    public void stateToSuccess(String msg, String button1, String button2) {
        stateToSuccess(msg,null, button1, button2);
    }

    /**
     * Success with no hint line and only the positive button.
     */
    public void stateToSuccess(String msg, String button1) {
        stateToSuccess(msg,null, button1, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        //overwrite for 遮盖底下View被点击事件
        return true;
    }

    /**
     * Both callbacks get the state the view was in when the button was tapped.
     */
    public interface OnButClickListener {
        void onLeft(State mState);

        void onRight(State mState);
    }

}
