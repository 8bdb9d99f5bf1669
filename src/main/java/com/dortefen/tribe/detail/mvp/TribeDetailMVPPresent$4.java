/*
 * Builds a share picture once a background image has loaded. On a pool thread it takes the loaded
 * bitmap, or a bundled default drawable when the load yields null, and passes it to
 * ImageSynthesizer with the presenter's avatarBmp, the user name and the view count. The result is
 * saved to the captured file path, and that path is written into the share entity's localUrl.
 */
package com.dortefen.tribe.detail.mvp;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.ShareBean;
import com.dortefen.tribe.utils.FrescoDataSourceUtil;
import com.dortefen.tribe.utils.picture.ImageSynthesizer;
import com.dortefen.tribe.utils.picture.PicUtils;
import com.dortefen.tribe.utils.thread.ThreadPoolManager;

class TribeDetailMVPPresent$4 extends FrescoDataSourceUtil.ImageLoadListener {
    final TribeDetailMVPPresent this$0;
    final String val$finalUserName;
    final String val$viewCount;
    final String val$filePath;
    final ShareBean.ShareEntity val$shareEntity;

    TribeDetailMVPPresent$4(TribeDetailMVPPresent present, String finalUserName, String viewCount, String filePath, ShareBean.ShareEntity shareEntity) {
        this.this$0 = present;
        this.val$finalUserName = finalUserName;
        this.val$viewCount = viewCount;
        this.val$filePath = filePath;
        this.val$shareEntity = shareEntity;
    }

    public void onLoadSuccess(Bitmap bmp) {
        ThreadPoolManager.addExecuteTask(() -> {
            Bitmap backgroundBmp = bmp == null ? BitmapFactory.decodeResource(this.this$0.mContext.getResources(), R.drawable.tribe_detail_share_image_default) : bmp;
            Bitmap finalImageBit = ImageSynthesizer.generateImageWithPic(backgroundBmp, this.this$0.avatarBmp, this.val$finalUserName, this.val$viewCount);
            PicUtils.saveBitmap(this.val$filePath, finalImageBit, 90);
            // localUrl changes only after saveBitmap returns, so it never names a file that has
            // not been written yet.
            this.val$shareEntity.localUrl = this.val$filePath;
            // Both bitmaps are recycled only after saving, since saveBitmap still reads their
            // pixels; avatarBmp is left untouched because the presenter keeps it.
            finalImageBit.recycle();
            backgroundBmp.recycle();
        });
    }
}
