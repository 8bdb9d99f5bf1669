/*
 * Shows the users who liked one post in a bottom-sheet activity, acting as the view of the
 * presenter made in createPresent. The sheet starts at a fraction of the real screen height. List
 * touches and load-more requests go to the presenter, which hands back an adapter through
 * setAdapter and reads the post id, source and log params from the intent extras through the view
 * getters. Slide gestures come back as onSlideUp, which pins the header and grows the window to
 * full height, or onSlideDown, which closes the sheet when the list is already at its top.
 */
package com.dortefen.tribe.interacts.like;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.mvp.MVPActivity;
import com.dortefen.home.utils.StatusBarUtil;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.tribe.utils.ScreenUtils;
import com.dortefen.tribe.view.TribeRecyclerView;

import java.util.HashMap;
import java.util.Map;

public class TribeLikeDetailActivity extends MVPActivity<TribeLikeDetailMVPContract.IView, TribeLikeDetailMVPContract.IPresent> implements TribeLikeDetailMVPContract.IView, View.OnTouchListener, View.OnClickListener, TribeRecyclerView.OnLoadMoreListener {

    private TribeRecyclerView recyclerView;
    private ImageView mCloseIv;
    private TextView mTitleTv;
    private RelativeLayout mTopTitleRl;
    /**
     * Fraction of ScreenUtils.getRealHeight used for the first window height. With a real height
     * of 2000 px the sheet is 1860 px tall.
     */
    private static final float mPercent =0.93f;//点赞详情页弹层默认高度占比

    @Override
    protected TribeLikeDetailMVPContract.IPresent createPresent() {
        return new TribeLikeDetailMVPPresent(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tribe_like_detail);
        setContentHeight(mPercent);//默认高度占比
        getWindow().setGravity(Gravity.BOTTOM);//弹层贴底显示
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        StatusBarUtil.setStatusBarColor(this,android.R.color.black);

        mTitleTv = this.findViewById(R.id.tv_title_bar_title);
        mCloseIv = this.findViewById(R.id.iv_close);
        mTopTitleRl = this.findViewById(R.id.rl_top_title);
        recyclerView = this.findViewById(R.id.rv_like);

        recyclerView.setLayoutManager(new TribeRecyclerView.LinearLayoutManagerWrapper(this));
        // Every list gesture is fed to the presenter's swipe detection. This does not replace
        // scrolling, because onTouch returns the presenter's result and the shown presenter
        // returns false.
        recyclerView.setOnTouchListener(this);
        recyclerView.setOnLoadMoreListener(this);

        mCloseIv.setOnClickListener(this);

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // The value returned here decides whether the RecyclerView still gets the event. False, as
        // the presenter returns, keeps normal scrolling.
        return currentPresent().onListTouch(event);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    @Override
    public void onLoadMore() {
        currentPresent().onLoadMore();
    }

    @Override
    public void setAdapter(RecyclerView.Adapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    public String getAid() {

        // Post id sent with the first request. getStringExtra gives null when the caller put no
        // "aid" extra.
        return getIntent().getStringExtra("aid");
    }

    @Override
    public String getSource() {
        return getIntent().getStringExtra("bl_source");
    }

    @Override
    public Map<String, String> getLogJsonParams() {
        try {
            // Without an extras bundle the method returns an empty map instead of null. The
            // presenter later passes this map to WriteLikeLogUtils with every log write.
            Bundle bundle = getIntent().getExtras();
            if (bundle == null) {
                return new HashMap<>();
            }
            return (HashMap<String, String>) bundle.get("map");
        } catch (NullPointerException e) {
            LOGGER.d("TribeLikeDetailActivity", "getLogJsonParams-error", e);
            return new HashMap<>();
        }
    }

    @Override
    public void onSlideUp() {

        // Pins the header with a grey background, the full-height title dimension and dark text,
        // then grows the window to the whole real screen height. The presenter calls this only
        // while its isTop flag is false.
        mTopTitleRl.setBackgroundResource(R.color.color_F6F6F6);
        mTopTitleRl.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.tribe_title_full_height);
        mTitleTv.setTextColor(getResources().getColor(R.color.color_333333));
        setContentHeight(1.0f);//全屏展示
    }

    @Override
    public void onSlideDown() {
        // canScrollVertically(-1) is false only when the list cannot scroll further up. A downward
        // swipe in the middle of the list therefore scrolls it instead of closing the sheet.
        if (!recyclerView.canScrollVertically(-1)) {//页面在顶部时下拉
            finish();
        }

    }

    private void setContentHeight(float percent) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The height is the real screen height times percent, truncated to int. For example, 0.93
        // of 2340 px gives 2176 px.
        lp.height = (int) (ScreenUtils.getRealHeight(this) * percent);
        getWindow().setAttributes(lp);
    }


    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation and slides the sheet out with out_to_down.
        this.overridePendingTransition(0, R.anim.out_to_down);

    }

    @Override
    public AssetManager getAssets() {
        // Both resource getters first load the resources of installed split APKs through Play
        // Core's SplitInstallHelper, so this module's resources resolve. This runs on every call.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
