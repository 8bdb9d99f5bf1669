/*
 * Shows the outcome of a withdrawal: a result text, a message, the amount, the withdrawal type and
 * an icon loaded from a URL. On every resume the launch intent's extras go to the presenter, and
 * the five setters are the view methods it fills the screen through. The determine button closes
 * the screen.
 */
package com.dortefen.wallet.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;
import com.dortefen.mvp.WubaMvpTitlebarActivity;
import com.dortefen.wallet.mvppresent.IWithdrawResultMVPPresent;
import com.dortefen.wallet.mvppresent.WithdrawResultMVPPresent;
import com.dortefen.wallet.mvpview.IWithdrawResultMVPView;

/**
 * 提现结果界面
 */
public class WithdrawResultActivity extends WubaMvpTitlebarActivity<IWithdrawResultMVPPresent> implements IWithdrawResultMVPView {


    /**
     * Extra key under which WithdrawActivity puts the WithdrawResultBean; it arrives here inside
     * the bundle passed to updateView.
     */
    public static final String PARCEL_PARAMS_NAME = "withdraw_result";
    private TextView withdrawResultText;
    private TextView withdrawResultMessage;
    private TextView withdrawResultCash;
    private TextView withdrawResultType;
    private WubaDraweeView withdrawResultIcon;
    private Button withdrawResultDetermineButton;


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
        // Reading the extras on each resume re-applies the same result whenever the screen
        // returns; with no intent the presenter gets null.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        currentPresent().updateView(bundle);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_withdraw_result);
        withdrawResultText = (TextView) findViewById(R.id.withdraw_result_text);
        withdrawResultMessage = (TextView) findViewById(R.id.withdraw_result_message);
        withdrawResultCash = (TextView) findViewById(R.id.withdraw_result_cash_value);
        withdrawResultType = (TextView) findViewById(R.id.withdraw_result_type_value);
        withdrawResultIcon = (WubaDraweeView) findViewById(R.id.withdraw_result_icon);
        withdrawResultDetermineButton = (Button) findViewById(R.id.withdraw_result_determine_button);
        // The click goes to this activity's onClick, which finishes the screen when this button's
        // id matches.
        withdrawResultDetermineButton.setOnClickListener(this);

    }


    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.withdraw_result_title);
    }

    @Override
    protected IWithdrawResultMVPPresent createPresent() {
        return new WithdrawResultMVPPresent();
    }

    /**
     * The setters write straight into views bound in inflateView, so they must not run before
     * inflateView.
     */
    @Override
    public void setResultText(String text) {
        withdrawResultText.setText(text);
    }

    @Override
    public void setResultMessage(String message) {
        withdrawResultMessage.setText(message);
    }

    @Override
    public void setResultCash(String cash) {
        withdrawResultCash.setText(cash);
    }

    @Override
    public void setResultType(String type) {
        withdrawResultType.setText(type);
    }

    @Override
    public void setResultIcon(String str) {
        // The string is handed to the image view as an image URL to load.
        withdrawResultIcon.setImageURL(str);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // super.onClick runs first so the base class still sees each click.
        if (v.getId() == R.id.withdraw_result_determine_button) {
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded from super.getResources() so this call cannot recurse into
        // the getResources override; it runs on every lookup.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
