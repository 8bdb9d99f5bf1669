/*
 * Records speech in a bottom-anchored dialog, streams the recognized text into a text view and
 * hands it back through OnBtnClickListener. Showing the dialog runs a network check and a
 * RECORD_AUDIO permission request. On grant, startRecord configures the shared recognizer and
 * starts listening with mRecoListener, whose callbacks drive the wave view and append
 * punctuation-stripped results to content. The right button first stops listening, then on a
 * second press returns the text clipped to mMaxRow lines; the left button, recognition errors and
 * permission denial call onNativeClick instead. Dismissing resets text, hint, line limits and
 * button label so the instance can be shown again, and onDestroy releases the speech and sound
 * resources.
 */
package com.dortefen.car.view.dialog;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.Layout;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechUtility;
import com.dortefen.car.R;
import com.dortefen.car.view.CarVoiceWaveView;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetUtils;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.SoundManager;

import java.lang.ref.WeakReference;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class CarVoiceDialog extends Dialog {

    public CarVoiceDialog(@NonNull Context context) {
        super(context);
        // mContext must be set before init, because initRecord uses it to load sounds and create
        // the speech utility and recognizer.
        mContext = context;
        init();
    }

    public CarVoiceDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    protected CarVoiceDialog(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    /**
     * Created in initSpeech, then replaced in startRecord by SpeechRecognizer.getRecognizer()
     * before each session.
     */
    private SpeechRecognizer mRecognizer;
    /**
     * Text accumulated over the current recognition session; each result is appended, and
     * onDismiss clears it.
     */
    private String content = "";
    /**
     * Kept so onDismiss can restore the hint after it clears the text.
     */
    private String mContentHint = "";
    /**
     * Stored as a String and parsed with Integer.parseInt at each use, so a non-numeric value
     * throws NumberFormatException on text change or on submit.
     */
    private String mMaxRow = "5";
    private CarVoiceWaveView audioWave;
    private TextView tvLeft, tvRight, tvContent;
    private SpeechUtility mSpeedUtility;
    private Context mContext;
    private SoundManager mSoundManager;
    private PermissionsAction mPermissionAction;
    private static final String TAG = "CarVoiceDialog";

    /**
     * Shared by all instances; it only logs, treating any nonzero init code as a failure.
     */
    private static InitListener mInitListener = new InitListener() {
        @Override
        public void onInit(int code) {
            LOGGER.d(TAG, "SpeechRecognizer init() code = " + code);
            if (code != 0) {
                LOGGER.e("初始化失败");
            }

        }
    };

    public void setOnBtnClickListener(OnBtnClickListener onBtnClickListener) {
        mOnBtnClickListener = onBtnClickListener;
    }

    private OnBtnClickListener mOnBtnClickListener;

    private void init(){
        setContentView(View.inflate(getContext(), R.layout.car_dialog_voice, null));
        Window dialogWindow = this.getWindow();
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);
        dialogWindow.setDimAmount( 0f);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();             // 参数
        // Anchors the window at the bottom-start corner, and the zero dim amount above leaves the
        // screen behind undimmed.
        lp.gravity = Gravity.BOTTOM | Gravity.START;
        dialogWindow.setAttributes(lp);
        // With both flags off, the back key and outside touches cannot close it, so only the
        // buttons, a recognition error or a permission denial dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        audioWave = (CarVoiceWaveView) findViewById(R.id.waveView);
        tvLeft = (TextView) findViewById(R.id.tv_left);
        tvRight = (TextView) findViewById(R.id.tv_right);
        tvContent = (TextView) findViewById(R.id.tv_content);
        // Captures the layout defaults before onTextChanged may clip the view, so onDismiss can
        // restore them for the next showing.
        final int defaultMaxLines = tvContent.getMaxLines();
        final TextUtils.TruncateAt defaultEllipsize = tvContent.getEllipsize();
        initRecord();


        tvLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnBtnClickListener != null){
                    mOnBtnClickListener.onNativeClick();
                }
                dismiss();

            }
        });
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right button has two states keyed on its label: with "说完了" it relabels to
                // "完成" and stops listening, so recognition can finish; with any other label it
                // submits.
                if ("说完了".equals(tvRight.getText().toString())) {
                    tvRight.setText("完成");
                    mRecognizer.stopListening();
                } else {
                    if (mOnBtnClickListener != null) {
                        // Rebuilds the submitted text from the laid-out lines, capped at mMaxRow.
                        // For example, with mMaxRow "5" and text laid out over 7 lines, only
                        // characters up to layout.getLineEnd(4) are returned, dropping the part
                        // hidden by the ellipsis.
                        StringBuilder contentBuilder = new StringBuilder();
                        Layout layout = tvContent.getLayout();
                        String frontContent = tvContent.getText().toString();
                        int lineCount = tvContent.getLineCount();
                        if (lineCount > Integer.parseInt(mMaxRow)) {
                            lineCount = Integer.parseInt(mMaxRow);
                        }
                        int lastEnd = 0;
                        for (int i = 0; i < lineCount; i++) {
                            int nowEnd = layout.getLineEnd(i);
                            contentBuilder.append(frontContent.substring(lastEnd, nowEnd));
                            lastEnd = nowEnd;
                        }
                        mOnBtnClickListener.onPostiveClick(contentBuilder.toString());
                    }
                    dismiss();
                }
            }
        });
        tvContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // When the text lays out over more than maxRow lines, plays sound 2 as a warning,
                // shows a toast, clips the view with an end ellipsis and stops listening.
                int maxRow = Integer.parseInt(mMaxRow);
                int i = tvContent.getLineCount();
                if (i>maxRow){
                    mSoundManager.playSound(2);
                    ToastUtils.showToast(mContext, "已达到可输入最多字数");
                    tvContent.setMaxLines(maxRow);
                    tvContent.setEllipsize(TextUtils.TruncateAt.END);
                    mRecognizer.stopListening();
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Permission and recording start only once the dialog is actually visible.
                checkRecordPermission();
            }
        });
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops listening, then resets every view and the buffer, so a reopened dialog
                // starts from the hint with the layout's original line limit.
                mRecognizer.stopListening();
                audioWave.clear();
                tvContent.setHint(mContentHint);
                tvContent.setText("");
                setMaxRow(mMaxRow);
                tvContent.setMaxLines(defaultMaxLines);
                tvContent.setEllipsize(defaultEllipsize);
                content = "";
                mRecognizer.cancel();
                // Restores the first-state label, so the next session's first press stops
                // listening again.
                tvRight.setText("说完了");
            }
        });
    }

    /**
     * Takes effect at the next text change or submit; it must be a decimal integer string.
     */
    public void setMaxRow(String maxRow) {
        mMaxRow = maxRow;
    }


    /**
     * Applied at once and also kept for restoring on dismiss.
     */
    public void setHint(String hint) {
        mContentHint = hint;
        tvContent.setHint(hint);
    }

    /**
     * onNativeClick is the cancel and failure path; onPostiveClick receives the submitted text.
     */
    public interface OnBtnClickListener {
        void onNativeClick();

        void onPostiveClick(String content);
    }

    /**
     * Creates the permission callback and registers the recording sound under id 2, which is used
     * both as the start tone and as the limit warning, then creates the speech objects.
     */
    private void initRecord(){
        mPermissionAction = new PermissionsAction(this);
        mSoundManager = new SoundManager();
        mSoundManager.initSounds(mContext);
        mSoundManager.addSound(2, com.dortefen.basicbusiness.R.raw.voice_record);
        initSpeech();

    }

    private void startRecord(){
        // Without a connection, it toasts and returns before any recognizer call or sound.
        if (!NetUtils.isConnect(mContext)){
            ShadowToast.show(Toast.makeText(mContext,"网络不给力，请稍候再试",Toast.LENGTH_SHORT));
            return;
        }
        mRecognizer = SpeechRecognizer.getRecognizer();
        // If no shared recognizer exists, initSpeech creates one and assigns it to mRecognizer.
        if (mRecognizer == null){
            initSpeech();
        }
        //开始录音的声音
        mSoundManager.playSound(2);
        // Parameters are set again before every startListening, since the recognizer instance may
        // be the shared one.
        mRecognizer.setParameter("domain", "iat");
        mRecognizer.setParameter("vad_bos", "10000");
        mRecognizer.setParameter("vad_eos","10000");
        mRecognizer.setParameter("asr_ptt", "1");
        mRecognizer.startListening(mRecoListener);
    }

    private void initSpeech(){
        // The utility is created before the recognizer; both use the application context rather
        // than the dialog's.
        mSpeedUtility = SpeechUtility.createUtility(mContext.getApplicationContext(), "appid=YOUR_APP_ID");
        mRecognizer = SpeechRecognizer.createRecognizer(mContext.getApplicationContext(), mInitListener);
    }
    private RecognizerListener mRecoListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] data) {
            // A zero volume is raised to 1, so the wave view always receives a positive value.
            if (volume == 0){
                volume = 1;
            }
            audioWave.putValue(volume);

        }


        @Override
        public void onBeginOfSpeech() {}


        @Override
        public void onEndOfSpeech() {

            // Only when some text was recognized does it toast about the maximum duration, switch
            // the label to "完成" so the next press submits, and stop listening.
            if (!TextUtils.isEmpty(tvContent.getText().toString())){
                ShadowToast.show(Toast.makeText(mContext,"已达到可输入最大时长。",Toast.LENGTH_SHORT));
                tvRight.setText("完成");
                mRecognizer.stopListening();
            }
        }

        @Override
        public void onResult(RecognizerResult result, boolean isLast) {
            // Strips every Unicode punctuation character (\p{P}) from the parsed text; for example
            // "你好，世界。" becomes "你好世界".
            String temp = parseIatResult(result.getResultString()).replaceAll("\\p{P}","");
            if(!TextUtils.isEmpty(temp)) {
                content = content + temp;
            }
            // Also skips a buffer equal to the literal string "null".
            if (!TextUtils.isEmpty(content)&&!"null".equals(content)) {
                tvContent.setVisibility(View.VISIBLE);
                tvContent.setText(content);
            }
        }

        @Override
        public void onError(SpeechError err) {
            LOGGER.d("ml","error");
            if (err!=null){
                // Shows the error description, then takes the same cancel path as the left button
                // and closes.
                ShadowToast.show(Toast.makeText(mContext,err.getErrorDescription(),Toast.LENGTH_SHORT));
            }
            if (mOnBtnClickListener != null){
                mOnBtnClickListener.onNativeClick();
            }
            dismiss();
        }
        @Override
        public void onEvent(int arg0, int arg1, int arg2, Bundle arg3) {
            LOGGER.d("ml","arg0"+arg0+"arg1"+arg1+"arg2"+arg2+"arg3");

        }

        //处理返回数据
        public String parseIatResult(String json) {
            // Concatenates the first candidate's "w" from each "cw" array under "ws"; for example
            // {"ws":[{"cw":[{"w":"a"}]},{"cw":[{"w":"b"}]}]} yields "ab". Empty input returns "".
            if (TextUtils.isEmpty(json)){
                return "";
            }
            StringBuffer ret = new StringBuffer();
            try {
                JSONTokener tokener = new JSONTokener(json);
                JSONObject joResult = new JSONObject(tokener);

                JSONArray words = joResult.getJSONArray("ws");
                for (int i = 0; i < words.length(); i++) {
                    // 转写结果词，默认使用第一个结果
                    JSONArray items = words.getJSONObject(i).getJSONArray("cw");
                    JSONObject obj = items.getJSONObject(0);
                    ret.append(obj.getString("w"));
                }
            } catch (Exception e) {
                // A parse error is only printed, so the words appended before it are still
                // returned.
                e.printStackTrace();
            }
            return ret.toString();
        }



    };
    /**
     * 权限检查 ---> 内部调用权限的申请框
     */
    private void checkRecordPermission(){
        // mContext is cast to Activity, so the dialog must have been built with an Activity
        // context; when offline, it only toasts and leaves the dialog open.
        if (!NetworkProxy.isConnected()){
            ShadowToast.show(Toast.makeText(getContext(),"网络不给力，请稍候再试",Toast.LENGTH_SHORT));
        }else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) mContext,
                    new String[]{Manifest.permission.RECORD_AUDIO}, mPermissionAction);
        }

    }

    /**
     * 权限申请的处理
     */
    private class PermissionsAction extends PermissionsResultAction {
        /**
         * Holds the dialog weakly; onDenied checks it before showing the explanation dialog.
         */
        private WeakReference<CarVoiceDialog> weakReference;

        public PermissionsAction(CarVoiceDialog context) {
            super();
            weakReference = new WeakReference<>(context);
        }

        @Override
        public void onGranted() {
            LOGGER.d("PermissionsManager", "Permission granted");
            // Recording starts only from this callback.
            startRecord();
        }

        @Override
        public void onDenied(String permission) {
            // Shows the microphone permission explanation when the dialog is still reachable, then
            // takes the cancel path and closes.
            final CarVoiceDialog context = weakReference.get();
            if (context != null && mContext!=null) {
                PermissionsDialog dialog = new PermissionsDialog(mContext, PermissionsDialog.PermissionsStyle.MICAROPHONE);
                dialog.show();
            }

            if (mOnBtnClickListener != null) {
                mOnBtnClickListener.onNativeClick();
            }
            dismiss();
        }

    }

    /**
     * Called by the owner when finished; each release is null-guarded, so it does nothing for
     * objects never created.
     */
    public void onDestroy(){

        if (mSpeedUtility!=null){
            mSpeedUtility.destroy();
        }
        if (mSoundManager!=null){
            mSoundManager.unLoadAll();
        }
        if (mRecognizer!=null){
            mRecognizer.destroy();
        }
    }



}
