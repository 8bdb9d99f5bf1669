/*
 * Shows diagnostics for a failed web request: the failing URL, the current network type and a
 * collapsible error-detail panel. inflateView wires the views, then builds a
 * NetDiagnoseDataManager from the intent extras and a NetDiagnosePresenter that answers through
 * showErrUrl. The upload button checks a persisted success flag that UploadErrLogService sets
 * after a successful upload; while it is set, presses only show a toast, and onDestroy clears it
 * so a later diagnosis can upload again.
 */
package com.dortefen.frame.netdiagnose;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.utils.BasicPersistentUtils;

public class NetDiagnoseActivity extends TitlebarActivity implements INetDiagnoseView{

    private static final String TAG = "NetDiagnoseActivity";

    private TextView mShowErrDetailBtn = null;

    private TextView mErrUrlTV = null;

    private TextView mNetType = null;

    private Button mUploadLogBtn = null;

    private LinearLayout mErrDetailLayout = null;

    /**
     * Flipped by the detail button together with the panel visibility and the button label, so the
     * three always change in step.
     */
    private boolean mIsShowingErrDetail = false;

    private NetDiagnosePresenter mPresenter = null;

    @Override
    public void getDataFromIntent(Bundle paramBundle) {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_net_diagnose);

        mErrDetailLayout = (LinearLayout) findViewById(R.id.err_detail_layout);
        mShowErrDetailBtn = (TextView) findViewById(R.id.show_err_details);
        mShowErrDetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsShowingErrDetail) {
                    mErrDetailLayout.setVisibility(View.GONE);
                    mShowErrDetailBtn.setText("显示错误详情");
                    mIsShowingErrDetail = false;
                } else {
                    mErrDetailLayout.setVisibility(View.VISIBLE);
                    mShowErrDetailBtn.setText("隐藏错误详情");
                    mIsShowingErrDetail = true;
                }
            }
        });
        mErrUrlTV = (TextView) findViewById(R.id.err_url);

        mNetType = (TextView) findViewById(R.id.net_type);
        // Read once when the screen is built; it is not refreshed if the network changes while the
        // activity is open.
        mNetType.setText(NetUtils.getNetType(this));

        mUploadLogBtn = (Button) findViewById(R.id.upload_log_btn);
        mUploadLogBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checked on each press because the service sets the flag asynchronously, after
                // its upload finishes.
                if(BasicPersistentUtils.getIsUploadSuccess(NetDiagnoseActivity.this)){
                    ShadowToast.show(Toast.makeText(NetDiagnoseActivity.this, "已上传成功", Toast.LENGTH_SHORT));
                }else{
                    mPresenter.uploadErrLog();
                }
            }
        });
        NetDiagnoseDataManager model = new NetDiagnoseDataManager(this, getIntent().getExtras());
        mPresenter = new NetDiagnosePresenter(model, this);

        // Must come after mErrUrlTV is found, since the presenter answers through showErrUrl,
        // which writes to that view.
        mPresenter.showErrUrl();
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText("网络诊断");
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    public static void startActivity(Context context, String errUrl) {
        Intent intent = new Intent(context, NetDiagnoseActivity.class);
        // The failing URL travels under the "url" extra, and the whole extras bundle is handed to
        // NetDiagnoseDataManager in inflateView.
        intent.putExtra("url", errUrl);
        context.startActivity(intent);
    }

    @Override
    public void showErrUrl(String url) {
        // An empty or null URL leaves the text view with whatever the layout set.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        mErrUrlTV.setText(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        BasicPersistentUtils.saveIsUploadSuccess(this,false);

        // mPresenter is still null if the activity is destroyed before inflateView ran.
        if (mPresenter != null) {
            mPresenter.onDestroy();
        }
    }

    @Override
    public Resources getResources() {
        // Adds resources from installed split modules on every access, so layouts and strings from
        // a split resolve in this activity.
        SplitInstallHelper.loadResources(this, super.getResources());

        return super.getResources();
    }

    @Override
    public AssetManager getAssets() {
        // Does the same split loading before returning assets, so asset lookups also see split
        // content.
        SplitInstallHelper.loadResources(this, super.getResources());

        return super.getAssets();
    }
}
