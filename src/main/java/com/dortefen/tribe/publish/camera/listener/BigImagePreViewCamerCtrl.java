package com.dortefen.tribe.publish.camera.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.tribe.R;
import com.dortefen.tribe.publish.camera.adapter.BigImageAdapter;
import com.dortefen.tribe.publish.camera.bean.BigPicBean;

import java.util.ArrayList;

/**
 * Big-picture preview of the shots just taken (opened from the camera): pages through them,
 * starting at the tapped one, and lets shots be deleted. "Done" hands the shots left back under
 * result code 10, back under the code the page passes (11); both carry them as "key_select_list".
 * Deleting the last shot leaves the page as back does.
 */
public class BigImagePreViewCamerCtrl implements View.OnClickListener {

    private final Activity mActivity;
    private final View mRootView;

    private final BigImagePreCtrl.ImageImg mImageImg = new BigImagePreCtrl.ImageImg();
    private BigImageAdapter mAdapter;
    private ViewPager mViewPager;
    private TextView mTitleView;
    private TextView mDoneView;
    /** All pictures of the post counted when the camera opened the preview (album picks too). */
    private int mAllSelectCount;
    private int mDeletedCount;

    public BigImagePreViewCamerCtrl(Activity activity, View rootView, boolean isPublish) {
        mActivity = activity;
        mRootView = rootView;
    }

    public void onActivityCreated(Intent intent, Bundle savedInstanceState) {
        BigPicBean bean = intent == null ? null : (BigPicBean) intent.getSerializableExtra("key_big_pic_extra");
        if (bean == null) {
            return;
        }
        if (bean.getSelects() != null) {
            for (String path : bean.getSelects()) {
                mImageImg.imageInfos.add(new BigImagePreCtrl.ImageInfo(path));
            }
        }
        mAllSelectCount = Math.max(bean.getSelectCount(), mImageImg.imageInfos.size());
        mViewPager = mRootView.findViewById(R.id.tribe_big_pic_pager);
        mTitleView = mRootView.findViewById(R.id.tribe_big_pic_title);
        mDoneView = mRootView.findViewById(R.id.tribe_big_pic_done);
        View deleteView = mRootView.findViewById(R.id.tribe_big_pic_delete);
        mRootView.findViewById(R.id.tribe_big_pic_select).setVisibility(View.GONE);
        deleteView.setVisibility(View.VISIBLE);
        deleteView.setOnClickListener(this);
        mRootView.findViewById(R.id.tribe_big_pic_back).setOnClickListener(this);
        mDoneView.setOnClickListener(this);
        mAdapter = new BigImageAdapter(mImageImg) {
            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a delete, so the shots behind it move up.
                return PagerAdapter.POSITION_NONE;
            }
        };
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refreshState();
            }
        });
        int index = 0;
        for (int i = 0; i < mImageImg.imageInfos.size(); i++) {
            if (TextUtils.equals(mImageImg.imageInfos.get(i).imagePath, bean.getPicShowPath())) {
                index = i;
                break;
            }
        }
        mViewPager.setCurrentItem(index, false);
        refreshState();
    }

    private void refreshState() {
        int count = mImageImg.imageInfos.size();
        mTitleView.setText(count == 0 ? "" : mActivity.getString(R.string.tribe_big_pic_title,
                mViewPager.getCurrentItem() + 1, count));
        mDoneView.setText(mActivity.getString(R.string.tribe_big_pic_done, mAllSelectCount - mDeletedCount));
    }

    private void deleteCurrent() {
        int index = mViewPager.getCurrentItem();
        if (index < 0 || index >= mImageImg.imageInfos.size()) {
            return;
        }
        mImageImg.imageInfos.remove(index);
        mDeletedCount++;
        if (mImageImg.imageInfos.isEmpty()) {
            mActivity.onBackPressed();
            return;
        }
        mAdapter.notifyDataSetChanged();
        mViewPager.setCurrentItem(Math.min(index, mImageImg.imageInfos.size() - 1), false);
        refreshState();
    }

    private Intent resultData() {
        ArrayList<String> list = new ArrayList<>();
        for (BigImagePreCtrl.ImageInfo info : mImageImg.imageInfos) {
            list.add(info.imagePath);
        }
        Intent data = new Intent();
        data.putStringArrayListExtra(BigImagePreCtrl.KEY_SELECT_LIST, list);
        return data;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tribe_big_pic_back) {
            mActivity.onBackPressed();
        } else if (id == R.id.tribe_big_pic_delete) {
            deleteCurrent();
        } else if (id == R.id.tribe_big_pic_done) {
            mActivity.setResult(BigImagePreCtrl.RESULT_DONE, resultData());
            mActivity.finish();
        }
    }

    /**
     * The page is left by back: the shots left go back under the given result code.
     */
    public void onBackPressed(int resultCode) {
        mActivity.setResult(resultCode, resultData());
    }
}
