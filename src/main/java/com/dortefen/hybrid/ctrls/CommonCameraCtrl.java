/*
 * Lets a web page pick an image from the device. dealActionInUIThread remembers the request and
 * opens a content chooser for images from the fragment. onActivityResult reads the chosen image,
 * shrinks it with readScaledJpeg, writes the JPEG under the app cache, and passes the file path
 * and a base64 data URL to the page's callback. The pending request lives in mBean between the two
 * calls. A cancelled pick or a failed read is answered with an empty string.
 */
package com.dortefen.hybrid.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;

import androidx.fragment.app.Fragment;

import com.dortefen.android.hybrid.CommonWebDelegate;
import com.dortefen.android.hybrid.external.RegisteredActionCtrl;
import com.dortefen.android.web.parse.ActionBean;
import com.dortefen.android.web.parse.WebActionParser;
import com.dortefen.android.web.webview.WubaWebView;
import com.dortefen.commons.log.LOGGER;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * upload_img：页面要一张图片 {callback, maxwidth}。打开系统相册（请求码 20），选中的图片缩到
 * maxwidth（缺省 1024）以内、存为 JPEG 放入缓存目录，回调 callback({"path": 文件, "data": base64})。
 * 缓存目录在每次上传前和页面重新开始加载时清空。
 */
public class CommonCameraCtrl extends RegisteredActionCtrl<CommonCameraCtrl.CameraBean> {

    private static final String TAG = "CommonCameraCtrl";
    public static final int REQUEST_CODE = 20;
    private static final int DEFAULT_MAX_WIDTH = 1024;
    /**
     * Subfolder of the app's cache directory; cacheDir creates it on demand and cleanCache empties
     * it.
     */
    private static final String CACHE_DIR = "web_upload_img";

    private final Fragment mFragment;
    /**
     * The request awaiting a picked image. Each new action replaces it, so only the latest
     * request's callback is answered.
     */
    private CameraBean mBean;

    public CommonCameraCtrl(CommonWebDelegate delegate) {
        super(delegate);
        mFragment = delegate == null ? null : delegate.getFragment();
    }

    /**
     * Used without a delegate; the fragment given here both starts the chooser and supplies the
     * Context.
     */
    public CommonCameraCtrl(Fragment fragment) {
        super(null);
        mFragment = fragment;
    }

    @Override
    public void dealActionInUIThread(CameraBean bean, WubaWebView webView,
                                     WubaWebView.WebPageLoadCallBack pageLoadCallBack) throws Exception {
        // Without an attached activity no chooser is started, mBean keeps its old value and the
        // page gets no reply.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        mBean = bean;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The result comes back to the fragment tagged with REQUEST_CODE, which onActivityResult
        // checks.
        mFragment.startActivityForResult(Intent.createChooser(intent, null), REQUEST_CODE);
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data, WubaWebView webView) {
        if (requestCode != REQUEST_CODE) {
            return false;
        }
        CameraBean bean = mBean;
        // Cleared before any work, so a second result with the same code finds no request and is
        // consumed without a reply.
        mBean = null;
        if (bean == null || webView == null || TextUtils.isEmpty(bean.callback)) {
            return true;
        }
        Context context = mFragment == null ? null : mFragment.getContext();
        // A cancelled pick (result not OK) or a result without data leaves uri null and is
        // answered with ''.
        Uri uri = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
        if (context == null || uri == null) {
            webView.directLoadUrl("javascript:" + bean.callback + "('')");
            return true;
        }
        try {
            // A maxwidth of 0 or less falls back to 1024. This includes a missing key, which
            // optInt reads as 0.
            byte[] jpeg = readScaledJpeg(context, uri, bean.maxWidth > 0 ? bean.maxWidth : DEFAULT_MAX_WIDTH);
            // The file name is the current time in milliseconds, so files from separate picks do
            // not overwrite each other unless they are made in the same millisecond.
            File file = new File(cacheDir(context), System.currentTimeMillis() + ".jpg");
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(jpeg);
            } finally {
                out.close();
            }
            JSONObject result = new JSONObject();
            result.put("path", file.getAbsolutePath());
            // The bytes written to the file are also base64-encoded without line breaks and given
            // a data-URL prefix, so the page can use the value directly as an image source.
            result.put("data", "data:image/jpeg;base64," + Base64.encodeToString(jpeg, Base64.NO_WRAP));
            webView.directLoadUrl("javascript:" + bean.callback + "(" + result + ")");
        } catch (Exception e) {
            LOGGER.e(TAG, "read picked image failed", e);
            webView.directLoadUrl("javascript:" + bean.callback + "('')");
        }
        return true;
    }

    /**
     * Decodes the image in two passes over the same Uri. The first pass reads only the image size;
     * the second decodes it subsampled. A final scale then brings the width down to maxWidth while
     * keeping the aspect ratio. maxWidth must be positive for the sampling loop to end.
     */
    static byte[] readScaledJpeg(Context context, Uri uri, int maxWidth) throws Exception {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            BitmapFactory.decodeStream(in, null, bounds);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved width still reaches maxWidth, so subsampling
        // never takes the width below maxWidth. For example, a 4000-wide image with maxWidth 1024:
        // 4000/2 = 2000 passes and 4000/4 = 1000 does not, giving sample size 2 and a width near
        // 2000.
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth) {
            options.inSampleSize *= 2;
        }
        in = context.getContentResolver().openInputStream(uri);
        // The stream from the size pass is already closed, so the Uri is opened again for the real
        // decode.
        Bitmap bitmap;
        try {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        // decodeStream gives null for data it cannot read as an image. Throwing here sends the
        // caller into its failure reply.
        if (bitmap == null) {
            throw new IllegalStateException("not an image: " + uri);
        }
        if (bitmap.getWidth() > maxWidth) {
            // The height scales by the same ratio and is kept at least 1; for example, a 2000 by
            // 1500 bitmap with maxWidth 1024 becomes 1024 by 768.
            int height = Math.max(1, bitmap.getHeight() * maxWidth / bitmap.getWidth());
            bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, height, true);
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // JPEG at quality 80 of 100; the returned bytes are what the file and the base64 data both
        // hold.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bytes);
        return bytes.toByteArray();
    }

    private static File cacheDir(Context context) {
        File dir = new File(context.getCacheDir(), CACHE_DIR);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Deletes the images kept for earlier uploads. */
    public void cleanCache() {
        Context context = mFragment == null ? null : mFragment.getContext();
        if (context == null) {
            return;
        }
        // listFiles gives null when the folder does not exist or cannot be read, and then there is
        // nothing to delete.
        File[] files = new File(context.getCacheDir(), CACHE_DIR).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // A file that cannot be deleted is only logged, and the loop goes on with the rest.
            if (!file.delete()) {
                LOGGER.d(TAG, "could not delete " + file);
            }
        }
    }

    @Override
    public Class getActionParserClass(String action) {
        return CameraParser.class;
    }

    public static class CameraBean extends ActionBean {
        public String callback;
        public int maxWidth;

        public CameraBean() {
            super("upload_img");
        }

        @Override
        public String help() {
            return "{\"action\":\"upload_img\",\"callback\":\"\",\"maxwidth\":1024}";
        }
    }

    public static class CameraParser extends WebActionParser<CameraBean> {
        @Override
        public CameraBean parseWebjson(JSONObject jsonObject) throws Exception {
            CameraBean bean = new CameraBean();
            bean.callback = jsonObject.optString("callback");
            // optInt gives 0 when maxwidth is missing or not a number, and onActivityResult
            // replaces 0 with the default width.
            bean.maxWidth = jsonObject.optInt("maxwidth");
            return bean;
        }
    }
}
