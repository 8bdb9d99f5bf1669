/*
 * Runs a test screen for the preinstalled-channel check. One button shows the current channel id
 * and whether it counts as preinstalled, and another runs the preset check directly and toasts the
 * flag. Two more write the typed channel into a file under /system and differ only in directory
 * and file name. The write runs in two steps on the io scheduler: the text is saved to a file in
 * the external cache directory, then a root shell remounts /system writable, copies that file into
 * place and sets permissions. The shell's exit code comes back to the main thread as a success or
 * failure toast.
 */
package com.dortefen.activity.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.Nullable;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.AppCommonInfo;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.utils.StoragePathUtils;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.mainframe.R;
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

/**
 * 仅用于厂商渠道号预装时进行说明与测试
 */
@Deprecated
public class TestManufactureActivity extends Activity implements View.OnClickListener{
    /**
     * Holds the channel text, which is read inside createFile when the write runs, not when the
     * button is tapped.
     */
    EditText mEditText;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test_manufacture_layout);
        initView();
    }

    private void initView() {
        mEditText = (EditText) findViewById(R.id.channel_input);
        findViewById(R.id.channel_store).setOnClickListener(this);
        findViewById(R.id.channel_get).setOnClickListener(this);
        findViewById(R.id.channel_test).setOnClickListener(this);
        findViewById(R.id.channel_store_meizu).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int viewID = v.getId();

        // 查看当前渠道号
        if (R.id.channel_test == viewID){
            // Builds the message from the current channel id and the preset flag, shown as yes or
            // no.
            String msgSub = "当前渠道号为：" + AppCommonInfo.sChannelId + "\n是否为预装渠道：";
            boolean isPreset = PresetChannel.mIsPresetChannel;
            String msgEnd =  isPreset ? "是" : "否";
            String alertMsg = msgSub + msgEnd;

            WubaDialog.Builder builder = new WubaDialog.Builder(v.getContext());
            builder.setTitle("提示")
                    .setMessage(alertMsg)
                    .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            Dialog dialog = builder.create();
            // Only the button closes this dialog; touches outside it are ignored.
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // 直接调用获取预装接口
        if (R.id.channel_get == viewID){
            // The check runs synchronously before the flag is read, so the toast shows its result.
            PresetChannel.checkPresetChannelId();
            String msg = "获取渠道号结果：" + PresetChannel.mIsPresetChannel;
            ToastUtils.showToast(this,msg);
        }

        if (R.id.channel_store == viewID){

            // Ends up at /system/etc/wuba_channel/channel, with the shell creating the
            // wuba_channel directory first.
            String path = "/system/etc/wuba_channel";
            String fileName = "channel";
            storeFile(path, fileName);
        }

        if (R.id.channel_store_meizu == viewID){
            // Ends up at /system/etc/wuba_channel as a plain file directly in /system/etc.
            String path = "/system/etc";
            String fileName = "wuba_channel";
            storeFile(path, fileName);
        }
    }

    /**
     * 先写入缓存目录，再复制到目标目录并修改权限
     *
     * @param path  目标目录，例：/system/etc/wuba_channel
     * @param filePath 文件名
     */
    private void storeFile(final String path, final String filePath) {

        // Nothing here runs until the subscribe at the end of storeFile, and then it runs on the
        // io thread.
        Observable<Boolean> fileWriteOb = Observable.create(new Observable.OnSubscribe<Boolean>() {

            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Throwing sends an unsubscribed subscriber into the catch, so no file is
                    // written.
                    if (subscriber.isUnsubscribed()) {
                        throw new Exception("subscriber is unsubscribed");
                    }
                    // 在cache路径下缓存
                    subscriber.onNext(createFile());
                    subscriber.onCompleted();
                }catch (Exception e){
                    // Any failure writing the cache file lands here and becomes the failure toast.
                    subscriber.onError(e);
                }
            }

            // Returns true or throws; the text is encoded with the platform default charset, UTF-8
            // on Android, and an empty field gives an empty file.
            private boolean createFile() throws Exception {
                String s = mEditText.getText().toString();
                String cacheDir = StoragePathUtils.getExternalCacheDir().toString(); // 应用外部缓存目录
                File file = new File(cacheDir, filePath);
                FileOutputStream fos;
                // Opening replaces any earlier cache file of the same name, and the finally closes
                // the stream even if the write fails.
                fos = new FileOutputStream(file);
                try {
                    fos.write(s.getBytes());
                } finally {
                    fos.close();
                }
                return true;
            }
        });

        // Maps the cache write's result to an exit code: 0 for success, and -1 when the write
        // reported false or the shell step failed.
        Func1<Boolean, Integer> fileChmodFun = new Func1<Boolean, Integer>() {
            @Override
            public Integer call(Boolean result) {
                if (!result){
                    return -1;
                }
                int chmodResult;
                try {
                    new File(path, filePath);
                    chmodResult = putFile();
                }catch (Exception e){
                    chmodResult = -1;
                }
                return chmodResult;
            }

            // Feeds commands to one shell in order: su, remount /system read-write, create and
            // enter the target directory, copy, then chmod the directory and the file.
            private int putFile() {
                Process sh  = null;
                try {
                    ProcessBuilder powerBuilder = new ProcessBuilder("/system/bin/sh");
                    powerBuilder.directory(new File("/"));
                    sh = powerBuilder.start();
                    // Autoflush sends each command line as soon as it is printed.
                    PrintWriter os = new PrintWriter(new BufferedWriter(new OutputStreamWriter(sh.getOutputStream())), true);

                    // 先拷贝再赋权
                    os.println("su");
                    os.println("mount -o rw,remount /system");
                    os.println("mkdir " + path);
                    os.println("cd " + path);
                    String originalFile = StoragePathUtils.getExternalCacheDir().toString() + File.separator + filePath;
                    // For the first button, the copy goes from the external cache's "channel" file
                    // to /system/etc/wuba_channel/channel.
                    String destinationFile = path + File.separator + filePath;
                    os.println("cp " + originalFile + " " + destinationFile);
                    os.println("chmod 755 " + path);
                    // Mode 644 leaves the file writable by its owner and readable by everyone; 755
                    // lets everyone enter the directory.
                    os.println("chmod 644 " + destinationFile);
                    // Closing the writer ends the shell's input, so it finishes the queued
                    // commands and exits; waitFor then returns that exit code.
                    os.close();
                    return sh.waitFor();
                } catch (Exception e) {
                    LOGGER.e("ManufactureTest",e.toString());
                    // Any failure starting or driving the shell returns -1, the same value as a
                    // failed cache write.
                    return -1;
                } finally {
                    if (sh != null) {
                        // The process is destroyed whether or not waitFor returned normally.
                        sh.destroy();
                    }
                }
            }
        };

        // 在io线程执行，结果回到主线程提示
        fileWriteOb.map(fileChmodFun)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // The subscriber drops itself once the single value or the error has been
                        // handled.
                        unsubscribe();
                    }

                    @Override
                    public void onError(Throwable e) {
                        ToastUtils.showToast(TestManufactureActivity.this,"渠道号预置失败");
                        Log.e("ManufactureTest", e.toString());
                        unsubscribe();
                    }

                    @Override
                    public void onNext(Integer integer) {
                        // Only an exit code of 0 counts as success; -1 or any other nonzero code
                        // shows the failure toast.
                        if (integer == 0) {
                            ToastUtils.showToast(TestManufactureActivity.this, "渠道号预置成功");
                            LOGGER.d("ManufactureTest", "权限修改成功");
                        } else {
                            ToastUtils.showToast(TestManufactureActivity.this, "渠道号预置失败");
                            LOGGER.d("ManufactureTest", "权限修改失败");
                        }
                    }
                });

    }

    @Override
    public AssetManager getAssets() {
        // Loading installed split resources here and in getResources lets this screen use
        // resources from a split.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
