/*
 * Opens the device camera and picks preview and picture sizes from the sizes a camera reports. The
 * size pickers score each candidate by how far its width-to-height ratio lies from the target,
 * through calculateRatioDiff, and by its pixel distance to a target side. They can return null
 * when nothing qualifies, so callers must check. setupCamera chains them: it picks a preview size
 * with getOptimalSize and feeds that size to getBestPictureSize for the picture size. It then
 * applies both with a focus mode, resizes the surface and rotates the display. No state is shared;
 * every method works only on its arguments.
 */
package com.dortefen.car.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import androidx.annotation.NonNull;

import com.wbvideo.capture.CameraController;
import com.wbvideo.core.ICameraListener;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.log.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class CameraUtils {


    /**
     * Log tag used by the LOGGER calls in the picture and full-screen size pickers.
     */
    private static final String TAG = LogUtil.makeLogTag(CameraUtils.class);

    /**
     * 获取系统camera
     *
     * @return Camera，打不开时返回null
     */
    public static Camera getCamera() {
        Camera c = null;
        try {
            // Camera id 0 is opened directly; any exception, for instance when the camera is
            // already in use, leaves c null and null is returned.
            c = Camera.open(0);
        } catch (Exception e) {
            // 打不开摄像头时返回null
        }
        return c;
    }

    public static Camera getCamera(Context context, ICameraListener cameraListener, int width, int height, boolean isFace) {
        Camera c = null;
        try {
            // Opening is delegated to a CameraController built from the listener, requested size
            // and isFace flag; any exception from construction, opening or getCamera leaves c
            // null.
            CameraController controller = new CameraController(context, cameraListener, width, height, isFace);
            controller.openCamera(false);
            c = controller.getCamera();
        } catch (Exception e) {
            // 打不开摄像头时返回null
        }
        return c;
    }


    /**
     * 设置预览尺寸、图片尺寸、对焦模式和显示方向
     *
     * @param camera
     * @param surfaceHolder
     * @param height
     * @param width
     */
    @SuppressWarnings("deprecation")
    private void setupCamera(Camera camera, SurfaceHolder surfaceHolder, int height, int width) {
        Camera.Parameters parameters = camera.getParameters();
        // Arguments go in (height, width) order to match getOptimalSize's parameter order.
        Camera.Size previewSize = getOptimalSize(parameters.getSupportedPreviewSizes(), height,
                width);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // The picture size is matched against the chosen preview size, not the requested view
        // size, so the picture keeps roughly the preview's aspect ratio.
        Camera.Size pictureSize = getBestPictureSize(parameters
                        .getSupportedPictureSizes(),
                previewSize.width, previewSize.height);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        // Continuous picture focus is only set when the camera lists it; otherwise the camera's
        // current focus mode stays.
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }

        camera.setParameters(parameters);
        // This runs after setParameters, so changing previewSize here only alters the surface
        // size, not the preview size the camera uses. Example: preview 1920x1080 with height 720
        // gives width 1920*720/1080 = 1280 and height 720, and the surface is fixed at 720x1280.
        // When only the width differs, the surface gets the swapped preview dimensions unscaled.
        if (previewSize.height != height) {
            previewSize.width = (int) ((double) previewSize.width * height
                    / previewSize.height);
            previewSize.height = height;
            // 设置surfaceView的尺寸
            surfaceHolder
                    .setFixedSize(previewSize.height, previewSize.width);
        } else if (previewSize.width != width) {
            // 设置surfaceView的尺寸
            surfaceHolder
                    .setFixedSize(previewSize.height, previewSize.width);
        }
        // Rotates the preview by 90 degrees, which is why the surface sizes above are given as
        // height then width.
        camera.setDisplayOrientation(90);
    }




    /**
     * 查找比例相近且宽度最接近的图片尺寸
     *
     * @param cameraSizes
     * @param targetWidth
     * @param targetHeight
     * @return
     */


    public static Camera.Size getBestPictureSize(List<Camera.Size> cameraSizes, int targetWidth, int targetHeight) {
        // Works on a copy because matched sizes are removed from it, leaving the caller's list
        // untouched.
        List<Camera.Size> supportCameraSizeList = new ArrayList<>(cameraSizes);
        LOGGER.d(TAG, "目标 width = " + targetWidth + ", height = " + targetHeight);
        // Example: a 1920x1080 target gives a ratio of about 1.778.
        double targetRatio = targetWidth * 1.0 / targetHeight;
        Camera.Size fitCameraSize = null;
        int fitCoreWidthDiff = Integer.MAX_VALUE;//最适宜的比较参数，默认为最大值
        double maxValue = 0.5;//最大值
        double diff = 0.1;
        // The ratio tolerance starts at 0.1 and grows by 0.1 per pass. The loop stops at the first
        // pass that finds any size, or once the tolerance reaches 0.5. If no size comes within
        // tolerance, null is returned.
        while (fitCameraSize == null && diff < maxValue) {
            //循环list
            for (int i = supportCameraSizeList.size() - 1; i >= 0; i--) {
                Camera.Size size = supportCameraSizeList.get(i);
                double ratioDiff = calculateRatioDiff(size, targetRatio);
                if (ratioDiff <= diff) {
                    LOGGER.d(TAG, "support picture size width =" + size.width
                            + ", height =" + size.height
                            + ", diff = " + ratioDiff);
                    supportCameraSizeList.remove(i);
                    int widthDiff = Math.abs(size.width - targetWidth);
                    LOGGER.d(TAG, "sizeDiff = " + widthDiff + ", minSizeDiff = " + fitCoreWidthDiff);
                    //比较宽度差值绝对值判断更接近的
                    if (widthDiff < fitCoreWidthDiff) {
                        fitCoreWidthDiff = widthDiff;
                        fitCameraSize = size;
                    }
                }
            }
            diff += 0.1;
        }
        return fitCameraSize;
    }


    /**
     * 获取preview最佳的size
     *
     * @param supportPictureSizeList
     * @param targetHeight
     * @param targetWidth
     * @return
     */
    public static Camera.Size getOptimalSize(@NonNull List<Camera.Size> supportPictureSizeList, int targetHeight, int targetWidth) {

        // In the first pass, candidates whose ratio differs from the target by more than this are
        // skipped.
        final double ASPECT_TOLERANCE = 0.1;
        // The target ratio is targetWidth / targetHeight.
        double aspectRatio = (double) targetWidth / targetHeight;

        CarLogger.e("@@@", "targetH: " + targetHeight + ", targetW: " + targetWidth + ", targetRatio: " + aspectRatio);
        Camera.Size optimalSize = null;
        double minHeightDiff = Double.MAX_VALUE;

        for (Camera.Size support : supportPictureSizeList) {
            double radio = (double) support.width / (double) support.height;
            CarLogger.w("@@@", "surpportW: " + support.width + ", surpportH: " + support.height + ", ratio: " + radio);
            if (Math.abs(radio - aspectRatio) > ASPECT_TOLERANCE) continue;
            // The candidate's height is compared with targetWidth, and only heights above 900
            // qualify. Example: target height 1080 and width 1920 give ratio 1.778. A 1920x1080
            // size passes the ratio check, its height 1080 exceeds 900, and its diff is
            // |1080-1920| = 840.
            if (Math.abs(support.height - targetWidth) < minHeightDiff && support.height > 900) {
                optimalSize = support;
                minHeightDiff = Math.abs(support.height - targetWidth);
            }
        }


        // Fallback when no size passed the first pass: any landscape size wider than 900 pixels is
        // accepted, again keeping the one whose height is closest to targetWidth. Null can still
        // result.
        if (optimalSize == null) {
            double minDiff = Double.MAX_VALUE;
            for (Camera.Size support : supportPictureSizeList) {
                CarLogger.i("@@@", "surpportW: " + support.width + ", surpportH: " + support.height);
                if (Math.abs(support.height - targetWidth) < minDiff && support.width > 900 && support.width > support.height) {
                    CarLogger.e("@@@", "optimalSizeW: " + support.width + ", optimalSizeH: " + support.height);
                    optimalSize = support;
                    minDiff = Math.abs(support.height - targetWidth);
                }
            }
        }
        return optimalSize;
    }


    /**
     * 获取全屏时最佳的摄像头配置
     *
     * @param cameraSizeList
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    public static Camera.Size getFullOptimalSize(@NonNull List<Camera.Size> cameraSizeList,
                                                 int targetWidth, int targetHeight) {
        LOGGER.d(TAG, "目标size = " + targetWidth + "x" + targetHeight);
        double targetRatio = targetWidth * 1.0 / targetHeight;
        // Tracks two winners, one closest in width and one closest in height, each with ties
        // broken by the smaller ratio difference.
        Camera.Size bestCameraWidthSize = null;//最接近宽度的
        Camera.Size bestCameraHeightSize = null;//最接近高度的
        int minWidthDiff = Integer.MAX_VALUE;//最适宜的大小，默认为最大值
        int minHeightDiff = Integer.MAX_VALUE;//同上
        for (Camera.Size size : cameraSizeList) {
            int widthDiff = Math.abs(size.width - targetWidth);//宽度差值
            LOGGER.d(TAG, "support preview size = " + size.width + "x" + size.height
                    + ", widthDiff = " + widthDiff + ", minWidthDiff = " + minWidthDiff);
            //比较宽高差值绝对值判断更接近的
            if (widthDiff < minWidthDiff) {
                bestCameraWidthSize = size;
                minWidthDiff = widthDiff;
            } else if (widthDiff == minWidthDiff) {
                // On an equal width difference, bestCameraWidthSize was already set by an earlier
                // size, so the two ratio differences can be compared.
                double lastRatioDiff = calculateRatioDiff(bestCameraWidthSize, targetRatio);
                double currentRatioDiff = calculateRatioDiff(size, targetRatio);
                if (currentRatioDiff < lastRatioDiff) {
                    bestCameraWidthSize = size;
                }
            }
            LOGGER.d(TAG, "当前最优宽度size = " + bestCameraWidthSize.width + "x" + bestCameraWidthSize.height);

            int heightDiff = Math.abs(size.height - targetHeight);//高度差值
            LOGGER.d(TAG, "heightDiff = " + heightDiff + ", minHeightDiff = " + minHeightDiff);
            if (heightDiff < minHeightDiff) {
                bestCameraHeightSize = size;
                minHeightDiff = heightDiff;
            } else if (heightDiff == minHeightDiff) {
                double lastRatioDiff = calculateRatioDiff(bestCameraHeightSize, targetRatio);
                double currentRatio = calculateRatioDiff(size, targetRatio);
                if (currentRatio < lastRatioDiff) {
                    bestCameraHeightSize = size;
                }
            }
            LOGGER.d(TAG, "当前最优高度size = " + bestCameraHeightSize.width + "x" + bestCameraHeightSize.height);
        }

        double widthRatio = calculateRatioDiff(bestCameraWidthSize, targetRatio);
        double heightRatio = calculateRatioDiff(bestCameraHeightSize, targetRatio);
        // The final pick is whichever winner has the ratio closer to the target; on a tie the
        // height winner is returned.
        return widthRatio < heightRatio ? bestCameraWidthSize : bestCameraHeightSize;
    }

    /**
     * 计算当前分辨率与目标分辨率之间的比例值之差的绝对值
     *
     * @param size
     * @param targetRatio
     * @return
     */
    private static double calculateRatioDiff(Camera.Size size, double targetRatio) {
        // Example: a 1280x720 size against a target ratio of 1.5 gives |1.778 - 1.5|, about 0.278.
        return Math.abs(size.width * 1.0 / size.height - targetRatio);
    }
}
