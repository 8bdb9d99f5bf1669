/*
 * Runs one launch step that obtains phone permission and then lets startup continue. start() keeps
 * the step callback and places this fragment in the activity's content container. When the
 * activity is created, a LaunchPhonePermissionController checks or requests the permission; below
 * Android M this is skipped and the result counts as denied. onPermissionNext then records a
 * grant, caches a device identifier that depends on the outcome, starts deferred initialisation,
 * and checks whether notifications are enabled. The initialisation runs on an IO thread and
 * reports back on the main thread, where the callback advances the step whether it succeeded or
 * failed.
 */
package com.dortefen.activity.launch.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dortefen.activity.launch.step.ILaunchAction;
import com.dortefen.application.MultiDexLifeCycleImpl;
import com.dortefen.commons.deviceinfo.DeviceInfoUtils;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.mainframe.R;
import com.dortefen.utils.LaunchPermissionController;
import com.dortefen.utils.LaunchPhonePermissionController;
import com.dortefen.utils.NotificationsUtils;
import com.dortefen.utils.WubaPersistentUtils;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func0;
import rx.schedulers.Schedulers;

/**
 * 启动步骤：申请启动权限
 */
public class LaunchPRFragment extends Fragment implements ILaunchAction {

    private static final String TAG = "LaunchPRFragment";
    /**
     * Only created on API 23 and above, where runtime permission requests exist.
     */
    private LaunchPhonePermissionController mPhoneController;

    /**
     * Assigned in start() and nulled in onDestroy(), so every use is null-checked and results
     * arriving after destruction are dropped.
     */
    private ILaunchAction.StepLifeCycleCallback mStepCallback = null;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Permissions are granted at install time on older releases, so no request is made and the
        // flow proceeds with isSuccess false.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            onPermissionNext(false);
            return;
        }
        // The listener passes the controller's grant outcome straight into the common
        // onPermissionNext path.
        mPhoneController = new LaunchPhonePermissionController(this, new LaunchPermissionController.PermissionListener() {
            @Override
            public void onNext(boolean success) {
                onPermissionNext(success);
            }
        });
        mPhoneController.checkPermission();

    }

    private void onPermissionNext(boolean isSuccess) {
        // Only a grant stores false for the first-request flag; a denial leaves the stored value
        // untouched.
        if (isSuccess) {
            WubaPersistentUtils
                    .saveFirstRequestPermission(getContext(), false);
        }
        // The grant outcome is passed on, so the cached identifier can differ depending on whether
        // permission was given.
        dealImei(isSuccess);

        // jump() only schedules background work, so the notification check below runs without
        // waiting for it.
        jump();

        NotificationsUtils.checkNotificationEnabled(getContext());
    }

    private void dealImei(boolean isSuccess){
        String imei = DeviceInfoUtils.generateAndCacheImei(getContext(), isSuccess);
        LOGGER.d(TAG, "launch generateAndCacheImei requested permission imei=" + imei);
    }

    private void jump(){
        // A detached or finishing activity stops here, and this method then never calls the step
        // callback.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        //放在子线程
        Observable.defer(new Func0<Observable<String>>() {
            @Override
            public Observable<String> call() {
                new MultiDexLifeCycleImpl().execAfterMultiDex();
                // A single empty item is emitted just so onNext fires on the main thread and
                // advances the step.
                return Observable.just("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (mStepCallback != null) {
                    // 该步骤出错，不影响启动
                    mStepCallback.onNext();
                }
            }

            @Override
            public void onNext(Object o) {
                if (mStepCallback != null) {
                    mStepCallback.onNext();
                }
            }
        });
    }

    public static void startAppSettings(Fragment fragment) {
        if (fragment == null || fragment.getActivity() == null) {
            return;
        }
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The "package:" URI selects this app's own details page in system settings.
        Uri uri = Uri.parse("package:" + fragment.getActivity().getPackageName());
        intent.setData(uri);
        fragment.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Results are handed to the shared PermissionsManager together with the hosting activity
        // instead of being handled here.
        PermissionsManager.getInstance()
                .notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mStepCallback = null;
    }

    @Override
    public void start(Context context, StepLifeCycleCallback callback) {
        // The callback is stored first so both error branches below can report through it.
        mStepCallback = callback;
        if (context instanceof FragmentActivity) {
            FragmentActivity activity = (FragmentActivity) context;
            FragmentManager fm = activity.getSupportFragmentManager();
            // A finishing activity or a destroyed manager cannot take a transaction, so the step
            // reports an error instead of committing.
            if (activity.isFinishing() || fm.isDestroyed()) {
                // Activity has been destroyed

                if (mStepCallback != null) {
                    mStepCallback.onStepErr("Activity has been destroyed");
                }
                return;
            }
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.content, this);
            // Allowing state loss lets the commit go ahead even if the activity has already saved
            // its state.
            transaction.commitAllowingStateLoss();
        } else {
            if (mStepCallback != null) {
                mStepCallback.onStepErr("context is not an instance of FragmentActivity");
            }
        }
    }


    @Override
    public String getDescription() {
        return "request launch permissions";
    }

}
