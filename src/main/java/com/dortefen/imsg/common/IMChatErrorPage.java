/*
 * Shows an error screen whose title and message come from a JSON string in the launching intent's
 * "protocol" extra. The static factory builds a jump URI for tradeline "core" and page type
 * "IMErrorPage", carrying such a JSON with a fixed title and message. onCreate binds the views
 * before parsing, because parsing writes into them. The back button goes through onBackPressed.
 * Both resource getters load split-install resources before delegating.
 */
package com.dortefen.imsg.common;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.im.R;
import com.dortefen.lib.transfer.JumpEntity;

import org.json.JSONObject;

/**
 * IM会话页出错页面
 */
public class IMChatErrorPage extends BaseFragmentActivity implements View.OnClickListener {

    private static final String TAG = "IMChatErrorPage";

    private TextView mTitleText;
    private TextView mErrorText;

    /**
     * The JSON is serialized into the jump entity's params, so a page that parses this URI's
     * "protocol" gets the same "title" and "errormsg" keys that parseParams reads. Returns null
     * and logs when building the JSON or the URI throws.
     */
    @Nullable
    public static Uri createInformErrorPageUri() {
        try {
            JSONObject obj = new JSONObject();
            obj.put("title", "\u4e3e\u62a5");
            obj.put("errormsg", "\u9875\u9762\u51fa\u9519\u4e86\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
            JumpEntity jumpEntity = new JumpEntity();
            jumpEntity.setTradeline("core");
            jumpEntity.setPagetype("IMErrorPage");
            jumpEntity.setParams(obj.toString());
            return jumpEntity.toJumpUri();
        } catch (Exception e) {
            LOGGER.e(TAG, "createInformErrorPageUri catch exception", e);
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.im_chat_error_page);
        // initViews must run first: parseParams calls setText on mTitleText and mErrorText, which
        // are still null before initViews assigns them.
        initViews();
        parseParams();
    }

    private void initViews() {
        ImageButton mBackBtn = findViewById(R.id.im_chat_error_back_button);
        mBackBtn.setOnClickListener(this);
        mTitleText = findViewById(R.id.im_chat_error_title_text);
        mErrorText = findViewById(R.id.im_chat_error_text);
    }

    private void parseParams() {
        Bundle bundle = getIntent().getExtras();
        // With no extras or an empty protocol, the text views keep whatever text the layout
        // defines.
        if (bundle == null) {
            return;
        }

        String protocol = bundle.getString("protocol");
        if (TextUtils.isEmpty(protocol)) {
            return;
        }

        try {
            JSONObject obj = new JSONObject(protocol);
            // optString returns an empty string for an absent key, so a missing field blanks its
            // text view instead of throwing.
            String title = obj.optString("title");
            String errormsg = obj.optString("errormsg");
            mTitleText.setText(title);
            mErrorText.setText(errormsg);
        } catch (Exception e) {
            // Malformed JSON fails in the constructor before any setText call, leaving both texts
            // as the layout defines them.
            LOGGER.e(TAG, "parseParams catch exception: ", e);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.im_chat_error_back_button) {
            onBackPressed();
        }
    }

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
