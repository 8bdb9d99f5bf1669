/*
 * Menu page of diagnostic tools in which each of four rows opens its own activity: ping, DNS, log
 * upload and ping upload. No extras are passed, and the launched activity is not asked for a
 * result.
 */
package com.dortefen.activity.more.utils;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.activity.more.utils.ping.PingActivity;
import com.dortefen.activity.more.utils.ping.UploadPingActivity;
import com.dortefen.mainframe.R;

/**
 * 工具类扩展功能页
 */
public class UtilsActivity extends TitlebarActivity implements View.OnClickListener {

    /**
     * Row references are kept as fields only for setting listeners; the upload-log row is wired
     * without being stored.
     */
    private RelativeLayout mPingBtn;
    private RelativeLayout mUploadPingBtn;
    private RelativeLayout mDnsBtn;

    /**
     * Title text is set here rather than in initTitle, which stays empty.
     */
    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("工具集");
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_utils);
        findViewById(R.id.upload_log_layout).setOnClickListener(this);
        mPingBtn = (RelativeLayout) findViewById(R.id.ping_util_layout);
        mPingBtn.setOnClickListener(this);
        mUploadPingBtn = (RelativeLayout) findViewById(R.id.upload_ping_util_layout);
        mUploadPingBtn.setOnClickListener(this);
        mDnsBtn = (RelativeLayout) findViewById(R.id.dns_layout);
        mDnsBtn.setOnClickListener(this);
    }

    /**
     * Dispatches on the clicked view's id after the base handler runs; ids other than the four
     * rows do nothing more here.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.ping_util_layout) {
            Intent intent = new Intent(this, PingActivity.class);
            startActivity(intent);
        } else if (id == R.id.dns_layout) {
            Intent intent = new Intent(this, DnsActivity.class);
            startActivity(intent);
        } else if (id == R.id.upload_log_layout) {
            Intent intent = new Intent(this, UploadLogActivity.class);
            startActivity(intent);
        } else if (id == R.id.upload_ping_util_layout) {
            Intent intent = new Intent(this, UploadPingActivity.class);
            startActivity(intent);
        }
    }

    /**
     * Loads split-module resources on every access so layouts and strings from installed splits
     * resolve; getResources below does the same.
     */
    @Override
    public AssetManager getAssets() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
