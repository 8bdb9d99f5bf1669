/*
 * A single-button confirmation dialog that shows a content text and a button label and reports a
 * button tap to a listener. The texts are passed to the constructor and applied in onCreate after
 * the layout is inflated, where the container is also sized to a share of the screen width.
 */
package com.dortefen.town.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dortefen.mainframe.R;

public class WubaTownConfirmDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private RelativeLayout mContainertView;
    private TextView mButtonTextView;
    private TextView mContentTextView;
    private String mContentText;
    private String mButtonText;

    public interface OnConfirmDialogClickEvent{
        void onConfirmed();

        void onClosed();
    }
    private OnConfirmDialogClickEvent mOnConfirmDialogClickEvent;

    public void setOnConfirmDialogClickEvent(OnConfirmDialogClickEvent listener){
        mOnConfirmDialogClickEvent = listener;
    }


    public WubaTownConfirmDialog(@NonNull Context context) {
        super(context);
    }

    public WubaTownConfirmDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected WubaTownConfirmDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Only this constructor keeps the context and texts; with the others mContext stays null, so
     * no resizing happens and the layout's own texts remain.
     */
    public WubaTownConfirmDialog(@NonNull Context context, String text, String button) {
        super(context);
        mContext = context;
        mContentText = text;
        mButtonText = button;
    }

    /**
     * Only the button is wired to this, and it reports onConfirmed without dismissing the dialog
     * itself.
     */
    @Override
    public void onClick(View v) {
        if(null != mOnConfirmDialogClickEvent){
            mOnConfirmDialogClickEvent.onConfirmed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wubatown_confirm_dialog_layout);
        mContainertView = (RelativeLayout) findViewById(R.id.rl_container);
        mButtonTextView = (TextView) findViewById(R.id.tv_button);
        mContentTextView = (TextView) findViewById(R.id.tv_content);
        mButtonTextView.setOnClickListener(this);
        suitView();
        // Null or empty texts leave whatever the layout defines.
        if(!TextUtils.isEmpty(mContentText)) {
            mContentTextView.setText(mContentText);
        }
        if(!TextUtils.isEmpty(mButtonText)) {
            mButtonTextView.setText(mButtonText);
        }
    }


    /**
     * Sets the container to 650/750 of the screen width, e.g. 936 px on a 1080 px wide screen,
     * with height following content. It needs the views found in onCreate first.
     */
    private void suitView(){
        if(null == mContext){
            return;
        }
        DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
        // Multiplying before dividing keeps integer precision.
        int containerWidth = displayMetrics.widthPixels * 650 / 750;
        RelativeLayout.LayoutParams containerLayoutParams = new RelativeLayout.LayoutParams(containerWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        mContainertView.setLayoutParams(containerLayoutParams);
    }
}
