/*
 * Runs an identity-card capture screen. Camera preview frames are queued one at a time, a
 * background thread checks each against a guide rectangle, and quality feedback is shown on the UI
 * thread until a frame passes. A passing frame is cropped to the guide, encoded as JPEG and posted
 * to a recognition service, and the parsed fields go into resultJson. Startup has a set order:
 * onCreate builds the HTTP client and views, which creates the detector and starts licensing and
 * then model loading, while the surface callback opens the camera and onCameraOpened starts
 * preview and the detect thread. Every exit goes through stopAndFinish, and onDestroy passes
 * resultJson to the registered callback.
 */
package com.dorneza.ocr.activity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.xxzl.logger.Logger;
import com.dorneza.ocr.R;
import com.dorneza.ocr.support.CameraHelper;
import com.dorneza.ocr.support.DisplayUtils2;
import com.dorneza.ocr.support.HashUtils;
import com.dorneza.ocr.support.ImageRotator;
import com.dorneza.ocr.support.ModelLoader;
import com.dorneza.ocr.support.OcrSettings;
import com.dorneza.ocr.support.SignInterceptor;
import com.dorneza.ocr.support.StatusBarUtils;
import com.dorneza.ocr.view.IDCardGuide;
import com.dorneza.ocr.view.IDCardGuideH;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.CertificatePinner;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own preview callback, texture listener and click listener, so camera frames,
 * surface lifecycle events and taps all arrive in this class.
 */
public class IDCardDetectActivity extends Activity implements Camera.PreviewCallback, TextureView.SurfaceTextureListener, View.OnClickListener {

    // 身份证方向：0 正面，1 反面
    private int sideIndex = 0;

    private CameraHelper cameraHelper;
    /**
     * Set only after a non-null camera arrives and cleared when the surface is destroyed.
     * startPreview does nothing while it is false.
     */
    private boolean cameraOpened = false;
    private TextureView cameraTextureView;
    private IDCardGuide idCardGuide;
    private IDCardGuideH idCardGuideH;
    private ImageView idCardBreathView;
    private ImageView idCardOneView;
    private ImageView bottomLogoH;

    /**
     * Created lazily in onCameraOpened and set back to null by stopAndFinish after join. The
     * network callbacks check for null before resuming it.
     */
    private DetectThread detectThread = null;
    /**
     * Written by the detect thread for each frame and swapped in portrait, so together with
     * previewHeight it describes the rotated portraitData buffer that onDetectSuccess compresses.
     */
    private int previewWidth;
    private int previewHeight;
    /**
     * Set when the camera opens. handleDetectResult shows no feedback during the first 5000 ms
     * after this time.
     */
    private long startTime;
    /**
     * Written on the detect thread and read by onDetectSuccess on the UI thread. This is
     * consistent only because hasFinished stops new frames from being processed until the upload
     * resolves.
     */
    private com.megvii.a.c detectResult;
    private com.megvii.a.a_2 detector = null;
    /**
     * Set true in onCameraOpened. onPreviewFrame queues frames only while it is true, and the
     * detect thread checks it again.
     */
    private boolean canDetect = false;
    /**
     * Becomes true only after the model data loads and the detector accepts it. Until then the
     * detect thread drains frames without analysing them.
     */
    private boolean isModelSuccess = false;
    /**
     * Guide rectangle in view pixels, produced by updateLayout and used only to size and place the
     * overlay views.
     */
    private RectF guideRect;
    private TextView tipText;
    /**
     * Hand-off queue between the camera callback and DetectThread. initDetector gives it a
     * capacity of one.
     */
    private BlockingQueue<byte[]> willBeDetected;
    /**
     * blinkView always stores its animator here, so onCameraOpened copies the breath view's
     * animator into breathAnimator before blinking tipText replaces this field.
     */
    private ObjectAnimator tipAnimator;
    private ObjectAnimator breathAnimator;
    private int guideType1 = 1;
    private int guideType2 = 2;
    /**
     * Passed unchanged to the guide views' a and b calls in updateLayout. Nothing else in the
     * class changes it.
     */
    private int guideType = guideType1;
    /**
     * Rotated NV21 copy of the last analysed frame. onDetectSuccess crops the successful frame
     * from it.
     */
    private byte[] portraitData = null;
    private RelativeLayout rootView;

    private RelativeLayout tipsLayout;
    private RelativeLayout titleBar;
    private RelativeLayout goBackLayout;
    private RelativeLayout titleBarH;
    private ImageView cardImageView;
    private RelativeLayout goBackLayoutH;
    private TextView tipsText;
    private TextView tipsTextH;

    private ImageView peopleLightIcon;
    private ImageView chinaLightIcon;
    private ImageView authToastTipView;

    /**
     * True when the "ISVERTICAL" extra equals 1. It selects the portrait layout and guide view and
     * swaps preview width and height.
     */
    private boolean isVertical;
    /**
     * Set in initViews from sideIndex and passed to the detector with every frame.
     */
    private com.megvii.a.a.a_2.a_3 cardSide;
    private RelativeLayout layoutToast;
    private ImageView ivTick;
    private TextView toastText;

    /**
     * onCreate sets state "1". A successful server reply replaces it with state "0" and the
     * recognised fields, and a failed license sets "403". onDestroy delivers whichever object is
     * current.
     */
    private JSONObject resultJson = new JSONObject();

    /**
     * Set once the texture surface exists. openCamera returns early before that, so a permission
     * result arriving first cannot open the camera.
     */
    private boolean isCameraReady = false;
    private OkHttpClient client;
    /**
     * Together with the fields below, this holds the throttling state of handleDetectResult: the
     * time of the last message (500 ms spacing), the start and latest time of the current run of
     * equal states, and the previous state.
     */
    private long lastToastTime = 0;
    private long lastStateTime = 0;
    private long stateStartTime = 0;
    private com.megvii.a.c.a_2 qualityState;
    private boolean isFirstState = true;

    /**
     * Lets the auth tip, side light and autofocus start only once per run of a state held longer
     * than 2 s. It is rearmed whenever the current run is 2 s or shorter.
     */
    private boolean needAuthTip = true;

    /**
     * Records whether the latest state equals the previous one. It decides whether the message
     * auto-hides.
     */
    private boolean isRepeatedState = true;


    /**
     * Returns the "result" string of the nested object under key, or null when that key is missing
     * or is not an object. For example, {"name":{"result":"A"}} with key "name" gives "A".
     */
    private String getOcrString(JSONObject json, String key) {
        JSONObject sub = json.optJSONObject(key);
        if (sub != null) {
            return sub.optString("result");
        }
        return null;
    }

    /**
     * Encodes the cropped card through DisplayUtils2.bitmapToJpeg and posts it as a multipart
     * form. Replies are handled on the OkHttp callback thread. A network failure, a non-zero code
     * or a parse error clears hasFinished so that detection resumes. Success fills resultJson and
     * finishes the screen.
     */
    private void uploadForOcr(Bitmap image) {
        Logger.d("OCR", "获得身份证照片");
        byte[] all = DisplayUtils2.bitmapToJpeg(image);
        // A single form part named "image" carries the encoded bytes. The Content-MD5 header below
        // is computed over these same bytes.
        MultipartBody requestBody = new MultipartBody.Builder()
                .addFormDataPart("image", "idimage.png", MultipartBody.create(MediaType.parse("image/png"), all))
                .setType(MultipartBody.FORM)
                .build();
        Request.Builder builder = new Request.Builder()
                .url("https://realnameauth.company.example/getInfoByOCR")
                .addHeader("Content-MD5", HashUtils.contentMd5(all))
                .post(requestBody);
        Request request = builder.build();
        // enqueue is asynchronous and its callbacks do not run on the UI thread. For that reason
        // showToast posts its work with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.e("OCR", "Net error ", e);
                // Without this reset the detect thread would keep discarding every frame, and the
                // user could not retry after a failed upload.
                if (detectThread != null) {
                    detectThread.setHasFinished(false);
                }
                showToast("网络无法访问,请检查网络是否通畅", true);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read in full first. If the activity is already finishing, the reply
                // is then dropped without touching resultJson.
                String serverResult = response.body().string();
                if (isFinishing()) {
                    return;
                }
                try {
                    Logger.i("OCR", "server result received");
                    JSONObject responseObject = new JSONObject(serverResult);
                    String msg = responseObject.optString("msg");
                    // A missing "code" defaults to -1, so replies without it follow the failure
                    // branch.
                    int code = responseObject.optInt("code", -1);
                    if (code == 0) {
                        JSONObject dataObject = responseObject.optJSONObject("data");
                        JSONObject ocrJson = dataObject.optJSONObject("ocrJson");

                        // Flattened copy with "ocr"-prefixed keys. It is stored in resultJson as a
                        // JSON string, not as a nested object.
                        JSONObject ocrSimpleJson = new JSONObject();
                        String side = ocrJson.optString("side");
                        ocrSimpleJson.put("ocrResult", ocrJson.optString("result"));
                        ocrSimpleJson.put("ocrSide", side);
                        ocrSimpleJson.put("ocrLegality", ocrJson.optString("legality"));
                        ocrSimpleJson.put("ocrCompleteness", ocrJson.optString("completeness"));
                        ocrSimpleJson.put("ocrCardRect", ocrJson.optString("card_rect"));
                        // A side value of "0" copies the front-side fields. Any other value,
                        // including an empty one, copies the back-side fields.
                        if ("0".equals(side)) {
                            ocrSimpleJson.put("ocrName", ocrJson.optString("name"));
                            ocrSimpleJson.put("ocrGender", ocrJson.optString("gender"));
                            ocrSimpleJson.put("ocrNationality", ocrJson.optString("nationality"));
                            ocrSimpleJson.put("ocrBirthYear", ocrJson.optString("birth_year"));
                            ocrSimpleJson.put("ocrBirthMonth", ocrJson.optString("birth_month"));
                            ocrSimpleJson.put("ocrBirthDay", ocrJson.optString("birth_day"));
                            ocrSimpleJson.put("ocrIdcardNo", ocrJson.optString("idcard_number"));
                            ocrSimpleJson.put("ocrAddress", ocrJson.optString("address"));
                        } else {
                            ocrSimpleJson.put("ocrPortrait", ocrJson.optString("portrait"));
                            ocrSimpleJson.put("ocrIssuedBy", ocrJson.optString("issued_by"));
                            ocrSimpleJson.put("ocrValidDateStart", ocrJson.optString("valid_date_start"));
                            ocrSimpleJson.put("ocrValidDateEnd", ocrJson.optString("valid_date_end"));
                        }
                        // A fresh object replaces the initial state "1", so the callback receives
                        // only the success payload.
                        resultJson = new JSONObject();
                        resultJson.put("state", "0");
                        resultJson.put("ocrJson", ocrSimpleJson.toString());
                        resultJson.put("picUrl", dataObject.optString("picUrl"));
                        resultJson.put("side", ocrJson.optString("side"));
                        // When getOcrString returns null, JSONObject.put with a null value removes
                        // the key, so fields missing from the reply are simply absent here.
                        resultJson.put("name", getOcrString(ocrJson, "name"));
                        resultJson.put("gender", getOcrString(ocrJson, "gender"));
                        resultJson.put("nationality", getOcrString(ocrJson, "nationality"));
                        resultJson.put("birth_year", getOcrString(ocrJson, "birth_year"));
                        resultJson.put("birth_month", getOcrString(ocrJson, "birth_month"));
                        resultJson.put("birth_day", getOcrString(ocrJson, "birth_day"));
                        resultJson.put("idcard_number", getOcrString(ocrJson, "idcard_number"));
                        resultJson.put("address", getOcrString(ocrJson, "address"));
                        resultJson.put("portrait", getOcrString(ocrJson, "portrait"));
                        resultJson.put("issued_by", getOcrString(ocrJson, "issued_by"));
                        resultJson.put("valid_date_start", getOcrString(ocrJson, "valid_date_start"));
                        resultJson.put("valid_date_end", getOcrString(ocrJson, "valid_date_end"));
                        resultJson.put("legality", getOcrString(ocrJson, "legality"));
                        // Called from the network thread. stopAndFinish joins the detect thread
                        // there and then posts finish to the UI thread.
                        stopAndFinish();
                    } else {
                        // A non-zero code only resumes detection. No message is shown in this
                        // case.
                        if (detectThread != null) {
                            detectThread.setHasFinished(false);
                        }
                    }

                } catch (JSONException e) {
                    Logger.e("OCR", "getResult", e);
                    if (detectThread != null) {
                        detectThread.setHasFinished(false);
                    }
                    showToast("解析失败，请重试", true);
                }

            }
        });
    }

    /**
     * Runs on the UI thread after openCamera's worker returns. A null camera shows a message and
     * finishes the screen. Otherwise the steps run in order: size the views, mark the camera open,
     * start preview, attach the frame callback, reset timing and state, enable detection, schedule
     * the crop computation, start the detect thread and begin the blink animations.
     */
    private void onCameraOpened(final Camera camera) {
        if (camera == null) {
            ShadowToast.show(Toast.makeText(this, "打开摄像头失败", Toast.LENGTH_SHORT));
            stopAndFinish();
            return;
        }
        // Layout comes before preview so the texture and guide views already match the preview
        // size chosen by CameraHelper.
        applyPreviewLayout();
        cameraOpened = true;
        // cameraOpened must already be true here, because startPreview returns early while it is
        // false.
        startPreview();
        cameraHelper.setPreviewCallback(this);
        // Resetting to the unknown state means the first real state differs from it, so
        // handleDetectResult treats it as a change.
        qualityState = com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_UNKNOWN;
        startTime = System.currentTimeMillis();
        canDetect = true;
        // updateLayout reads the guide views after applyPreviewLayout changed their params.
        // Posting it defers the work to a later UI-thread message.
        cameraTextureView.post(new Runnable() {
            @Override
            public void run() {
                updateLayout();
            }
        });
        // The thread object is reused while non-null, and start is skipped while it is already
        // running, since a Thread cannot be started twice.
        if (detectThread == null) {
            detectThread = new DetectThread();
        }
        if (detectThread != null && !detectThread.isAlive()) {
            detectThread.start();
        }
        blinkView(idCardBreathView);
        // Keeps the breath view's animator before the next blinkView call overwrites tipAnimator,
        // so releaseAnimators can cancel both.
        breathAnimator = tipAnimator;
        blinkView(tipText);

    }

    /**
     * Fades the view in a loop: tipText dips to 0.3 alpha and other views to 0. A repeat count of
     * -1 repeats forever, and REVERSE plays each cycle backwards over 1500 ms.
     */
    private void blinkView(final View view) {
        view.setVisibility(View.VISIBLE);
        tipAnimator = ObjectAnimator.ofFloat(view, "alpha", view == tipText ? new float[]{1.0f, 0.3f, 1.0f} : new float[]{1.0f, 0f, 1.0f});
        tipAnimator.setDuration(1500);
        tipAnimator.setRepeatCount(-1);
        tipAnimator.setRepeatMode(ValueAnimator.REVERSE);
        tipAnimator.start();
    }


    /**
     * Throttles quality feedback, runs on the UI thread. Nothing is shown in the first 5 s, and
     * messages are at least 500 ms apart. A repeated state extends the current run. A changed
     * state restarts the run and, if a message is visible, hides it and returns without showing a
     * new one. A run longer than 2 s starts the auth tip once. Exceptions are caught and printed.
     */
    private void handleDetectResult(final com.megvii.a.c.a_2 state) {
        try {
            // 开始检测后的前 5 秒不提示
            if (System.currentTimeMillis() - startTime <= 5000) {
                return;
            }

            if (System.currentTimeMillis() - lastToastTime < 500) {
                return;
            }


            if (state == qualityState) {
                isRepeatedState = true;

                if (isFirstState) {
                    stateStartTime = System.currentTimeMillis();
                    lastStateTime = stateStartTime;
                    isFirstState = false;
                }

                // This makes lastStateTime equal to the current time. For example, with
                // lastStateTime 1000 and now 1400, 1000 + 400 gives 1400.
                lastStateTime += (System.currentTimeMillis() - lastStateTime);

            } else {
                isRepeatedState = false;
                stateStartTime = System.currentTimeMillis();
                lastStateTime = stateStartTime;

                // A visible message is cleared rather than replaced. The next state is then shown
                // at least 500 ms later, once the lastToastTime check passes.
                if (isToastShowing()) {

                    qualityState = state;

                    hideTip();

                    lastToastTime = System.currentTimeMillis();

                    return;
                }
            }

            // Example: the same state reported at 0 ms and again at 2100 ms gives 2100 > 2000. The
            // auth tip, the matching side light and an autofocus start once.
            if (lastStateTime - stateStartTime > 2000) {

                if (needAuthTip) {

                    needAuthTip = false;

                    showAuthTip();

                    // Only the need-front and need-back states get a side light. Other long-held
                    // states show just the auth tip.
                    if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NEEDFRONT) {
                        showPeopleLight();
                    } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NEEDBACK) {
                        showChinaLight();
                    }

                    autoFocus();
                }

            } else {

                // Any run of 2 s or less rearms the tip and removes the auth tip and both side
                // lights.
                needAuthTip = true;

                hideAuthTip();
                hidePeopleLight();
                hideChinaLight();
            }

            qualityState = state;


            // Maps each state to a reminder string. States without a branch, such as
            // IDCARD_QUALITY_FAILED_NONE, leave code empty and show nothing.
            String code = "";
            if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NOTIDCARD) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_1);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NOTINBOUND) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_2);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NOTCLEAR) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_3);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_4);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_HAVESHADOW) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_5);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NEEDFRONT) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_6);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NEEDBACK) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_7);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NEEDBACK) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_7);
            } else if (state == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_CONVERT) {
                code = getResources().getString(R.string.remind_idcard_quality_failed_8);
            }

            if (!"".equals(code)) {

                // A repeated state keeps its message until something else hides it. A newly
                // changed state auto-hides after 1 s.
                if (isRepeatedState) {
                    showToast(code, false);
                } else {
                    showToast(code, true);
                }

                // The 500 ms spacing counts only from messages actually requested, not from
                // suppressed calls.
                lastToastTime = System.currentTimeMillis();
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts to the UI thread, so it may be called from the network thread. While layoutToast is
     * visible, a new message is dropped, not queued. With auto-hide, a one-shot Timer fires after
     * 1000 ms, cancels its own thread and posts hideTip, which hides whatever message is visible
     * at that moment.
     */
    private void showToast(final String message, final boolean isAutoHide) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isToastShowing()) { //正在显示用户不应该再看到这个
                    return;
                }
                layoutToast.setVisibility(View.VISIBLE);
                toastText.setText(message);
                if (isAutoHide) {
                    final Timer timer = new Timer();
                    timer.schedule(new TimerTask() { // 1 秒后自动隐藏提示
                        @Override
                        public void run() {
                            timer.cancel();
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    hideTip();
                                }
                            });
                        }
                    }, 1000);
                }
            }
        });

    }

    /**
     * Must run after setContentView and after isVertical and sideIndex are read, because it binds
     * views, wires clicks, picks the portrait or landscape view set and the card side, and ends by
     * creating the detector.
     */
    private void initViews() {

        rootView = findViewById(R.id.rl_idcard_cn_root_view);
        goBackLayout = findViewById(R.id.rl_megvii_idcard_cn_goback);
        goBackLayoutH = findViewById(R.id.rl_megvii_idcard_cn_goback_h);
        cardImageView = findViewById(R.id.iv_idcard_cn_image);
        cameraTextureView = findViewById(R.id.idcardscan_cn_layout_surface);
        bottomLogoH = findViewById(R.id.iv_idcard_cn_bottom_logo_h);
        tipsLayout = findViewById(R.id.rl_megvii_idcard_cn_tips);
        titleBar = findViewById(R.id.in_idcard_cn_title_bar);
        titleBarH = findViewById(R.id.rl_megvii_idcard_cn_title_bar_h);
        tipsText = findViewById(R.id.tv_megvii_idcard_cn_tips);
        tipsTextH = findViewById(R.id.tv_megvii_idcard_cn_tips_h);
        peopleLightIcon = findViewById(R.id.iv_people_light_icon);
        chinaLightIcon = findViewById(R.id.iv_china_light_icon);
        idCardBreathView = findViewById(R.id.ib_animal_breath_view);
        idCardOneView = findViewById(R.id.ib_animal_one_view);
        toastText = findViewById(R.id.toast_tv);
        authToastTipView = findViewById(R.id.iv_auth_toast_tip);
        layoutToast = findViewById(R.id.layout_toast);
        tipText = findViewById(R.id.tv_tip_text);
        ivTick = findViewById(R.id.iv_icon_tick_all);

        idCardGuide = findViewById(R.id.idcardscan_cn_layout_guide);
        idCardGuideH = findViewById(R.id.idcardscan_cn_layout_guide_h);

        idCardGuide.setOnClickListener(this);
        idCardGuideH.setOnClickListener(this);
        goBackLayout.setOnClickListener(this);
        goBackLayoutH.setOnClickListener(this);
        cameraTextureView.setOnClickListener(this);
        rootView.setOnClickListener(this);

        // Registering the surface listener starts the camera chain: onSurfaceTextureAvailable,
        // then openCamera, then onCameraOpened.
        cameraTextureView.setSurfaceTextureListener(this);


        idCardBreathView.setBackgroundResource(R.mipmap.bg_sfz_light);
        idCardOneView.setVisibility(View.VISIBLE);


        tipText.setText(getResources().getString(R.string.tip_rect_first_tip));

        // sideIndex 0 selects the front side and its icon and tip. Every other value selects the
        // back side.
        if (sideIndex == 0) {
            cardSide = com.megvii.a.a.a_2.a_3.IDCARD_SIDE_FRONT;
            idCardOneView.setBackgroundResource(R.mipmap.bg_people_icon);
            if (isVertical) {
                tipsText.setText(getResources().getString(R.string.idcard_cn_tips_face));
            } else {
                tipsTextH.setText(getResources().getString(R.string.idcard_cn_tips_face));
            }
        } else {
            cardSide = com.megvii.a.a.a_2.a_3.IDCARD_SIDE_BACK;
            idCardOneView.setBackgroundResource(R.mipmap.bg_china_icon);
            if (isVertical) {
                tipsText.setText(getResources().getString(R.string.idcard_cn_tips_emblem));
            } else {
                tipsTextH.setText(getResources().getString(R.string.idcard_cn_tips_emblem));
            }
        }

        // Portrait shows the vertical guide, title bar and tips layout and hides their landscape
        // versions. Landscape does the reverse and also shows the bottom logo on a black
        // background.
        if (isVertical) {
            rootView.setBackgroundColor(0xffffffff);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            idCardGuide.setVisibility(View.VISIBLE);
            idCardGuideH.setVisibility(View.GONE);
            titleBar.setVisibility(View.VISIBLE);
            titleBarH.setVisibility(View.GONE);
            tipsLayout.setVisibility(View.VISIBLE);

            idCardGuide.setCardSide(cardSide);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            rootView.setBackgroundColor(0xff000000);
            bottomLogoH.setVisibility(View.VISIBLE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            idCardGuide.setVisibility(View.GONE);
            idCardGuideH.setVisibility(View.VISIBLE);
            titleBar.setVisibility(View.GONE);
            titleBarH.setVisibility(View.VISIBLE);
            tipsLayout.setVisibility(View.GONE);


            idCardGuideH.setCardSide(cardSide);
        }

        // Runs last, after cardSide is set and the views exist. It creates the CameraHelper that
        // the surface callbacks use.
        initDetector();
    }


    /**
     * Every request passes through SignInterceptor. Certificate pinning is added for the
     * configured wildcard host pattern. If building the pinner throws, the client is built without
     * pinning.
     */
    private void initHttpClient() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(new SignInterceptor());
        try {
            CertificatePinner certificatePinner = new CertificatePinner.Builder()
                    .add("*.company.example", "sha256/IQBnNBEiFuhj+8x6X8XLgh01V9Ic5/V3IRQLNFFc7v4=")
                    .build();
            builder.certificatePinner(certificatePinner);
        } catch (Exception e) {
            e.printStackTrace();
        }
        client = builder.build();
    }

    /**
     * If the authorizer's a() returns a positive value, the model loads at once. Otherwise a
     * worker thread runs the helper exchange with the device UUID and checks again. If the value
     * is still not positive, the UI thread shows a message, records state "403" and finishes.
     */
    private void initLicense() {
        final com.megvii.a.b authorizer = new com.megvii.a.b(this);
        if (authorizer.a() > 0) {
            loadModel();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // This work runs off the UI thread, so the failure path has to post the
                    // message and finish through runOnUiThread.
                    com.megvii.b.b helper = new com.megvii.b.b(IDCardDetectActivity.this);
                    helper.a(authorizer);
                    String uuid = OcrSettings.getDeviceUuid(IDCardDetectActivity.this);
                    helper.c(authorizer.a(uuid));
                    if (authorizer.a() > 0) {
                        loadModel();
                    } else { //授权失败，模型加载没意义了
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ShadowToast.show(Toast.makeText(IDCardDetectActivity.this, "授权失败", Toast.LENGTH_SHORT));
                                try {
                                    resultJson.put("state", "403");
                                } catch (JSONException e) {

                                }
                                stopAndFinish();
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * The CameraHelper receives the orientation flag. The detector is built from intent extras,
     * with false as the default for the two boolean extras and 0.5f for the three float extras.
     * Licensing starts only after the detector exists, because loadModel hands data to it.
     */
    private void initDetector() {
        cameraHelper = new CameraHelper(isVertical);
        // With capacity one, onPreviewFrame's offer fails while a frame is still pending. Later
        // frames are dropped instead of piling up behind a slow detector.
        willBeDetected = new LinkedBlockingDeque<>(1);
        detector = new com.megvii.a.a_2.a_3()
                .b(getIntent().getBooleanExtra("IsIgnoreShadow", false))
                .a((getIntent().getBooleanExtra("IsIgnoreHighlight", false)))
                .a((getIntent().getFloatExtra("CLEAR", 0.5f)))
                .c((getIntent().getFloatExtra("InBound", 0.5f)))
                .b((getIntent().getFloatExtra("IsIdcard", 0.5f)))
                .a();
        initLicense();
    }

    /**
     * Loads model data asynchronously. The screen finishes if the loader reports failure or the
     * detector's a call rejects the data. Only when both succeed does isModelSuccess let the
     * detect thread start analysing frames.
     */
    private void loadModel() {
        ModelLoader.loadModelAsync(this, 1, new ModelLoader.ModelCallback() {
            @Override
            public void onModelLoaded(boolean success, byte[] data) {
                boolean initSuccess = success;
                if (initSuccess && !detector.a(IDCardDetectActivity.this, data)) {
                    initSuccess = false;
                }
                if (!initSuccess) {
                    stopAndFinish();
                    return;

                }

                isModelSuccess = true;
            }
        });
    }

    /**
     * This guard keeps preview from starting against a camera that is not open or was released
     * when the surface was destroyed.
     */
    private void startPreview() {
        if (!cameraOpened) {
            return;
        }
        cameraHelper.startPreview(cameraTextureView.getSurfaceTexture());
    }

    /**
     * Converts the guide area into previewRect in the pixel space of the rotated frame. The value
     * from the guide view is scaled by the preview size, with width and height swapped in portrait
     * because portraitData is rotated. It then sizes the overlays, the tip, the message and the
     * tick around guideRect.
     */
    private void updateLayout() {
        int previewWidth = cameraHelper.previewWidth;
        int previewHeight = cameraHelper.previewHeight;
        if (isVertical) {
            previewWidth = cameraHelper.previewHeight;
            previewHeight = cameraHelper.previewWidth;
        }
        RectF uiRect;
        if (isVertical) {
            uiRect = idCardGuide.a(guideType);
        } else {
            uiRect = idCardGuideH.a(guideType);
        }

        previewRect = new Rect();
        // Example: in portrait with a 1280x720 preview, previewWidth is 720, so a left value of
        // 0.105 gives 75.6, truncated to 75.
        previewRect.left = (int) ((uiRect.left) * previewWidth);
        previewRect.top = (int) ((uiRect.top) * previewHeight);
        previewRect.right = (int) ((uiRect.right) * previewWidth);
        previewRect.bottom = (int) ((uiRect.bottom) * previewHeight);

        // NV21 stores one chroma pair per 2x2 pixel block. Edges are therefore moved inward to
        // even values: left and top up, right and bottom down. For example, left 75 becomes 76 and
        // right 645 becomes 644.
        if (!isEven(previewRect.left)) {
            previewRect.left += 1;
        }

        if (!isEven(previewRect.top)) {
            previewRect.top += 1;
        }

        if (!isEven(previewRect.right)) {
            previewRect.right -= 1;
        }

        if (!isEven(previewRect.bottom)) {
            previewRect.bottom -= 1;
        }

        if (isVertical) {
            guideRect = idCardGuide.b(guideType);
        } else {
            guideRect = idCardGuideH.b(guideType);
        }
        // Overlays are the guide size plus an offset, shifted up by half the offset and centred.
        // Example: a 600x380 guide at top 200 with an offset of 40 gives 640x420 at topMargin 180.
        int checkTrueIconWidth = (int) (guideRect.right - guideRect.left);
        int checkTrueIconHeight = (int) (guideRect.bottom - guideRect.top);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(idCardOneView.getLayoutParams());
        int checkTrueIconRightOffset = (int) (getResources().getDimension(R.dimen.idcard_checktrue_rect_big_offset));
        rlp.width = checkTrueIconWidth + checkTrueIconRightOffset;
        rlp.height = checkTrueIconHeight + checkTrueIconRightOffset;
        rlp.topMargin = (int) (guideRect.top) - checkTrueIconRightOffset / 2;
        rlp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        idCardBreathView.setLayoutParams(rlp);
        idCardOneView.setLayoutParams(rlp);
        chinaLightIcon.setLayoutParams(rlp);
        peopleLightIcon.setLayoutParams(rlp);

        RelativeLayout.LayoutParams rlpAnimal = new RelativeLayout.LayoutParams(tipText.getLayoutParams());
        rlpAnimal.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlpAnimal.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The tip text sits below the guide, two offsets beneath its bottom edge.
        rlpAnimal.topMargin = (int) (guideRect.bottom) + 2 * checkTrueIconRightOffset;
        rlpAnimal.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tipText.setLayoutParams(rlpAnimal);

        RelativeLayout.LayoutParams rlpToast = new RelativeLayout.LayoutParams(layoutToast.getLayoutParams());
        rlpToast.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlpToast.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Vertically centred on the overlay, minus a padding dimension. With the example above,
        // that is 180 + 210 minus the padding.
        rlpToast.topMargin = rlp.topMargin + rlp.height / 2 - (int) getResources().getDimension(R.dimen.checktrue_toast_text_padding_height);
        rlpToast.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutToast.setLayoutParams(rlpToast);

        RelativeLayout.LayoutParams rlpTick = new RelativeLayout.LayoutParams(ivTick.getLayoutParams());
        rlpTick.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        rlpTick.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // The tick is placed the same way as the message, using its own background-height
        // dimension.
        rlpTick.topMargin = rlp.topMargin + rlp.height / 2 - (int) getResources().getDimension(R.dimen.checktrue_bg_tick_bg_height);
        rlpTick.addRule(RelativeLayout.CENTER_HORIZONTAL);
        ivTick.setLayoutParams(rlpTick);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sideIndex = getIntent().getIntExtra("CARDSIDE", 0);
        isVertical = getIntent().getIntExtra("ISVERTICAL", 0) == 1;
        // Extras are read and the theme is chosen before setContentView, since a theme set
        // afterwards would not apply to the inflated layout.
        if (!isVertical) {
            setTheme(R.style.idcard_cn_FullScreenTheme);
            DisplayUtils2.enableImmersiveMode(this);
        } else {
            StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.idcard_cn_title_bar_bg_color));
        }
        int resourceId = R.layout.activity_detect;


        setContentView(resourceId);

        try {
            // This default state stays in place if the user leaves before any result or license
            // failure replaces resultJson.
            resultJson.put("state", "1");
        } catch (JSONException e) {

        }

        initHttpClient();

        // initViews runs after initHttpClient, so client already exists when a detection can lead
        // to uploadForOcr.
        initViews();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static callback fires at most once. Clearing it prevents a second delivery and drops
        // the reference to the caller.
        if (OcrSettings.callback != null) {
            OcrSettings.callback.onGetResult(resultJson);
            //释放资源
            OcrSettings.callback = null;
        }
    }

    /**
     * Does nothing until the surface exists. On API 23 and later without the camera permission, it
     * requests it with code 9, and onRequestPermissionsResult retries. Otherwise the camera is
     * opened on a worker thread and the result is posted to onCameraOpened on the UI thread.
     */
    private void openCamera() {
        if (!isCameraReady) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 23
                && checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.CAMERA}, 9);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    final Camera camera = cameraHelper.openCamera(IDCardDetectActivity.this);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            onCameraOpened(camera);
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Called for each preview frame. The buffer is offered without blocking, and when the single
     * slot is taken the frame is dropped.
     */
    @Override
    public void onPreviewFrame(byte[] nv21, Camera camera1) {
        if (canDetect) {
            willBeDetected.offer(nv21);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only a grant of the first permission retries, and only once the surface exists. A denial
        // leaves the screen without a camera.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            if (isCameraReady) {
                openCamera();
            }
        }
    }

    /**
     * The same params object is applied to the guide and the texture view, so both share one size.
     * In landscape the centre rule is added to that shared object before either view uses it, and
     * the title bar copies it with a wrap-content height.
     */
    private void applyPreviewLayout() {
        RelativeLayout.LayoutParams previewLayoutParams = cameraHelper.getPreviewLayoutParams(this);
        if (isVertical) {
            idCardGuide.setLayoutParams(previewLayoutParams);
        } else {
            previewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            idCardGuideH.setLayoutParams(previewLayoutParams);
        }

        cameraTextureView.setLayoutParams(previewLayoutParams);
        if (!isVertical) {
            RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(previewLayoutParams);
            titleLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleBarH.setLayoutParams(titleLayoutParams);
        }
    }


    /**
     * The first point at which a surface exists. Layout, the ready flag and the camera open follow
     * in that order.
     */
    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        applyPreviewLayout();
        isCameraReady = true;
        openCamera();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // The camera is released when the surface goes away, and cameraOpened is cleared so that
        // startPreview becomes a no-op.
        cameraHelper.releaseCamera();
        cameraOpened = false;
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {

    }

    /**
     * Hides the toast and guide lines before handing the result to handleDetectResult, then sends
     * the part of the detected frame inside the guide for recognition.
     */
    private void onDetectSuccess() {
        hideTip();
        hideGuideLines();
        handleDetectResult(detectResult.b());
        ByteArrayOutputStream card = new ByteArrayOutputStream();
        // Crops the frame at quality 100. previewWidth and previewHeight must match portraitData's
        // rotated size, and previewRect lies in those coordinates.
        new YuvImage(portraitData, ImageFormat.NV21, previewWidth, previewHeight, null).compressToJpeg(previewRect, 100, card);
        // The JPEG is decoded to a Bitmap here and re-encoded by uploadForOcr before sending.
        uploadForOcr(BitmapFactory.decodeByteArray(card.toByteArray(), 0, card.size()));
    }

    private void showCardIcon() {
        idCardOneView.setVisibility(View.VISIBLE);
    }

    private void hideCardIcon() {
        idCardOneView.setVisibility(View.GONE);
    }

    // 隐藏toast
    private void hideTip() {
        layoutToast.setVisibility(View.GONE);
        // Also stops the auth tip, so any path that dismisses the message ends that blinking as
        // well.
        hideAuthTip();


    }


    /**
     * The message layout's visibility is the only record of whether a message is showing.
     * showToast and handleDetectResult both rely on it.
     */
    private boolean isToastShowing() {
        return layoutToast.getVisibility() == View.VISIBLE;
    }

    /**
     * Cancels and clears the animator so the next showPeopleLight creates a fresh one, then hides
     * the icon. The same applies to hideChinaLight.
     */
    private void hidePeopleLight() {
        if (peopleLightAnimator != null) {
            peopleLightAnimator.cancel();
            peopleLightAnimator.end();
            peopleLightAnimator = null;
        }
        peopleLightIcon.setVisibility(View.GONE);
    }

    private void hideChinaLight() {
        if (chinaLightAnimator != null) {
            chinaLightAnimator.cancel();
            chinaLightAnimator.end();
            chinaLightAnimator = null;
        }
        chinaLightIcon.setVisibility(View.GONE);
    }

    private ObjectAnimator chinaLightAnimator;
    private ObjectAnimator peopleLightAnimator;

    /**
     * Pulses the icon between 0.2 and 0.8 alpha, 500 ms per pass with 100 repeats: 101 passes ×
     * 500 ms ≈ 50.5 s unless hidden earlier.
     */
    private void showChinaLight() {
        chinaLightIcon.setVisibility(View.VISIBLE);
        chinaLightAnimator = ObjectAnimator.ofFloat(chinaLightIcon, "alpha", new float[]{0.2f, 0.8f, 0.2f});
        chinaLightAnimator.setDuration(500);
        chinaLightAnimator.setRepeatCount(100);
        chinaLightAnimator.setInterpolator(new LinearInterpolator());
        chinaLightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        chinaLightAnimator.start();
    }

    private void showPeopleLight() {
        peopleLightIcon.setVisibility(View.VISIBLE);
        peopleLightAnimator = ObjectAnimator.ofFloat(peopleLightIcon, "alpha", new float[]{0.2f, 0.8f, 0.2f});
        peopleLightAnimator.setDuration(500);
        peopleLightAnimator.setRepeatCount(100);
        peopleLightAnimator.setInterpolator(new LinearInterpolator());
        peopleLightAnimator.setRepeatMode(ValueAnimator.REVERSE);
        peopleLightAnimator.start();
    }

    /**
     * Called on the UI thread from stopAndFinish before finish. It stops and detaches every pulse
     * and blink animator. breathAnimator is only cancelled. The final hide calls leave both light
     * icons hidden.
     */
    private void releaseAnimators() {
        if (chinaLightAnimator != null) {
            chinaLightAnimator.cancel();
            chinaLightAnimator.end();
            chinaLightAnimator.removeAllListeners();
            chinaLightAnimator.removeAllUpdateListeners();
            chinaLightAnimator = null;
        }
        if (peopleLightAnimator != null) {
            peopleLightAnimator.cancel();
            peopleLightAnimator.end();
            peopleLightAnimator.removeAllListeners();
            peopleLightAnimator.removeAllUpdateListeners();
            peopleLightAnimator = null;
        }
        if (tipAnimator != null) {
            tipAnimator.cancel();
            tipAnimator.end();
            tipAnimator.removeAllListeners();
            tipAnimator.removeAllUpdateListeners();
            tipAnimator = null;
        }
        if (breathAnimator != null) {
            breathAnimator.cancel();
            breathAnimator = null;
        }

        hideChinaLight();
        hidePeopleLight();
    }

    /**
     * Turns off line drawing only on the guide view visible in the current orientation.
     */
    private void hideGuideLines() {
        if (isVertical) {
            idCardGuide.setDrawLine(false);
        } else {
            idCardGuideH.setDrawLine(false);
        }
    }

    /**
     * May be called from the UI thread, the network thread or the license worker. It empties the
     * queue, marks the detect thread stopped, interrupts it to wake a blocked take, and joins it
     * so that no frame is analysed afterwards. Then, on the UI thread, it calls the detector's
     * a(), stops the animators and finishes. Errors from the join are caught and printed.
     */
    private void stopAndFinish() {
        try {
            if (willBeDetected != null) {
                willBeDetected.clear();
            }
            if (null != detectThread) {
                detectThread.setStopped(true);
                detectThread.interrupt();
                detectThread.join();
                detectThread = null;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                detector.a();
                releaseAnimators();
                finish();
            }
        });
    }

    /**
     * Any exception from the focus request is caught and printed, so callers in the feedback path
     * are not interrupted.
     */
    public void autoFocus() {
        try {
            if (null != cameraHelper) {
                cameraHelper.startAutoFocus();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    /**
     * Crop rectangle in rotated-frame pixels, set by updateLayout on the UI thread and read by
     * both the detector call and compressToJpeg.
     */
    private Rect previewRect;


    /**
     * Consumer loop for queued frames. Its flags are plain fields written by other threads:
     * stopped by stopAndFinish, and hasFinished by this loop and by the upload callbacks.
     */
    private class DetectThread extends Thread {

        boolean hasFinished = false;
        boolean stopped = false;

        public void setHasFinished(boolean hasFinished) {
            this.hasFinished = hasFinished;
        }

        public void setStopped(boolean stopped) {
            this.stopped = stopped;
        }

        @Override
        public void run() {
            try {
                while (true) {
                    // Blocks until a frame arrives. The interrupt from stopAndFinish throws here,
                    // which the outer catch turns into the end of the thread.
                    byte[] cameraData = willBeDetected.take();
                    if (cameraData == null || stopped) {
                        return;
                    }
                    if (stopped) {
                        Logger.i("OCR", "Detect stop");
                        return;
                    }
                    // After a success, frames are taken and discarded until an upload callback
                    // clears this flag, so each success triggers one upload.
                    if (hasFinished) {
                        Logger.i("OCR", "Detect pause mHasFinished ");
                        continue;
                    }
                    if (canDetect && isModelSuccess) {

                        // Sizes are re-read for each frame, and the frame is rotated to the
                        // display orientation. In portrait a 1280x720 preview becomes a 720x1280
                        // buffer, so the sizes are swapped to match.
                        previewWidth = cameraHelper.previewWidth;
                        previewHeight = cameraHelper.previewHeight;

                        int orientation = cameraHelper.computeDisplayOrientation(IDCardDetectActivity.this);
                        portraitData = ImageRotator.rotateNv21(cameraData, previewWidth, previewHeight, orientation);
                        if (isVertical) {
                            previewWidth = cameraHelper.previewHeight;
                            previewHeight = cameraHelper.previewWidth;
                        }

                        // previewRect is set by the updateLayout call that onCameraOpened posts.
                        detectResult = detector.a(portraitData, previewWidth, previewHeight, cardSide, previewRect);
                        // The result is captured for the posted runnable, so the UI branch uses
                        // this frame's result even if the field changes later.
                        final com.megvii.a.c frameResult = detectResult;

                        final boolean success = detectResult.a();

                        // Set on this thread before the UI work is posted, so a success pauses
                        // further analysis immediately.
                        detectThread.setHasFinished(success);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (success) {
                                    onDetectSuccess();
                                } else {
                                    // 检测失败
                                    com.megvii.a.c.a_2 idCardQualityResult = frameResult.b;
                                    Logger.i("OCR", "Detect result" + idCardQualityResult.name());
                                    // The listed states hide the card icon. All other states,
                                    // including need-front, need-back and not-an-ID-card, show it.
                                    if (idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NONE
                                            || idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NOTINBOUND
                                            || idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_NOTCLEAR
                                            || idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_HAVEHIGHLIGHT
                                            || idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_HAVESHADOW
                                            || idCardQualityResult == com.megvii.a.c.a_2.IDCARD_QUALITY_FAILED_CONVERT) {
                                        hideCardIcon();
                                    } else {
                                        showCardIcon();
                                    }
                                    handleDetectResult(idCardQualityResult);
                                }
                            }
                        });
                    } else {

                        Logger.i("OCR", "Detect pause isCanDetected " + canDetect + " isModelSuccess = " + isModelSuccess);

                    }

                }
            } catch (Throwable e) {
                e.printStackTrace();
                Logger.e("OCR", "Detect error ", e);
            }
        }
    }


    /**
     * Back goes through stopAndFinish instead of the default handling, so the detect thread and
     * animators are shut down before finishing.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            stopAndFinish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The back buttons in both orientations finish the screen. Taps on either guide or on the
     * preview request autofocus. Taps on the root view match neither branch and do nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_megvii_idcard_cn_goback || v.getId() == R.id.rl_megvii_idcard_cn_goback_h) {
            stopAndFinish();
        } else if (v.getId() == R.id.idcardscan_cn_layout_guide || v.getId() == R.id.idcardscan_cn_layout_guide_h || v.getId() == R.id.idcardscan_cn_layout_surface) {
            if (cameraHelper != null) {
                cameraHelper.startAutoFocus();
            }
        }
    }


    /**
     * Java's % keeps the sign of the dividend: -3 % 2 is -1, so negative odd values return false
     * and negative even values return true.
     */
    public boolean isEven(int x) {

        int mod = x % 2;
        if (mod == 0) {
            return true;
        }

        return false;
    }

    ObjectAnimator authToastAnimator;


    /**
     * Pulses the tip between 0.3 and 0.8 alpha: 301 passes × 500 ms ≈ 150.5 s unless hideAuthTip
     * stops it earlier.
     */
    public void showAuthTip() {

        authToastTipView.setVisibility(View.VISIBLE);

        authToastAnimator = ObjectAnimator.ofFloat(authToastTipView, "alpha", new float[]{0.3f, 0.8f, 0.3f});
        authToastAnimator.setDuration(500);
        authToastAnimator.setRepeatCount(300);
        authToastAnimator.setInterpolator(new LinearInterpolator());
        authToastAnimator.setRepeatMode(ValueAnimator.REVERSE);
        authToastAnimator.start();

    }

    /**
     * Stops, detaches and clears the animator, then hides the view. It is safe to call repeatedly,
     * since the null check skips the animator steps.
     */
    public void hideAuthTip() {

        if (authToastAnimator != null) {
            authToastAnimator.cancel();
            authToastAnimator.end();
            authToastAnimator.removeAllListeners();
            authToastAnimator.removeAllUpdateListeners();
            authToastAnimator = null;
        }

        authToastTipView.setVisibility(View.GONE);

    }


    @Override
    public AssetManager getAssets() {
        // Before assets or resources are returned, the Play Core split-install helper is asked to
        // load installed split resources into this activity. This runs on every access.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
