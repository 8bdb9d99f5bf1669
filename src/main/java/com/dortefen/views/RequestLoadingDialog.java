/*
 * Moves between three states. stateToLoading shows the loading panel and hides the result and
 * message views. stateToResult hides the panel, shows the message and buttons and stores the tag.
 * stateToNormal stops the animation and dismisses the dialog. Both show states open the dialog
 * only if it isn't showing yet, so a request can go from loading to result inside one open dialog.
 * A button tap passes the current state and tag to OnButClickListener.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * A modal request dialog: a loading state and a result state with a message and one or two
 * buttons. The tag given with the result comes back to the button listener.
 */
public class RequestLoadingDialog extends WubaLoadingDialog implements View.OnClickListener {

    public enum State {
        Normal, Loading, Result
    }

    public interface OnButClickListener {
        void onLeft(State state, Object tag);

        void onRight(State state, Object tag);
    }

    /** Return true when the back press has been handled. */
    public interface OnBackListener {
        boolean onBack();
    }

    /**
     * Only the stateTo methods change the state.
     */
    private State mState = State.Normal;
    /**
     * Set by setTag or replaced by each stateToResult call, then handed to the button listener.
     */
    private Object mTag;
    private OnButClickListener mButClickListener;
    private OnBackListener mBackListener;

    private final View mResultView;
    private final NativeLoadingLayout mLoadingPanel;
    private final View mMessageLayout;
    private final TextView mTitle;
    private final TextView mMessage;
    private final TextView mMessageHint;
    private final Button mLeft;
    private final Button mRight;
    private final View mLeftSpacer;
    private final View mRightSpacer;
    private final View mBtnDivider;

    public RequestLoadingDialog(Context context) {
        super(context, R.style.RequestDialog);
        View view = LayoutInflater.from(context).inflate(R.layout.request_view_layout, null);
        setContentView(view);
        mTitle = (TextView) view.findViewById(R.id.title);
        // Default title; setTitleText replaces it.
        mTitle.setText("提示");
        mResultView = view.findViewById(R.id.dialog_result);
        mLoadingPanel = (NativeLoadingLayout) view.findViewById(R.id.loading_dialog_content_layout);
        mMessageLayout = view.findViewById(R.id.message_layout);
        mMessage = (TextView) view.findViewById(R.id.message);
        mMessageHint = (TextView) view.findViewById(R.id.message_hint);
        // The left button is the layout's positiveButton and the right one its negativeButton, and
        // both route to onClick below.
        mLeft = (Button) view.findViewById(R.id.positiveButton);
        mRight = (Button) view.findViewById(R.id.negativeButton);
        mLeftSpacer = view.findViewById(R.id.leftSpacer);
        mRightSpacer = view.findViewById(R.id.rightSpacer);
        mBtnDivider = view.findViewById(R.id.dialog_btn_divider);
        mLeft.setOnClickListener(this);
        mRight.setOnClickListener(this);
        // Touching outside never closes the dialog, but a back press still goes through
        // onBackPressed.
        setCanceledOnTouchOutside(false);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        mButClickListener = listener;
    }

    public void setBackListener(OnBackListener listener) {
        mBackListener = listener;
    }

    public State getState() {
        return mState;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void setTitleText(int resId) {
        mTitle.setText(resId);
    }

    @Override
    public void onBackPressed() {
        // A back listener that returns true consumes the press; otherwise the superclass handles
        // it.
        if (mBackListener != null && mBackListener.onBack()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // With no listener set, any button tap just closes the dialog through stateToNormal.
        if (mButClickListener == null) {
            stateToNormal();
            return;
        }
        if (v == mLeft) {
            mButClickListener.onLeft(mState, mTag);
        } else if (v == mRight) {
            mButClickListener.onRight(mState, mTag);
        }
    }

    public void stateToNormal() {
        mState = State.Normal;
        // The animation is stopped whatever the previous state was, and dismiss is called only
        // while the dialog shows.
        mLoadingPanel.stopAnimation();
        if (isShowing()) {
            dismiss();
        }
    }

    public void stateToLoading() {
        stateToLoading(getContext().getString(R.string.request_loading_info));
    }

    public void stateToLoading(String msg) {
        mState = State.Loading;
        mResultView.setVisibility(View.GONE);
        mMessageLayout.setVisibility(View.GONE);
        mLoadingPanel.setVisibility(View.VISIBLE);
        mLoadingPanel.setText(msg);
        // Calling this again while the dialog shows only updates the text.
        if (!isShowing()) {
            show();
        }
    }

    public void stateToResult(Object tag, String msg, String left) {
        stateToResult(tag, msg, left, null);
    }

    public void stateToResult(Object tag, String msg, String left, String right) {
        mState = State.Result;
        mTag = tag;
        mLoadingPanel.setVisibility(View.GONE);
        mResultView.setVisibility(View.VISIBLE);
        mMessageLayout.setVisibility(View.VISIBLE);
        // The hint is always hidden in the result state.
        mMessageHint.setVisibility(View.GONE);
        mMessage.setText(msg);
        mLeft.setText(left);
        // Null and empty both mean a single button, and the three-argument overload passes null.
        // The divider goes and the spacers show on each side of the left button.
        if (TextUtils.isEmpty(right)) {
            mRight.setVisibility(View.GONE);
            mBtnDivider.setVisibility(View.GONE);
            mLeftSpacer.setVisibility(View.VISIBLE);
            mRightSpacer.setVisibility(View.VISIBLE);
        } else {
            // Two buttons: the divider shows between them and the spacers are hidden.
            mRight.setVisibility(View.VISIBLE);
            mRight.setText(right);
            mBtnDivider.setVisibility(View.VISIBLE);
            mLeftSpacer.setVisibility(View.GONE);
            mRightSpacer.setVisibility(View.GONE);
        }
        if (!isShowing()) {
            show();
        }
    }
}
