/*
 * Lets a user upload the app's logs for a chosen day and share the device identifier with whoever
 * handles them. initData registers the device id with Collector, shows it in groups of four, and
 * preselects today's date. The date picker can replace that date. Tapping upload goes through
 * writeHeader: it first writes and flushes a header on an IO thread when CollectorHelper supplies
 * an observable, then on the main thread calls Collector.upload for the selected date and shows a
 * confirmation dialog. The copy row puts the raw id on the clipboard. The pending header
 * subscription is replaced on each upload and released in onDestroy.
 */
package com.dortefen.activity.more.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.TitlebarActivity;
import com.dortefen.commons.Collector;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.mainframe.R;
import com.dortefen.rx.utils.RxUtils;
import com.dortefen.utils.CollectorHelper;
import com.dortefen.views.WubaDialog;
import com.dortefen.views.picker.datepicker.WheelDatePicker;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 上传日志
 */

public class UploadLogActivity extends TitlebarActivity {

    /**
     * Formats dates as yyyy-MM-dd in the default locale; used by initData and the picker callback.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    private TextView mUuidTv;

    private TextView mSelectTimeTv;

    /**
     * Day whose logs Collector.upload sends; set to now in initData and replaced by the picker.
     */
    private Date mSelectedDate;

    /**
     * Raw identifier: given to Collector, shown with spaces, and copied to the clipboard without
     * them.
     */
    private String mDeviceId;

    private ClipboardManager mClipboardManager;

    /**
     * Current header-write subscription; cancelled before each new upload and in onDestroy.
     */
    private Subscription mSubscription;

    @Override
    public void getDataFromIntent(Bundle savedInstanceState) {

    }

    @Override
    public void initTitle() {
        getTitlebarHolder().mTitleTextView.setText("上传日志");
    }

    @Override
    public void setCustomTitle() {
        getTitlebarHolder().mLeftBtn.setVisibility(View.VISIBLE);
    }

    @Override
    public void inflateView() {
        setContentView(R.layout.activity_upload_log);
        mUuidTv = (TextView)findViewById(R.id.uuid_tv);
        mSelectTimeTv = (TextView)findViewById(R.id.select_time_tv);
        mSelectTimeTv.setOnClickListener(this);
        findViewById(R.id.upload_btn).setOnClickListener(this);
        findViewById(R.id.copy_tv).setOnClickListener(this);
        // Must run after the views above are found, since it writes into mUuidTv and
        // mSelectTimeTv.
        initData();
    }

    private void initData() {
        mDeviceId = DeviceInfoUtils.getDeviceId(this);
        // The unique id is set on Collector here, before any upload can be tapped.
        Collector.setDeviceUniqueId(mDeviceId);

        // Puts a space after every four characters: "abcdefghij" becomes "abcd efgh ij", and
        // "abcdefgh" becomes "abcd efgh " with a trailing space.
        String formatDeviceId = mDeviceId.replaceAll("(.{4})", "$1 ");

        mUuidTv.setText(String.format("设备唯一标识：%s", formatDeviceId));
        mSelectedDate = new Date();
        mSelectTimeTv.setText(dateFormat.format(mSelectedDate));
        mClipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
    }

    private void selectDate() {
        WheelDatePicker picker = new WheelDatePicker(this);
        // The picker opens on the current selection, and its callback updates both the field and
        // the label.
        picker.setCurrentSelectedDate(mSelectedDate);
        picker.setOnDateSelectedListener(new WheelDatePicker.OnDateSelectedListener() {
            @Override
            public void onDateSelected(Date date) {
                mSelectedDate = date;
                mSelectTimeTv.setText(dateFormat.format(date));
            }
        });
        picker.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dropping the subscription stops a late callback from uploading or opening a dialog on a
        // destroyed activity.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mSubscription = null;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.select_time_tv) {
            selectDate();
        } else if (v.getId() == R.id.upload_btn) {
            if (mSelectedDate == null) {
                ToastUtils.showToast(this, "请选择日期");
                return;
            }
            writeHeader();
        } else if (v.getId() == R.id.copy_tv) {
            // Copies only when the clipboard service and a non-empty id exist, and copies the
            // unspaced id.
            if (mClipboardManager != null && !TextUtils.isEmpty(mDeviceId)) {
                ClipData clipData = ClipData.newPlainText(null, mDeviceId);
                mClipboardManager.setPrimaryClip(clipData);
                ToastUtils.showToast(this, "已复制到剪贴板");
            }
        }
    }

    private void writeHeader() {
        // A null observable means there is no header step, so the upload runs at once.
        Observable<Boolean> observable = CollectorHelper.createWriteHeaderObservable(this);
        if (observable == null) {
            Collector.upload(mSelectedDate);
            showUploadDialog();
            return;
        }
        // Cancels an earlier pending header write, so its callbacks no longer upload when it
        // finishes.
        RxUtils.unsubscribeIfNotNull(mSubscription);
        mSubscription = observable.map(new Func1<Boolean, Boolean>() {
            @Override
            public Boolean call(Boolean b) {
                // Runs on the IO thread because of subscribeOn, flushing Collector before the
                // upload; the emitted value is discarded and replaced with true.
                Collector.flush();
                return true;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Boolean>() {
                    @Override
                    public void onCompleted() {

                    }

                    // A header failure still leads to the upload, so logs are sent either way.
                    @Override
                    public void onError(Throwable e) {
                        Collector.upload(mSelectedDate);
                        showUploadDialog();
                    }

                    // Runs on the main thread after the flush, and then uploads and shows the
                    // dialog.
                    @Override
                    public void onNext(Boolean aBoolean) {
                        Collector.upload(mSelectedDate);
                        showUploadDialog();
                    }
                });
    }

    /**
     * Shown right after Collector.upload returns; the message asks the user to copy the device id
     * and send it on.
     */
    private void showUploadDialog() {
        new WubaDialog.Builder(this).setTitle("提示")
                .setMessage("日志已上传，请复制设备唯一标识并发送给处理人").setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        }).create().show();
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
