/*
 * Disclaimer strategy that shows a custom-layout Dialog with accept and cancel buttons every time
 * declaration() runs, with no network check and no checkbox. Accepting always saves the acceptance
 * to preferences and sets Constant.isDeclaration. Cancelling, by button or by the dialog's own
 * cancel, reports onCancel through the IDeclarationResult callback.
 */
package com.dortefen.declaration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;

public class MotoDeclare extends DeclareStrategy implements View.OnClickListener, DialogInterface.OnCancelListener {

    private Dialog mDialog;

    public MotoDeclare(Context context, IDeclarationResult result) {
        super(context, result);
    }

    private void ensureUI() {
        // A new dialog is built on each call; the findViewById lookups below work only after
        // setContentView.
        mDialog = new Dialog(getContext(), R.style.Theme_Dialog_Generic);

        mDialog.setContentView(R.layout.declaration_moto);

        /* 若定制了免责声明，就以定制的为主 */
        if (WubaSetting.DECLARATION_CUSTOM) {
            ((TextView) mDialog.findViewById(R.id.DeclarationInfoTitle)).setText(R.string.declaration_custom_title);
            ((TextView) mDialog.findViewById(R.id.DeclarationInfoBody)).setText(R.string.declaration_custom_body);
        }

        mDialog.findViewById(R.id.DeclarationAccept).setOnClickListener(this);
        mDialog.findViewById(R.id.DeclarationCancel).setOnClickListener(this);

        // Fires on cancel, such as the back key, but not on the dismiss() calls in onClick, so
        // onCancel is reported once.
        mDialog.setOnCancelListener(this);
        // 设置不响应搜索键
        SetOnKeyListenerForNoSearch(mDialog);
    }

    /**
     * 拦截搜索键，对话框不响应
     */
    private void SetOnKeyListenerForNoSearch(Dialog dialog) {
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true swallows the search key; other keys keep default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_SEARCH) {
                    return true;
                }
                return false;
            }
        };

        dialog.setOnKeyListener(onKeyListener);
    }

    @Override
    public void declaration() {
        ensureUI();
        // The flag stays false after showing until the accept button sets it true.
        mDialog.show();
        // 设置免责声明弹出状态
        Constant.isDeclaration = false;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.DeclarationAccept) {
            // Saved unconditionally, since this layout offers no checkbox to opt out.
            PublicPreferencesUtils.saveDeclarationAccepted(true);
            Constant.isDeclaration = true;
            mDialog.dismiss();
            getResult().onAccept();
        }
        else if (view.getId() == R.id.DeclarationCancel) {
            // dismiss() does not invoke the cancel listener, so onCancel runs only from here.
            mDialog.dismiss();
            getResult().onCancel();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        getResult().onCancel();
    }
}
