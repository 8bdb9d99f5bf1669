/*
 * Test screen that downloads a split configuration file and applies it with Qigsaw. A button reads
 * a URL and a version string. The file is downloaded on the IO scheduler to a ".tmp" path in the
 * app's files directory. On the main thread it is renamed to "<version>.json" and passed to
 * `Qigsaw.updateSplits`. One `subscription` field holds the running download. A new request or
 * `onDestroy` cancels the earlier one.
 */
package com.dortefen.activity.more;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.iqiyi.android.qigsaw.core.Qigsaw;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commoncode.network.rx.RxRequest;
import com.dortefen.commoncode.network.rx.parser.RxFileDownloadParser;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.rx.RxDataManager;
import com.dortefen.utils.ToastUtils;

import java.io.File;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AABDUTestActivity extends TitlebarActivity {
    /**
     * The suffix keeps a partial download apart from the final file name.
     */
    private static final String TMP = ".tmp";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops callbacks from showing toasts after the activity is gone.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_aab_du_test);
        findViewById(R.id.btn_aab_du).setOnClickListener(v -> {
            final String ftpUrl = ((EditText) findViewById(R.id.et_split_config_ftp_url)).getText().toString();
            final String splitVersion = ((EditText) findViewById(R.id.et_split_config_split_version)).getText().toString();
            // If either field is empty, nothing happens.
            if (TextUtils.isEmpty(ftpUrl) || TextUtils.isEmpty(splitVersion)) {
                return;
            }
            try {
                updateSplitConfig(ftpUrl, splitVersion);
            } catch (RuntimeException e) {
                ToastUtils.toastShort(getApplicationContext(), e.getMessage());
            }
        });
    }

    private void updateSplitConfig(@NonNull String url, @NonNull final String splitVersion) throws RuntimeException {
        // For example, version "1.2" gives "<filesDir>/1.2.json", and the download goes to
        // "<filesDir>/1.2.json.tmp". The version text is inserted unchanged.
        final String filePath = new StringBuilder(getFilesDir().getAbsolutePath()).append(File.separator).append(splitVersion).append(".json").toString();
        File file = new File(filePath + TMP);
        // The earlier download is cancelled before its temporary file is deleted, because it may
        // still be writing that file.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // A leftover temporary file from an earlier attempt is removed so the download starts from
        // nothing.
        if (file.exists()) {
            file.delete();
        }
        // method 0: GET
        RxRequest mRxRequest = new RxRequest()
                .setUrl(url)
                .setMethod(0)
                .setDownloadFile(file.getAbsolutePath())
                .setParser(new RxFileDownloadParser());

        // Runs the request on the IO scheduler and delivers the callbacks on the main thread, so
        // they can show toasts.
        subscription = RxDataManager.getHttpEngine().exec(mRxRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<File>() {
                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.toastShort(getApplicationContext(), e.getMessage());
                    }

                    @Override
                    public void onNext(File pFile) {
                        // A null or missing file is ignored without any message.
                        if (pFile == null || !pFile.exists()) {
                            return;
                        }
                        // The rename result is only logged; `updateSplits` is then given
                        // `filePath` whatever that result was.
                        LOGGER.i("AABDUTestActivity", "download update split config file = " + pFile.renameTo(new File(filePath)));
                        Context context = getApplicationContext();
                        Qigsaw.updateSplits(context, splitVersion, filePath);
                        ToastUtils.toastShort(context, R.string.aab_dynamic_update_test_update_success);
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mTitleTextView.setText(R.string.aab_dynamic_update_test);

    }

    @Override
    public AssetManager getAssets() {
        // Passes `super.getResources()` to avoid recursing into the override below, and loads
        // split resources before each lookup.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public void getDataFromIntent(Bundle pArgs) {
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    /**
     * Shared by `updateSplitConfig` and `onDestroy`; it is null until the first download starts.
     */
    private Subscription subscription;
}
