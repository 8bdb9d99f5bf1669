/*
 * A ViewPager adapter that shows the big image ads of an AbroadBigImageAdBean and loops endlessly
 * when there is more than one item. getCount caches the item count in mCount, and instantiateItem
 * depends on it, so getCount must have run since the last setAdBean. instantiateItem reuses views
 * that destroyItem pooled and maps the virtual page to a real index. It then fills either the
 * simple layout (image plus up to two buttons) or the normal layout (one image), and sends clicks
 * to the bean's controller as a Bundle.
 */
package com.dortefen.international;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.international.bean.AbroadBigImageAdBean;
import com.dortefen.mainframe.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AbroadBigAdPagerAdapter extends PagerAdapter {
    /**
     * This is a pool of views removed by destroyItem and taken back by instantiateItem, so pages
     * are not inflated again.
     */
    private ArrayList<View> mRecycle = new ArrayList<>();
    /**
     * The real item count, set only by getCount and used by instantiateItem for the modulo
     * mapping.
     */
    private int mCount;
    private Context mContext;
    private LayoutInflater mInflater;
    private AbroadBigImageAdBean adBean;
    /**
     * Overwritten on every instantiateItem, so the click listeners look the item up again by
     * realPos instead of reading this field.
     */
    private AbroadBigImageAdBean.Ad1InfoItem itemBean;

    public AbroadBigAdPagerAdapter(Context c) {
        mContext = c;
        mInflater = LayoutInflater.from(mContext);
    }

    public void setAdBean(AbroadBigImageAdBean adBean) {
        this.adBean = adBean;
    }

    /**
     * With more than one item this returns Integer.MAX_VALUE so the pager seems endless. For
     * example, 3 items give MAX_VALUE, 1 item gives 1, and a null bean or list gives 0. When the
     * list is null, mCount keeps its previous value.
     */
    public int getCount() {
        if (adBean != null && adBean.getInfoItems() != null) {
            mCount = adBean != null ? adBean.getInfoItems().size() : 0;
            if (mCount > 1) {
                return Integer.MAX_VALUE;
            } else {
                return mCount;
            }
        } else {
            return 0;
        }
    }

    public Object instantiateItem(ViewGroup container, final int position) {
        // With no bean or a zero count, no view is created and null is returned.
        if (null == adBean || 0 == mCount) {
            return null;
        }
        View view;
        // A reused view still holds the visibility and listeners of its last binding, so each
        // branch below sets all of them again.
        if (mRecycle.size() > 0) {
            view = mRecycle.remove(mRecycle.size() - 1);
        } else {
            view = mInflater.inflate(R.layout.home_abroad_big_ad_item_layout, container, false);
        }

        // Maps the virtual page to a real index. For example, position 7 with 3 items gives 1. The
        // negative check turns a result like -1 % 3 = -1 into 2.
        int p = position % mCount;
        if (p < 0) {
            p = p + mCount;
        }
        // Copied into a final local so the click listeners keep the index for this page.
        final int realPos = p;
        itemBean = adBean.getInfoItems().get(p);

        final RelativeLayout simpleLayout = view.findViewById(R.id.rl_sip);
        final RelativeLayout layouts = view.findViewById(R.id.rl_normal);
        final RelativeLayout btnLayout = view.findViewById(R.id.rl_btn);
        final WubaDraweeView adImage = view.findViewById(R.id.abroad_ad1_imageview);
        // Only the exact type "simplesl" uses the simple layout; any other value, or none, uses
        // the normal layout.
        if (adBean != null && !TextUtils.isEmpty(adBean.indexpagetype) && "simplesl".equals(adBean.indexpagetype)) {
            final WubaDraweeView simpleImage = view.findViewById(R.id.abroad_simple_top_img);
            final Button followButton = view.findViewById(R.id.btn_follow);
            final Button groupButton = view.findViewById(R.id.btn_group);

            layouts.setVisibility(View.GONE);
            simpleLayout.setVisibility(View.VISIBLE);
            btnLayout.setVisibility(View.VISIBLE);

            //如果是简约版
            simpleImage.setNoFrequentImageURI(UriUtil.parseUri(itemBean.supplyValue));
            simpleImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The item is read from the current adBean when the click happens, not from
                    // when the page was built.
                    if (adBean != null && adBean.getInfoItems() != null && adBean.getInfoItems().get(realPos) != null) {
                        ActionLogUtils.writeActionLogNC(mContext, "globalslsimmain", "click", "globalslsimtopbanner");
                        AbroadBigImageAdBean.Ad1InfoItem itemBeans = adBean.getInfoItems().get(realPos);
                        Bundle bundle = new Bundle();
                        // pageaction and adSource are put into the Bundle only when non-empty, so
                        // the controller can receive an empty Bundle.
                        if (!TextUtils.isEmpty(itemBeans.action)) {
                            bundle.putString("pageaction", itemBeans.action);
                        }
                        if (!TextUtils.isEmpty(itemBeans.adSource)) {
                            bundle.putString("adSource", itemBeans.adSource);
                        }
                        adBean.getCtrl().pageAction(mContext, "CLICK", bundle);
                    }
                }
            });

            JSONArray jsonArray;

            // btnActions is a JSON array of action strings. The first entry drives the follow
            // button and the second drives the group button. For example, ["a","b"] shows both
            // buttons, and ["a"] hides the group button.
            if (!TextUtils.isEmpty(itemBean.btnActions)) {
                try {
                    jsonArray = new JSONArray(itemBean.btnActions);
                    final String[] actions = new String[jsonArray.length()];

                    for (int i = 0; i < actions.length; i++) {
                        actions[i] = jsonArray.getString(i);
                    }

                    if (actions.length > 0 && actions[0] != null) {
                        followButton.setVisibility(View.VISIBLE);
                        followButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Bundle bundle = new Bundle();
                                bundle.putString("pageaction", actions[0]);
                                adBean.getCtrl().pageAction(mContext, "CLICK", bundle);
                            }
                        });
                    } else {
                        followButton.setVisibility(View.GONE);
                    }

                    if (actions.length > 1 && actions[1] != null) {
                        groupButton.setVisibility(View.VISIBLE);
                        groupButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {

                                Bundle bundle = new Bundle();
                                bundle.putString("pageaction", actions[1]);
                                adBean.getCtrl().pageAction(mContext, "CLICK", bundle);
                            }
                        });
                    } else {
                        groupButton.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    btnLayout.setVisibility(View.GONE);
                }
            } else {
                // With no button actions, the button row is hidden.
                btnLayout.setVisibility(View.GONE);
            }
        } else {
            simpleLayout.setVisibility(View.GONE);
            btnLayout.setVisibility(View.GONE);

            layouts.setVisibility(View.VISIBLE);
            //如果是常规版
            adImage.setNoFrequentImageURI(UriUtil.parseUri(itemBean.supplyValue));
            adImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (adBean != null && adBean.getInfoItems() != null && adBean.getInfoItems().get(realPos) != null) {
                        // Normal-layout clicks log a different action event when the page type is
                        // "infosl".
                        if ("infosl".equals(adBean.indexpagetype)) {
                            ActionLogUtils.writeActionLogNC(mContext, "globalslmain", "click", "globalsltopbanner");
                        } else {
                            ActionLogUtils.writeActionLogNC(mContext, "globalmain", "topbannerclick");
                        }
                        AbroadBigImageAdBean.Ad1InfoItem itemBeans = adBean.getInfoItems().get(realPos);
                        Bundle bundle = new Bundle();
                        if (!TextUtils.isEmpty(itemBeans.action)) {
                            bundle.putString("pageaction", itemBeans.action);
                        }
                        if (!TextUtils.isEmpty(itemBeans.adSource)) {
                            bundle.putString("adSource", itemBeans.adSource);
                        }
                        adBean.getCtrl().pageAction(mContext, "CLICK", bundle);
                    }
                }
            });
        }

        // The view itself is the key object, so isViewFromObject can match it by identity.
        container.addView(view);

        return view;
    }

    /**
     * The page view is detached and pooled, and the next instantiateItem will rebind it.
     */
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mRecycle.add(view);
    }

    public boolean isViewFromObject(View view, Object key) {
        return view == key;
    }
}
