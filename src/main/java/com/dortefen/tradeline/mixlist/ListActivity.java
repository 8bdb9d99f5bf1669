/*
 * The container activity for the mixed list. It wires the search bar, back and voice buttons. It
 * then hands the launching Intent to ParamsAssembler, whose callback shows the search keyword and
 * adds a ListFragment with the built arguments. The same assembler opens the search page, in voice
 * mode or not, when the bar or the voice button is tapped. Resource and asset lookups first load
 * split install resources, so resources from installed split modules resolve here.
 */
package com.dortefen.tradeline.mixlist;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.model.NewSearchResultBean;
import com.dortefen.tradeline.BaseActivity;
import com.dortefen.tradeline.R;
import com.dortefen.utils.ActivityUtils;

/**
 * 混列表页面容器
 */
public class ListActivity extends BaseActivity {

    /**
     * 混列表管理类
     */
    private ParamsAssembler mSearchAssembler = new ParamsAssembler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradeline_layout_mix_list_container);

        // 绑定标题栏
        findViewById(R.id.click_search_layout).setOnClickListener(mTitleBarClickListener);
        findViewById(R.id.back_btn).setOnClickListener(mTitleBarClickListener);
        findViewById(R.id.search_speak_btn).setOnClickListener(mTitleBarClickListener);

        // 处理Intent，在Callback中加入Fragment
        mSearchAssembler.handle(this, getIntent(), (NewSearchResultBean searchReq, Bundle params) -> {
            // With no request, the search text keeps its layout default.
            if (searchReq != null)
                ((TextView) findViewById(R.id.search_text)).setText(searchReq.getKey());
            FragmentManager manager = getSupportFragmentManager();
            // After recreation the restored fragment is already in the container, so a second one
            // is not added.
            if (manager.findFragmentById(R.id.search_content_layout) == null) {
                ListFragment listFragment = new ListFragment();
                listFragment.setArguments(params);
                manager.beginTransaction()
                        .replace(R.id.search_content_layout, listFragment)
                        .commitAllowingStateLoss();
            }
        });
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every lookup, before the base call, so any asset request
        // sees them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    /**
     * 标题栏控制(导航至搜索页由 ParamsAssembler 控制)
     */
    private View.OnClickListener mTitleBarClickListener = view -> {
        // A click log is written for every title bar tap, including back.
        ActionLogUtils.writeActionLog(view.getContext(), "list", "mixsearchbox", "-");
        int id = view.getId();
        if (id == R.id.click_search_layout) {
            // 点击搜索框部分，跳转到搜索页
            mSearchAssembler.navigateToSearch(ListActivity.this, false);
        } else if (id == R.id.back_btn) {
            // 点击返回，退出当前页面
            finish();
            // The slide animation is set right after finish so it applies to this exit.
            ActivityUtils.acitvityTransition(view.getContext(),
                    R.anim.slide_in_left,
                    R.anim.slide_out_left);
        } else if (id == R.id.search_speak_btn) {
            // 点击语音，跳转到搜索页
            mSearchAssembler.navigateToSearch(ListActivity.this, true);
        }
    };

}
