/*
 * Hosts BigPicPreFragment in a single container. Static launchers pack a BigPicBean, and for
 * fragment callers a PicFlowData, into the intent that the fragment reads. The deprecated
 * overloads build the bean from loose arguments and delegate to the two bean-based launchers.
 * Resource and asset lookups first load installed split resources through Play Core.
 */
package com.dortefen.camera.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.play.core.splitinstall.SplitInstallHelper;
import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.basicbusiness.R;
import com.dortefen.camera.PicFlowData;
import com.dortefen.camera.bean.BigPicBean;
import com.dortefen.camera.util.AlbumUtils;

import java.util.ArrayList;

public class BigPicPreviewActivity extends BaseFragmentActivity{
    private BigPicPreFragment mBigPicFragment;
    /**
     * These values are stored in BigPicBean's from field, and the fragment compares against them
     * to pick its preview controller.
     */
    public static final int FROM_ALBUM = 2;
    public static final int FROM_CAMER = 1;
    public static final int FROM_TRIBE = 3;

    @Override
    public void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment_template);
        // The fragment is added only on first creation; after a recreation the fragment manager
        // restores it under the same tag, so adding it again would create a second copy.
        if (savedInstanceState == null) {
            if (mBigPicFragment == null) {
                mBigPicFragment = new BigPicPreFragment();
            }
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(R.id.fragment_container, mBigPicFragment, "BigImagePreFragment");
            ft.commit();
        }
        // Runs on every creation, restored or not, so the tag is registered with the base activity
        // each time.
        addBackPressedFragmentByTag("BigImagePreFragment");
    }


    /**
     * 过时的方法
     */
    @Deprecated
    public static void startActivityForResult(Activity mActivity,ArrayList<String> mSelectList,String mCurrentPic,int mSelectLimit,boolean isPublish){
        BigPicBean bigImgExtra= new BigPicBean();
        bigImgExtra.setSelects(mSelectList);
        bigImgExtra.setPicShowPath(mCurrentPic);
        bigImgExtra.setSelectCount(mSelectLimit);
        bigImgExtra.setPublish(isPublish);
        // Camera launches set request code 0 on the bean, although the Activity overload below
        // ignores the bean's code anyway.
        bigImgExtra.setFrom(FROM_CAMER);
        bigImgExtra.setRequestCode(0);
        startActivityForResult(mActivity, bigImgExtra);
    }

    /**
     * Always requests code 0, whatever the bean holds; the result arrives in mActivity's
     * onActivityResult.
     */
    public static void startActivityForResult(Activity mActivity, BigPicBean mBigPicBean){
        Intent intent = new Intent(mActivity, BigPicPreviewActivity.class);
        intent.putExtra("key_big_pic_extra", mBigPicBean);
        mActivity.startActivityForResult(intent, 0);
    }

    /**
     * 过时的方法
     */
    @Deprecated
    public static void startActivityForResult(Fragment mFragment, String mCommonAlbum, ArrayList<String> mSelectList, String mCurrentPic, PicFlowData picFlowData, boolean isPublish){
        BigPicBean bigImgExtra= new BigPicBean();
        bigImgExtra.setFolder(mCommonAlbum);
        bigImgExtra.setSelects(mSelectList);
        bigImgExtra.setPicShowPath(mCurrentPic);
        bigImgExtra.setPublish(isPublish);
        // No request code is set here, so the fragment launcher uses whatever code BigPicBean
        // holds by default.
        bigImgExtra.setFrom(FROM_ALBUM);
        startActivityForResult(mFragment, bigImgExtra,picFlowData);
    }


    /**
     * 不做任何事，若 mFragment 为空、未依附 Activity 或 Activity 正在结束
     */
    public static void startActivityForResult(Fragment mFragment, BigPicBean mBigPicBean, PicFlowData picFlowData){
        if(mFragment==null||mFragment.getActivity()==null||mFragment.getActivity().isFinishing()){
            return;
        }
        Intent intent = new Intent(mFragment.getActivity(), BigPicPreviewActivity.class);
        intent.putExtra("key_big_pic_extra", mBigPicBean);
        AlbumUtils.wrappPicFlowData(intent,picFlowData);
        // The result goes back to mFragment's onActivityResult with the bean's request code, or 0
        // when the bean is null.
        mFragment.startActivityForResult(intent, mBigPicBean != null ? mBigPicBean.getRequestCode() : 0);
    }

    /**
     * 过时的方法
     */
    @Deprecated
    public static void startActivityForResult(Fragment mFragment, String mCommonAlbum, ArrayList<String> mSelectList, String mCurrentPic, PicFlowData picFlowData, boolean isPublish,boolean hasSelectVideo){
        BigPicBean bigImgExtra= new BigPicBean();
        bigImgExtra.setFolder(mCommonAlbum);
        bigImgExtra.setSelects(mSelectList);
        bigImgExtra.setPicShowPath(mCurrentPic);
        bigImgExtra.setPublish(isPublish);
        // Same as the album overload plus the video flag, but from is not set here, so it keeps
        // BigPicBean's default value.
        bigImgExtra.setHasSelectVideo(hasSelectVideo);
        startActivityForResult(mFragment, bigImgExtra,picFlowData);
    }

    @Override
    public AssetManager getAssets() {
        // loadResources runs on every lookup before delegating, so resources from an installed
        // split module can be resolved through this activity.
        SplitInstallHelper.loadResources(this, super.getResources());
        return super.getAssets();
    }

    @Override
    public Resources getResources() {
         SplitInstallHelper.loadResources(this, super.getResources());
         return super.getResources();
    }
}
