/*
 * Shows a bottom-anchored, full-width sheet with two choice texts and a cancel text. Tapping the
 * first reports 1 and the second reports 2 through the IOnUserInfoSelected callback, and each of
 * these taps then closes the dialog. Cancel closes it with no callback. A missing callback only
 * skips the report.
 */
package com.dortefen.fragment.personal.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dortefen.fragment.personal.interfaces.IOnUserInfoSelected;
import com.dortefen.mainframe.R;

public class UserSexSelectDialog extends Dialog {

    TextView txtBoy;
    TextView txtGirl;
    TextView txtCancel;

    IOnUserInfoSelected onUserInfoSelected;

    public UserSexSelectDialog(Context context) {
        super(context);
        init(context);
    }

    public UserSexSelectDialog(Context context, int theme) {
        super(context, theme);
        init(context);
    }

    protected UserSexSelectDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        init(context);
    }

    /**
     * setContentView comes first because the findViewById calls below look up views inside that
     * layout.
     */
    private void init(Context context) {
        setContentView(R.layout.dialog_userinfo_sex);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        txtBoy = (TextView)findViewById(R.id.userinfo_sex_boy_txt);
        txtGirl = (TextView)findViewById(R.id.userinfo_sex_girl_txt);
        txtCancel = (TextView)findViewById(R.id.userinfo_sex_cancel_txt);
        txtBoy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback is optional, and the dialog closes in both cases.
                if (onUserInfoSelected != null) {
                    onUserInfoSelected.onUserSexSelected(1);
                }
                UserSexSelectDialog.this.dismiss();
            }
        });
        txtGirl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onUserInfoSelected != null) {
                    onUserInfoSelected.onUserSexSelected(2);
                }
                UserSexSelectDialog.this.dismiss();
            }
        });
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSexSelectDialog.this.dismiss();
            }
        });
    }

    /**
     * Can be set after construction, because the click handlers read this field only when a tap
     * happens.
     */
    public void setOnUserInfoSelected(IOnUserInfoSelected onUserInfoSelected) {
        this.onUserInfoSelected = onUserInfoSelected;
    }

}
