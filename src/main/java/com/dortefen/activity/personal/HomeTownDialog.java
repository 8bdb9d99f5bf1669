/*
 * Shows a tip dialog in the HometownTipDialog style, built from its own layout. Its close button
 * writes a click log and dismisses it. showOnSafely shows the dialog and logs a show event only
 * for an Activity that is not finishing.
 */
package com.dortefen.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.mainframe.R;

public class HomeTownDialog extends Dialog{

    public HomeTownDialog(@NonNull Context context) {
        super(context, R.style.HometownTipDialog);
        initView(context);
    }
    /**
     * The layout is inflated without a parent, and the close button is the only control wired
     * here.
     */
    private void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.personal_hometown_dialog,null);
        ImageView closeButton = (ImageView) view.findViewById(R.id.hometown_close_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(context,"myprofilehometown","closeclick","-");
                HomeTownDialog.this.dismiss();
            }
        });
        // Touching outside the dialog does not dismiss it, so the close button or the back key
        // must be used.
        setCanceledOnTouchOutside(false);
        setContentView(view);
    }

    public void showOnSafely(Context context) {
        // A null context, a non-Activity context or a finishing Activity means nothing is shown
        // and nothing is logged.
        if(context!=null && context instanceof Activity && !((Activity)context).isFinishing()){
            show();
            ActionLogUtils.writeActionLog(context,"myprofilehometown","toutiaopopshow","-");
        }
    }
}
