/*
 * Shows a horizontal strip of picture items in a list cell and turns a tap on one into an
 * OnItemClickListener call that carries the item's imgPath and a REMOTE or INNER type. The choice
 * is logged as an action when picType is 0 or 1. Two private helpers build a timestamped JPEG file
 * under the external storage directory and write a Bitmap to a path as JPEG.
 */
package com.dortefen.hybrid.publish.singlepic.viewholder;

import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.hybrid.R;
import com.dortefen.hybrid.publish.singlepic.bean.HorizationItem;
import com.dortefen.hybrid.publish.singlepic.horazition.HorizationAdapter;
import com.dortefen.hybrid.view.HorizontalListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class HorizationViewHolder extends RecyclerView.ViewHolder {

    private OnItemClickListener itemClickListener;
    private HorizontalListView horizontalListView = null;
    private View rootView;

    public HorizationViewHolder(View itemView , OnItemClickListener itemClickListener) {
        super(itemView);
        this.itemClickListener = itemClickListener;
        horizontalListView = (HorizontalListView) itemView.findViewById(R.id.horization_list_view);
        rootView = itemView;
    }

    /**
     * Builds a fresh adapter on every bind; the click handler indexes the same data.picItems list,
     * so a tapped position maps to the item the adapter shows there.
     */
    public void bindView(HorizationItem data){
        HorizationAdapter mAdapter = new HorizationAdapter(data.picItems,rootView.getContext());
        horizontalListView.setAdapter(mAdapter);
        horizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                HorizationAdapter.PicItem item = data.picItems.get(position);
                OnItemClickListener.ItemType type;
                // picType 0 maps to REMOTE and picType 1 to INNER, each writing its own action log
                // with fullPath; any other value also maps to INNER but writes no log.
                if (item.picType == 0) {
                    type = OnItemClickListener.ItemType.REMOTE;
                    ActionLogUtils.writeActionLogNC(view.getContext(), "newpost", "photochoosesanfang", item.fullPath, "sanfang");
                } else if (item.picType == 1) {
                    type = OnItemClickListener.ItemType.INNER;
                    ActionLogUtils.writeActionLogNC(view.getContext(), "newpost", "photochoosesanfang", item.fullPath, "xitong");
                } else {
                    type = OnItemClickListener.ItemType.INNER;
                }
                // The listener passed to the constructor is called without a null check, so it
                // must not be null.
                itemClickListener.onItemClick(type, item.imgPath);
            }
        });

    }


    private File generateCameraPath() {

        // Millisecond precision in the name keeps files from two calls apart unless both fall in
        // the same millisecond.
        SimpleDateFormat dataFormat = new SimpleDateFormat("yyyy-MM-dd_HH.mm.ss.SSS");
        String filename = dataFormat.format(new Date(System.currentTimeMillis())) + ".jpg";

        // The wuba/camera folder is created on first use so the returned File can be written to
        // directly.
        File sdcardPath = new File(Environment.getExternalStorageDirectory(), "wuba/camera/");
        if (!sdcardPath.exists()) {
            sdcardPath.mkdirs();
        }

        return new File(sdcardPath, filename);
    }

    /**
     * 将Bitmap图片保存到路径中
     */
    private String saveImage(String targetPath, Bitmap bitmap) {
        // Returns targetPath on success and an empty string if any step throws; with a null bitmap
        // the file is still opened, so it is left empty and the path is still returned.
        String path = targetPath;
        final File targetfile = new File(targetPath);

        OutputStream outstream = null;
        try {
            final File parentfile = targetfile.getParentFile();
            if (!parentfile.exists()) {
                parentfile.mkdirs();
            }

            outstream = new FileOutputStream(targetfile);

            if (bitmap != null) {
                // JPEG at quality 80 out of 100.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outstream);
            }
        } catch (Exception e) {
            path = "";
        } finally {
            // A failed close is only logged and does not change the returned path.
            try {
                if (outstream != null) {
                    outstream.close();
                }
            } catch (IOException e1) {
                LOGGER.e("Horization view", e1.toString());
            }
        }
        return path;
    }


    public interface OnItemClickListener{
        enum ItemType{
            REMOTE, INNER
        }

        void onItemClick(ItemType type, String imgPath);
    }
}
