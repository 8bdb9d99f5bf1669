/*
 * Developer actions for the app's channel number, chosen by the params key. channel_test shows the
 * current channel id and whether it is a preset channel, and channel_get re-runs the preset check
 * and toasts the flag. The two store keys write the params channel text into a file under /system
 * through a root shell, and differ only in target directory and file name. storeFile first writes
 * the text to the external cache directory on an io thread, then copies it with shell commands,
 * and reports the shell's exit status as a toast on the main thread.
 */
package com.dortefen.rn.modules.dev;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReadableMap;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.manufacture.PresetChannel;
import com.dortefen.views.WubaDialog;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ManufactureCmd implements NativeCommand<Void> {

    private static final String CHANNEL_KEY_TEST = "channel_test";
    private static final String CHANNEL_KEY_GET = "channel_get";
    private static final String CHANNEL_KEY_STORE = "channel_store";
    private static final String CHANNEL_KEY_STORE_MEIZU = "channel_store_meizu";

    @Override
    public Void execute(Activity activity, @NonNull String cmd, @Nullable ReadableMap params) {
        // Without params no action runs; an unknown key also does nothing.
        if (params == null) {
            return null;
        }
        String key = params.getString("key");
        // channel is read for every key, but only the store branches use it.
        String channel = params.getString("channel");
        if (CHANNEL_KEY_TEST.equals(key)) {
            String isPreset = PresetChannel.mIsPresetChannel ? "是" : "否";
            String msg = "当前渠道号为：" + AppCommonInfo.sChannelId +
                    "\n是否为预装渠道：" + isPreset;
            WubaDialog.Builder builder = new WubaDialog.Builder(activity);
            builder.setTitle("提示")
                    .setMessage(msg)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
            Dialog dialog = builder.create();
            // Touching outside doesn't close the dialog; the positive button dismisses it.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        } else if (CHANNEL_KEY_GET.equals(key)) {
            PresetChannel.checkPresetChannelId();
            ToastUtils.showToast(activity, "获取渠道号结果：" + PresetChannel.mIsPresetChannel);
        } else if (CHANNEL_KEY_STORE.equals(key)) {
            // 一些本地调试代码
            String storePath = "/system/etc/wuba_channel";
            // This variant places a file named channel inside a subdirectory of /system/etc; the
            // next one places a file with that subdirectory's name directly in /system/etc.
            String name = "channel";
            storeFile(activity, storePath, name, channel);
        } else if (CHANNEL_KEY_STORE_MEIZU.equals(key)) {
            // 一些本地调试代码
            String storePath = "/system/etc";
            String name = "wuba_channel";
            storeFile(activity, storePath, name, channel);
        }
        // Returns before storeFile's work finishes, so JS gets "success" at once and the real
        // outcome appears only as a toast.
        return null;
    }

    private void storeFile(final Activity activity, final String storePath, final String name,
            final String channel) {
        // Pipeline: write the cache copy, map it to the shell's exit status, then report.
        // subscribeOn moves the file and shell work to the io scheduler, and observeOn brings the
        // result back to the main thread for the toasts.
        Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // An unsubscribed subscriber is turned into an exception so it takes the
                    // onError path.
                    if (subscriber.isUnsubscribed()) {
                        throw new Exception("subscriber is unsubscribed");
                    }
                    // createFile either returns true or throws; any exception becomes onError and
                    // a failure toast.
                    subscriber.onNext(createFile());
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }

            private boolean createFile() throws Exception {
                String externalDir = StoragePathUtils.getExternalCacheDir().toString();
                File file = new File(externalDir, name);
                // FileOutputStream truncates an existing file, so the cache copy holds only this
                // call's channel; a null channel makes getBytes throw, and getBytes uses the
                // platform default charset.
                FileOutputStream os = new FileOutputStream(file);
                try {
                    os.write(channel.getBytes());
                } finally {
                    os.close();
                }
                return true;
            }
        })
                .map(new Func1<Boolean, Integer>() {
                    @Override
                    public Integer call(Boolean success) {
                        if (!success) {
                            return -1;
                        }
                        try  {
                            File file = new File(storePath, name);
                            // putFile catches its own errors and returns -1, so this step yields
                            // either the shell's exit status or -1.
                            return putFile();
                        }catch (Exception e) {
                            return -1;
                        }
                    }

                    private int putFile() {
                        Process process = null;
                        try {
                            // Commands go to the shell's stdin: su, remount /system writable,
                            // create storePath, copy the cached file in, and make both
                            // world-readable. This needs a rooted device.
                            ProcessBuilder builder = new ProcessBuilder("/system/bin/sh");
                            // The shell starts in the root directory; every command uses absolute
                            // paths apart from the cd.
                            builder.directory(new File("/"));
                            process = builder.start();
                            PrintWriter pw = new PrintWriter(new BufferedWriter(
                                    new OutputStreamWriter(process.getOutputStream())), true);
                            pw.println("su");
                            pw.println("mount -o rw,remount /system");
                            pw.println("mkdir " + storePath);
                            pw.println("cd " + storePath);
                            // Must match the path createFile wrote, the external cache dir plus
                            // name; e.g. name channel gives <cache>/channel.
                            String processPath = StoragePathUtils.getExternalCacheDir().toString()+ File.separator + name;
                            String destPath = storePath + File.separator + name;
                            pw.println("cp " + processPath + " " + destPath);
                            pw.println("chmod 755 " + storePath);
                            pw.println("chmod 644 " + destPath);
                            // Closing stdin ends the command input so the shell can exit; waitFor
                            // then blocks on the io thread and returns its exit code.
                            pw.close();
                            return process.waitFor();
                        } catch (Exception e) {
                            LOGGER.e("ManufactureTest", e.toString());
                        } finally {
                            // The process is destroyed in every case, after waitFor when the
                            // commands ran.
                            if (process != null) {
                                process.destroy();
                            }
                        }
                        return -1;
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // onNext has already shown the toast; completion only unsubscribes.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ToastUtils.showToast(activity, "渠道号预置失败");
                        Log.e("ManufactureTest", throwable.toString());
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Integer result) {
                        // Only exit status 0 counts as success; -1 from an exception or any
                        // non-zero status shows the failure toast.
                        if (result == 0) {
                            ToastUtils.showToast(activity, "渠道号预置成功");
                            LOGGER.d("ManufactureTest", "权限修改成功");
                        } else {
                            ToastUtils.showToast(activity, "渠道号预置失败");
                            LOGGER.d("ManufactureTest", "权限修改失败");
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {

    }
}
