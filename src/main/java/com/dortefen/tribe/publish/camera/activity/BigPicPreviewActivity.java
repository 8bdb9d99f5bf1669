/*
 * Shows the large-image preview by hosting BigPicPreFragment in a fragment container, and offers
 * static launchers that build the intent the fragment reads. Every launcher stores a BigPicBean
 * under "key_big_pic_extra"; the Fragment-based one also adds PicFlowData through AlbumUtils and
 * uses the bean's request code, while the Activity-based one always uses 0 and adds no flow data.
 * The deprecated overloads only pack loose arguments into a bean and delegate. getAssets and
 * getResources load split-install resources into this activity before returning them.
 */
package com.dortefen.tribe.publish.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.tribe.R;
import com.dortefen.tribe.base.activity.BaseFragmentActivity;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.tribe.publish.camera.bean.BigPicBean;
import com.dortefen.tribe.publish.camera.util.AlbumUtils;

import java.util.ArrayList;

/**
 * 大图预览
 */
public class BigPicPreviewActivity extends BaseFragmentActivity {
    private BigPicPreFragment mBigPicFragment;


    /**
     * 从相册
     */
    public final static int FROM_ALBUM = 2;
    /**
     * 从相机
     */
    public final static int FROM_CAMER = 1;
    /**
     * 从同城
     */
    public final static int FROM_TRIBE = 3;

    @Override
    protected boolean initNeedShowFloatWindow() {
        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template_tribe);
        // The fragment is added only on a fresh start; after recreation the fragment manager
        // restores it, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            if(mBigPicFragment == null){
                mBigPicFragment = new BigPicPreFragment();
            }
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, mBigPicFragment, "BigImagePreFragment");
            fragmentTransaction.commit();
        }
        // Runs on every create, including recreation, with the same tag used when adding, so the
        // registration finds the restored fragment too.
        addBackPressedFragmentByTag("BigImagePreFragment");
    }


    /**
     * Marks the source as album, so the fragment builds the album controller; the request code
     * stays at the bean's default.
     */
    @Deprecated
    public static void startActivityForResult(Fragment fragment, String picPaths, ArrayList<String> label, String type,
                                              PicFlowData picFlowData, boolean isFromTribe) {

        BigPicBean bigPicBean = new BigPicBean();
        bigPicBean.setFolder(picPaths);
        bigPicBean.setSelects(label);
        bigPicBean.setPicShowPath(type);
        bigPicBean.setPublish(isFromTribe);
        bigPicBean.setFrom(FROM_ALBUM);
        startActivityForResult(fragment, bigPicBean, picFlowData);
    }

    public static void startActivityForResult(Fragment fragment, BigPicBean bigPicBean, PicFlowData picFlowData) {
        // Launching is skipped when the fragment is detached or its activity is finishing.
        if (fragment == null || fragment.getActivity() == null || fragment.getActivity().isFinishing()) {
            return;
        }
        Intent intent = new Intent(fragment.getActivity(), BigPicPreviewActivity.class);
        intent.putExtra("key_big_pic_extra", bigPicBean);
        AlbumUtils.wrappPicFlowData(intent, picFlowData);
        // A null bean is still put in the intent and launches with request code 0; the fragment
        // then returns early and creates no controller.
        fragment.startActivityForResult(intent, bigPicBean != null ? bigPicBean.getRequestCode() : 0);
    }


    /**
     * Unlike the overload above, this never sets the source, so the bean's default from value
     * decides which controller, if any, the fragment builds.
     */
    @Deprecated
    public static void startActivityForResult(Fragment fragment, String picPaths, ArrayList<String> label, String type, PicFlowData picFlowData, boolean isFromTribe, boolean isHasSelectVideo) {

        BigPicBean bigPicBean = new BigPicBean();
        bigPicBean.setFolder(picPaths);
        bigPicBean.setSelects(label);
        bigPicBean.setPicShowPath(type);
        bigPicBean.setPublish(isFromTribe);
        bigPicBean.setHasSelectVideo(isHasSelectVideo);
        BigPicPreviewActivity.startActivityForResult(fragment, bigPicBean, picFlowData);
    }

    /**
     * Marks the source as camera and carries the maximum count; no PicFlowData is attached.
     */
    @Deprecated
    public static void startActivityForResult(Activity activity, ArrayList<String> select, String type, int maxCount, boolean isFromTribe) {

        BigPicBean bigPicBean = new BigPicBean();
        bigPicBean.setSelects(select);
        bigPicBean.setPicShowPath(type);
        bigPicBean.setSelectCount(maxCount);
        bigPicBean.setPublish(isFromTribe);
        bigPicBean.setFrom(FROM_CAMER);
        bigPicBean.setRequestCode(0);
        startActivityForResult(activity, bigPicBean);
    }

    public static void startActivityForResult(Activity activity, BigPicBean bigPicBean) {
        Intent intent = new Intent(activity, BigPicPreviewActivity.class);
        intent.putExtra("key_big_pic_extra", bigPicBean);
        // Always requests code 0 whatever the bean holds, and the fragment reads a null
        // PicFlowData.
        activity.startActivityForResult(intent, 0);
    }





    /**
     * plugin start----------------------------------------------------------------------------------------------------------------------------------------------------------
     */
    @Override
    public AssetManager getAssets() {
        // Split resources are loaded on each call before returning, so lookups can reach resources
        // installed as a split.
        SplitInstallHelper.loadResources(BigPicPreviewActivity.this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
        SplitInstallHelper.loadResources(BigPicPreviewActivity.this, super.getResources());
        return super.getResources();
    }
    /**
     * plugin end----------------------------------------------------------------------------------------------------------------------------------------------------------
     */


}
