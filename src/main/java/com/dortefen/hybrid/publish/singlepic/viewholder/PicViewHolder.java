/*
 * Shows one local picture as a small thumbnail in a list cell and reports a tap, with the
 * picture's path, to OnPicItemClickListener. bindView turns the path into a file Uri, and
 * showThumb loads it through a Fresco request resized to 100 by 100.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.SinglePicItem;
import com.dortefen.hybrid.view.WubaPresseDraweeView;

import java.io.File;

public class PicViewHolder extends RecyclerView.ViewHolder {

    private OnPicItemClickListener mListener;
    private WubaPresseDraweeView imageView = null;

    public PicViewHolder(View view , OnPicItemClickListener listener) {
        super(view);
        mListener = listener;
        imageView = (WubaPresseDraweeView) view.findViewById(R.id.image_view);
    }

    public void bindView(SinglePicItem item){
        // A null item or an empty pic returns before the view is touched, so no click handler or
        // image is set for it.
        if(item == null) {
            return;
        }

        final String picUri = item.pic;

        if(TextUtils.isEmpty(picUri)) {
            return;
        }

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mListener != null){
                    mListener.onClick(picUri);
                }
            }
        });

        showThumb(Uri.fromFile(new File(picUri)),imageView);

    }


    private void showThumb(Uri uri, WubaPresseDraweeView draweeView) {
        if (draweeView == null) {
            return;
        }

        if (null == uri) {
            draweeView.setImageURI(uri);
            return;
        }

        // The resize options let Fresco decode a downsampled bitmap instead of the full-size
        // image.
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(100, 100))
                .build();

        // Passing the current controller lets Fresco reuse it when the holder is recycled.
        DraweeController controller = draweeView.getControllerBuilder()
                .setImageRequest(request)
                .setOldController(draweeView.getController())
                .build();
        draweeView.setController(controller);
    }

    public interface OnPicItemClickListener{
        void onClick(String url);
    }

}
