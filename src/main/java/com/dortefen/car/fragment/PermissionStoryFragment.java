/*
 * Requests the storage permissions once the activity exists, and the system result is routed to
 * the permission manager, which calls mAction. A grant is passed straight to the host's onGranted.
 * A denial opens a dialog that cannot be dismissed by tapping outside or pressing back. Choosing
 * settings leaves it open until onResume finds every permission granted, then dismisses it and
 * reports onGranted after 300 ms. Cancelling reports onDenied after 300 ms and finishes the host
 * activity. mAction is unregistered in onDestroy.
 */
package com.dortefen.car.fragment;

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

import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;
import com.dortefen.views.WubaDialog;

/**
 * Fragment without its own view. It asks for the storage permissions and reports the outcome to
 * the host activity if the host implements PermissionRecordFragment.OnPermissionReplyListener.
 */
public class PermissionStoryFragment extends Fragment {
    /**
     * Argument key for the dialog message; without arguments or without this key, the default
     * message is used.
     */
    public static final String KEY_PERMISSION_TIP = "key_permission_tip";
    private static final String DEFAULT_PERMISSION_TIP = "请在设置-应用-58同城-权限管理中开启存储权限";
    public static final String PERMISSION_TYPE="permission_type";
    private PermissionsResultAction mAction;
    private PermissionsDialog.PermissionsStyle mPermissionStyle;
    private String message;
    private String mPermission;
    private WubaDialog mDialog;
    /**
     * True while the denial dialog is up, so onResume only acts after a denial. Cancelling the
     * dialog clears it.
     */
    private boolean isReplying = false;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle arguments = getArguments();
        message = arguments != null ? arguments.getString(KEY_PERMISSION_TIP, DEFAULT_PERMISSION_TIP) : DEFAULT_PERMISSION_TIP;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAction = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                LOGGER.d("PermissionsManager", "Permission granted");
                if (getActivity() instanceof PermissionRecordFragment.OnPermissionReplyListener)
                    ((PermissionRecordFragment.OnPermissionReplyListener) getActivity()).onGranted();
            }

            @Override
            public void onDenied(String permission) {
                LOGGER.d("PermissionsManager", "Permissin Denid:" + permission);
                isReplying = true;
                showPermissionDialog();
            }
        };
        // This fragment is passed so the result is returned through onRequestPermissionsResult
        // below.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, PermissionUtils.STORY_PERMISSION, mAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the user comes back, for example from the settings screen. It only acts
        // when the dialog from a denial is still showing and all storage permissions are now
        // granted.
        if (isReplying && mDialog != null && mDialog.isShowing() && PermissionsManager.getInstance().hasAllPermissions(getActivity(), PermissionUtils.STORY_PERMISSION)) {
            mDialog.dismiss();
            // The grant reaches the host 300 ms after the dismiss, and the host is checked again
            // when the runnable runs.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() instanceof PermissionRecordFragment.OnPermissionReplyListener)
                        ((PermissionRecordFragment.OnPermissionReplyListener) getActivity()).onGranted();
                }
            }, 300);
        }
    }

    public void showPermissionDialog() {
        final WubaDialog.Builder builder = new WubaDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(message);
        // Opens the app's settings without closing the dialog; onResume closes it once the
        // permissions are present.
        builder.setPositiveButton("去设置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PermissionsManager.getInstance().startAppSettings(getActivity());
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isReplying = false;
                dialog.dismiss();
                // onDenied is posted before the activity is finished. The runnable checks
                // getActivity again when it runs, so nothing is called if the fragment is detached
                // by then.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof PermissionRecordFragment.OnPermissionReplyListener)
                            ((PermissionRecordFragment.OnPermissionReplyListener) getActivity()).onDenied();
                    }
                }, 300);
                if (getActivity() != null)
                    getActivity().finish();
            }
        });
        mDialog = builder.create();
        mDialog.setCanceledOnTouchOutside(false);
        // Together with the setting above, this leaves only the two buttons as ways to close the
        // dialog.
        mDialog.setCancelable(false);
        mDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Hands the system's results to the manager, which decides whether mAction receives
        // onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters mAction so the manager does not call back into a destroyed fragment.
        PermissionsManager.getInstance().unregisterRequestAction(mAction);
    }

    /**
     * Repeats the two callbacks of the interface it extends. Hosts are checked against that parent
     * interface, so a host implementing this one also receives both calls.
     */
    public interface OnPermissionReplyListener extends PermissionRecordFragment.OnPermissionReplyListener {
        public void onGranted();

        public void onDenied();
    }
}
