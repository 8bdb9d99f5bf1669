/*
 * Shows the wallet's list of question and answer items in a vertical RecyclerView, with a
 * window-wide loading view that switches between loading, error and normal states. The presenter
 * from createPresent gets this view in onCreate and, on every resume, the launch intent's extras.
 * The view side of the presenter contract is the load callbacks, setTitle and setWalletQAList,
 * which update the screen. Every resource or asset lookup first merges in resources from installed
 * split modules.
 */
package com.dortefen.wallet.activity;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.mainframe.R;
import com.dortefen.model.WalletQABean;
import com.dortefen.mvp.WubaMvpTitlebarActivity;
import com.dortefen.views.RequestLoadingWeb;
import com.dortefen.views.picker.util.ConvertUtils;
import com.dortefen.wallet.adapter.WalletQAAdapter;
import com.dortefen.wallet.mvppresent.IWalletQAMVPPresent;
import com.dortefen.wallet.mvppresent.WalletQAMVPPresent;
import com.dortefen.wallet.mvpview.IWalletQAMVPView;

import java.util.ArrayList;

/**
 * 常见问题界面
 */
public class WalletQAActivity extends WubaMvpTitlebarActivity<IWalletQAMVPPresent> implements IWalletQAMVPView {

    private RequestLoadingWeb mRequestLoadingWeb;
    private RecyclerView mQARecycler;
    private WalletQAAdapter mAdapter;

    /**
     * Gives every row, the first included, a top gap of ConvertUtils.toPx(25) pixels on top of
     * whatever the base call sets; the other sides are left as the base call leaves them.
     */
    class WalletQAItemDecoration extends RecyclerView.ItemDecoration {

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
            outRect.top = ConvertUtils.toPx(25);
        }
    }

    @Override
    public void getDataFromIntent(Bundle bundle) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registers this activity as the presenter's view before onResume asks it to update.
        currentPresent().init(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read again on every resume, so the presenter is asked to update each time the
        // screen returns to the foreground; with no intent it gets a null bundle.
        Intent intent = getIntent();
        Bundle bundle = null;
        if (intent != null) {
            bundle = intent.getExtras();
        }
        currentPresent().updateView(bundle);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_wallet_qa);

        // The loading view covers the whole window and exists only after inflateView, which is why
        // each load callback checks it for null.
        mRequestLoadingWeb = new RequestLoadingWeb(getWindow(), this);
        mQARecycler = findViewById(R.id.wallet_qa_recycler);
        mQARecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        mQARecycler.addItemDecoration(new WalletQAItemDecoration());
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {

    }

    @Override
    protected IWalletQAMVPPresent createPresent() {
        return new WalletQAMVPPresent();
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
            // TextUtils.isEmpty is true for both null and "", so either one falls back to the
            // default error state with no message.
            if (TextUtils.isEmpty(message)) {
                mRequestLoadingWeb.statuesToError();
            } else {
                mRequestLoadingWeb.statuesToError(message);
            }
        }
    }

    @Override
    public void onLoadSuccess() {
        if (mRequestLoadingWeb != null) {
            mRequestLoadingWeb.statuesToNormal();
        }
    }


    @Override
    public void setTitle(int titleStringRes) {
        getTitlebarHolder().mTitleTextView.setText(titleStringRes);
    }

    @Override
    public void setWalletQAList(ArrayList<WalletQABean.WalletQA> walletQAS) {
        // The adapter is created and attached only for the first list; later lists go through
        // setData on the same adapter, so the RecyclerView keeps one adapter for its lifetime.
        if (mAdapter == null) {
            mAdapter = new WalletQAAdapter(walletQAS);
            mQARecycler.setAdapter(mAdapter);
        } else {
            mAdapter.setData(walletQAS);
        }
    }

    @Override
    public AssetManager getAssets() {
        // super.getResources() is passed instead of getResources() because calling this override
        // would recurse into itself; loading runs on every call so that split resources are
        // present before the lookup returns.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

}
