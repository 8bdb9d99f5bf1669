/*
 * Shows a large-image preview by hosting a preview fragment in the shared template container. The
 * static launchers pack the image list, current path, publish flag and a source constant (album or
 * camera) into an Intent and start this activity for a result with request code 0. Each launcher
 * records a "picview_start" performance point, and onCreate records the matching "picview_end".
 * getAssets and getResources both load split-install resources before returning, so resources from
 * installed splits can be resolved.
 */
package com.dortefen.activity.picpreview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.mainframe.R;
import com.dortefen.utils.BuriedPointUtils;

import java.util.ArrayList;

/**
 * 查看大图的界面
 */
public class BigPicPreviewActivity extends BaseFragmentActivity {
    /**
     * 从相机界面进入大图预览界面
     */
    public static final int FROM_CAMER = 1;
    /**
     * 相册界面进入大图预览界面
     */
    public static final int FROM_ALBUM = 2;
    /**
     * Assigned only on a fresh start; after the activity is recreated it stays null, because the
     * fragment manager restores the fragment under its tag instead.
     */
    private BigPicPreFragment mBigPicFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        // Only add the fragment on a fresh start; on recreation the manager has already restored
        // it, and adding it again would stack a second copy.
        if (savedInstanceState == null) {
            if (mBigPicFragment == null) {
                mBigPicFragment = new BigPicPreFragment();
            }
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.fragment_container, mBigPicFragment, "BigImagePreFragment");
            transaction.commit();
        }
        // Runs on both paths and uses the same tag as the add above, so back-press handling also
        // reaches a restored fragment.
        addBackPressedFragmentByTag("BigImagePreFragment");
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_picview",
                "picview_end");
    }

    /**
     * Album launcher called from a fragment, so the result goes to that fragment's
     * onActivityResult with request code 0; marks the source as FROM_ALBUM.
     */
    public static void startActivityForResult(final Fragment fragment, String key_folder, final ArrayList<String> list, final String
            currentPath, PicFlowData picFlowData, boolean isPublish) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_picview",
                "picview_start");
        Context context = fragment.getActivity();
        Intent intent = new Intent(context, BigPicPreviewActivity.class);
        intent.putStringArrayListExtra("key_list", list);
        intent.putExtra("key_current_path", currentPath);
        intent.putExtra("is_pubish", isPublish);
        intent.putExtra("key_folder", key_folder);
        intent.putExtra("key_from", FROM_ALBUM);
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * 适配增加视频
     */
    public static void startActivityForResult(final Fragment fragment, String key_folder, final ArrayList<String> list, final String
            currentPath, PicFlowData picFlowData, boolean isPublish, boolean selectVideo) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_picview",
                "picview_start");
        Context context = fragment.getActivity();
        Intent intent = new Intent(context, BigPicPreviewActivity.class);
        intent.putStringArrayListExtra("key_list", list);
        intent.putExtra("key_current_path", currentPath);
        intent.putExtra("is_pubish", isPublish);
        intent.putExtra("key_folder", key_folder);
        // The only extra that differs from the overload above.
        intent.putExtra("key_select_video", selectVideo);
        intent.putExtra("key_from", FROM_ALBUM);
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        fragment.startActivityForResult(intent, 0);
    }

    /**
     * Camera launcher called from an activity: marks FROM_CAMER and passes the total selected
     * count, but sends no folder and no flow data.
     */
    public static void startActivityForResult(final Activity context, final ArrayList<String> list, final String
            currentPath, int all_select_count, boolean isPublish) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_picview",
                "picview_start");
        Intent intent = new Intent(context, BigPicPreviewActivity.class);
        intent.putStringArrayListExtra("key_list", list);
        intent.putExtra("key_current_path", currentPath);
        intent.putExtra("is_pubish", isPublish);
        intent.putExtra("key_from", FROM_CAMER);
        intent.putExtra("key_all_select_count", all_select_count);
        context.startActivityForResult(intent, 0);
    }

    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on every call, before the base class returns its assets.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
