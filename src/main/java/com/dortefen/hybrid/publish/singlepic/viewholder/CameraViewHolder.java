/*
 * Binds a list cell that holds a camera preview surface and an image button. Tapping the image
 * forwards to OnCameraItemClickListener, while startCamera and stopCamera drive a
 * WubaCameraPreviewHolder that is attached to the SurfaceView as its surface callback. The preview
 * holder is created lazily by the first startCamera call, so bindView can attach it only after the
 * camera has been started once.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.hybrid.R;
import com.dortefen.hybrid.WubaCameraPreviewHolder;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;

public class CameraViewHolder extends RecyclerView.ViewHolder {

    private View rootView;
    private SurfaceView cameraPreview;
    /**
     * Null until startCamera runs; each method checks it for null before using it.
     */
    private WubaCameraPreviewHolder cameraPreviewHolder;
    private OnCameraItemClickListener listener;
    private ImageView mImgView;
    public CameraViewHolder(View itemView,OnCameraItemClickListener listener) {
        super(itemView);
        this.rootView = itemView;
        this.listener = listener;
        cameraPreview = (SurfaceView) itemView.findViewById(R.id.camera_preview);
        mImgView = itemView.findViewById(R.id.img_view);

    }

    public void bindView(SinglePicItem data){
        mImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(listener != null){
                    listener.onClick();
                }
            }
        });

        if(cameraPreview != null && cameraPreviewHolder != null && cameraPreview.getHolder() != null){
            cameraPreview.getHolder().addCallback(cameraPreviewHolder);
        }
    }

    public void startCamera(){
        // The first call only creates the holder; later calls reuse it and call initCamera on it
        // instead.
        if(cameraPreviewHolder == null){
            cameraPreviewHolder = new WubaCameraPreviewHolder();
        }else{
            cameraPreviewHolder.initCamera();
        }
        if(cameraPreview != null && cameraPreview.getHolder() != null){
            cameraPreview.getHolder().addCallback(cameraPreviewHolder);

            // An already visible surface gets startPreview directly; a hidden one is made visible,
            // which lets the surface be created and reach the callback just registered.
            if(cameraPreview.getVisibility() == View.VISIBLE){
                cameraPreviewHolder.startPreview(cameraPreview.getHolder());
            }else{
                cameraPreview.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Does nothing if startCamera was never called.
     */
    public void stopCamera(){
        if(cameraPreviewHolder != null){
            cameraPreviewHolder.stopCamera();
        }
    }

    public interface OnCameraItemClickListener{
        void onClick();
    }

}
