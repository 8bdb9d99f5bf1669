/*
 * A Builder collects the title, the positive button's text and listener, the top view's listener,
 * and the list adapter with its item listener. create() inflates resume_delivery_dialog into a new
 * dialog, applies each value and returns the dialog without showing it. Each create call builds a
 * fresh dialog from the builder's current values.
 */
package com.dortefen.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dortefen.mainframe.R;

/**
 * The "deliver a resume" dialog: a title, a link on top (manage the resumes), the list of resumes
 * to pick from and the deliver button.
 */
public class ResumeDeliveryDialog extends Dialog {

    public ResumeDeliveryDialog(Context context) {
        super(context);
    }

    /**
     * Every setter returns the builder, so calls can be chained before create.
     */
    public static class Builder {
        private final Context mContext;
        private int mTitleId;
        private int mPositiveTextId;
        private DialogInterface.OnClickListener mPositiveListener;
        private View.OnClickListener mTopListener;
        private ListAdapter mAdapter;
        private AdapterView.OnItemClickListener mItemClickListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(int titleId) {
            mTitleId = titleId;
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
            mPositiveTextId = textId;
            mPositiveListener = listener;
            return this;
        }

        public Builder setOnTopClickListener(View.OnClickListener listener) {
            mTopListener = listener;
            return this;
        }

        public Builder setListAdapter(ListAdapter adapter, AdapterView.OnItemClickListener listener) {
            mAdapter = adapter;
            mItemClickListener = listener;
            return this;
        }

        public ResumeDeliveryDialog create() {
            // Declared final so the button listener below can pass this dialog on.
            final ResumeDeliveryDialog dialog = new ResumeDeliveryDialog(mContext);
            dialog.setContentView(R.layout.resume_delivery_dialog);
            TextView title = dialog.findViewById(R.id.resume_dialog_title);
            // A resource id of 0 means not set, so the layout's own text stays.
            if (mTitleId != 0) {
                title.setText(mTitleId);
            }
            View top = dialog.findViewById(R.id.resume_dialog_top);
            // The top view is shown only when a tap on it has something to do.
            if (mTopListener != null) {
                top.setOnClickListener(mTopListener);
            } else {
                top.setVisibility(View.GONE);
            }
            ListView list = dialog.findViewById(R.id.resume_dialog_list);
            // The adapter and item listener are set as given, even when they are null.
            list.setAdapter(mAdapter);
            list.setOnItemClickListener(mItemClickListener);
            Button positive = dialog.findViewById(R.id.resume_dialog_positive);
            if (mPositiveTextId != 0) {
                positive.setText(mPositiveTextId);
            }
            // A tap doesn't dismiss the dialog. The listener gets the dialog and BUTTON_POSITIVE,
            // as with an AlertDialog, and has to close the dialog itself; without a listener the
            // tap does nothing.
            positive.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mPositiveListener != null) {
                        mPositiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                }
            });
            return dialog;
        }
    }
}
