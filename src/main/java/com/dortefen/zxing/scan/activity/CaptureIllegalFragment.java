/*
 * Shows a scanned string that matched no route as plain text in a WebView under a title, with a
 * back button that finishes the hosting activity. The text arrives through the arguments set in
 * createFragment.
 */
package com.dortefen.zxing.scan.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.dortefen.baseui.fragment.BaseFragment;
import com.dortefen.mainframe.R;

public class CaptureIllegalFragment extends BaseFragment {

    /**
     * Argument key written in createFragment and read back in initView.
     */
    private static final String KEY = "content";

    public static CaptureIllegalFragment createFragment(String url) {
        Bundle args = new Bundle();
        args.putString(KEY, url);
        CaptureIllegalFragment fragment = new CaptureIllegalFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.capture_illegal_fragment;
    }

    @Override
    public void initView() {
        setTitleText("扫码结果");

        String url = getArguments().getString(KEY);
        // 扫码内容按纯文本显示，转义后再拼入 HTML
        String text = url != null ? TextUtils.htmlEncode(url) : null;

        WebView webView = (WebView) findViewById(R.id.web);
        // word-break lets long unbroken strings such as URLs wrap within the view width, and
        // escaping means text like "<b>" is shown literally rather than parsed.
        String data = "<html><body><p align=\"justify\" style=\"word-break:break-all;font-size: 14px;color: #333;\">" + text + "</p></body></html>";
        webView.loadDataWithBaseURL(null, data, "text/html", "UTF-8", null);
        // A color of 0 is fully transparent, so the layout's own background shows through.
        webView.setBackgroundColor(0);

        getBackIBtn().setVisibility(View.VISIBLE);
        getBackIBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes the whole activity rather than returning to the scanner.
                if (null != getActivity())
                    getActivity().finish();

            }
        });
    }

    @Override
    public void initData() {

    }

    @Override
    public boolean isTitleFloatOnContent() {
        return false;
    }
}
