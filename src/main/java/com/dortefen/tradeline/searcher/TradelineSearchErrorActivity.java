/*
 * Shows an error page for a search: it reads a "status" code from the JSON string in the launching
 * intent's "protocol" extra, then picks an image and message for that code and writes an action
 * log for codes 2, 3 and 4. onCreate keeps a fixed order: the layout is set before views are
 * looked up, and the status is parsed before initErrorData reads it. Resource and asset lookups
 * first call SplitInstallHelper.loadResources, so resources from installed splits can be resolved.
 */
package com.dortefen.tradeline.searcher;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.searcher.utils.ScreenUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TradelineSearchErrorActivity extends BaseActivity {

    ImageView search_error_img;
    TextView search_error_info;
    TextView mTitleTextView;

    /**
     * Stays 0 when the extra is missing, empty or unparsable, or has no "status"; 0 falls to the
     * default branch of initErrorData.
     */
    private int errorStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tradeline_search_search_error_activity_layout);
        getIntentData();
        initViews();
        initErrorData();
    }

    private void getIntentData() {
        Intent intent = getIntent();
        String protocal = intent.getStringExtra("protocol");
        if (!TextUtils.isEmpty(protocal)) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(protocal);
                if (jsonObject.has("status")) {
                    // A "status" that is not a number makes getInt throw JSONException, which is
                    // caught below and leaves errorStatus at 0.
                    errorStatus = jsonObject.getInt("status");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void initViews() {
        mTitleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doBack();
            }
        });

        search_error_img = (ImageView) findViewById(R.id.search_error_img);
        search_error_info = (TextView) findViewById(R.id.search_error_info);

        initImageMarginTop(search_error_img);
        mTitleTextView.setText(getResources().getString(R.string.search_error_title));
    }

    private void initImageMarginTop(ImageView img) {
        if (img == null) {
            return;
        }
        ViewGroup.LayoutParams imgParams = img.getLayoutParams();
        // Only a RelativeLayout parent gets the computed margin; other parent layouts keep the
        // margin from the XML.
        if (imgParams != null && imgParams instanceof RelativeLayout.LayoutParams) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imgParams;
            // The top margin is 30% of the screen height minus 70dp. For example, a 1920px screen
            // at density 3 gives 576 - 210 = 366px.
            int top = ScreenUtils.heightPixels(this) * 3 / 10;
            int px = (int) (top - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 70, getResources().getDisplayMetrics()));
            params.topMargin = px;
        }
    }

    private void initErrorData() {
        // Codes 2 and 3 each have their own image and message. Code 4 and every other value share
        // the exception image with the server-exception message, and only 2, 3 and 4 log a "show"
        // event.
        if (errorStatus == 2) {
            ActionLogUtils.writeActionLogNC(this, "list", "weifashow");
            bindviewDatas(R.drawable.search_error_weigui_img, R.string.search_error_info_weigui);
        } else if (errorStatus == 3) {
            ActionLogUtils.writeActionLogNC(this, "list", "blackwrongshow");
            bindviewDatas(R.drawable.search_error_exception_img, R.string.search_error_info_exception);
        } else if (errorStatus == 4) {
            ActionLogUtils.writeActionLogNC(this, "list", "weizhishow");
            bindviewDatas(R.drawable.search_error_exception_img, R.string.search_error_info_server_exception);
        } else {
            bindviewDatas(R.drawable.search_error_exception_img, R.string.search_error_info_server_exception);
        }
    }

    /**
     * Takes a drawable id and a string id; it must run after initViews, because it writes into the
     * views that initViews looks up.
     */
    private void bindviewDatas(int erroer_id, int error_string_id) {
        search_error_img.setImageResource(erroer_id);
        search_error_info.setText(error_string_id);
    }

    private void doBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public AssetManager getAssets() {
        // Uses super.getResources() rather than the override below, so the split resources are
        // loaded once before the assets are returned.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
