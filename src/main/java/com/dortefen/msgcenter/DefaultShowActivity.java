package com.dortefen.msgcenter;

import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.mainframe.R;

/**
 * 描述： 消息中心子页面默认显示
 */
public class DefaultShowActivity extends BaseFragmentActivity{
    /**
     * The title falls back to the fixed text. It is replaced by the "title" extra only when that
     * extra is non-null and non-empty.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_message_default_layout);
        final TextView titleTextView = (TextView) findViewById(R.id.title);
        findViewById(R.id.title_left_btn).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        titleTextView.setText("系统消息");
        Intent intent = getIntent();
        if (intent != null) {
            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title)) {
                titleTextView.setText(title);
            }
        }
    }

    /**
     * Both getters call SplitInstallHelper.loadResources before any lookup, so this activity can
     * reach resources from installed split modules. They call super.getResources() so the override
     * does not recurse into itself.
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
