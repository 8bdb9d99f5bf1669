/*
 * A composite upload-status panel that inflates a layout holding the progress ring, a status icon,
 * a status label and a retry button, and switches their visibility between uploading, success and
 * error. The owner feeds percentages to setProgress, calls setSuccessStatus or setErrorStatus at
 * the end, and registers a retry listener. getCurrentState reports the last state set by those
 * calls.
 */
package com.dortefen.hybrid.publish.activity.videoselect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dortefen.hybrid.R;

public class VideoUploadStatusView extends RelativeLayout implements View.OnClickListener {

    private TextView retryBtn;
    private TextView statusTv;
    private ImageView statusImageView;
    private CircleProgerssView progerssView;
    private View.OnClickListener listener;
    public static int STATE_IDLE=0;
    public static int STATE_UPLOADING=1;
    public static int STATE_SUCCESS=2;
    public static int STATE_ERROR=3;
    private int currentState = STATE_IDLE;

    public VideoUploadStatusView(Context context) {
        this(context,null);
    }

    public VideoUploadStatusView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public VideoUploadStatusView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.wb_video_upload_progress_layout,this,true);
        progerssView = view.findViewById(R.id.progress);
        statusImageView = view.findViewById(R.id.status_img);
        statusTv = view.findViewById(R.id.status_tv);
        retryBtn = view.findViewById(R.id.retry_btn);
        retryBtn.setOnClickListener(this);
        // The label starts with the uploading text while currentState is still idle.
        statusTv.setText("视频上传中");
    }

    public void setRetryListener(View.OnClickListener listener){
        this.listener = listener;
    }

    /**
     * Only marks the state and forwards the percent; it does not make the ring visible again,
     * which onClick does before a retry.
     */
    public void setProgress(int percent){
       currentState = STATE_UPLOADING;
       progerssView.setProgress(percent);
    }

    public void setErrorStatus(){
        currentState = STATE_ERROR;
        progerssView.setVisibility(GONE);
        // Resetting to 0 means the ring starts empty when it is shown again for a retry.
        progerssView.setProgress(0);
        statusImageView.setImageResource(R.drawable.wb_video_upload_error);
        statusImageView.setVisibility(VISIBLE);
        statusTv.setText("上传失败");
        retryBtn.setVisibility(VISIBLE);
    }

    public void setSuccessStatus(){
        currentState = STATE_SUCCESS;
        progerssView.setVisibility(GONE);
        progerssView.setProgress(0);
        statusImageView.setImageResource(R.drawable.wb_video_upload_success);
        statusImageView.setVisibility(VISIBLE);
        statusTv.setText("上传成功");
        retryBtn.setVisibility(GONE);
    }

    public int getCurrentState(){
        return currentState;
    }
    @Override
    public void onClick(View v) {
        if(listener != null){
            statusImageView.setVisibility(INVISIBLE);
            statusTv.setText("视频上传中");
            progerssView.setProgress(0);
            progerssView.setVisibility(VISIBLE);
            retryBtn.setVisibility(INVISIBLE);
            listener.onClick(v);
        }
    }
}
