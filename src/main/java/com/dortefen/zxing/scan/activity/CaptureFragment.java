/*
 * Hosts the camera QR scanning view, ties its lifecycle to the fragment's, and passes decode
 * outcomes to the host activity when that activity implements HandleDecodeCallBack. onCreateView
 * inflates once, and configView wires the scanner, back button, album picker and flashlight
 * toggle. onStart opens the camera and starts recognition; onStop closes it and resets the flash
 * checkbox. Picking a photo goes through a storage permission request and the system image picker,
 * and onActivityResult hands the picked file's path to the same QRCodeView used for the camera.
 * startScan and pauseScan let the activity suspend recognition while its dialogs are open.
 */
package com.dortefen.zxing.scan.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.basicbusiness.R;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.ImageUtils;
import com.dortefen.wuxian.qrcodesdk.core.BaseQRCodeView;
import com.dortefen.wuxian.qrcodesdk.core.QRCodeView;

public class CaptureFragment extends Fragment implements BaseQRCodeView.Delegate, ScanController {

    public static final String TAG = "CaptureFragment";

    /**
     * Request code that ties the picker launched in pickPhoto to the branch in onActivityResult.
     */
    private static final int REQUEST_PICK_FROM_ALUMB = 101;

    /**
     * Set in onCreate only when the host implements the interface, and cleared in onDestroy, so
     * the null checks drop outcomes that arrive before or after that window.
     */
    private HandleDecodeCallBack mHandleDecodeCallBack;
    private QRCodeView mQRCodeView;
    private View mContentView;
    private TextView mAlbumView;
    private CheckBox mFlashView;

    /**
     * Reset on every onResume, so the elapsed time logged on success counts from the latest return
     * to the foreground, not from first opening.
     */
    private long mStartTime;    //打开此页面的时间

    /**
     * handleCodeAfter receives a non-empty result; handlerFileDecodeFailed is called when the
     * result is empty.
     */
    public interface HandleDecodeCallBack {
        public void handleCodeAfter(String result);

        public void handlerFileDecodeFailed();
    }

    @Override
    public void startScan() {
        // mQRCodeView is null until configView runs in onCreateView, so an early call from the
        // activity does nothing.
        if (mQRCodeView != null) {
            mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
        }
    }

    @Override
    public void pauseScan() {
        if (mQRCodeView != null) {
            mQRCodeView.stopSpot(); // 停止扫描框识别
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // By onCreate the fragment is attached, so getActivity is available; a host that does not
        // implement the interface simply gets no callbacks.
        if (getActivity() instanceof HandleDecodeCallBack)
            mHandleDecodeCallBack = (HandleDecodeCallBack) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept if the fragment's view is recreated, while configView still
        // runs each time and rebinds mQRCodeView and the listeners to the same views.
        if (mContentView == null)
            mContentView = inflater.inflate(R.layout.zxing_scan_capture_main_layout, container, false);

        configView();
        return mContentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        mStartTime = System.currentTimeMillis();
        ActionLogUtils.writeActionLog(getContext(), "xiangce", "show", "-");
    }

    @Override
    public void onStart() {
        super.onStart();
        // Depends on onCreateView having already assigned mQRCodeView, which the fragment
        // lifecycle runs before onStart.
        mQRCodeView.startCamera();
        mQRCodeView.startSpotAndShowRect(); // 显示扫描框，并开始识别
    }

    @Override
    public void onStop() {
        super.onStop();
        mQRCodeView.stopCamera(); // 关闭摄像头预览，并且隐藏扫描框
        // Unchecking fires the change listener, which restores the off icon and calls
        // closeFlashlight, so the toggle matches the closed camera on return.
        if (mFlashView.isChecked())
            mFlashView.setChecked(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mQRCodeView.onDestroy();
        mHandleDecodeCallBack = null;
    }

    public void configView() {
        final ImageView backView = (ImageView) mContentView.findViewById(R.id.back_btn);
        mQRCodeView = mContentView.findViewById(R.id.qrcode_view);
        mQRCodeView.setBarcodeType(3);
        mQRCodeView.setEngineType(0);
        // Registering this fragment as delegate routes decode results to onScanQRCodeSuccess.
        mQRCodeView.setDelegate(this);
        mAlbumView = mContentView.findViewById(R.id.album_view);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the pressed image before the back press is handed to the activity.
                backView.setBackgroundResource(R.drawable.capture_fragment_back_icon_pressed);
                getActivity().onBackPressed();
            }
        });
        mAlbumView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActionLogUtils.writeActionLog(getContext(), "xiangce", "click", "-");
                pickPhoto();
            }
        });

        mFlashView = mContentView.findViewById(R.id.flash_btn);
        mFlashView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                ActionLogUtils.writeActionLogNC(getActivity(), "saoyisao", "flashlightclick");
                // Flash calls are guarded because they touch the camera; a failure is only logged,
                // and the checkbox keeps its new checked state.
                try {
                    if (isChecked) {
                        mFlashView.setButtonDrawable(R.drawable.capture_flash_button_on);
                        mQRCodeView.openFlashlight();
                    } else {
                        mFlashView.setButtonDrawable(R.drawable.capture_flash_button_off);
                        mQRCodeView.closeFlashlight();
                    }
                } catch (Exception e) {
                    LOGGER.e("setTorch", e.getMessage());
                }
            }
        });
    }

    public void pickPhoto() {
        // The picker is launched only from onGranted; a denial shows the storage permissions
        // dialog instead. The grant result reaches this action through the forwarding in
        // onRequestPermissionsResult.
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new
                PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        LOGGER.d("PermissionsManager", "Permission granted");

                        final Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType("image/*");
                        // Nothing happens if the fragment is detached or no installed app handles
                        // a pick of image types.
                        if (getActivity() != null && intent.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivityForResult(intent, REQUEST_PICK_FROM_ALUMB);
                        }
                    }

                    @Override
                    public void onDenied(String permission) {
                        if (getActivity() != null) {
                            new PermissionsDialog(getActivity(), PermissionsDialog.PermissionsStyle.STORAGE).show();
                        }
                    }
                }
        );
    }

    /**
     * A 200 ms vibration gives feedback for a decoded code.
     */
    private void vibrate() {
        ((Vibrator) getContext().getSystemService(getContext().VIBRATOR_SERVICE)).vibrate(200);
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        // An empty result is reported as a file decode failure rather than passed on as a code.
        if (!TextUtils.isEmpty(result)) {
            vibrate();
            // Holds the current timestamp, not yet a cost. For example, resumed at 1000 ms and
            // decoded at 3500 ms logs "2500"; the check skips logging if the clock reads earlier
            // than the start time.
            long timeCost = System.currentTimeMillis();
            //弹出吐板时间差
            if (mStartTime <= timeCost)
                ActionLogUtils.writeActionLogNC(getActivity(), "saoyisao", "shijiancha", String.valueOf(timeCost - mStartTime));

            if (mHandleDecodeCallBack != null) {
                mHandleDecodeCallBack.handleCodeAfter(result);
            }
        } else {
            if (mHandleDecodeCallBack != null) {
                mHandleDecodeCallBack.handlerFileDecodeFailed();
            }
        }
    }

    /**
     * Brightness changes and camera-open errors are ignored, so no UI reacts to them.
     */
    @Override
    public void onCameraAmbientBrightnessChanged(boolean isDark) {
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick is ignored and the camera scan simply continues.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_FROM_ALUMB:
                    final Uri uri = data.getData();
                    // The content URI from the picker is turned into a file path, because
                    // decodeQRCode takes a path.
                    String path = ImageUtils.getImagePath(getContext(), uri);
                    mQRCodeView.decodeQRCode(path);
                    break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to PermissionsManager lets the pending action from pickPhoto receive
        // onGranted or onDenied.
        PermissionsManager.getInstance().notifyPermissionsChange(getActivity(), permissions, grantResults);
    }
}
