/*
 * Drives a text-input dialog whose layout, dialog and callback plumbing come from
 * BaseInputController. bindView wires the title, the edit box and the two buttons once. show can
 * then be called any number of times to refill them from a new bean. Confirming passes the current
 * text to mResponseCallback, if one is set, and closes the dialog; cancelling only closes it.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.model.DCarPublishInputBean;
import com.dortefen.views.TransitionDialog;

/**
 * Bottom text input of the car publish page ("car_publish_input"): title, placeholder and the
 * current text come from the action; confirming hands the typed text to the callback.
 */
public class DCarPublishInputDialogCtrl extends BaseInputController<DCarPublishInputBean, String> {

    private TextView mTitleView;
    private EditText mEditText;

    public DCarPublishInputDialogCtrl(Context context, DCarPublishInputBean bean) {
        super(context, bean);
    }

    @Override
    public int getLayoutRes() {
        return R.layout.car_publish_input_dialog;
    }

    @Override
    public void bindView(TransitionDialog dialog) {
        // These view references are used by show, so bindView has to run before the first show
        // call.
        mTitleView = (TextView) dialog.findViewById(R.id.car_publish_input_title);
        mEditText = (EditText) dialog.findViewById(R.id.car_publish_input_edit);
        dialog.findViewById(R.id.car_publish_input_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismissOut();
            }
        });
        dialog.findViewById(R.id.car_publish_input_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no callback set, OK still dismisses the dialog, but the typed text is
                // dropped.
                if (mResponseCallback != null) {
                    // Sends whatever is in the box, including an empty string when the user
                    // cleared it.
                    mResponseCallback.onResult(mEditText.getText().toString());
                }
                mDialog.dismissOut();
            }
        });
    }

    @Override
    public void show(DCarPublishInputBean bean) {
        // Replaces the stored bean on every call, so one dialog can be reused for several inputs.
        mBean = bean;
        mTitleView.setText(bean.getTitle());
        mEditText.setHint(bean.getPlaceholder());
        // Null or empty text becomes "". That way length() below is safe and the box is actually
        // cleared of any earlier text.
        String text = TextUtils.isEmpty(bean.getText()) ? "" : bean.getText();
        mEditText.setText(text);
        // Puts the cursor at the end. For example, text "abc" gives selection 3.
        mEditText.setSelection(text.length());
        // Avoids calling show again on a dialog that is already open when only the contents
        // change.
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }
}
