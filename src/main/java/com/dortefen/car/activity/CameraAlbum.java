/*
 * Hosts the album picker, putting a storage-permission screen in front of it when needed. On first
 * creation it checks the story permissions: if any is missing it adds a permission fragment styled
 * for storage, otherwise it adds the album fragment with the launching intent's extras. The
 * permission fragment answers through onGranted, which swaps in the album fragment, or onDenied,
 * which closes the activity. showForResult is the entry point that packs the picture list, page
 * type and flow data into the intent. Both resource accessors load split-install resources before
 * returning.
 */
package com.dortefen.car.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.car.utils.AlbumUtils;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.car.R;
import com.dortefen.car.fragment.CameraAlbumFragment;
import com.dortefen.car.fragment.PermissionStoryFragment;
import com.dortefen.car.utils.PermissionUtils;
import com.dortefen.commons.grant.PermissionsManager;
import com.dortefen.grant.PermissionsDialog;
import com.dortefen.utils.BuriedPointUtils;
import com.dortefen.utils.PicItem;
import com.dortefen.tribe.platformvideo.fragment.PermissionRecordFragment;

import java.util.ArrayList;

public class CameraAlbum extends BaseFragmentActivity implements PermissionRecordFragment.OnPermissionReplyListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.car_camera_album_activity_container);
        // Only on a fresh start: after recreation the fragment manager restores the fragment added
        // earlier, so adding again would stack a second copy in the container.
        if (savedInstanceState == null) {

            String backPressedFragmentTag;
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // The permission check decides which of the two fragments goes into the same
            // container.
            if (!PermissionsManager.getInstance().hasAllPermissions(this, PermissionUtils.STORY_PERMISSION)) {
                backPressedFragmentTag = "PermissionStoryFragment";
                PermissionStoryFragment permissionStoryFragment = new PermissionStoryFragment();
                Bundle arguments = new Bundle();
                // Tells the permission fragment to use the storage style of the permissions
                // dialog.
                arguments.putSerializable("permission_type", PermissionsDialog.PermissionsStyle.STORAGE);
                permissionStoryFragment.setArguments(arguments);
                fragmentTransaction.add(R.id.fragment_container, permissionStoryFragment, "PermissionStoryFragment");

                fragmentTransaction.commit();
            } else {
                backPressedFragmentTag = "cameraAlbumFragment";
                CameraAlbumFragment cameraAlbumFragment = new CameraAlbumFragment();
                if (getIntent() != null) {
                    // Forwards every extra, including the picture list, page type and flow data
                    // written by showForResult, so the fragment reads them directly.
                    cameraAlbumFragment.setArguments(getIntent().getExtras());
                }
                fragmentTransaction.add(R.id.fragment_container, cameraAlbumFragment, "cameraAlbumFragment");

                fragmentTransaction.commit();
            }
            // Registers the tag of whichever fragment was just added, using the same string as the
            // add call.
            addBackPressedFragmentByTag(backPressedFragmentTag);

        }
    }

    @Override
    public void onGranted() {
        // Reached through OnPermissionReplyListener once the permission fragment reports that
        // access was granted.
        convertToCameraAlum();
    }

    private void convertToCameraAlum() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

        CameraAlbumFragment cameraAlbumFragment = new CameraAlbumFragment();
        if (getIntent() != null) {
            cameraAlbumFragment.setArguments(getIntent().getExtras());
        }
        // Replace rather than add, so the permission fragment leaves the container and the album
        // is the only fragment in it.
        fragmentTransaction.replace(R.id.fragment_container, cameraAlbumFragment, "cameraAlbumFragment");

        // The grant reply can arrive after the activity's state was saved, for example around the
        // system permission dialog, where a plain commit would throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
        addBackPressedFragmentByTag("cameraAlbumFragment");
    }

    @Override
    public void onDenied() {
        // A refusal ends the flow instead of showing the album without access.
        finish();
    }

    public static void showForResult(Activity activity, int pageType, PicFlowData picFlowData, ArrayList<PicItem> pics) {
        BuriedPointUtils.doPerformanceBuriedPoint("autotest_album", "album_start");
        Intent intent = new Intent(activity, CameraAlbum.class);
        intent.putExtra("extra_camera_album_path", pics);
        intent.putExtra("extra_camera_album_page_type", pageType);
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        // Request code 0 is the value the caller's onActivityResult sees for this screen.
        activity.startActivityForResult(intent, 0);
        // Slides this screen up from the bottom and gives the caller no exit animation.
        activity.overridePendingTransition(R.anim.slide_in_bottom, 0);
    }

    @Override
    public AssetManager getAssets() {
        // Both getAssets and getResources load split resources first, so layouts and assets from
        // an on-demand module resolve through either path.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getResources();
    }
}
