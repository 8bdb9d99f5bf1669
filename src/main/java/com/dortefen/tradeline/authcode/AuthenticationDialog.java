/*
 * Builds a title-less dialog from the authentication layout and routes taps on the picture, the
 * "try another" text and both buttons to a single OnButClickListener, passing the tapped view.
 * Callers drive its state: they swap the picture, toggle the loading progress and the unable text,
 * read the trimmed input and show or clear the tip.
 */
package com.dortefen.tradeline.authcode;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.tradeline.R;

/**
 * Asks for the picture code before a phone number is shown: the code picture (tap for another),
 * an input, and cancel / confirm. While a new picture loads it shows progress; when loading fails
 * it offers "try another".
 */
public class AuthenticationDialog extends Dialog implements View.OnClickListener {

    private EditText mInput;
    private ImageView mImage;
    private View mRefresh;
    private TextView mUnable;
    private TextView mTip;
    private OnButClickListener mListener;

    public interface OnButClickListener {
        void onLeft(Object object);

        void onRight(Object object);

        void onAuthImgClick(Object object);

        void onUnableTextClick(Object object);
    }

    public AuthenticationDialog(Activity activity) {
        super(activity);
        // The window feature must be requested before setContentView, or Android rejects it.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tradeline_authentication_dialog);
        mInput = (EditText) findViewById(R.id.tradeline_auth_input);
        mImage = (ImageView) findViewById(R.id.tradeline_auth_img);
        mRefresh = findViewById(R.id.tradeline_auth_refresh);
        mUnable = (TextView) findViewById(R.id.tradeline_auth_unable);
        mTip = (TextView) findViewById(R.id.tradeline_auth_tip);
        mImage.setOnClickListener(this);
        mUnable.setOnClickListener(this);
        findViewById(R.id.tradeline_auth_left).setOnClickListener(this);
        findViewById(R.id.tradeline_auth_right).setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A tap outside the dialog does not close it.
        setCanceledOnTouchOutside(false);
    }

    public void setOnButClickListener(OnButClickListener listener) {
        mListener = listener;
    }

    public String getAuthenticationText() {
        // Surrounding spaces are dropped, so input of only spaces reads as an empty string.
        return mInput.getText().toString().trim();
    }

    public void cleanAuthenticationText() {
        mInput.setText("");
        // The tip is hidden but its text is kept, since a null tip leaves it unchanged.
        setVerifyTipVisable(false, null);
    }

    public void setAuthenticationImage(Bitmap bitmap) {
        mImage.setImageBitmap(bitmap);
    }

    /**
     * Progress over the picture while a new one loads.
     */
    public void setRefreshAnimation(boolean refreshing) {
        mRefresh.setVisibility(refreshing ? View.VISIBLE : View.GONE);
    }

    /**
     * The "try another" text in place of a picture that failed to load.
     */
    public void setUnableTextState(boolean unable) {
        mUnable.setVisibility(unable ? View.VISIBLE : View.GONE);
        // INVISIBLE, unlike GONE, keeps the picture's space in the layout while the unable text is
        // shown.
        mImage.setVisibility(unable ? View.INVISIBLE : View.VISIBLE);
    }

    public void setVerifyTipVisable(boolean visible, String tip) {
        mTip.setVisibility(visible ? View.VISIBLE : View.GONE);
        // A null tip only toggles visibility and leaves the last text in place.
        if (tip != null) {
            mTip.setText(tip);
        }
    }

    @Override
    public void onClick(View v) {
        // Without a listener every tap is ignored; the dialog never dismisses itself from a
        // button, so the listener must do so.
        if (mListener == null) {
            return;
        }
        int id = v.getId();
        // The ids are compared in a chain rather than a switch, so they need not be constant
        // expressions.
        if (id == R.id.tradeline_auth_left) {
            mListener.onLeft(v);
        } else if (id == R.id.tradeline_auth_right) {
            mListener.onRight(v);
        } else if (id == R.id.tradeline_auth_img) {
            mListener.onAuthImgClick(v);
        } else if (id == R.id.tradeline_auth_unable) {
            mListener.onUnableTextClick(v);
        }
    }
}
