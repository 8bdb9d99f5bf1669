/*
 * A fragment with no layout of its own that asks for camera and record-audio permission and
 * reports the result to its host activity, but only if the activity implements
 * OnPermissionReplyListener. The request starts in onActivityCreated. A grant reports onGranted at
 * once. A denial opens a dialog that cannot be dismissed by back or an outside tap, using the tip
 * text from the arguments. From that dialog the user can open app settings; when the fragment
 * resumes with both permissions held, the dialog closes and onGranted follows. Choosing cancel
 * reports onDenied instead. Replies on the dialog path are posted 300 ms later on the main thread.
 */
package com.dortefen.tribe.platformvideo.fragment;

import android.Manifest;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.grant.PermissionsDialog;
import com.dortefen.views.WubaDialog;
import com.dortefen.tribe.platformservice.logger.LOGGER;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;

/**
 * 动态申请机型的权限：相机和录音
 *
 */
public class PermissionRecordFragment extends Fragment {

    private WubaDialog mDialog;
    public static final String PERMISSION_TYPE = "permission_type";
    /**
     * Argument key for the dialog message; with no arguments, or no value under this key,
     * DEFAULT_PERMISSION_TIP is shown.
     */
    public static final String KEY_PERMISSION_TIP = "key_permission_tip";
    private PermissionsDialog.PermissionsStyle mPermissionStyle;
    private String mPermission;
    private PermissionsResultAction mAction;
    private String message;
    private static final String DEFAULT_PERMISSION_TIP= "请在设置-应用-58同城-权限管理中开启相机权限和录音权限，开通后您可以使用视频录制功能";

    /**
     * Set when a denial opens the dialog and cleared when the user cancels it; onResume rechecks
     * permissions only while it is true.
     */
    private boolean isReplying = false;

    /**
     * Host activities implement this to get the final result; a host that does not implement it
     * gets no callback at all.
     */
    public interface OnPermissionReplyListener{
        void onGranted();
        void onDenied();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            message = bundle.getString(KEY_PERMISSION_TIP, DEFAULT_PERMISSION_TIP);
        }else {
            message= DEFAULT_PERMISSION_TIP;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflates no layout, so the fragment only drives the permission flow.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept in a field so onDestroy can unregister the same action from the shared
        // PermissionsManager.
        mAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LOGGER.d("PermissionsManager", "Permission granted");
                if (getActivity() instanceof OnPermissionReplyListener){
                    ((OnPermissionReplyListener)getActivity()).onGranted();
                }

            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                // The flag must be set before the dialog opens, so that the next onResume, after a
                // trip to settings, checks whether both permissions are now held.
                isReplying = true;
                showPermissionDialog();
            }
        };
        // Requests both permissions in one call, with this fragment as the requester, so the
        // system result arrives in onRequestPermissionsResult below.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO}, mAction);
    }

    @Override
    public void onResume() {

        super.onResume();
        if (isReplying){
            // The dialog must still be showing and both permissions must be held; if the user
            // comes back from settings without granting, the dialog stays up and nothing is
            // reported.
            if (mDialog != null && mDialog.isShowing() && PermissionsManager.getInstance().hasAllPermissions(getActivity()
                    ,new String[]{Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO})) {
                mDialog.dismiss();
                Handler handler = new Handler(Looper.getMainLooper());
                // onGranted runs 300 ms after dismiss has been called, on the main thread, and
                // only if the host still implements the listener.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof OnPermissionReplyListener){
                            ((OnPermissionReplyListener)getActivity()).onGranted();
                        }
                    }
                }, 300);
            }
        }


    }

    public void showPermissionDialog() {
        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog stays open after this, so a later onResume can close it once
                // permissions are granted.
                PermissionsManager.getInstance().startAppSettings(getActivity());
            }
        });

        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clearing the flag stops a later onResume from reporting a grant after the user
                // chose to cancel.
                isReplying = false;
                dialog.dismiss();
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof OnPermissionReplyListener){
                            ((OnPermissionReplyListener)getActivity()).onDenied();
                        }
                    }
                }, 300);
            }
        });
        mDialog = builder.create();
        // Together with setCancelable(false), this forces the user to pick one of the two buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system grant results to the shared PermissionsManager; this fragment does not
        // inspect them itself.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PermissionsManager.getInstance().unregisterRequestAction(mAction);
    }


}
