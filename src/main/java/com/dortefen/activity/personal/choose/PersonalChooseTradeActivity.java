/*
 * Shows a single list of trades, scrolls to the one the caller passed in, and returns the tapped
 * trade. The incoming name is read before the view is built because the adapter is created with it
 * and reports the matching row. A tap on a non-empty item finishes with that string as the result.
 */
package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.personal.choose.adapter.PersonalChooseTradeAdapter;
import com.dortefen.mainframe.R;

/**
 * @Description: 个人中心-选择行业
 */
public class PersonalChooseTradeActivity extends Activity implements View.OnClickListener {
    private ListView mFirstListView;
    private PersonalChooseTradeAdapter mFirstAdapter;
    private ImageButton mBackBtn;
    private TextView mTitleText;
    /**
     * Current trade from the "industry" extra, or null when the extra is absent.
     */
    private String mSelectTradeName = "";
    private int mSelictPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_choose_area_activity);
        // Must come before initView, which passes mSelectTradeName to the adapter's constructor.
        initHandleIntent();
        initView();
    }

    private void initHandleIntent() {
        Intent myIntent = getIntent();
        if (null == myIntent) {
            return;
        }
        Bundle b = myIntent.getExtras();
        if (b == null) {
            return;
        }
        mSelectTradeName = b.getString("industry");
    }

    private void initView() {
        mFirstListView = (ListView) this.findViewById(R.id.listView);
        mBackBtn = (ImageButton) findViewById(R.id.title_left_btn);
        mTitleText = (TextView) findViewById(R.id.title);
        mBackBtn.setVisibility(View.VISIBLE);
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.user_info_personal_trade_activity_title);
        mBackBtn.setOnClickListener(this);
        mFirstAdapter = new PersonalChooseTradeAdapter(this, mSelectTradeName);
        // The adapter is asked for a row only when a name came in. Otherwise mSelictPosition stays
        // -1 and no scroll happens.
        if (!TextUtils.isEmpty(mSelectTradeName)) {
            mSelictPosition = mFirstAdapter.getmSelectTradePostion();
        }
        mFirstListView.setAdapter(mFirstAdapter);
        mFirstListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Empty or null items are ignored, and the screen stays open.
                String trade = (String) mFirstAdapter.getItem(position);
                if (TextUtils.isEmpty(trade)) {
                    return;
                }
                Intent myIntent = new Intent();
                // The result key is "trade", not the "industry" key read on entry.
                myIntent.putExtra("trade", (String) mFirstAdapter.getItem(position));
                setResult(RESULT_OK, myIntent);
                finish();
            }
        });
        if (mSelictPosition != -1) {
            mFirstListView.setSelection(mSelictPosition);
        }

    }

    @Override
    public void onClick(View v) {
        // Back closes without setting a result.
        if (v.getId() == R.id.title_left_btn) {
            finish();
        }
    }

    @Override
    public AssetManager getAssets() {
        // Loads installed split resources before assets are returned, as the other choose screens
        // do.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        // Does the same split loading before resources are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
