/*
 * Reads two launch flags from an Intent and uses them to drive the hometown picker's side effects:
 * an optional guide dialog and an optional server update of the chosen hometown. handleSelection
 * turns the picked display line and code path into an UploadBeanWrapper. When refreshHome is set,
 * it shows a non-cancelable loading dialog, sends the deepest code to the server, and closes the
 * dialog when the response is mapped. Otherwise it emits an already successful wrapper without any
 * request.
 */
package com.dortefen.activity.personal.choose;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.dortefen.activity.personal.choose.model.UpdateHomeTownBean;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.fragment.personal.datamanager.UserInfoUpdateDataManager;
import com.dortefen.homepage.feed.town.FeedTownRefreshManager;
import com.dortefen.mainframe.R;
import com.dortefen.views.NativeLoadingLayout;
import com.dortefen.walle.ext.login.LoginPreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 家乡的编排大师
 */
class HometownMaster {

    /**
     * When true, handleSelection uploads the selection to the server; when false, it only echoes
     * the selection back. Both flags stay false if obtain receives a null Intent.
     */
    private boolean refreshHome;

    //是否需要展示引导 Alert
    private boolean displayGuide;

    /**
     * The only way to build an instance, since the constructor is private; the flags are read once
     * here and not changed afterwards.
     */
    public static HometownMaster obtain(Intent intent) {
        HometownMaster master = new HometownMaster();
        master.proceed(intent);
        return master;
    }

    private HometownMaster() {
    }

    private void proceed(Intent intent) {
        if (intent == null) return;
        displayGuide = intent.getBooleanExtra("display_guide", false);
        refreshHome = intent.getBooleanExtra("refresh_home", false);
    }


    /**
     * 判断是否需要展示家乡引导 Alert View
     *
     * @param context Context
     */
    void checkGuideAlert(final Context context) {
        // Does nothing unless the launch Intent carried display_guide set to true; the dialog
        // closes only through its close button because touches outside are ignored.
        if (!displayGuide) return;

        final Dialog dialog = new Dialog(context, R.style.HometownTipDialog);
        final View view = View.inflate(context, R.layout.personal_hometown_edit_dialog, null);
        dialog.setContentView(view);

        view.findViewById(R.id.hometown_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(false);
        // A failure to show is printed and otherwise ignored, so the caller carries on without the
        // guide.
        try {
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据是否需要修改家乡信息
     * 再次包装之后直接提供给 Activity 进行使用
     *
     * @param activity Activity
     * @param line     各个数据按照 ' - ' 拼接而成
     * @param path     各个数据的地区码按照 '-' 拼接而成
     * @return 处理后的结果
     */
    Observable<UploadBeanWrapper> handleSelection(@NonNull final Activity activity, @NonNull final String line, @NonNull final String path) {
        if (refreshHome) { //需要展示弹窗

            // The dialog is stored in loadingDialog and closed by dismiss() inside the map step
            // below once the response arrives.
            prepareLoadingDialog(activity);

            //解析其中的 id 路径
            String[] split = path.split("-");
            String s = split[0];
            String s1 = split[split.length - 1];
            // Only the last code is sent; if the path has a single code, or its first and last
            // codes are equal, "-1" is sent instead. Example: "10-20-30" sends "30", while "10"
            // sends "-1".
            final String leaf = s1.equals(s) ? "-1" : s1;

            // The request runs on the io scheduler and the mapping below on the main thread, which
            // the mapping needs because it dismisses a dialog and the caller uses the result on
            // the UI.
            return UserInfoUpdateDataManager.updateUserHomeTown(LoginPreferenceUtils.getUserId(), leaf)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .map(new Func1<UpdateHomeTownBean, UploadBeanWrapper>() {
                        @Override
                        public UploadBeanWrapper call(UpdateHomeTownBean result) {
                            dismiss();

                            final UploadBeanWrapper upArt = new UploadBeanWrapper();

                            // Success means a non-null response with code 1; success and leave
                            // always carry the same value, and id and name echo the inputs
                            // unchanged.
                            final boolean upResult = (result != null && result.getCode() == 1);
                            upArt.success = upResult;
                            upArt.leave = upResult;
                            upArt.id = path;
                            upArt.name = line;

                            //将刚才选择的数据管理起来
                            if (upResult) FeedTownRefreshManager.getInstance().setFullTownPath(path);
                            return upArt;
                        }
                    });
        } else {

            //直接构造最终结果
            final UploadBeanWrapper upArt = new UploadBeanWrapper();
            upArt.name = line;
            upArt.id = path;
            upArt.success = true;
            upArt.leave = true;

            // Without refreshHome no request is made; the wrapper is still emitted on the main
            // thread, so callers receive both branches on the same thread.
            return Observable.just(upArt).observeOn(AndroidSchedulers.mainThread());
        }
    }


    /**
     * Holds the loading dialog from the latest prepareLoadingDialog call; it stays null when
     * refreshHome is false, which makes dismiss do nothing.
     */
    private Dialog loadingDialog;

    private void prepareLoadingDialog(Activity activity) {
        final Dialog dialog = new Dialog(activity, R.style.TownChangeLoading);
        final NativeLoadingLayout nativeLoadingLayout = new NativeLoadingLayout(activity);
        nativeLoadingLayout.setBackgroundResource(R.drawable.request_loading_dialog_bg);

        final DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // The spinner is a fixed 100dp square converted to pixels, so on a screen density of 3 it
        // becomes 300 by 300 pixels.
        final int pix = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, metrics);
        nativeLoadingLayout.setLayoutParams(new ViewGroup.LayoutParams(pix, pix));
        dialog.setContentView(nativeLoadingLayout);

        dialog.setCanceledOnTouchOutside(false);
        // Neither back presses nor outside touches close it, so it stays until dismiss() runs.
        dialog.setCancelable(false);
        nativeLoadingLayout.startAnimation();
        dialog.show();

        loadingDialog = dialog;
    }

    /**
     * Closes the loading dialog if one was created; any Throwable from dismissing is logged as a
     * warning and ignored.
     */
    void dismiss() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
            } catch (Throwable th) {
                LOGGER.w("Dialog", "ignore dismiss", th);
            }
        }
    }


    /**
     * Result handed back to the Activity: name is the ' - ' joined display text and id is the '-'
     * joined code path. handleSelection always sets success and leave to the same value.
     */
    public static class UploadBeanWrapper {
        public String name;
        public String id;
        public boolean success;
        public boolean leave;
    }
}
