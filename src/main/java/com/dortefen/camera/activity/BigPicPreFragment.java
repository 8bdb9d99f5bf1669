/*
 * Shows the large-image preview screen. The root view is inflated once and reused when the view is
 * recreated. Once the host activity exists, the fragment reads a BigPicBean and an optional
 * PicFlowData from the activity intent. It then hands the view and intent to one controller,
 * chosen by the bean's from value, and forwards back presses to whichever controller it built.
 */
package com.dortefen.camera.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.dortefen.activity.BaseFragmentActivity;
import com.dortefen.basicbusiness.R;
import com.dortefen.camera.PicFlowData;
import com.dortefen.camera.bean.BigPicBean;
import com.dortefen.camera.listener.BigImagePreCtrl;
import com.dortefen.camera.listener.BigImagePreViewCamerCtrl;

public class BigPicPreFragment extends Fragment implements BaseFragmentActivity.OnBackPressedListener{
    private BigImagePreCtrl mBigImagePreCtrl;
    private BigImagePreViewCamerCtrl mBigIamgePreViewCamerCtrl;
    private View mRootview;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cached root may still be attached to the container of an earlier view; detaching it
        // lets the framework add it again without an already-has-a-parent error.
        if (mRootview == null) {
            mRootview = initView(inflater);
        }
        ViewGroup parentviewGroup = (ViewGroup) mRootview.getParent();
        if (parentviewGroup != null) {
            parentviewGroup.removeView(mRootview);
        }
        return mRootview;
    }


    private View initView(LayoutInflater inflater) {
        View contentView = inflater.inflate(R.layout.pub_fragment_rn_bigimage_preview, null);
        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PicFlowData picFlowData = getActivity().getIntent().getParcelableExtra("pic_flow_data");
        BigPicBean mBigPicBean = (BigPicBean) getActivity().getIntent().getSerializableExtra("key_big_pic_extra");
        // Without the bean, no controller is created; back presses then only return true.
        if (mBigPicBean == null) {
            return;
        }
        int from = mBigPicBean.getFrom();
        boolean isPublish = mBigPicBean.isPublish();
        // Album and tribe sources share BigImagePreCtrl, which also receives the PicFlowData
        // (possibly null). The camera source gets no flow data. Any other from value leaves both
        // controllers null.
        if (from == BigPicPreviewActivity.FROM_ALBUM || from == BigPicPreviewActivity.FROM_TRIBE) {
            mBigImagePreCtrl = new BigImagePreCtrl(getActivity(), mRootview, isPublish);
            mBigImagePreCtrl.setPicFlowData(picFlowData);
            mBigImagePreCtrl.onActivityCreated(getActivity().getIntent(), savedInstanceState);
        }
        if (from == BigPicPreviewActivity.FROM_CAMER) {
            mBigIamgePreViewCamerCtrl = new BigImagePreViewCamerCtrl(getActivity(), mRootview, isPublish);
            mBigIamgePreViewCamerCtrl.onActivityCreated(getActivity().getIntent(), savedInstanceState);
        }
    }


    @Override
    public boolean isAllowBackPressed() {
        // Both checks run, but onActivityCreated creates at most one controller. The method
        // returns true in every case.
        if (mBigImagePreCtrl != null) {
            mBigImagePreCtrl.onBackPressed(11);
        }
        if (mBigIamgePreViewCamerCtrl != null) {
            mBigIamgePreViewCamerCtrl.onBackPressed(11);
        }
        return true;
    }
}
