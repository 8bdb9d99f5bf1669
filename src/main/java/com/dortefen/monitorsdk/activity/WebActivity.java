/*
 * Started through launch with a record id in the intent, the activity looks that record up through
 * MonitorViewModel and loads its body into a WebView as HTML, with the record's url as base,
 * reloading whenever the observed data changes.
 */
package com.dortefen.monitorsdk.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.dortefen.monitorsdk.NetMonitor;
import com.dortefen.monitorsdk.R;
import com.dortefen.monitorsdk.data.NetData;
import com.dortefen.monitorsdk.viewmodels.MonitorViewModel;

/**
 * Shows the body of a recorded call as a web page.
 */
public class WebActivity extends BaseActivity {

    public static void launch(Context context, long id) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra(NetMonitor.TEXT_ID, id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monitor_activity_web);
        setSupportActionBar((androidx.appcompat.widget.Toolbar) findViewById(R.id.toolbar));
        displayHomeButton();
        final WebView webView = findViewById(R.id.monitor_web);
        // A missing extra gives -1, which is still passed to queryById; nothing loads unless that
        // query delivers a non-null record.
        long id = getIntent().getLongExtra(NetMonitor.TEXT_ID, -1);
        MonitorViewModel viewModel = new ViewModelProvider(this,
                ViewModelProvider.AndroidViewModelFactory.getInstance(getApplication())).get(MonitorViewModel.class);
        // Observing with the activity as owner stops the updates once it is destroyed.
        viewModel.queryById(id).observe(this, new Observer<NetData>() {
            @Override
            public void onChanged(NetData data) {
                if (data != null) {
                    // A null body loads as an empty string, and the url as base lets relative
                    // links in the body resolve against it.
                    webView.loadDataWithBaseURL(data.getUrl(), data.getBody() == null ? "" : data.getBody(),
                            NetMonitor.CONTENT_TYPE_HTML, NetMonitor.UTF8, null);
                }
            }
        });
    }
}
