/*
 * Passes picture lists and a PicFlowData between the pages of a picture-picking and publishing
 * flow, and holds a few file and media-directory helpers. A list travels either as a '|'-joined
 * path string, built by composeImagePath and read back by splitImageToList, or as an ArrayList
 * extra under "extra_camera_album_path". PicFlowData is stored under PIC_FLOW_DATA by
 * wrappPicFlowData and read by parsePicFlowData, which never returns null. Most start* methods
 * first ask PermissionsManager for storage permission. Once it is granted they build an Intent
 * with the list, the upload server path and a callback extra, then start the target page for a
 * result using cameraFlag as the request code; on denial they show a storage PermissionsDialog.
 * startCameraAlbum and startReUpload start their target directly, with no permission request.
 */
package com.dortefen.car.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.album.PicUploadManager;
import com.dortefen.car.CarUploadService;
import com.dortefen.car.R;
import com.dortefen.car.activity.CameraAlbum;
import com.dortefen.car.activity.CarCameraAlbumActivity;
import com.dortefen.car.activity.CarPicEditActivity;
import com.dortefen.car.activity.CarVideoMergePreviewActivity;
import com.dortefen.hybrid.publish.activity.media.MediaActivity;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.commons.grant.PermissionsResultAction;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.hybrid.publish.activity.addimage.PublishAddImageActivity;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * des: album公共工具类
 */

public class AlbumUtils {

    //从上一级页面传递到下一级页面的参数key
    public static final String PIC_FLOW_DATA = "pic_flow_data";

    /**
     * 组装图片地址
     * @param fromType :图片来源类型
     * @param list
     * @return
     */
    public static String composeImagePath(List<PicItem> list,int fromType) {
        // Each matching path is followed by '|', so the result ends with a separator: two matching
        // items with paths a and b give "a|b|". An empty list or no match gives "". Items with any
        // other fromType are skipped.
        StringBuilder sb = new StringBuilder();
        for (PicItem item :list) {
            if(item.fromType == fromType){  //满足图片的来源，就做图片路径组装
                sb.append(item.path).append("|");
            }
        }
        return sb.toString();
    }

    /**
     * 将| 的数组转化成list ArrayList<PicItem>
     *
     * @param fromType
     * @param imagePath
     * @return
     */
    public static ArrayList<PicItem> splitImageToList(int fromType, String imagePath) {
        ArrayList<PicItem> mList = new ArrayList<>();
        if (TextUtils.isEmpty(imagePath)) return mList;

        // '|' means alternation in a regex, so it must be escaped to split on the literal
        // character. String.split drops trailing empty strings, so "a|b|" gives [a, b].
        String[] items = imagePath.split("\\|");
        // An input made only of separators, such as "|", splits to an empty array and returns the
        // empty list here.
        if (items == null || items.length == 0) return mList;

        for (String item : items) {
            // Paths whose files no longer exist are dropped, so the list can be shorter than the
            // number of segments. Every kept item gets the same fromType.
            if (new File(item).exists()) {
                mList.add(new PicItem(item, fromType));
            }
        }

        return mList;
    }
    
     /**
     * 扫描Sdcard
     *
     * @param ctx
     * @param filePath
     */
    public static void notifyMediaScanFile(Context ctx, String filePath) {
        // The broadcast asks the system media scanner to index this one file so that gallery apps
        // can see it. filePath must not be null, because new File(null) throws
        // NullPointerException.
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(filePath));
        mediaScanIntent.setData(contentUri);
        ctx.sendBroadcast(mediaScanIntent);
    }

    /**
     * 判断文件是否存在
     *
     * @param path
     * @return
     */
    public static boolean isFileExist(String path) {
        // A null or empty path returns false before any File is built.
        if (TextUtils.isEmpty(path)) return false;

        File file = new File(path);

        return file.exists();
    }
    
       /**
     * 获取系统相册目录
     *
     * @return
     */
    public static String getSystemAlbumDir() {
        String cameraPath = Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DCIM).getAbsolutePath();
        File camera = new File(cameraPath);
        // The filter keeps only a child named "camera" in any letter case, such as DCIM/Camera.
        String[] dcim = camera.list(new FilenameFilter() {
            @Override
            public boolean accept(File file, String s) {
                return "camera".equalsIgnoreCase(s);
            }
        });
        // If such a child exists, the result is the DCIM path plus "/" plus the name as it is on
        // disk; otherwise it is DCIM itself. File.list returns null when the directory can't be
        // read, which also falls back to DCIM.
        String dcimPath = dcim != null && dcim.length > 0 ? cameraPath + "/" + dcim[0] : cameraPath;
        return dcimPath;
    }

    /**
     * 获取系统图片目录
     */
    public static String getSystemPicturesDirectory() {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    /**
     * 包装上一级传过来的参数到单笔增加图片页面
     *
     * @param intent
     * @param data
     */
    public static void wrappPicFlowData(Parcelable intent, PicFlowData data) {
        // The parameter is a Parcelable so that either an Intent or a Bundle can be filled. Null,
        // or any other Parcelable type, is ignored without error.
        if (intent != null) {
            if (intent instanceof Intent) {
                ((Intent) intent).putExtra(PIC_FLOW_DATA, data);
            }
            if (intent instanceof Bundle) {
                ((Bundle) intent).putParcelable(PIC_FLOW_DATA, data);
            }
        }
    }

    /**
     * 解析参数
     *
     * @param data
     * @return
     */
    public static PicFlowData parsePicFlowData(Parcelable data) {
        // A null input, an unsupported type or a missing key each give a fresh PicFlowData, so
        // callers can use the result without a null check.
        if (data == null) {
            return new PicFlowData();
        }
        PicFlowData flowData = null;
        if (data instanceof Intent) {
            flowData = ((Intent) data).getParcelableExtra(PIC_FLOW_DATA);
        }
        if (data instanceof Bundle) {
            flowData = ((Bundle) data).getParcelable(PIC_FLOW_DATA);
        }

        if (flowData == null) {
            return new PicFlowData();
        }
        return flowData;
    }


    /**
     * 弹出增加图片列表页面
     *
     * @param activity
     * @param cameraFlag
     * @param flowData
     * @param allPicList 已添加的图片集
     * @param callbackState
     * @param settingBundle
     */
    public static void startCameraAlbum(final Activity activity,final int cameraFlag, PicFlowData flowData, ArrayList<PicItem> allPicList, boolean callbackState,Bundle settingBundle) {  //入口启动
        // Records a performance point before the page opens.
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_album", "album_start");
        Intent intent = new Intent(activity, CameraAlbum.class);
        //增加动态桥需要的参数
        intent.putExtras(settingBundle);
        // setPackage limits the intent to this app's own package.
        intent.setPackage(activity.getPackageName());
        // The list may be null on the first call. The settingBundle extras were copied in just
        // before this.
        intent.putExtra("extra_camera_album_path",allPicList); //图片路劲（可能为空[第1次]）
        activity.startActivity(intent);
        // The new page slides in from the bottom; 0 means the current page gets no exit animation.
        activity.overridePendingTransition(R.anim.slide_in_bottom,0);   //自定义切换过场效果（下面滑入）
    }


    /**
     * 弹出增加图片列表页面
     *
     * @param fragment
     * @param cameraFlag
     * @param picFlowData
     * @param allPicList  已添加的图片集
     * @param callbackState
     */
    public static void startPublishAddImage(final Fragment fragment, final int cameraFlag, PicFlowData picFlowData,
                                            ArrayList<PicItem> allPicList, String callbackState) {
        // Forwards to the full overload with PicUploadManager.DEFAULT_UPLOAD_URL as the server
        // path.
        startPublishAddImage(fragment,cameraFlag,picFlowData,allPicList, PicUploadManager.DEFAULT_UPLOAD_URL,callbackState);
    }

    /**
     * This Activity variant asks only for READ_EXTERNAL_STORAGE and puts no callback extra. The
     * result comes back to the activity's onActivityResult with cameraFlag as the request code.
     */
    public static void startPublishAddImage(final Activity activity, final int cameraFlag, final PicFlowData flowData,
                                            final ArrayList<PicItem> allPicList) {
        // The callbacks can run after this method has returned, once the user answers. The final
        // parameters are captured by the anonymous class for that reason.
        PermissionsManager.getInstance()
                .requestPermissionsIfNecessaryForResult(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                    @Override
                    public void onGranted() {
                        Intent intent = new Intent(activity, PublishAddImageActivity.class);
                        intent.putExtra("extra_camera_album_path", allPicList);
                        intent.putExtra("image_upload_server_path", PicUploadManager.DEFAULT_UPLOAD_URL);
                        // The flow data goes under PIC_FLOW_DATA so that the target page can read
                        // it with parsePicFlowData.
                        wrappPicFlowData(intent, flowData);
                        activity.startActivityForResult(intent, cameraFlag);
                    }

                    @Override
                    public void onDenied(String permission) {
                        new PermissionsDialog(activity, PermissionsDialog.PermissionsStyle.STORAGE).show();
                    }
                });
    }

    /**
     * 弹出增加图片列表页面
     *
     * @param fragment
     * @param cameraFlag
     * @param flowData
     * @param allPicList 已添加的图片集
     * @param callbackState
     */
    public static void startPublishAddImage(final Fragment fragment, final int cameraFlag, final PicFlowData flowData,
                                            final ArrayList<PicItem> allPicList, String serverPath, final String callbackState) {
        // The host activity is read once, before the request, and is used by both callbacks to
        // build the Intent and the dialog.
        final Activity innerActivity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, PermissionUtils.STORY_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                Intent intent = new Intent(innerActivity, PublishAddImageActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", serverPath);
                intent.putExtra("extra.javascript.callback", callbackState);
                wrappPicFlowData(intent, flowData);
                // Starting through the fragment sends the result to the fragment's
                // onActivityResult, not the activity's.
                fragment.startActivityForResult(intent, cameraFlag);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionsDialog(innerActivity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });
    }


    /**
     * 启动作业借口
     *
     * @param fragment
     * @param cameraFlag
     * @param picFlowData
     * @param allPicList    已添加的图片集
     * @param callbackState
     */
    public static void startMediaActivity(Fragment fragment, int cameraFlag, PicFlowData picFlowData,
                                          ArrayList<PicItem> allPicList, String callbackState) {
        // Forwards with the default upload URL. In the full overload the server path comes before
        // the list.
        startMediaActivity(fragment, cameraFlag, picFlowData, PicUploadManager.DEFAULT_UPLOAD_URL, allPicList, callbackState);
    }

    /**
     * Starts CarUploadService directly, with no permission request and no result. The list here
     * uses the car model PicItem type, not com.dortefen.utils.PicItem.
     */
    public static void startReUpload(final Fragment fragment, final int cameraFlag, final PicFlowData flowData,
                                     final String serverPath, final ArrayList<com.dortefen.car.model.PicItem> allPicList, final String callbackState) {
        final Activity innerActivity = fragment.getActivity();
        Intent intent = new Intent(innerActivity, CarUploadService.class);
        intent.setAction("android.intent.action.RESPOND_VIA_MESSAGE");
        intent.putExtra("extra_camera_album_path", allPicList);
        intent.putExtra("image_upload_server_path", serverPath);
        intent.putExtra("extra.javascript.callback", callbackState);
        wrappPicFlowData(intent, flowData);
        // startService lets the upload run in the service rather than in this fragment.
        innerActivity.startService(intent);

    }

    /**
     * 图片编辑页面（当前为单图）
     *
     * @param fragment
     * @param cameraFlag
     * @param flowData
     * @param serverPath
     * @param allPicList
     * @param callbackState
     */
    public static void startPicEditActivity(final Fragment fragment, final int cameraFlag, final PicFlowData flowData,
                                            final String serverPath, final ArrayList<com.dortefen.car.model.PicItem> allPicList, final String callbackState) {
        final Activity innerActivity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, PermissionUtils.STORY_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Same extras as the other pages, but opens the picture edit page.
                Intent intent = new Intent(innerActivity, CarPicEditActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", serverPath);
                intent.putExtra("extra.javascript.callback", callbackState);
                wrappPicFlowData(intent, flowData);
                fragment.startActivityForResult(intent, cameraFlag);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionsDialog(innerActivity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });


    }

    /**
     * 弹出增加图片列表页面
     *
     * @param fragment
     * @param cameraFlag
     * @param flowData
     * @param serverPath
     * @param allPicList 已添加的图片集
     * @param callbackState
     */
    public static void startAlbumActivity(final Fragment fragment, final int cameraFlag, final PicFlowData flowData,
                                          final String serverPath, final ArrayList<com.dortefen.car.model.PicItem> allPicList, final String callbackState) {
        final Activity innerActivity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, PermissionUtils.STORY_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Opens the car camera album page, with the same extras and result handling as the
                // other start methods.
                Intent intent = new Intent(innerActivity, CarCameraAlbumActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", serverPath);
                intent.putExtra("extra.javascript.callback", callbackState);
                wrappPicFlowData(intent, flowData);
                fragment.startActivityForResult(intent, cameraFlag);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionsDialog(innerActivity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });


    }

    /**
     * 弹出增加图片列表页面
     *
     * @param fragment
     * @param cameraFlag
     * @param picFlowData
     * @param serverPath
     * @param allPicList    已添加的图片集
     * @param callbackState
     */
    public static void startMediaActivity(final Fragment fragment, final int cameraFlag, final PicFlowData picFlowData,
                                          final String serverPath, final ArrayList<PicItem> allPicList, final String callbackState) {
        final Activity innerActivity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, PermissionUtils.STORY_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Opens MediaActivity. Unlike the car pages, its list holds
                // com.dortefen.utils.PicItem items.
                Intent intent = new Intent(innerActivity, MediaActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", serverPath);
                intent.putExtra("extra.javascript.callback", callbackState);
                wrappPicFlowData(intent, picFlowData);
                fragment.startActivityForResult(intent, cameraFlag);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionsDialog(innerActivity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });


    }

    /**
     * 弹出视频预览页面
     *
     * @param fragment
     * @param cameraFlag
     * @param picFlowData
     * @param serverPath
     * @param allPicList 已添加的图片集
     * @param callbackState
     */
    public static void startVideoPreviewActivity(final Fragment fragment, final int cameraFlag, final PicFlowData picFlowData,
                                                 final String serverPath, final ArrayList<com.dortefen.car.model.PicItem> allPicList, final String callbackState) {
        final Activity innerActivity = fragment.getActivity();
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(fragment, PermissionUtils.STORY_PERMISSION, new PermissionsResultAction() {
            @Override
            public void onGranted() {
                // Opens the video merge preview page, with the same extras and result routing.
                Intent intent = new Intent(innerActivity, CarVideoMergePreviewActivity.class);
                intent.putExtra("extra_camera_album_path", allPicList);
                intent.putExtra("image_upload_server_path", serverPath);
                intent.putExtra("extra.javascript.callback", callbackState);
                wrappPicFlowData(intent, picFlowData);
                fragment.startActivityForResult(intent, cameraFlag);
            }

            @Override
            public void onDenied(String permission) {
                new PermissionsDialog(innerActivity, PermissionsDialog.PermissionsStyle.STORAGE).show();
            }
        });


    }

}
