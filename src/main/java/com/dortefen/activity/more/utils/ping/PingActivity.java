/*
 * Diagnoses reachability of a host typed by the user. The button toggles between start and stop.
 * Start resolves the host on an IO thread, shows the resolved IP and the lookup time, and then
 * runs PingUtil.pingByRuntime with DEFAULT_PING_COUNT, appending each output line as HTML. Stop
 * cancels both subscriptions and clears the output while loading is shown. mIsPinging is shared
 * between the button handler and the ping completion callback, and onDestroy cancels whatever is
 * still running.
 */
package com.dortefen.activity.more.utils.ping;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.PingUtil;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.views.NativeLoadingLayout;

import java.net.InetAddress;
import java.net.UnknownHostException;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Ping 工具。
 */
public class PingActivity extends TitlebarActivity {

    private static final String TAG = "PingActivity";

    /**
     * Number of pings passed to pingByRuntime for each run.
     */
    private static final int DEFAULT_PING_COUNT = 10;

    private EditText mHostInput = null; //host域名

    private Button mPingBtn = null; //ping

    private Button mMornitorBtn = null;//监控

    private TextView mPingResultText = null;

    private NativeLoadingLayout mPingLoding;

    private TextView mDnsIPTv = null; //dnsIP

    /**
     * Ping output stream; cancelled before each new ping, on stop and in onDestroy.
     */
    private Subscription mPingSubscription = null;

    private Subscription mDnsSubscription = null;

    /**
     * Chooses what the button does; set on start and cleared by a stop tap or by ping completion.
     */
    private boolean mIsPinging = false;

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText("Ping 工具");
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_ping);
        mHostInput = (EditText) findViewById(R.id.ping_input);
        mPingBtn = (Button) findViewById(R.id.ping_btn);
        mPingResultText = (TextView) findViewById(R.id.ping_result);
        mMornitorBtn = (Button) findViewById(R.id.assist_btn);
        mPingLoding = (NativeLoadingLayout) findViewById(R.id.ping_loading);
        mDnsIPTv = (TextView) findViewById(R.id.dnsip_tv);
        mPingBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String host = mHostInput.getText().toString();
                // The empty-host check comes before the toggle, so a tap with an empty field only
                // shows the toast, whether or not a ping is running.
                if (TextUtils.isEmpty(host)) {
                    ShadowToast.show(Toast.makeText(PingActivity.this, "请输入域名", Toast.LENGTH_SHORT));
                    return;
                }
                if (mIsPinging) {
                    if (mPingSubscription != null && !mPingSubscription.isUnsubscribed()) {
                        mPingSubscription.unsubscribe();
                    }
                    if (mDnsSubscription != null && !mDnsSubscription.isUnsubscribed()) {
                        mDnsSubscription.unsubscribe();
                    }
                    // The result and DNS text are cleared only while loading is visible, so output
                    // from a finished run stays.
                    if (mPingLoding.getVisibility() == View.VISIBLE) {
                        mPingLoding.setVisibility(View.INVISIBLE);
                        mPingResultText.setText("");
                        mDnsIPTv.setText("");
                    }
                    mPingBtn.setText("开始");
                    mIsPinging = false;
                } else {
                    // Only DNS starts here; the ping is chained from the DNS callbacks.
                    dns(host);
                    mPingBtn.setText("结束");
                    mIsPinging = true;
                }


            }
        });
        mMornitorBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens a link page through PageTransferManager, passing a JSON page description
                // to the "core" target.
                PageTransferManager.jump(PingActivity.this, "core", "{\"pagetype\":\"link\",\"url\":\"https://assist.example\",\"title\":\"劫持检测\"}");
            }
        });
    }

    private void dns(final String host) {
        // Times the blocking InetAddress.getByName with wall-clock millis: a start of 1000 and an
        // end of 1042 give "42". The address and duration are emitted as a pair of strings.
        mDnsSubscription = Observable.create(new Observable.OnSubscribe<Pair<String, String>>() {
            @Override
            public void call(Subscriber<? super Pair<String, String>> subscriber) {
                try {
                    long dnsTimeStart = System.currentTimeMillis();
                    InetAddress inetAddress = InetAddress.getByName(host);
                    String hostAddress = inetAddress.getHostAddress();
                    long dnsTimeEnd = System.currentTimeMillis();
                    long dnstime = dnsTimeEnd - dnsTimeStart;
                    String consumeTime = dnstime + "";
                    subscriber.onNext(new Pair<String, String>(hostAddress, consumeTime));
                    subscriber.onCompleted();
                } catch (UnknownHostException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Pair<String, String>>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // The ping still runs after a lookup failure, with an empty IP and only the host
                // name.
                mDnsIPTv.setText("DNS解析结果:解析失败");
                ping(host, "");
            }

            @Override
            public void onNext(Pair<String, String> stringPair) {
                String ip = stringPair.first;
                String time = stringPair.second;
                mDnsIPTv.setText("DNS解析结果:" + ip + "耗时：" + time + "ms");
                // Passes the resolved IP along with the host name to the ping.
                ping(host, ip);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mDnsSubscription != null && !mDnsSubscription.isUnsubscribed()) {
            mDnsSubscription.unsubscribe();
        }
        if (mPingSubscription != null && !mPingSubscription.isUnsubscribed()) {
            mPingSubscription.unsubscribe();
        }
    }

    private void ping(final String ping, final String dnsIP) {
        // Cancels an earlier ping so two outputs never interleave in the result text.
        if (mPingSubscription != null && !mPingSubscription.isUnsubscribed()) {
            mPingSubscription.unsubscribe();
        }
        mPingResultText.setText("");
        mPingLoding.setVisibility(View.VISIBLE);
        mPingSubscription =
                PingUtil.pingByRuntime(ping, dnsIP, DEFAULT_PING_COUNT).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.e(TAG, "ping onCompleted");
                        // Normal completion resets the toggle to start and hides the loader.
                        mPingBtn.setText("开始");
                        mIsPinging = false;
                        mPingLoding.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e(TAG, "ping onError", e);
                        mPingLoding.setVisibility(View.INVISIBLE);
                    }

                    @Override
                    public void onNext(String s) {
                        LOGGER.e(TAG, "ping onNext:" + s);
                        // A "<br/>" is added because the line is parsed as HTML, where a plain
                        // newline would not break.
                        String pingnet = s + "<br/>";
                        mPingResultText.append(Html.fromHtml(pingnet));
                    }
                });
    }

    /**
     * Makes split-module resources resolvable on each access; getResources repeats the same
     * loading.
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
