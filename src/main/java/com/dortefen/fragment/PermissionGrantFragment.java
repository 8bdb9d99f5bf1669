/*
 * Requests one runtime permission chosen by a PermissionsStyle argument and reports the outcome to
 * the host activity through OnPermissionReplyListener. The request starts in onActivityCreated
 * through PermissionsManager, and system results are passed on to that manager in
 * onRequestPermissionsResult. On denial, a dialog that can't be cancelled offers the app settings
 * page or cancel. If onResume finds the permission is now held while that dialog is up, it
 * dismisses the dialog and reports a grant. Replies to the activity are posted with a 300 ms delay
 * on the main thread, and the action is unregistered in onDestroy.
 */
package com.dortefen.fragment;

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

import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.mainframe.R;
import com.dortefen.utils.AppUtil;
import com.dortefen.views.WubaDialog;

public class PermissionGrantFragment extends Fragment {

    /**
     * The argument under this key must be a PermissionsDialog.PermissionsStyle; getPermission and
     * getMessage switch on it.
     */
    public static final String PERMISSION_TYPE = "permission_type";
    private PermissionsDialog.PermissionsStyle mPermissionStyle;
    private PermissionsResultAction mAction;
    private String mPermission;
    private WubaDialog mDialog;
    /**
     * True from a denial until Cancel is pressed; onResume rechecks the permission only while it
     * is set.
     */
    private boolean isReplying = false;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the base Fragment's view, which with the default constructor is null, so this
        // fragment has no UI of its own.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mPermissionStyle = (PermissionsDialog.PermissionsStyle) getArguments().get(PERMISSION_TYPE);
        mPermission = getPermission(mPermissionStyle);
        mAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LOGGER.d("PermissionsManager", "Permission granted");
                // Only an activity implementing OnPermissionReplyListener is told; any other host
                // gets no reply.
                if (getActivity() instanceof OnPermissionReplyListener) {
                    ((OnPermissionReplyListener) getActivity()).onGranted();
                }
            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                // Set before the dialog opens, so coming back from the settings page lets onResume
                // recheck.
                isReplying = true;
                showPermissionDialog();
            }
        };
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{mPermission}, mAction);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (isReplying && mDialog != null && mDialog.isShowing()) {
            if (PermissionsManager.getInstance().hasPermission(getActivity(), mPermission)) {
                mDialog.dismiss();
                // The grant is reported 300 ms after the dismiss rather than right away; the
                // Cancel path uses the same delay for denial.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof OnPermissionReplyListener) {
                            ((OnPermissionReplyListener) getActivity()).onGranted();
                        }
                    }
                },300);

            }
        }

    }

    /**
     * Maps each listed style to one Manifest permission: storage asks only for read access, and
     * location asks for the fine one.
     */
    private String getPermission(PermissionsDialog.PermissionsStyle mPermissionStyle) {
        String permission = "";
        switch (mPermissionStyle) {
            case STORAGE:
                permission = Manifest.permission.READ_EXTERNAL_STORAGE;
                break;
            case PHONE:
                permission = Manifest.permission.READ_PHONE_STATE;
                break;
            case CAMERA:
                permission = Manifest.permission.CAMERA;
                break;
            case LOCATION:
                permission = Manifest.permission.ACCESS_FINE_LOCATION;
                break;
            case MICAROPHONE:
                permission = Manifest.permission.RECORD_AUDIO;
                break;
            case SMS:
                permission = Manifest.permission.SEND_SMS;
                break;
            case CONTACTS:
                permission = Manifest.permission.READ_CONTACTS;
                break;
            default:
                //do nothing
                break;
        }
        return permission;
    }

    public void showPermissionDialog() {

        WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(getMessage(mPermissionStyle));
        // Opening settings leaves the dialog showing and isReplying set, so onResume can close it
        // once the user returns with the permission.
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionsManager.getInstance().startAppSettings(getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cleared before the dismiss so a later onResume does not report a grant after the
                // user chose Cancel.
                isReplying = false;
                dialog.dismiss();
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof OnPermissionReplyListener) {
                            ((OnPermissionReplyListener) getActivity()).onDenied();
                        }
                    }
                },300);
            }
        });
        mDialog = builder.create();
        // Back and outside taps can't close it, so only a button or the onResume check ends it.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.show();
    }

    /**
     * Each listed style fills its string resource with the app name; any other style falls back to
     * a generic message.
     */
    private String getMessage(PermissionsDialog.PermissionsStyle permissionsStyle) {
        String message;
        String appName = AppUtil.getAppName(getActivity());
        switch (permissionsStyle) {
            case PHONE:
                message = getActivity().getResources().getString(R.string.multiapp_permission_phone_message, appName);
                break;
            case LOCATION:
                message = getActivity().getResources().getString(R.string.multiapp_permission_location_message, appName);
                break;
            case CONTACTS:
                message = getActivity().getResources().getString(R.string.multiapp_permission_contacts_message, appName);
                break;
            case SMS:
                message = getActivity().getResources().getString(R.string.multiapp_permission_sms_message, appName);
                break;
            case CAMERA:
                message = getActivity().getResources().getString(R.string.multiapp_permission_camera_message, appName);
                break;
            case STORAGE:
                message = getActivity().getResources().getString(R.string.multiapp_permission_storage_message, appName);
                break;
            case MICAROPHONE:
                message = getActivity().getResources().getString(R.string.multiapp_permission_microphone_message, appName);
                break;
            default:
                message = "检测到当前应用缺少必要权限,请打开所需权限";
                break;
        }
        return message;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's result to PermissionsManager, which does the granted or denied
        // dispatch.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the action passed to the request in onActivityCreated when this fragment is
        // destroyed.
        PermissionsManager.getInstance().unregisterRequestAction(mAction);
    }


    /**
     * Implemented by the host activity to receive the final result.
     */
    public interface OnPermissionReplyListener {
        void onGranted();

        void onDenied();
    }
    
}
