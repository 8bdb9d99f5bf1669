/*
 * A screen for resolving a typed host name to an IP address and showing how long the lookup took.
 * inflateView binds the views and wires the button, which rejects empty input with a toast before
 * calling dns. dns runs the blocking lookup on the io scheduler and delivers the result or a
 * failure text on the main thread, showing the loading view in the meantime. A single subscription
 * field is shared by dns and onDestroy, so only the latest lookup updates the screen and a pending
 * one is cancelled on destroy. The resource overrides load split-installed module resources.
 */
package com.dortefen.activity.more.utils;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.mainframe.R;
import com.dortefen.views.NativeLoadingLayout;

import java.net.InetAddress;
import java.net.UnknownHostException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DnsActivity extends TitlebarActivity {

    /**
     * Holds the latest lookup. dns() and onDestroy() unsubscribe it so that a superseded lookup,
     * or one from a destroyed screen, no longer touches the views.
     */
    private Subscription mDnsSubscription = null;
    private TextView mDnsIPTv = null;
    private NativeLoadingLayout mLoding;
    private Button mDnsBtn;
    private EditText mHostInput= null;

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_dns);
        mDnsIPTv = (TextView) findViewById(R.id.dnsip_tv);
        mLoding = (NativeLoadingLayout) findViewById((R.id.loading));
        mDnsBtn = (Button) findViewById(R.id.dns_btn);
        mHostInput= (EditText) findViewById(R.id.domain_input);
        mDnsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String host =  mHostInput.getText().toString();
                // TextUtils.isEmpty only rejects a zero-length string, so whitespace-only input is
                // still passed to dns().
                if(TextUtils.isEmpty(host)){
                    ShadowToast.show(Toast.makeText(DnsActivity.this,"请输入域名",Toast.LENGTH_SHORT));
                    return;
                }
                dns(host);
            }
        });
    }


    @Override
    public void getDataFromIntent(Bundle bundle) {
    }

    @Override
    public void setCustomTitle() {

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText("域名解析工具");
    }

    // Resolves the host off the main thread and shows the address with the lookup time
    private void dns(String host) {

        // Cancels an earlier lookup that is still in flight, so its slower result cannot overwrite
        // the newer one.
        if (mDnsSubscription != null && !mDnsSubscription.isUnsubscribed()) {
            mDnsSubscription.unsubscribe();
        }
        mDnsSubscription = Observable.create(new Observable.OnSubscribe<String>() {
            @Override
            public void call(Subscriber<? super String> subscriber) {
                try {
                    // The timing covers only getByName and getHostAddress. For example, a start of
                    // 1000 and an end of 1042 gives "42ms", which is appended after the address.
                    long start = System.currentTimeMillis();
                    // getByName blocks on network resolution, which is why
                    // subscribeOn(Schedulers.io()) moves this body off the main thread. It yields
                    // a single address even when the host has several.
                    InetAddress address = InetAddress.getByName(host);
                    String ip = address.getHostAddress();
                    long end = System.currentTimeMillis();
                    String cost = (end - start) + "ms";
                    subscriber.onNext(ip + "耗时:" + cost);
                    subscriber.onCompleted();
                } catch (UnknownHostException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onStart() {
                        super.onStart();
                        mLoding.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onCompleted() {
                        mLoding.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        mLoding.setVisibility(View.GONE);
                        mDnsIPTv.setText("DNS解析结果:" + "解析失败");
                    }

                    @Override
                    public void onNext(String ip) {
                        mDnsIPTv.setText("DNS解析结果:" + ip);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // Stops a pending result from being delivered to the views of a destroyed activity.
        if (mDnsSubscription != null && !mDnsSubscription.isUnsubscribed()) {
            mDnsSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    // Make resources of split-installed modules available to this activity
    @Override
    public AssetManager getAssets() {
        // Loads split resources before every asset and resource lookup, so views from split
        // modules can resolve them.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }


}
