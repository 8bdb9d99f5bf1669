/*
 * Runs the wallet's cash withdrawal screen. It loads withdraw items into a list, handles the
 * page-level and dialog-level loading states, and shows two kinds of dialog. One asks the user to
 * complete identity verification. The other collects an SMS-style verify code before a withdrawal
 * is submitted. Every user action is forwarded to the presenter, which answers through the view
 * callbacks. mWithdrawBean holds the last loaded data for the right title button, and
 * verifyCodeDialog is shared between the dialog's own listener and the send, error and success
 * callbacks. A successful withdrawal opens WithdrawResultActivity with the result attached.
 */
package com.dortefen.wallet.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.certify.ErrorCode;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.model.WithdrawBean;
import com.dortefen.model.WithdrawResultBean;
import com.dortefen.model.WithdrawVerifyCodeBean;
import com.dortefen.mvp.WubaMvpTitlebarAppCompatActivity;
import com.dortefen.utils.ToastUtils;
import com.dortefen.views.RequestLoadingDialog;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.WubaDialog;
import com.dortefen.views.picker.util.ConvertUtils;
import com.dortefen.wallet.adapter.WithdrawAdapter;
import com.dortefen.wallet.mvppresent.IWithdrawMVPPresent;
import com.dortefen.wallet.mvppresent.WithdrawMVPPresent;
import com.dortefen.wallet.mvpview.IWithdrawMVPView;
import com.dortefen.wallet.views.WithdrawVerifyCodeDialog;

import org.jetbrains.annotations.NotNull;

/**
 * 提现界面
 */
public class WithdrawActivity extends WubaMvpTitlebarAppCompatActivity<IWithdrawMVPPresent> implements IWithdrawMVPView {


    private RecyclerView mRecyclerView;
    private RequestLoadingWeb mRequestLoadingWeb;
    private RequestLoadingDialog mRequestLoadingDialog;
    private WithdrawAdapter mWithdrawAdapter;
    /**
     * Kept in a field because the button listeners read it when clicked, after create() has
     * assigned it; each onRequestNeedVerify call replaces it with a new dialog.
     */
    private WubaDialog mVerifyDialog;
    /**
     * Only one verify-code dialog is tracked: showVerifyCodeDialog dismisses the previous one
     * before replacing it, and later callbacks touch it only while it is non-null.
     */
    private WithdrawVerifyCodeDialog verifyCodeDialog;
    /**
     * Last data passed to onLoadSuccess; onClick reads its titleRight action when the right title
     * button is tapped.
     */
    private WithdrawBean mWithdrawBean;


    /**
     * Spacing depends on the row's root view type: a TextView row gets a bottom gap of toPx(6.5f),
     * and any other row gets toPx(15).
     */
    class WithdrawItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * @param outRect 返回的 view 的四个值为左右上下间距
         * @param view    view
         * @param parent  parent
         * @param state   state
         */
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            if (view instanceof TextView) {
                outRect.bottom = ConvertUtils.toPx(6.5f);
            } else {
                outRect.bottom = ConvertUtils.toPx(15);
            }
        }
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentPresent().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Data is reloaded on every resume, including when the user comes back from the result
        // screen or a verification page, and each resume is logged as one show event.
        currentPresent().loadData();
        ActionLogUtils.writeActionLog(this, "mycash", "show", "-");
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_withdraw);
        mRecyclerView = (RecyclerView) findViewById(R.id.withdraw_recyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mRecyclerView.addItemDecoration(new WithdrawItemDecoration());
        // Two loading indicators are used: the window-wide view for loading the page, and the
        // dialog for single requests, so a submit does not replace the list.
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);
        mRequestLoadingDialog = new RequestLoadingDialog(this);
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.wallet_withdraw_title);
    }

    @Override
    protected IWithdrawMVPPresent createPresent() {
        return new WithdrawMVPPresent(this);
    }

    @Override
    public void onLoadStart() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.statuesToInLoading();
        }
    }

    @Override
    public void onLoadError(String message) {
        if (mRequestLoadingWeb != null) {
            if (TextUtils.isEmpty(message)) {
                mRequestLoadingWeb.statuesToError();
            } else {
                mRequestLoadingWeb.statuesToError(message);
            }
        }
    }

    @Override
    public void onLoadSuccess(WithdrawBean withdrawBean) {
        // Stored before the title button is wired up below, so a tap on that button always finds
        // the data it came from.
        mWithdrawBean = withdrawBean;
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.statuesToNormal();
        }
        // The adapter is built once, with the presenter so that rows can call back into it; later
        // loads only replace the item list.
        if (mWithdrawAdapter != null) {
            mWithdrawAdapter.setWithdrawItemList(withdrawBean.result.listdata);
        } else {
            mWithdrawAdapter = new WithdrawAdapter(withdrawBean.result.listdata, currentPresent());
            mRecyclerView.setAdapter(mWithdrawAdapter);
        }
        // The right title button is shown, labelled and given this activity as its listener only
        // when titleRight has a non-empty title; the show event is logged just in that case.
        if (withdrawBean.result.titleRight != null && !TextUtils.isEmpty(withdrawBean.result.titleRight.title)) {
            ActionLogUtils.writeActionLog(this, "overdue", "show", "-");
            getTitlebarHolder().mRightTxtBtn.setVisibility(View.VISIBLE);
            getTitlebarHolder().mRightTxtBtn.setText(withdrawBean.result.titleRight.title);
            getTitlebarHolder().mRightTxtBtn.setOnClickListener(this);
        }


    }


    @Override
    public void onRequestStart() {
        mRequestLoadingDialog.stateToLoading();
    }

    @Override
    public void onRequestError(String message) {
        mRequestLoadingDialog.stateToNormal();
        // A null or empty message shows a generic retry-later toast in its place.
        if (TextUtils.isEmpty(message)) {
            ToastUtils.toast(this, "请求失败，请稍后重试", Toast.LENGTH_SHORT);
        } else {
            ToastUtils.toast(this, message, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onRequestSuccess() {
        if (mRequestLoadingDialog != null) {
            mRequestLoadingDialog.stateToNormal();
        }
    }


    @Override
    public void onRequestCancel() {
        if (mRequestLoadingDialog != null) {
            mRequestLoadingDialog.stateToNormal();
        }
    }

    @Override
    public void onRequestNeedVerify(String certifyType, String msgTitle, String msg) {

        // An empty title or message from the server falls back to the string resources.
        WubaDialog.Builder builder = new WubaDialog.Builder(this);
        if (TextUtils.isEmpty(msgTitle)) {
            builder.setTitle(R.string.withdraw_result_dialog_title);
        } else {
            builder.setTitle(msgTitle);
        }
        if (TextUtils.isEmpty(msg)) {
            builder.setMessage(R.string.withdraw_result_need_verify);
        } else {
            builder.setMessage(msg);
        }
        builder.setPositiveButton(R.string.withdraw_result_dialog_pos, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The certify type from the server is passed unchanged to the presenter, which
                // starts the verification.
                currentPresent().onWalletVerify(WithdrawActivity.this, certifyType);
                mVerifyDialog.dismiss();

                ActionLogUtils.writeActionLog(WithdrawActivity.this, "wechatrzpop", "click", "-");
            }
        });
        builder.setNegativeButton(R.string.withdraw_result_dialog_nag, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mVerifyDialog.dismiss();
            }
        });
        // Assigned before show(), so mVerifyDialog is set before either button can be clicked.
        mVerifyDialog = builder.create();
        mVerifyDialog.setCancelable(true);
        mVerifyDialog.show();
        ActionLogUtils.writeActionLog(this, "wechatrzpop", "show", "-");

    }




    @Override
    public void showVerifyCodeDialog(final WithdrawResultBean.WithdrawResult withdrawResult, String balanceId) {

        // Dismissing the old dialog first keeps two verify-code dialogs from stacking when the
        // presenter asks for another.
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismiss();
        }
        verifyCodeDialog = new WithdrawVerifyCodeDialog();
        Bundle bundle = new Bundle();
        // The result and balance id travel as fragment arguments, under these two keys, for the
        // dialog to read.
        bundle.putParcelable("KEY_WITHDRAW_RESULT", withdrawResult);
        bundle.putString("KEY_BALANCE_ID", balanceId);
        verifyCodeDialog.setArguments(bundle);
        verifyCodeDialog.setOnClickListener(new WithdrawVerifyCodeDialog.OnClickListener() {
            @Override
            public void onNegativeButtonClick() {
                ActionLogUtils.writeActionLog(WithdrawActivity.this, "walletkeyno", "click", "-");
                verifyCodeDialog.dismiss();
            }

            @Override
            public void onPositiveButtonClick(@NotNull String verifyCode) {
                ActionLogUtils.writeActionLog(WithdrawActivity.this, "walletkeyyes", "click", "-");
                // A blank or whitespace-only code, for example "  ", which trims to "", shows an
                // inline error and is not sent; the dialog stays open until
                // onWithdrawRequestSuccess dismisses it.
                if (TextUtils.isEmpty(verifyCode) || TextUtils.isEmpty(verifyCode.trim())) {
                    verifyCodeDialog.showErrorMessage(getString(R.string.withdraw_verify_code_error_msg));
                    return;
                }
                // The balance id is taken back from the dialog rather than from the balanceId
                // parameter.
                currentPresent().onWithdrawButtonClick(verifyCodeDialog.getBalanceId(), verifyCode);
            }

            @Override
            public void onSendVerifyCodeButtonClick() {
                ActionLogUtils.writeActionLog(WithdrawActivity.this, "walletcode", "click", "-");
                currentPresent().onSendVerifyCodeButtonClick();
            }

            @Override
            public void onChangeWechatAccountButtonClick() {

                    ActionLogUtils.writeActionLog(WithdrawActivity.this, "walletwechat", "click", "-");
                    // Opens the user-info page through PageTransferManager so the linked account
                    // can be changed, then closes the code dialog.
                    PageTransferManager.jump(WithdrawActivity.this,"wbmain://jump/core/userInfoDetail?isFinish=false&needLogin=true&params=%7B%7D&ABMark=null");
                    verifyCodeDialog.dismiss();

            }


        });
        ActionLogUtils.writeActionLog(this, "walletkey", "show", "-");
        verifyCodeDialog.show(getSupportFragmentManager(), "verifyCodeDialog");
    }

    @Override
    public void showVerifyCodeErrorMessage(String message) {
        if (verifyCodeDialog != null) {
            ActionLogUtils.writeActionLog(WithdrawActivity.this, "walletwrong", "show", "-");
            verifyCodeDialog.showErrorMessage(message);
        }
    }

    @Override
    public void verifyCodeSendFinish(WithdrawVerifyCodeBean withdrawVerifyCode) {
        if (verifyCodeDialog != null) {
            // Only code "0" together with a non-null result counts as sent; "0".equals(...) also
            // handles a null code. Any other response shows the server message as a toast and
            // leaves the dialog as it is.
            if ("0".equals(withdrawVerifyCode.getCode()) && withdrawVerifyCode.getResult() != null) {
                verifyCodeDialog.verifyCodeSendFinish(withdrawVerifyCode.getResult().getTime());
            } else {
                ToastUtils.toast(this, withdrawVerifyCode.getMessage(), Toast.LENGTH_SHORT);
            }
        }
    }

    @Override
    public void onWithdrawRequestSuccess(WithdrawResultBean withdrawBean) {
        if (verifyCodeDialog != null) {
            verifyCodeDialog.dismiss();
        }
        // The result bean travels as an extra under WithdrawResultActivity.PARCEL_PARAMS_NAME;
        // this screen stays on the back stack beneath it.
        Intent intent = new Intent(this, WithdrawResultActivity.class);
        intent.putExtra(WithdrawResultActivity.PARCEL_PARAMS_NAME, withdrawBean);
        startActivity(intent);
    }


    @Override
    public void onBack() {
        finish();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // A tap on the loading view or its retry button reloads the page.
        if (v.getId() == com.dortefen.baseui.R.id.public_request_loading_view || v.getId() == com.dortefen.baseui.R.id.RequestLoadingButton) {
            currentPresent().loadData();
        } else if (v.getId() == R.id.title_right_txt_btn) {
            ActionLogUtils.writeActionLog(this, "overdue", "click", "-");
            // The jump happens only when the last loaded data has a non-empty action; the click is
            // logged either way.
            if(mWithdrawBean.result.titleRight != null && !TextUtils.isEmpty(mWithdrawBean.result.titleRight.action)) {
                PageTransferManager.jump(this,mWithdrawBean.result.titleRight.action);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LOGGER.d("WalletActivity-tester", "onActivityResult-requestCode: " + requestCode + ",resultCode:" + resultCode);
        // Only results for request code 23000 are handled. The result code is matched against the
        // ErrorCode values for success and cancel, and any other value shows the failure toast.
        if (requestCode == 23000) {

            if (resultCode == ErrorCode.SUCCESS.getCode()) {
                ShadowToast.show(Toast.makeText(this, "认证成功", Toast.LENGTH_SHORT));
            } else if (resultCode == ErrorCode.CANCEL.getCode()) {
                ShadowToast.show(Toast.makeText(this, "认证取消", Toast.LENGTH_SHORT));
            } else {
                ShadowToast.show(Toast.makeText(this, "认证失败", Toast.LENGTH_SHORT));
            }

        }
    }

    @Override
    public AssetManager getAssets() {
        // super.getResources() avoids recursing into the override below, and the split resources
        // are loaded again on each call before the assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
