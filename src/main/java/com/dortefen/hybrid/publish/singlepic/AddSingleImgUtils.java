/*
 * Builds file locations and writes bitmaps for the single-picture avatar flow.
 * generateCameraTargetFile gives a jpg path in a camera folder on external storage, and saveImage
 * encodes a bitmap to a given path.
 */
package com.dortefen.hybrid.publish.singlepic;

import android.graphics.Bitmap;
import android.os.Environment;

import com.dortefen.commons.log.LOGGER;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 添加头像的工具类
 *
 */
public class AddSingleImgUtils {

    private static final String TAG = "AddSingleImgUtils";

    /**
     * 生成临时文件
     *
     * @param fileName 不带扩展名的文件名
     * @return 相机目录下的 jpg 文件
     */
    public static File generateCameraTargetFile(String fileName) {
        String name = fileName + ".jpg";

        File cameraFolderFile = new File(
                Environment.getExternalStorageDirectory(),
                "wuba/camera/");
        if (!cameraFolderFile.exists()) {
            cameraFolderFile.mkdirs();
        }
        // A .nomedia file stops the Android media scanner from listing this folder's images.
        // createNewFile only returns false when the file already exists, and other errors are just
        // logged.
        File nomediaFile = new File(cameraFolderFile, ".nomedia");
        try {
            nomediaFile.createNewFile();
        } catch (Exception e) {
            LOGGER.e(TAG, "create nomedia file er", e);
        }

        return new File(cameraFolderFile, name);
    }


    /**
     * 外塞存储保存
     *
     * @param file 保存路径
     * @param bitmap 要保存的图片
     * @return 保存路径，失败时返回空串
     */
    public static String saveImage(String file, Bitmap bitmap) {
        FileOutputStream outStream = null;
        File f = new File(file);
        try {
            // A path with no parent gives null here. The resulting exception lands in the catch,
            // so the method returns the empty string.
            File parentFile = f.getParentFile();
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
            outStream = new FileOutputStream(f);
            if (null != bitmap) {
                // PNG is lossless, so the 80 quality value has no effect. With a null bitmap the
                // file is still opened (created or truncated to empty) and its path is returned.
                bitmap.compress(Bitmap.CompressFormat.PNG, 80, outStream);
            }
            return file;
        } catch (Exception e) {
            return "";
        } finally {
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException e) {
                    LOGGER.e(TAG, "saveImage err", e);
                }
            }
        }
    }
}
