/*
 * Shows a user's gold-coin details as four tabs (all, income, expense, expired), each hosting a
 * TaskCoinFragment that differs only by the type argument taken from the TAB enum. The tab
 * fragments report coin totals back through onCoinCount, which switches the header between a
 * loading or failure message and the total. Asset and resource lookups go through
 * SplitInstallHelper first, so resources from installed split modules are loaded before use.
 */
package com.dortefen.activity.taskcenter;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTabHost;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;

/**
 * 任务金币明细
 */
public class TaskCoinDetailActivity extends BaseFragmentActivity implements TaskCoinFragment.TaskCoinLoadCallBack {

    private TextView mCountText;
    private View mCountLayout;
    private TextView mLoadingText;

    /**
     * -2 means no count has arrived yet and -1 is stored after a failed load; onCoinCount compares
     * against these to decide which header view to show.
     */
    private int mCount = -2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionLogUtils.writeActionLogNC(this, "golddetails", "show");

        setContentView(R.layout.task_coin_detail_screen);

        mCountText = (TextView) findViewById(R.id.coin_sum);
        mCountLayout = findViewById(R.id.sum_layout);
        mLoadingText = (TextView) findViewById(R.id.sum_loading_text);
        TextView titleText = (TextView) findViewById(R.id.title);
        titleText.setText("金币明细");
        TextView rightText = (TextView) findViewById(R.id.title_right_text);
        rightText.setText("金币规则");
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        View backBtn = findViewById(R.id.title_left_btn);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // setup must run before addTab; every tab uses the same fragment class and differs only in
        // the argument bundle.
        FragmentTabHost tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);

        tabHost.setup(this, getSupportFragmentManager(),
                R.id.realtabcontent);

        tabHost.addTab(tabHost.newTabSpec(TAB.ALL.name()).setIndicator(
                createIndicatorView("全部记录")), TaskCoinFragment.class,
                createArg(TAB.ALL));

        tabHost.addTab(tabHost.newTabSpec(TAB.IN.name()).setIndicator(
                createIndicatorView("收入记录")), TaskCoinFragment.class,
                createArg(TAB.IN));

        tabHost.addTab(tabHost.newTabSpec(TAB.OUT.name()).setIndicator(
                createIndicatorView("支出记录")), TaskCoinFragment.class,
                createArg(TAB.OUT));

        tabHost.addTab(tabHost.newTabSpec(TAB.EXPIRE.name()).setIndicator(
                createIndicatorView("过期金币")), TaskCoinFragment.class,
                createArg(TAB.EXPIRE));
    }

    /**
     * The numeric type, ALL 1 through EXPIRE 4, is what the fragment passes on to
     * CoinDetailLoadManager.
     */
    enum TAB {
        ALL(1), IN(2), OUT(3), EXPIRE(4);
        private int mtype;

        TAB(int type) {
            mtype = type;
        }

        public int gettype() {
            return mtype;
        }
    }

    /**
     * TaskCoinFragment.onCreate reads TYPE_KEY from getArguments, so every tab must be created
     * with this bundle.
     */
    private Bundle createArg(TAB tab) {
        Bundle bundle = new Bundle();
        bundle.putInt(TaskCoinFragment.TYPE_KEY, tab.gettype());
        return bundle;
    }

    /**
     * 创建 tab 标签
     */
    private View createIndicatorView(String label) {
        View view = getLayoutInflater().inflate(R.layout.task_coin_tab_indicator, null, false);
        TextView textView = (TextView) view.findViewById(R.id.label);
        textView.setText(label);
        return view;
    }

    /**
     * Any tab fragment may call this, with a total or with -1 on failure. A non-negative value
     * that differs from mCount updates the text, and the first one after -2 or -1 also hides the
     * loading text and shows the count layout. A negative value only shows the failure text while
     * mCount is still -2, so once a total is shown, later failures change nothing. Example: 30
     * arrives, then -1, then 30 again, and the header shows 30 throughout.
     */
    @Override
    public void onCoinCount(int coin) {
        LOGGER.d(TaskCoinFragment.class.getSimpleName(), "onCoinCount : " + coin + ", " + mCount);
        if (coin >= 0) {
            if (coin != mCount) {
                if (mCount < 0) {
                    mLoadingText.setVisibility(View.GONE);
                    mCountLayout.setVisibility(View.VISIBLE);
                }
                mCountText.setText(coin + "");
                mCount = coin;
            }
        } else {
            if (mCount == -2) {
                mLoadingText.setVisibility(View.VISIBLE);
                mCountLayout.setVisibility(View.GONE);
                mLoadingText.setText("加载失败");
                mCount = coin;
            }
        }
    }

    /**
     * Both overrides call SplitInstallHelper.loadResources on this activity before returning, so
     * resources from installed split modules resolve; the call repeats on every lookup.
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
