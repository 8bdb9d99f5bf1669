/*
 * Runs a timed camera face check that ends by opening the url taken from the intent's "protocol"
 * JSON, whose "type" also picks the header image. onStart and the camera switch button call
 * initTime, which restarts a 3-2-1 countdown and schedules a timeout, both as messages on the one
 * handler. The camera's face callback is ignored until DEF_DETECT_TIME has passed since that
 * start. It then maps the first face to screen pixels and, if it sits inside the margins, starts a
 * message chain that stops the camera, adds a dot each second and opens the url. The timeout opens
 * the url as well. onDestroy clears all pending handler messages.
 */
package com.dortefen.facedetect;

import android.Manifest;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.activity.BaseActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.sysextention.WubaHandler;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import org.json.JSONObject;

public class FaceDetectActivity extends BaseActivity implements View.OnClickListener, Camera.FaceDetectionListener,
        FaceDetectCameraNumListener, PermissionsDialog.OnClickListener {

    private FaceDetectView faceDetectView;
    private View changeFace;
    private TextView calculateTextView;
    private TextView countDown;

    private long detectStartTime;
    private String url, type;
    private PermissionsDialog dialog;

    private final String MALE = "male";

    // 进入AR到超时之间的时间
    private final int DEF_TIMEOUT = 15 * 1000;

    // 开始计时后至少经过这段时间才接受人脸检测结果
    private final int DEF_DETECT_TIME = 4 * 1000;
    /**
     * The gap between WHAT_CALCULATE (0) and WHAT_JUMP (3) sets the "calculating" phase: messages
     * 0, 1 and 2 each add a dot and post the next code one second later, so the jump comes about
     * three seconds after a face is accepted.
     */
    private final int WHAT_CALCULATE = 0;
    private final int WHAT_JUMP = 3;
    private final int WHAT_TIMEOUT = -1;
    private final int WHAT_START_DETECT = 13;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        dealProtocol(getIntent().getStringExtra("protocol"));
        setContentView(R.layout.activity_facedetect);
        faceDetectView = findViewById(R.id.facedetect_camera);
        calculateTextView = findViewById(R.id.facedetect_text);
        countDown = findViewById(R.id.facedetect_countdown);
        changeFace = findViewById(R.id.facedetect_change_face);
        changeFace.setOnClickListener(this);
        // If the protocol failed to parse, type is null and the female image is used.
        int resId = MALE.equals(type) ? R.drawable.facedetect_male : R.drawable.facedetect_female;
        ImageView headerImage = findViewById(R.id.facedetect_header_img);
        headerImage.setImageResource(resId);
        faceDetectView.setFaceDetectionListener(this);
        faceDetectView.setCameraNumListener(this);

    }

    @Override
    protected void onStart() {
        super.onStart();
        ActionLogUtils.writeActionLogNC(this, "ar", "show");
        calculateTextView.setText(R.string.face_detect_text_def);
        changeFace.setEnabled(true);
        changeFace.setClickable(true);
        // Without camera permission, the countdown and timeout only start once the permission
        // callback reports a grant; a denial shows the settings dialog and never starts them.
        if (!PermissionsManager.getInstance().hasPermission(this, Manifest.permission.CAMERA)) {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            // The camera starts here only when the preview surface is already
                            // valid.
                            if (faceDetectView.getHolder().getSurface() != null && faceDetectView.getHolder().getSurface().isValid()) {
                                faceDetectView.startCamera();
                            }
                            initTime();
                        }

                        @Override
                        public void onDenied(String permission) {
                            dialog = new PermissionsDialog(FaceDetectActivity.this, PermissionsDialog.PermissionsStyle.CAMERA);
                            dialog.setOnClickListener(FaceDetectActivity.this);
                            dialog.show();
                        }
                    });
        } else {
            initTime();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (faceDetectView.getHolder().getSurface() != null && faceDetectView.getHolder().getSurface().isValid()) {
            faceDetectView.startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each onPause stops the camera, and onResume starts it again when the surface is valid.
        faceDetectView.stopCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing every message stops a pending countdown tick, timeout or jump from running
        // after the activity is gone.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        ActionLogUtils.writeActionLogNC(this, "ar", "back");
    }

    @Override
    public void onClick(View v) {
        ActionLogUtils.writeActionLogNC(this, "ar", "turncamera");
        faceDetectView.changeFace();
        initTime();
    }

    private void initWindow() {
        // Translucent navigation is requested only on API level 19 and above.
        if (Build.VERSION.SDK_INT >= 19) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    private void dealProtocol(String json) {
        // A null or malformed string throws, is logged, and leaves url and type null; optString
        // gives an empty string when a key is missing.
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url");
            type = object.optString("type");
        } catch (Exception e) {
            LOGGER.e("puff_facedetect", "parse data error !!!!", e);
        }
    }

    private void initTime() {
        // The timeout is posted with sendEmptyMessageAtTime, which uses the uptime clock, so the
        // start time must also come from uptimeMillis.
        detectStartTime = SystemClock.uptimeMillis();
        // Old countdown and timeout messages are removed first, so restarting does not leave two
        // countdowns or an earlier timeout running.
        handler.removeMessages(WHAT_START_DETECT);
        handler.sendMessage(Message.obtain(handler.getHandler(), WHAT_START_DETECT, 3, 0));
        handler.removeMessages(WHAT_TIMEOUT);
        handler.sendEmptyMessageAtTime(WHAT_TIMEOUT, detectStartTime + DEF_TIMEOUT);
    }

    private boolean faceDetectAvailable(int left, int right, int top, int buttom) {
        int screenHeight, screenWidth;
        screenHeight = this.getResources().getDisplayMetrics().heightPixels;
        screenWidth = this.getResources().getDisplayMetrics().widthPixels;
        // Mapped edges arrive reversed because the camera coordinates are negated, so each pair is
        // swapped into ascending order before the margin test.
        if (right < left) {
            int temp = right;
            right = left;
            left = temp;
        }
        if (top >= buttom) {
            int temp = top;
            top = buttom;
            buttom = temp;
        }

        // The face must clear 50 px from the left and right screen edges and 200 px from the top
        // and bottom. For example, on a 1080x2000 screen, 100..900 across and 300..1700 down
        // passes (100, 180, 300, 300).
        return left > 50
                && (screenWidth - right) > 50
                && (screenHeight - buttom) > 200
                && top > 200;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, android.hardware.Camera camera) {
        int screenHeight, screenWidth;
        if (faces != null && faces.length > 0) {
            // detectStartTime is set to Long.MAX_VALUE after a match, which makes this difference
            // negative, so later faces are ignored until initTime runs again.
            if ((SystemClock.uptimeMillis() - detectStartTime) > DEF_DETECT_TIME) {
                screenHeight = this.getResources().getDisplayMetrics().heightPixels;
                screenWidth = this.getResources().getDisplayMetrics().widthPixels;
                // 摄像头坐标 (-1000..1000) 相对屏幕旋转了90度，横纵轴互换后映射到屏幕像素
                int x1 = (int) (((-faces[0].rect.left + 1000f) * screenHeight) / 2000f);
                int x2 = (int) (((-faces[0].rect.right + 1000f) * screenHeight) / 2000f);
                int y1 = (int) (((-faces[0].rect.top + 1000f) * screenWidth) / 2000f);
                int y2 = (int) (((-faces[0].rect.bottom + 1000f) * screenWidth) / 2000f);
                // The y values are passed as left and right and the x values as top and bottom,
                // which completes the axis swap.
                if (faceDetectAvailable(y1, y2, x1, x2)) {
                    LOGGER.e("puff_facedetect", "detect_ok_in_rect:" + faces.length);
                    detectStartTime = Long.MAX_VALUE;
                    handler.sendEmptyMessage(WHAT_CALCULATE);
                } else {
                    LOGGER.e("puff_facedetect", "detect_out_of_rect:" + faces.length);
                }
            }
        }
    }

    @Override
    public void onCameraNumDetected(int num) {
        // The switch button is hidden when fewer than two cameras are reported.
        if (num < 2) {
            changeFace.setVisibility(View.GONE);
        } else {
            changeFace.setVisibility(View.VISIBLE);
        }
    }

    private WubaHandler handler = new WubaHandler() {
        @Override
        public boolean isFinished() {
            // Reports the activity's finishing state to the handler.
            return FaceDetectActivity.this == null ? true : FaceDetectActivity.this.isFinishing();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_JUMP:
                case WHAT_TIMEOUT:
                    try {
                        // Clearing the queue before jumping cancels any countdown tick and
                        // whichever of timeout or calculate-chain jump has not fired yet.
                        handler.removeCallbacksAndMessages(null);
                        PageTransferManager.jump(FaceDetectActivity.this, url);
                    } catch (Exception e) {
                        LOGGER.e("puff_facedetect", "pageTrans error !!!!", e);
                    }
                    break;
                case WHAT_CALCULATE:
                    // WHAT_CALCULATE has no break and falls into default, so after resetting the
                    // text it immediately adds the first dot and posts code 1.
                    faceDetectView.stopCamera();
                    changeFace.setEnabled(false);
                    changeFace.setClickable(false);
                    calculateTextView.setText("正在计算中");
                default:
                    if (WHAT_START_DETECT == msg.what) {
                        int time = msg.arg1;
                        // The countdown starts at arg1 3, shows 3, 2 and 1 one second apart, then
                        // hides itself when it reaches 0.
                        if (time == 0) {
                            countDown.setVisibility(View.GONE);
                            countDown.setText("");
                        } else {
                            countDown.setVisibility(View.VISIBLE);
                            countDown.setText(time + "");
                            handler.sendMessageDelayed(Message.obtain(handler.getHandler(), WHAT_START_DETECT, time - 1, 0), 1000);
                        }
                    } else if (msg.what < WHAT_JUMP) {
                        calculateTextView.setText(calculateTextView.getText() + ".");
                        handler.sendEmptyMessageDelayed(msg.what + 1, 1000);
                    }
                    break;
            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding the result lets PermissionsManager call the pending onGranted or onDenied
        // from onStart.
        PermissionsManager.getInstance().notifyPermissionsChange(this, permissions, grantResults);
    }

    @Override
    public void onPositiveClick() {
        if (dialog != null) {
            dialog.dismiss();
        }

        // The positive button dismisses the dialog and opens this app's system settings page so
        // the user can grant the camera permission there.
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    @Override
    public void onNegativeClick() {
        finish();
    }

    @Override
    public AssetManager getAssets() {
        // SplitInstallHelper.loadResources runs on every access, so resources from installed split
        // APKs resolve through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
