/*
 * Disclaimer strategy that may show an AlertDialog with accept and cancel buttons and a "don't
 * remind" checkbox, built anew on each declaration() call. Whether it appears depends on a
 * built-in-manufacturer flag and the current network type. Constant.isDeclaration is false while
 * the dialog is up and true once the user accepts or the dialog is skipped. The buttons and the
 * dialog's own cancel report through the IDeclarationResult callback, and acceptance is saved to
 * preferences only when the checkbox is ticked.
 */
package com.dortefen.declaration;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.dortefen.Constant;
import com.dortefen.WubaSetting;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.utils.PublicPreferencesUtils;
import com.dortefen.mainframe.R;

public class JinliDeclare extends DeclareStrategy implements View.OnClickListener, DialogInterface.OnCancelListener {

    /**
     * Set only by ensureUI, so onClick depends on declaration() having shown the dialog first.
     */
    private Dialog mDialog;
    private CheckBox mCheckBox;

    public JinliDeclare(Context context, IDeclarationResult result) {
        super(context, result);
    }

    private void ensureUI() {
        // 免责声明布局
        View view = View.inflate(getContext(), R.layout.declaration_jinli, null);
        // 点击接受按钮
        view.findViewById(R.id.DeclarationAccept).setOnClickListener(this);
        // Both buttons share this listener; onClick tells them apart by view id.
        view.findViewById(R.id.DeclarationCancel).setOnClickListener(this);

        // 复选框
        mCheckBox = (CheckBox) view.findViewById(R.id.no_hint_box);
        // 复选框初始状态
        mCheckBox.setChecked(WubaSetting.CHECKBOX_CHECKEDSTATE);

        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

        // Custom title and body replace the manufacturer text when that setting is on.
        if (WubaSetting.DECLARATION_CUSTOM) {
            builder.setTitle(R.string.declaration_custom_title);
            builder.setMessage(R.string.declaration_custom_body);
        } else {
            builder.setTitle(R.string.declaration_jinli_title);
            // 免责内容
            builder.setMessage(R.string.declaration_jinli_body);
        }

        builder.setView(view);

        mDialog = builder.create();

        // Fires on cancel, such as the back key, but not on dismiss(), so the buttons below do not
        // trigger it a second time.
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
                // Returning true consumes the search key; any other key returns false and keeps
                // its default handling, so back still cancels.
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
        // 非内置厂商且处于WIFI下时不弹免责声明
        if (WubaSetting.IS_BUILT_IN_MANUFACTURERS || !"WIFI".equals(NetUtils.getNetType(getContext()))) {
            // Either condition alone shows the dialog; for example, a built-in manufacturer on
            // WIFI still sees it.
            ensureUI();
            mDialog.show();
            Constant.isDeclaration = false;
        } else {
            // A skipped dialog still marks the disclaimer done, but nothing is saved to
            // preferences and no callback runs.
            Constant.isDeclaration = true;
        }

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.DeclarationAccept) {
            // If the box is unticked, acceptance lasts only through Constant.isDeclaration and is
            // not persisted.
            if (mCheckBox.isChecked()) {
                PublicPreferencesUtils.saveDeclarationAccepted(true);
            }
            Constant.isDeclaration = true;
            // dismiss() rather than cancel(), so onCancel does not also run.
            mDialog.dismiss();
            getResult().onAccept();
        }
        else if (view.getId() == R.id.DeclarationCancel) {
            mDialog.dismiss();
            getResult().onCancel();
        }
    }
    
    @Override
    public void onCancel(DialogInterface dialog) {
        // Covers back-key and other cancels, which report the same as the Cancel button.
        getResult().onCancel();
    }
}
