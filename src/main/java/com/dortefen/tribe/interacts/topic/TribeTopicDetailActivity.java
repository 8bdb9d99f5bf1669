/*
 * Shows a bottom-anchored topic list over a transparent window. It is the view half of an MVP
 * pair: the presenter supplies the adapter, handles list touches, paging and binding, and reads
 * the launch extras through the getters. The ensure button either asks the presenter to bind or
 * closes the screen, depending on the text set by updateBindText. finish reports RESULT_OK only
 * after the presenter has called setTopicBindResult, then plays a slide-down exit animation.
 * getAssets and getResources load split-install resources before each use.
 */
package com.dortefen.tribe.interacts.topic;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.mvp.MVPActivity;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.tribe.view.TribeRecyclerView;

import java.util.HashMap;

public class TribeTopicDetailActivity
        extends MVPActivity<TribeTopicDetailMVPContract.IView, TribeTopicDetailMVPContract.IPresent>
        implements TribeTopicDetailMVPContract.IView, View.OnTouchListener, View.OnClickListener,
        TribeRecyclerView.OnLoadMoreListener {
    private TribeRecyclerView recyclerView;
    private TextView mRightEnsure;
    private RelativeLayout mTopicBackGround;
    /**
     * -1 means no bind result. finish only checks for a different value; the stored value itself
     * is not otherwise used.
     */
    private int mRequestCode = -1;
    private final static float mPercent = 0.93f;

    @Override
    protected TribeTopicDetailMVPContract.IPresent createPresent() {
        return new TribeTopicDetailMVPPresent(this);
    }

    @Override
    public void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        setContentView(R.layout.activity_tribe_topic_detail);
        // Bottom gravity and a transparent background place the content at the bottom while the
        // previous screen shows through the rest.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        StatusBarUtil.setStatusBarColor(this, android.R.color.black);

        mRightEnsure = findViewById(R.id.tv_title_bar_ensure);
        recyclerView = findViewById(R.id.rv_topic);
        mTopicBackGround = findViewById(R.id.rl_top_background);
        recyclerView.setLayoutManager(new TribeRecyclerView.LinearLayoutManagerWrapper(this));
        recyclerView.setOnTouchListener(this);
        recyclerView.setOnLoadMoreListener(this);
        mRightEnsure.setOnClickListener(this);
        mTopicBackGround.setOnClickListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The presenter's return value decides consumption; true stops the RecyclerView's own
        // touch handling for that event.
        return currentPresent().onListTouch(event);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.tv_title_bar_ensure) {
            // 绑定or关闭
            if (mRightEnsure.getText().equals(getResources().getString(R.string.title_topic_binding_ensure))) {
                currentPresent().onBindEnsure();
            } else {
                finish();
            }
        } else if (view.getId() == R.id.rl_top_background) {
            finish();
        }
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getAid() {
        return getIntent().getStringExtra("aid");
    }

    @Override
    public String getSource() {
        return getIntent().getStringExtra("bl_source");
    }

    @Override
    public String getCdb() {
        return getIntent().getStringExtra("local");
    }

    @Override
    public HashMap<String, String> getLogParams() {
        // Unchecked cast; returns null when the launch intent has no "log_json_map" extra.
        return (HashMap<String, String>) getIntent().getSerializableExtra("log_json_map");
    }

    @Override
    public void updateBindText(boolean isSelect) {
        mRightEnsure.setText(isSelect ? getResources().getString(R.string.title_topic_binding_ensure) : getResources().getString(R.string.title_topic_binding_close));
    }

    @Override
    public void setTopicBindResult(int requestCode) {
        mRequestCode = requestCode;
    }

    @Override
    public void onLoadMore() {
        currentPresent().onLoadMore();
    }

    /**
     * Required by OnLoadMoreListener; slide gestures are ignored here.
     */
    @Override
    public void onSlideDown() {

    }

    @Override
    public void onSlideUp() {

    }

    @Override
    public void finish() {
        if (mRequestCode != -1) {
            setResult(RESULT_OK);
        }
        // The transition override must follow finish: 0 gives the returning screen no enter
        // animation, and this screen slides out downward.
        super.finish();
        overridePendingTransition(0, R.anim.out_to_down);
    }

    @Override
    public AssetManager getAssets() {
        // Split-install resources are loaded on every call, before delegating to the default asset
        // and resource lookups.
        SplitInstallHelper.loadResources(this,
                super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this,
                super.getResources());
        return super.getResources();
    }
}
