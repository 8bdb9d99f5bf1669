/*
 * A pager adapter for a small image ad carousel, where each page is an image view for one ad item.
 * With more than one item, getCount reports Integer.MAX_VALUE and positions wrap by modulo, so
 * paging never runs out. A click puts the item's action and source into a Bundle and passes it to
 * the ad's module as a CLICK.
 */
package com.dortefen.international;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.international.bean.AbroadSmallImageAdBean;

/**
 * 海外首页小图轮播的页：每页一张广告图，点击交给模块打开；页码按广告数取模，可一直往后翻
 */
public class AbroadSmallAdPagerAdapter extends PagerAdapter {
    private final Context mContext;
    private AbroadSmallImageAdBean mAdBean;

    public AbroadSmallAdPagerAdapter(Context context) {
        mContext = context;
    }

    public void setAdBean(AbroadSmallImageAdBean adBean) {
        mAdBean = adBean;
        notifyDataSetChanged();
    }

    private int itemCount() {
        // With no bean there are no pages.
        return mAdBean == null ? 0 : mAdBean.getInfoItems().size();
    }

    @Override
    public int getCount() {
        int count = itemCount();
        // One item or none gives the plain count, so a single ad does not scroll; two or more
        // items give an effectively endless pager.
        return count > 1 ? Integer.MAX_VALUE : count;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Wraps the position, so position 7 with 3 items shows item 1.
        final AbroadSmallImageAdBean.Ad1InfoItem item = mAdBean.getInfoItems().get(position % itemCount());
        WubaDraweeView image = new WubaDraweeView(mContext);
        image.setNoFrequentImageURI(UriUtil.parseUri(item.supplyValue));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The click is ignored when the bean has no module.
                if (mAdBean.getCtrl() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                if (!TextUtils.isEmpty(item.action)) {
                    // These are the keys AbroadBaseCtrl.pageAction reads, and "pageaction" is the
                    // one it opens on CLICK.
                    bundle.putString("pageaction", item.action);
                }
                if (!TextUtils.isEmpty(item.adSource)) {
                    bundle.putString("adSource", item.adSource);
                }
                mAdBean.getCtrl().pageAction(mContext, "CLICK", bundle);
            }
        });
        container.addView(image, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Each page object is the view itself, which matches isViewFromObject.
        container.removeView((View) object);
    }
}
