/*
 * A refresh header for SmartRefreshLayout that shows a single centered grey 12 sp line of text.
 * The owner calls updateHintText with the page URL to change that text.
 */
package com.dortefen.hybrid.view;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * 网页下拉时露出的头部，提示页面由哪个域名提供
 */
public class DomainHeader extends InternalAbstract implements RefreshHeader {

    private final TextView mHintText;

    public DomainHeader(Context context) {
        // Null attributes and style 0 are passed, so the whole header is built in code.
        super(context, null, 0);
        mHintText = new TextView(context);
        mHintText.setTextColor(Color.parseColor("#999999"));
        mHintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        mHintText.setGravity(Gravity.CENTER);
        addView(mHintText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示页面地址的域名，取不到域名时不显示
     */
    public void updateHintText(String url) {
        String host = TextUtils.isEmpty(url) ? null : Uri.parse(url).getHost();
        mHintText.setText(TextUtils.isEmpty(host) ? "" : "网页由 " + host + " 提供");
    }
}
