/*
 * Hosts the large-image preview layout and hands it to one preview controller picked from the
 * launching intent. On activity creation it reads a BigPicBean under "key_big_pic_extra" and a
 * PicFlowData under "pic_flow_data"; the bean's source decides the controller: album or tribe
 * builds BigImagePreCtrl, which also gets the flow data, and camera builds
 * BigImagePreViewCamerCtrl. A back press is forwarded with code 11 to whichever controller exists.
 */
package com.dortefen.tribe.publish.camera.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.tribe.R;
import com.dortefen.tribe.base.activity.BaseFragmentActivity;
import com.dortefen.tribe.publish.album.PicFlowData;
import com.dortefen.tribe.publish.camera.bean.BigPicBean;
import com.dortefen.tribe.publish.camera.listener.BigImagePreCtrl;
import com.dortefen.tribe.publish.camera.listener.BigImagePreViewCamerCtrl;

public class BigPicPreFragment extends Fragment implements BaseFragmentActivity.OnBackPressedListener {
    private View mRootview;

    private BigImagePreViewCamerCtrl mBigIamgePreViewCamerCtrl;

    private BigImagePreCtrl mBigImagePreCtrl;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The root view is inflated once and reused when the view is recreated; it is detached
        // from any old parent below because a view can only have one parent.
        if(mRootview == null){
            mRootview = initView(inflater);
        }
        ViewGroup parent = (ViewGroup) mRootview.getParent();
        if(parent != null){
            parent.removeView(mRootview);
        }
        return mRootview;
    }

    private View initView(LayoutInflater inflater){
        // Inflated with a null parent, so the root's own layout params are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.tribe_pub_fragment_rn_bigimage_preview,null);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PicFlowData picFlowData = (PicFlowData) getActivity().getIntent().getParcelableExtra("pic_flow_data");
        BigPicBean bigPicBean = (BigPicBean)getActivity().getIntent().getSerializableExtra("key_big_pic_extra");
        // Without a bean neither controller is created, and back presses then do nothing except
        // return true.
        if(bigPicBean == null){
            return;
        }
        int from = bigPicBean.getFrom();
        boolean isPublish = bigPicBean.isPublish();
        // With the activity constants, from 2 or 3 builds the album controller and from 1 the
        // camera one; any other value leaves both null.
        if(from == BigPicPreviewActivity.FROM_ALBUM || from == BigPicPreviewActivity.FROM_TRIBE){
            mBigImagePreCtrl = new BigImagePreCtrl(this.getActivity(), mRootview,isPublish);
            mBigImagePreCtrl.setPicFlowData(picFlowData);
            mBigImagePreCtrl.onActivityCreated(this.getActivity().getIntent(), savedInstanceState);
        }
        if(from == BigPicPreviewActivity.FROM_CAMER){
            mBigIamgePreViewCamerCtrl = new BigImagePreViewCamerCtrl(getActivity(), mRootview,isPublish);
            mBigIamgePreViewCamerCtrl.onActivityCreated(getActivity().getIntent(),savedInstanceState);
        }
    }

    @Override
    public boolean isAllowBackPressed() {
        if(mBigImagePreCtrl != null){
            mBigImagePreCtrl.onBackPressed(11);
        }
        if(mBigIamgePreViewCamerCtrl != null){
            mBigIamgePreViewCamerCtrl.onBackPressed(11);
        }
        // Always allows the back press, after the controller has handled it.
        return true;
    }
}
