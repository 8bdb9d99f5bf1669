/*
 * Feeds a ListView of search suggestions, choosing one of four row layouts per item from the
 * item's clicked-item type code. getView inflates a layout only when no recycled view is supplied,
 * stores a typed holder in the view's tag, and then always rebinds the row through that holder's
 * setViewData. Each holder fills its texts, icons and highlight spans, and reports the row once
 * through the first-show listener, using the shared position set. Normal rows also lay out up to
 * two tags and forward tag shows and clicks to the tag listener.
 */
package com.dortefen.activity.searcher;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.dortefen.commons.picture.fresco.core.FrescoWubaCore;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.mainframe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

public class SearchTipListAdapter extends BaseAdapter {

  /**
   * Row layout types returned by getItemViewType; they must stay within 0 to ITEM_TYPE_COUNT - 1
   * for the adapter's view recycling.
   */
  public static final int ITEM_PINPAI = 0;
  public static final int ITEM_NORMAL = 1;
  public static final int ITEM_CATE = 2;
  public static final int ITEM_STRUCT = 3;

  private final static int ITEM_TYPE_COUNT = 4;//item种类数

  private Context mContext;
  private LayoutInflater mLayoutInflater;//当前所在的上下文的inflater
  /**
   * Held by reference, not copied, so callers who change the list must call notifyDataSetChanged
   * themselves.
   */
  private ArrayList<AbsSearchClickedItem> mTipList;//列表数据
  private IItemFirstShowListener mListener;//显示监听
  /**
   * Positions already reported through mListener. The shown code only adds to it, so each position
   * is reported at most once per adapter even after the list content changes.
   */
  private HashSet<Integer> mPositionSet;//已显示缓存
  private IItemTagListener mItemTagListener;//tag点击监听

  public SearchTipListAdapter(Context context, ArrayList<AbsSearchClickedItem> mTipList) {
    mContext = context;
    this.mLayoutInflater = LayoutInflater.from(context);
    this.mTipList = mTipList;
    mPositionSet = new HashSet<>();

  }

  @Override
  public int getCount() {
    // A null list gives zero rows, so getView is never asked for a row.
    return mTipList == null ? 0 : mTipList.size();
  }

  @Override
  public Object getItem(int position) {
    // Returns the position itself, not the bean; callers must read mTipList to get the data.
    return position;
  }

  public View getView(int position, View convertView, ViewGroup parent) {
    // Reusing convertView assumes ListView passes back only a view of the same type, which
    // getViewTypeCount and getItemViewType make possible.
    if (convertView == null) {
      convertView = newViewByType(parent, getItemViewType(position));
    }
    bindView(position, convertView);
    return convertView;
  }

  private void bindView(int position, View view) {
    ViewHolder holder = (ViewHolder) view.getTag();
    // The tag holder is raw-typed, so the subclass override casts the item to its own bean class;
    // an item whose class does not match its type code throws ClassCastException here.
    holder.setViewData(mTipList.get(position), position);
  }

  public long getItemId(int position) {
    return position;
  }

  // ViewHolder 基类
  static class ViewHolder<T extends AbsSearchClickedItem> {
    int type;

    ViewHolder(int type) {
      this.type = type;
    }

    protected void initView(View v) {

    }

    protected void setViewData(T clickedItem, int viewPosition) {

    }
  }

  //只有复用的View不存在时才按类型创建新的View
  private View newViewByType(ViewGroup parent, int type) {
    View view = null;
    ViewHolder vh = null;
    // Pairs each holder with its layout. getItemViewType returns only these four values, so one
    // branch always matches and view is set.
    if (type == ITEM_PINPAI) {
      vh = new PinPaiViewHolder(type);
      view = mLayoutInflater.inflate(R.layout.home_search_tip_pinpai_item, parent, false);
    } else if (type == ITEM_NORMAL) {
      vh = new NormalViewHolder(type);
      view = mLayoutInflater.inflate(R.layout.searcher_prompt_item_view, parent, false);
    } else if (type == ITEM_CATE) {
      vh = new CateViewHolder(type);
      view = mLayoutInflater.inflate(R.layout.home_search_tip_cate_item, parent, false);
    } else if (type == ITEM_STRUCT) {
      vh = new StructViewHolder(type);
      view = mLayoutInflater.inflate(R.layout.home_search_tip_struct_item, parent, false);
    }
    if (view != null) {
      vh.initView(view);
      // The tag is the only link from a recycled view back to its holder in bindView.
      view.setTag(vh);
    }
    return view;
  }

  @Override
  public int getItemViewType(int position) {
    // Maps type codes to layouts: 2 to brand, 1 to category, 4 to struct, and any other code, such
    // as 0 or 3, to the normal layout.
    int type = mTipList.get(position).getClickedItemType();  //type类型通过 AbsSearchClickedItem 基类的 中的 getClickedItemType() 获取数据
    switch (type) {
      case 2:
        return ITEM_PINPAI;
      case 1:
        return ITEM_CATE;
      case 4:
        return ITEM_STRUCT;
    }
    return ITEM_NORMAL;
  }

  @Override
  public int getViewTypeCount() {
    return ITEM_TYPE_COUNT;
  }

  /**
   * position is 1-based. item is the row's name, title, category ids or keyword, depending on the
   * holder.
   */
  public interface IItemFirstShowListener {
    void onShow(int position, int type, String item, HashMap<String, Object> logParams);
  }

  /**
   * Rows bound while no listener is set are not added to mPositionSet, so they will still be
   * reported once a listener is present.
   */
  public void setItemFirstShowListener(IItemFirstShowListener listener) {
    this.mListener = listener;
  }

  class PinPaiViewHolder extends ViewHolder<SearchTipBean.PinpaiBean> {

    private WubaDraweeView mLogo;
    private TextView mMainTitle, mSubTitle;

    PinPaiViewHolder(int type) {
      super(type);
    }

    public void initView(View v) {
      mLogo = (WubaDraweeView) v.findViewById(R.id.pinpai_logo);
      mMainTitle = (TextView) v.findViewById(R.id.main_title);
      mSubTitle = (TextView) v.findViewById(R.id.sub_title);
      // Both views are hidden once here, because this holder never shows them and recycling keeps
      // it on the same view.
      v.findViewById(R.id.searcherDontPressImage).setVisibility(View.GONE);
      v.findViewById(R.id.enter_next).setVisibility(View.GONE);
    }

    protected void setViewData(SearchTipBean.PinpaiBean pinpai, int viewPosition) {
      if (pinpai == null) {
        return;
      }
      mMainTitle.setText(pinpai.getName());
      mSubTitle.setText(pinpai.getDescription());

      String url = pinpai.getLogo();
      // A null logo becomes an empty string so Uri.parse gets a value, and the placeholder
      // drawable is passed to fill the image.
      if (url == null) {
        url = "";
      }
      mLogo.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
      mLogo.setImageWithDefaultId(Uri.parse(url), Integer.valueOf(R.drawable.home_search_pinpai_holder));
      if (mListener != null && !mPositionSet.contains(viewPosition)) {
        mPositionSet.add(viewPosition);
        // Reports position + 1, so the first row is reported as 1.
        mListener.onShow(viewPosition + 1, getItemViewType(viewPosition), pinpai.getName(), pinpai.getLogparams());

      }
    }
  }

  class NormalViewHolder extends ViewHolder<SearchTipBean.NormalBean> {

    WubaDraweeView mIconView;
    TextView mKey;
    TextView mCount;
    View mSearcherDontPressImage;
    LinearLayout mTagsLayout;

    NormalViewHolder(int type) {
      super(type);
    }

    public void initView(View v) {
      mKey = (TextView) v.findViewById(R.id.searcherPromptItemTextView);
      mCount = (TextView) v.findViewById(R.id.searcherPromptItemCount);
      mSearcherDontPressImage = v.findViewById(R.id.searcherDontPressImage);
      mTagsLayout = (LinearLayout) v.findViewById(R.id.searcherPromptTagsLayout);
      mIconView = (WubaDraweeView) v.findViewById(R.id.search_item_search_image_view);
    }

    protected void setViewData(SearchTipBean.NormalBean bean, int position) {
      if (bean == null) {
        return;
      }
      // The icon is hidden when there is no logo, so a recycled row does not keep the previous
      // row's image.
      if (!TextUtils.isEmpty(bean.logo)) {
        mIconView.setVisibility(View.VISIBLE);
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder().setUri(Uri.parse(bean.logo)).build();
        mIconView.setController(controller);
      } else {
        mIconView.setVisibility(View.GONE);
      }

      mKey.setText(generateColorText(bean.title, bean.highlight));
      // The hint image and count are reset on every bind, since a recycled view may carry values
      // from an earlier row.
      mSearcherDontPressImage.setVisibility(View.GONE);
      mCount.setText("");
      if (!TextUtils.isEmpty(bean.clickTag)) {
        mTagsLayout.setVisibility(View.VISIBLE);
        initTagsLayout(bean.title, bean.clickTag, position);
      } else {
        mTagsLayout.setVisibility(View.GONE);
      }
      if (mListener != null && !mPositionSet.contains(position)) {
        mPositionSet.add(position);
        mListener.onShow(position + 1, getItemViewType(position), bean.title, bean.logparams);
      }
    }

    /**
     * Splits the comma list and fills the two tag views named searcherPromptTagsItem0 and
     * searcherPromptTagsItem1, hiding any slot with no tag. Example: "a,b,c" shows a and b, and
     * "a" shows a and hides the second view.
     */
    private void initTagsLayout(final String key, final String tagsText, final int position) {
      String[] tmpTags;
      if (tagsText.contains(",")) {
        tmpTags = tagsText.split(",");  //先分割
      } else {
        tmpTags = new String[]{tagsText};
      }

      // length is the smaller of the tag count and 2, the number of tag views.
      int length = 2;
      if (tmpTags.length < 2) {
        length = tmpTags.length;
      }

      //把标签的字符串设置到 mTagsLayout 中对应的 tagItem（textView）里
      for (int i = 0; i < 2; i++) {
        // The views are found by their resource names through getIdentifier, so the layout must
        // keep those exact ids.
        int childViewId = mTagsLayout.getContext().getResources()
                .getIdentifier("searcherPromptTagsItem" + i, "id", mTagsLayout.getContext().getPackageName());
        TextView tagItem = (TextView) mTagsLayout.findViewById(childViewId);
        if (i >= length) {
          tagItem.setVisibility(View.GONE);
          continue;
        }
        tagItem.setVisibility(View.VISIBLE);
        tagItem.setText(tmpTags[i]);

        if (mItemTagListener != null) {
          // Unlike row shows, tag shows are not tracked in mPositionSet and fire on every bind.
          mItemTagListener.onShow(position, key, i, tmpTags[i]);
        }
        final String[] tags = tmpTags;
        final int finalI = i;
        // The listener is replaced on each bind, so a recycled view reports the current row's
        // position, key and tag.
        tagItem.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (mItemTagListener != null) {
              mItemTagListener.onClick(position, key, finalI, tags[finalI]);
            }
          }
        });
      }
    }
  }

  class CateViewHolder extends ViewHolder<SearchTipBean.CateItemBean> {

    private TextView searcherCateTextview;
    private WubaDraweeView mIconView;

    CateViewHolder(int type) {
      super(type);
    }

    public void initView(View v) {
      searcherCateTextview = (TextView) v.findViewById(R.id.searcherCateItemTextView);
      mIconView = (WubaDraweeView) v.findViewById(R.id.search_item_search_image_view);
    }

    protected void setViewData(SearchTipBean.CateItemBean bean, int position) {
      if (bean == null) {
        return;
      }
      if (!TextUtils.isEmpty(bean.getLogo())) {
        mIconView.setVisibility(View.VISIBLE);
        AbstractDraweeController controller = FrescoWubaCore.newDraweeControllerBuilder().setUri(Uri.parse(bean.getLogo())).build();
        mIconView.setController(controller);
      } else {
        mIconView.setVisibility(View.GONE);
      }
      // Builds "在“desk”下搜索 key" and colours it by fixed offsets: the prefix is 2 chars and the
      // middle "”下搜索 " is 5. Example: desk "手机" and key "苹果" give #AAAAAA on 0 to 2, #333333 on 2
      // to 4, #AAAAAA on 4 to 9 and #333333 on 9 to 11.
      SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
      stringBuilder.append("在“");
      int deskLength = 0, keyLength = 0;
      if (!TextUtils.isEmpty(bean.getDesk())) {
        stringBuilder.append(bean.getDesk());
        deskLength = bean.getDesk().length();
      }
      stringBuilder.append("”下搜索 ");
      if (!TextUtils.isEmpty(bean.getKey())) {
        keyLength = bean.getKey().length();
        stringBuilder.append(bean.getKey());
      }
      // Offsets are computed from deskLength and keyLength, so they stay correct when either part
      // is empty; the optional spans are skipped at zero length.
      stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (deskLength > 0) {
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2, 2 + deskLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }
      stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#AAAAAA")), 2 + deskLength, 2 + deskLength + 5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      if (keyLength > 0) {
        stringBuilder.setSpan(new ForegroundColorSpan(Color.parseColor("#333333")), 2 + deskLength + 5, 2 + deskLength + 5 + keyLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
      }

      searcherCateTextview.setText(stringBuilder);
      if (mListener != null && !mPositionSet.contains(position)) {
        mPositionSet.add(position);
        // Category rows report their id string rather than visible text.
        mListener.onShow(position + 1, getItemViewType(position), bean.getCateidsString(), bean.getLogparams());
      }
    }
  }
  /**
   * Colours only the first match of highlight in title. A null or empty title gives an empty
   * builder, and a missing highlight or no match leaves the text plain.
   */
  private SpannableStringBuilder generateColorText(String title, String highlight) {
    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(title == null ? "" : title);
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(highlight)) {
      return spannableStringBuilder;
    }

    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF552E"));
    int start = title.indexOf(highlight);
    if (start == -1) {
      return spannableStringBuilder;
    }
    spannableStringBuilder.setSpan(colorSpan, start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return spannableStringBuilder;
  }

  /**
   * Colours the first match of highlight found at or after pos in title, writing into the given
   * builder; title must hold the builder's text so the indexes line up.
   */
  private void generateColorText(SpannableStringBuilder spannableStringBuilder, String title, String highlight, int pos) {
    if (TextUtils.isEmpty(title) || TextUtils.isEmpty(highlight)) {
      return;
    }

    ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#FF552E"));
    int start = title.indexOf(highlight, pos);
    if (start == -1) {
      return;
    }
    spannableStringBuilder.setSpan(colorSpan, start, start + highlight.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
  }

  class StructViewHolder extends ViewHolder<SearchTipBean.StructItemBean> {

    private WubaDraweeView logoIv;
    private TextView titleTv, subTitleTv;

    /**
     * Holds two slots each for corner marks and right labels, so at most two of each are shown.
     */
    private TextView[] markTv = new TextView[2], labelTv = new TextView[2];

    private LinearLayout markLayout, labelLayout;

    StructViewHolder(int type) {
      super(type);
    }

    public void initView(View v) {
      logoIv = (WubaDraweeView) v.findViewById(R.id.struct_logo);

      markTv[0] = (TextView) v.findViewById(R.id.tv_mark1);
      markTv[1] = (TextView) v.findViewById(R.id.tv_mark2);

      titleTv = (TextView) v.findViewById(R.id.tv_main_title);
      subTitleTv = (TextView) v.findViewById(R.id.tv_subtitle);

      labelTv[0] = (TextView) v.findViewById(R.id.tv_label);
      labelTv[1] = (TextView) v.findViewById(R.id.tv_labe2);

      markLayout = (LinearLayout) v.findViewById(R.id.ll_mark);
      labelLayout = (LinearLayout) v.findViewById(R.id.ll_label);

    }

    protected void setViewData(SearchTipBean.StructItemBean bean, int position) {
      if (bean == null) {
        return;
      }

      logoIv.setImageURL(bean.logo);
      titleTv.setText(generateColorText(bean.keyword, bean.highlight));

      if (bean.cornerMark != null && bean.cornerMark.length > 0) {
        markLayout.setVisibility(View.VISIBLE);
        // One entry shows the first slot and hides the second. Otherwise there are two or more
        // entries, and only the first two are shown; for example, three marks show marks 0 and 1.
        if (bean.cornerMark.length == 1) {
          markTv[0].setVisibility(View.VISIBLE);
          markTv[1].setVisibility(View.GONE);
          markTv[0].setText(bean.cornerMark[0]);
        } else {
          for (int i = 0; i < 2; i++) {
            markTv[i].setVisibility(View.VISIBLE);
            markTv[i].setText(bean.cornerMark[i]);
          }
        }

      } else {
        markLayout.setVisibility(View.GONE);
      }

      if (bean.rightTag != null && bean.rightTag.length > 0) {
        labelLayout.setVisibility(View.VISIBLE);

        if (bean.rightTag.length == 1) {
          labelTv[0].setVisibility(View.VISIBLE);
          labelTv[1].setVisibility(View.GONE);

          labelTv[0].setText(bean.rightTag[0]);

        } else {
          for (int j = 0; j < 2; j++) {
            labelTv[j].setVisibility(View.VISIBLE);
            labelTv[j].setText(bean.rightTag[j]);
          }
        }
      } else {
        labelLayout.setVisibility(View.GONE);
      }

      if (bean.subTitles != null && bean.subTitles.length > 0) {

        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        // Concatenates every subtitle with no separator. pos is the start of the piece just
        // appended, so each highlight is looked for in its own piece or later. Example: "ab" then
        // "cb" with highlight "b" colour index 1, then index 3.
        for (SearchTipBean.StructItemBean.SubTitle subTile : bean.subTitles) {
          stringBuilder.append(subTile.keyword);
          generateColorText(stringBuilder, stringBuilder.toString(), subTile.highlight, stringBuilder.length() - subTile.keyword.length());
        }

        subTitleTv.setVisibility(View.VISIBLE);
        subTitleTv.setText(stringBuilder);

      } else {
        subTitleTv.setVisibility(View.GONE);
      }

      if (mListener != null && !mPositionSet.contains(position)) {
        mPositionSet.add(position);
        // Struct rows report their keyword, the same text shown in the title.
        mListener.onShow(position + 1, getItemViewType(position), bean.keyword, bean.getLogparams());
      }
    }
  }


  /**
   * position here is 0-based, unlike IItemFirstShowListener. tagPos is the tag slot, 0 or 1.
   */
  public interface IItemTagListener {
    void onShow(int position, String key, int tagPos, String tag);

    void onClick(int position, String key, int tagPos, String tag);
  }

  /**
   * Tag clicks read this field when they happen, so a listener set after binding still receives
   * clicks.
   */
  public void setItemTagListener(IItemTagListener listener) {
    this.mItemTagListener = listener;
  }
}
