/*
 * Runs a test screen for jump protocols. One button fetches a test protocol string from a test
 * endpoint and shows it, another jumps with whatever text is shown, and a third fetches and jumps
 * in one step. Network calls run on the io scheduler and deliver on the main thread, where the
 * text view is updated or the jump is made. A separate button starts a burst of background
 * services and save tasks from one tap. Both resource accessors load installed split resources
 * before returning.
 */
package com.dortefen.activity.more;

import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.android.web.parse.beans.BrowseBean;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;
import com.dortefen.database.client.model.RecruitRecentBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.service.PublicService;
import com.dortefen.service.SaveBrowseService;
import com.dortefen.service.SaveCateService;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class TestMainActivity extends TitlebarActivity {
    private Button mRequestBtn;
    private Button mRequestUseBtn;
    private Button mUseBtn;
    private TextView mTextView;


    private static final String TAG = LogUtil.makeLogTag(TestMainActivity.class);

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {

    }

    /**
     * Leaves the title bar as the base class sets it; unlike the other screens here, it does not
     * make the left button visible.
     */
    @Override
    public void initTitle() {

    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_test_main);
        mRequestBtn = findViewById(R.id.request_protocol_btn);
        mUseBtn = findViewById(R.id.use_protocol_btn);
        mRequestUseBtn = findViewById(R.id.request_use_protocol_btn);
        mTextView = findViewById(R.id.protocol_text);
        mRequestBtn.setOnClickListener(this);
        mRequestUseBtn.setOnClickListener(this);
        mUseBtn.setOnClickListener(this);
        findViewById(R.id.btn_thread).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Six back-to-back request-cache starts are followed by one start of each other
                // service, plus a browse save and a recent-category save with empty beans, so many
                // service starts are in flight from one tap.
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestCache(v.getContext());
                PublicService.startRequestNetData(v.getContext());

                PublicService.startTestOption(v.getContext());
                PublicService.startShopPoint(v.getContext());
                PublicService.startDirectCommand(v.getContext());
                SaveBrowseService.saveBrowse(v.getContext(), new BrowseBean());
                SaveCateService.saveRecent(v.getContext(), new RecruitRecentBean());
            }
        });
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText("测试接口页面");
    }

    @Override
    public void onClick(View v) {
        // The three protocol buttons share this handler and are told apart by id; the thread
        // button has its own listener.
        super.onClick(v);
        if (v.getId() == R.id.request_protocol_btn) { //请求测试协议
            requestProtocol();
        } else if (v.getId() == R.id.use_protocol_btn) {//使用测试协议
            useProtocol();
        } else if (v.getId() == R.id.request_use_protocol_btn) { //请求并使用协议
            requestAndUse();
        }
    }

    /**
     * Fetches the test protocol and shows it in the text view, where useProtocol can later pick it
     * up.
     */
    private void requestProtocol() {
        RxRequest rxRequest = new RxRequest<String>();
        rxRequest.setUrl("https://apptest.app.example/api/push/protocol/test");
        RxDataManager.getHttpEngine().exec(rxRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<String>() {
                    @Override
                    public void onCompleted() {
                        LOGGER.e("TestMainActivity", "ddddd");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LOGGER.e("TestMainActivity", "", e);
                    }

                    @Override
                    public void onNext(String s) {
                        LOGGER.e("TestMainActivity", s);
                        // An empty reply is replaced with a hint telling the tester to supply the
                        // protocol by intercepting the response, so the view never goes blank.
                        if (TextUtils.isEmpty(s)) {
                            s = "协议为空,请用抓包工具拦截返回测试协议";
                        }
                        mTextView.setText(s);
                    }
                });
    }

    private void useProtocol() {
        // Jumps with the view's current text as it stands, which may be the empty-reply hint or
        // whatever the view showed before any fetch.
        PageTransferManager.jump(this, mTextView.getText().toString());
    }

    /**
     * Fetches and jumps without touching the text view.
     */
    private void requestAndUse() {
        RxRequest rxRequest = new RxRequest<String>();
        rxRequest.setUrl("https://apptest.app.example/api/push/protocol/test");
        // all() calls the predicate for each emitted string, so every reply triggers a jump on the
        // main thread; the predicate always returns true, and the resulting Boolean is ignored.
        RxDataManager.getHttpEngine().exec(rxRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .all(new Func1<String, Boolean>() {
            @Override
            public Boolean call(String s) {
                PageTransferManager.jump(TestMainActivity.this, s);
                return true;
            }
        }).subscribe(new Subscriber<Boolean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Only failures of the request or of the jump are logged; on success the jump is
                // the only visible effect.
                LOGGER.e("TestMainActivity", "", e);
            }

            @Override
            public void onNext(Boolean b) {
            }
        });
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
