/*
 * Requests runtime permissions and delivers each result to a callback stored under its request
 * code in a single shared instance. When nothing needs asking, the callback runs at once with
 * every permission marked granted. Otherwise ActivityCompat.requestPermissions is called, and the
 * callback runs only when the host forwards its result into onRequestPermissionsResult.
 */
package com.dortefen.car.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;

import com.dortefen.commons.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Map;
import java.util.HashMap;

public class PermissionUtils {

    private static final PermissionUtils mInstance = new PermissionUtils();
    public static final int REQUEST_PERMISSION_CODE = 0x2011;

    @SuppressLint("UseSparseArrays")
    private PermissionUtils(){}

    public static PermissionUtils getInstance(){
        return mInstance;
    }

    public interface PermissionCallBack{
        void onPermissionResult(String[] permissions, int[] grantResult);
    }

    /**
     * Holds one pending callback per request code; a second request with the same code replaces
     * the first callback before it is called.
     */
    private Map<Integer, PermissionCallBack> mCallBackMap = new HashMap<>();

    public boolean checkPermission(Context context, String permission){
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A null callback makes the call return without requesting anything.
     */
    public void requestPermission(Activity activity,
                                   String[] permissions,
                                   int requestCode,
                                   PermissionCallBack callBack){
        if (callBack == null){
            return;
        }
        mCallBackMap.put(requestCode, callBack);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            ArrayList<String> permissionDenied = new ArrayList<>();
            for (String permission: permissions) {
                if (!checkPermission(activity, permission)){
                    permissionDenied.add(permission);
                }
            }
            if (permissionDenied.size() == 0){
                doAllPermissionGranted(permissions, requestCode);
            }else{
                // All requested permissions are asked for again, not only the denied ones, so the
                // result arrays match the input order.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
            }
        }else{
            doAllPermissionGranted(permissions, requestCode);
        }
    }

    /**
     * Calls the callback at once, before requestPermission returns, with an array of
     * PERMISSION_GRANTED the same length as the request.
     */
    private void doAllPermissionGranted(String[] permissions, int requestCode){
        int[] grantResult = new int[permissions.length];
        for (int i=0; i<grantResult.length; i++){
            grantResult[i] = PackageManager.PERMISSION_GRANTED;
        }
        onRequestPermissionsResult(requestCode, permissions, grantResult);
    }

    public void onRequestPermissionsResult(int requestCode,
                                    String permissions[], int[] grantResults) {
        // Empty or null arrays, as an interrupted request can return, drop the stored callback
        // without calling it. Every delivered result also removes it, so each callback fires at
        // most once.
        if (permissions == null || permissions.length == 0
                || grantResults == null || grantResults.length == 0){
            mCallBackMap.remove(requestCode);
            return;
        }
        if (mCallBackMap.get(requestCode) == null){
            return;
        }
        mCallBackMap.get(requestCode).onPermissionResult(permissions, grantResults);

        mCallBackMap.remove(requestCode);
    }

    public static final String STORY_PERMISSION[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    /**
     * Requests both external storage permissions under the shared request code, so it replaces any
     * other pending request that uses that code.
     */
    public void requestStoryPermission(Activity activity, PermissionCallBack callBack){
        requestPermission(activity, STORY_PERMISSION, REQUEST_PERMISSION_CODE, callBack);
    }

    public void showStoryToast(Context context){
        ToastUtils.showToast(context, "需要开启APP存储权限");
    }
}
