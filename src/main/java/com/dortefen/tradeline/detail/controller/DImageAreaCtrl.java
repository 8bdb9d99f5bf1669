package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.bean.DImageAreaBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;

/**
 * The picture row of a detail page: the info's pictures (middle size) to swipe through, with the
 * position shown; a tap on a picture goes to the OnImageClickListener.
 */
public class DImageAreaCtrl extends DCtrl {

    private DImageAreaBean mBean;
    private OnImageClickListener mOnImageClickListener;

    public interface OnImageClickListener {
        void imageClickListener(int position);
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {
        mBean = (DImageAreaBean) bean;
    }

    public DImageAreaBean getBean() {
        return mBean;
    }

    public void setOnImageClickListener(OnImageClickListener listener) {
        mOnImageClickListener = listener;
    }

    @Override
    public View onCreateView(final Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        if (mBean == null || mBean.imageUrls == null || mBean.imageUrls.isEmpty()) {
            return null;
        }
        FrameLayout root = new FrameLayout(context);
        int height = context.getResources().getDisplayMetrics().widthPixels * 3 / 4;
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        ViewPager pager = new ViewPager(context);
        final TextView index = new TextView(context);
        index.setTextColor(0xFFFFFFFF);
        index.setBackgroundColor(0x66000000);
        int pad = (int) (6 * context.getResources().getDisplayMetrics().density);
        index.setPadding(pad, pad / 2, pad, pad / 2);
        FrameLayout.LayoutParams indexParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, android.view.Gravity.BOTTOM | android.view.Gravity.END);
        indexParams.setMargins(pad, pad, pad, pad);
        final int count = mBean.imageUrls.size();
        index.setText("1/" + count);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return count;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, final int position) {
                WubaDraweeView image = new WubaDraweeView(context);
                image.setImageURL(mBean.imageUrls.get(position).midPic);
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnImageClickListener != null) {
                            mOnImageClickListener.imageClickListener(position);
                        }
                    }
                });
                container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                index.setText((position + 1) + "/" + count);
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(index, indexParams);
        return root;
    }
}
