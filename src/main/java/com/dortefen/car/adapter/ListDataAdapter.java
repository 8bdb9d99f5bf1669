/*
 * Adapts a list of car listings, each a HashMap of strings, into rows of a ListView or
 * LinearLayoutListView. getItemViewType reads each row's "itemtype", "itemStyle" and "shopInfo"
 * keys and picks a negative custom type code. Rows with a custom code are built and bound by the
 * ListAdapterHelper factory, and every other row goes to the base adapter, which calls back into
 * newView/bindView, newTypeView, newADTypeView/bindAdView and bindRecommendView. Exposure logging
 * piggybacks on type lookup: dispatchShowLog queues each newly reached row and dealLog turns the
 * queue into action logs. "Guess you like" rows get a sequential position in mGuesslikeLogMap so
 * that onItemClick can log clicks with the same position. Clicked positions are stored in
 * getClickItemList so that rebinding keeps them greyed, and deleteData clears that click state and
 * the guess-like state.
 */
package com.dortefen.car.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.CarApplication;
import com.dortefen.car.R;
import com.dortefen.car.adapter.viewhelper.NewDefaultSeniorView;
import com.dortefen.car.adapter.viewhelper.NewDefaultView;
import com.dortefen.car.carfilter.FilterManager;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.utils.PushLogManager;
import com.dortefen.car.view.FilterFlowLayout;
import com.dortefen.car.view.MultiHeaerListView;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.tradeline.adapter.AbsListDataAdapter;
import com.dortefen.tradeline.adapter.ViewHolder;
import com.dortefen.tradeline.model.FilterBean;
import com.dortefen.tradeline.model.FilterItemBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.utils.AdapterUtils;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.view.EnhanceWordWrapTextView;
import com.dortefen.tradeline.view.LinearLayoutListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

/**
 * Base-layout rows are bound here. Custom rows are delegated to factory, so a new item style needs
 * a type code in getItemViewType and support in ListAdapterHelper, not just a branch in bindView.
 */
public class ListDataAdapter extends AbsListDataAdapter {

    /**
     * Holds the "itemtype" of the row most recently bound by bindView. It is overwritten on every
     * bind and only read inside that same bind, so it carries no state between rows.
     */
    private String type = "";

    /**
     * These strings are matched against a row's "itemtype" value in getItemViewType. bindView
     * tests the same value as ITEM_TYPE_HUOCHE_AD using a literal "NOMAL", so changing this
     * constant does not change that branch.
     */
    public static final String ITEM_TYPE_HUOCHE_AD = "NOMAL";
    private static final String ITEM_TYPE_JINGXUAN_AD = "jingxuan";
    private static final String ITEM_TYPE_SEARCH = "search";
    private static final String ITEM_TYPE_HUOCHE_SEARCH = "hc_search";
    private static final String ITEM_TYPE_GUCHEJIA_AD = "guchejiaAd";
    private static final String ITEM_TYPE_RUITOU_ONE = "ruitouAd_one";
    private static final String ITEM_TYPE_RUITOU_TWO = "ruitouAd_two";
    private static final String ITEM_TYPE_ESC_AD = "esc_ad";
    private static final String ITEM_TYPE_GCH_NEW = "NOMAL_GKH";
    private static final String ITEM_TYPE_INSERT = "insert";
    private static final String ITEM_TYPE_SALED = "NOMAL_YISHOU";
    private static final String ITEM_TYPE_NEWDEFAULT = "NOMAL_AA";
    private static final String ITEM_TYPE_MARKET_AD = "market_ad";
    /**
     * getItemViewType returns one of these negative codes for each row that factory renders.
     * getView and onItemClick test against the same set, so a new code must be added in all three
     * places.
     */
    public static final int CUSTOM_TYPE_ITEM1 = -1;
    public static final int CUSTOM_TYPE_ITEM2 = -2;
    public static final int CUSTOM_TYPE_ITEM3 = -3;
    public static final int CUSTOM_TYPE_ITEM4 = -4;
    public static final int CUSTOM_TYPE_ITEM5 = -5;
    public static final int CUSTOM_TYPE_ITEM6 = -6;
    public static final int CUSTOM_TYPE_ITEM7 = -7;
    public static final int CUSTOM_TYPE_ITEM8 = -8;
    public static final int CUSTOM_TYPE_ITEM9 = -9;
    public static final int CUSTOM_TYPE_ITEM10 = -10;
    public static final int CUSTOM_TYPE_ITEM11 = -11;
    public static final int CUSTOM_TYPE_ITEM12 = -12;
    public static final int CUSTOM_TYPE_ITEM13 = -13;

    /**
     * Added to the base class's view type count in getViewTypeCount.
     */
    private static final int CUSTOM_TYPE_ITEM_COUNT = 3;
    /**
     * Null unless setAdapterType is called. Only the Detail value changes output: setViewType1
     * then shows the bare postDate.
     */
    private AdapterType adapterType;
    private static final String TAG = "car_" + ListDataAdapter.class.getSimpleName();
    /**
     * Created once by initFactory with this adapter and mListView. It creates views for custom
     * type codes when no recycled view exists and binds every custom row.
     */
    private ListAdapterHelper factory;
    /**
     * Only the ListView constructor sets this, so it stays null when the LinearLayoutListView
     * constructor is used. onSubscribeClick checks for that.
     */
    private ListView mListView;
    private AdapterUtils mAdapterUtils;
    /**
     * Target size for the thumbnail in bindView, taken from a dimension resource. The img2 pair is
     * a fixed 120 by 90 dp and is only exposed through the getters.
     */
    private int img1Width;
    private int img1Height;
    private int img2Width;
    private int img2Height;
    /**
     * The area text colour of the first row inflated, before any rebinding greys it. bindView
     * restores it on unclicked rows so a recycled row that was greyed before does not stay grey.
     */
    private ColorStateList mDefaultAreaColor;

    /**
     * mListView must be assigned before initFactory, because the factory receives the list view
     * when it is constructed.
     */
    public ListDataAdapter(Context context, ListView listView) {
        super(context, listView);
        mListView = listView;
        mAdapterUtils = new AdapterUtils(context);
        countSize(context);
        initFactory();
    }

    /**
     * mListView is left unset here, so the factory is created with a null list view and the
     * subscribe button in the recommendation row does nothing.
     */
    public ListDataAdapter(Context context, LinearLayoutListView listView) {
        super(context, listView);
        mAdapterUtils = new AdapterUtils(context);
        countSize(context);
        initFactory();

    }

    /**
     * Pixel sizes are computed once per adapter from the context's display metrics and reused for
     * every bind.
     */
    private void countSize(Context context) {
        img1Width = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_width_modea);
        img1Height = DisplayUtil.respx2px(context, R.dimen.car_listdata_item_image_height_modea);
        img2Width = DisplayUtil.dip2px(context, 120);
        img2Height = DisplayUtil.dip2px(context, 90);
    }

    public int getImg2Width() {
        return img2Width;
    }

    public int getImg2Height() {
        return img2Height;
    }

    private void initFactory() {
        factory = new ListAdapterHelper(mContext, this, mListView);

    }

    /**
     * Reports the base class's count plus CUSTOM_TYPE_ITEM_COUNT, so the view recycler keeps
     * separate pools for these extra types.
     */
    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + CUSTOM_TYPE_ITEM_COUNT;
    }

    /**
     * Every call also feeds exposure logging through dispatchShowLog, so getView and onItemClick
     * both trigger it. A "shopInfo" key takes precedence over itemtype: a row with shopInfo and
     * itemtype "search" yields CUSTOM_TYPE_ITEM3. A null or unknown itemtype falls through to the
     * base class, because each comparison calls equals on a constant.
     */
    @Override
    public int getItemViewType(int position) {
        // Assumes every item in the data is a HashMap of strings. Any other item type fails this
        // cast.
        HashMap<String, String> bean = (HashMap<String, String>) this.getItem(position);
        // Logging runs before the type is resolved, for every row including those handled by the
        // base class.
        dispatchShowLog(position, bean);
        String itemType = bean.get("itemtype");
        String itemStyle = bean.get("itemStyle");
        // Only the presence of the key is tested, so a row whose shopInfo value is empty still
        // becomes CUSTOM_TYPE_ITEM3.
        if (bean.containsKey("shopInfo")) {
            return CUSTOM_TYPE_ITEM3;
        } else {
            // Both "NOMAL_AA" and "newdefault" share one layout family, and itemStyle chooses
            // between its two variants.
            if (ITEM_TYPE_NEWDEFAULT.equals(itemType) || "newdefault".equals(itemType)) {
                if (!TextUtils.isEmpty(itemStyle)) {//有AA标
                    return CUSTOM_TYPE_ITEM4;
                } else {
                    return CUSTOM_TYPE_ITEM1;
                }
            } else if (ITEM_TYPE_SEARCH.equals(itemType)) {
                return CUSTOM_TYPE_ITEM2;
            } else if (ITEM_TYPE_HUOCHE_SEARCH.equals(itemType)) {
                return CUSTOM_TYPE_ITEM5;
            } else if (ITEM_TYPE_GUCHEJIA_AD.equals(itemType)) {
                return CUSTOM_TYPE_ITEM6;
            } else if (ITEM_TYPE_RUITOU_ONE.equals(itemType)) {
                return CUSTOM_TYPE_ITEM7;
            } else if (ITEM_TYPE_RUITOU_TWO.equals(itemType)) {
                return CUSTOM_TYPE_ITEM8;
            } else if(ITEM_TYPE_ESC_AD.equals(itemType)){
                return CUSTOM_TYPE_ITEM9;
            } else if(ITEM_TYPE_GCH_NEW.equals(itemType)){
                return CUSTOM_TYPE_ITEM10;
            } else if(ITEM_TYPE_INSERT.equals(itemType)){
                return CUSTOM_TYPE_ITEM11;
            } else if(ITEM_TYPE_SALED.equals(itemType)){
                return CUSTOM_TYPE_ITEM12;
            } else if(ITEM_TYPE_MARKET_AD.equals(itemType)){
                return CUSTOM_TYPE_ITEM13;
            }else {
                return super.getItemViewType(position);
            }
        }
    }

    /**
     * Highest position whose exposure has been logged. A value of -1 means nothing has been logged
     * yet. addData resets it to -1 when the list is empty.
     */
    private int shownItemIndex = -1;

    /**
     * Only positions beyond the highest one seen are logged, so scrolling back never logs a row
     * twice. For example, after rows 0 to 5 are shown, revisiting row 3 logs nothing and reaching
     * row 6 logs it. If the list jumps from 2 to 10, only 10 is recorded.
     */
    private void dispatchShowLog(int position, HashMap<String, String> bean) {
        if (shownItemIndex >= position) {
            return;
        }
        shownItemIndex = position;
        // The position is written into the row's own map as "gpos", and dealLog reads it from
        // there. The key therefore stays in the item data afterwards.
        bean.put("gpos", String.valueOf(shownItemIndex));
        carinfolog.add(bean);
        // dealLog reads carinfolog synchronously and clearing happens right after it, so each
        // newly reached row produces its own log batch.
        dealLog();

        carinfolog.clear();
    }

    @Override
    public void addData(List<ListDataBean.ListDataItem> items) {
        // 判断数据列表里面是否还有数据，如果没有，把记录位置置成-1
        if (getData().size() == 0) {
            shownItemIndex = -1;
        }
        // The reset must come before super.addData. Once items are added, the list is no longer
        // empty, and logging would not restart from position 0.
        super.addData(items);
    }

    @Override
    public void addData(ListDataBean listBean) {
        // 判断数据列表里面是否还有数据，如果没有，把记录位置置成-1
        if (getData().size() == 0) {
            shownItemIndex = -1;
        }
        super.addData(listBean);
    }

    /**
     * Custom rows get a view from factory only when nothing is recycled. A recycled convertView is
     * reused as it is, which relies on the list recycling views per type code. If factory returns
     * null for a custom type, the row falls through to the base class.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        int itemViewType = getItemViewType(position);

        boolean customType = false;
        if (itemViewType == CUSTOM_TYPE_ITEM1
                || itemViewType == CUSTOM_TYPE_ITEM2
                || itemViewType == CUSTOM_TYPE_ITEM3
                || itemViewType == CUSTOM_TYPE_ITEM4
                || itemViewType == CUSTOM_TYPE_ITEM5
                || itemViewType == CUSTOM_TYPE_ITEM6
                || itemViewType == CUSTOM_TYPE_ITEM7
                || itemViewType == CUSTOM_TYPE_ITEM8
                || itemViewType == CUSTOM_TYPE_ITEM9
                || itemViewType == CUSTOM_TYPE_ITEM10
                || itemViewType == CUSTOM_TYPE_ITEM11
                || itemViewType == CUSTOM_TYPE_ITEM12
                || itemViewType == CUSTOM_TYPE_ITEM13) {
            customType = true;
            if (convertView == null) {
                convertView = factory.getView(itemViewType, parent, position);
            }
        }
        // Insert rows (CUSTOM_TYPE_ITEM11) are bound with getItemBean(position). Every other
        // custom row is bound with getItem(position).
        if (convertView != null && customType && itemViewType == CUSTOM_TYPE_ITEM11) {
            factory.bindView(position, convertView, parent, getItemBean(position));
            return convertView;

        } else if (convertView != null && customType) {
            //factory负责绑定自定义item的条目
            factory.bindView(position, convertView, parent, getItem(position));
            return convertView;
        } else {
            // 其余类型交给父类处理
            return super.getView(position, convertView, parent);
        }
    }


    /**
     * Builds the standard row for every base type. The type argument does not change the layout.
     * Subviews are cached in a ListDataViewHolder under adapter_tag_viewholder_key, and bindView
     * and onItemClick read them back from there.
     */
    @Override
    protected View newView(Context context, ViewGroup parent, int type) {

        View convertView = inflaterView(R.layout.car_list_item_viewa, parent);
        ListDataViewHolder viewHolder = new ListDataViewHolder();
        viewHolder.mItemImg = (WubaDraweeView) convertView.findViewById(R.id.list_item_img);
        viewHolder.mTagmg = (WubaDraweeView) convertView.findViewById(R.id.tv_pic_2_tag);
        viewHolder.mTitle = (EnhanceWordWrapTextView) convertView.findViewById(R.id.list_item_title);
        // Titles wrap to at most two lines.
        viewHolder.mTitle.setMaxLines(2);
        viewHolder.mArea = (TextView) convertView.findViewById(R.id.list_item_area);
        // The colour is captured only once, from a freshly inflated row, so it is the layout's
        // default and not a clicked grey.
        if (mDefaultAreaColor == null) {
            mDefaultAreaColor = viewHolder.mArea.getTextColors();
        }
        viewHolder.mPrice = (TextView) convertView.findViewById(R.id.list_item_price);
        viewHolder.mTime = (TextView) convertView.findViewById(R.id.list_item_time);
        viewHolder.mTopJingIcon = (TextView) convertView.findViewById(R.id.list_item_icon_b);
        viewHolder.mTimeLay = (LinearLayout) convertView.findViewById(R.id.list_item_three_line1);
        viewHolder.mTags = (LineFlowLayout) convertView.findViewById(R.id.tags);
        viewHolder.mExtendTag = (TextView) convertView.findViewById(R.id.list_item_extend_tag);
        viewHolder.mPicTag = (TextView) convertView.findViewById(R.id.tv_pic_tag);
        convertView.setTag(R.integer.adapter_tag_viewholder_key, viewHolder);

        return convertView;
    }


    /**
     * Builds the recommendation header row. Truck categories (by the isHuoche check) get plain
     * centred text, and the others get bold text aligned to the left and centred vertically. The
     * text is set only when the view is created, not when it is rebound.
     */
    @Override
    protected View newTypeView(Context context, ViewGroup parent, int catasType) {
        View convertView = inflaterView(R.layout.car_list_recommen_list_title, parent);

        ListRecomViewHolder viewHolder = new ListRecomViewHolder();
        viewHolder.mRecomText = (TextView) convertView
                .findViewById(R.id.list_recommen_text);
        if (CarListBusinessUtils.isHuoche(getmCateId())) {
            viewHolder.mRecomText.setTypeface(Typeface.DEFAULT);
            viewHolder.mRecomText.setGravity(Gravity.CENTER);
        } else {
            viewHolder.mRecomText.setTypeface(Typeface.DEFAULT_BOLD);
            viewHolder.mRecomText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        }

        // With no recommendation data, the header keeps the layout's text.
        if (getRecommenListData() != null && viewHolder.mRecomText != null) {
            viewHolder.mRecomText.setText(getRecommenListData().getContent());

        }
        convertView.setTag(R.integer.adapter_tag_recommen_viewholder_key,
                viewHolder);
        return convertView;
    }

    /**
     * Only creates the ad row and caches its image and close button. The picture and the close
     * action are applied in bindAdView.
     */
    @Override
    protected View newADTypeView(Context context, ViewGroup parent,
                                 HashMap<String, String> adMap, int position) {

        View convertView = inflaterView(R.layout.car_ad_layout, parent);
        ListADViewHolder viewHolder = new ListADViewHolder();
        viewHolder.mADImg = (ImageView) convertView
                .findViewById(R.id.adv_banner_img);
        viewHolder.mDelImg = (ImageView) convertView
                .findViewById(R.id.ad_close_button);

        convertView.setTag(R.integer.adapter_tag_viewholder_key, viewHolder);

        return convertView;
    }

    /**
     * The subscribe area is refreshed on every bind. The recommended-cars block is shown only when
     * the related series list is non-empty. When getRecommenListData is null, the block keeps
     * whatever visibility it had before.
     */
    @Override
    protected void bindRecommendView(int position, final View convertView, ViewGroup parent, Object metaBean) {
        LinearLayout llCarListNoRecommend = (LinearLayout) convertView.findViewById(R.id.ll_car_list_no_resluts_recommend);
        setSubscribeView(convertView);
        if (getRecommenListData() != null) {
            if (getRecommenListData().getRelevantChexis() != null && getRecommenListData().getRelevantChexis().size() > 0) {
                setRecommendCarsView(convertView);
                llCarListNoRecommend.setVisibility(View.VISIBLE);
            } else {
                llCarListNoRecommend.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Fills the subscribe flow layout from the FilterManager singleton's current filter. The block
     * is visible only when the filter type is "fengchao" and the layout holds at least one tag.
     * Only the subscribe callback does anything, and the item and reset callbacks are empty.
     */
    private void setSubscribeView(View convertView) {
        FilterFlowLayout subscribeFilterFlowLayout = ((FilterFlowLayout) convertView.findViewById(R.id.list_recomd_subscribe_filterflowlayout));
        LinearLayout llCarListRecommen = (LinearLayout) convertView.findViewById(R.id.ll_car_list_recommen);
        FilterManager filterManager = FilterManager.getInstance();
        FilterBean filterBean = filterManager.getFilterBean();
        subscribeFilterFlowLayout.setData(filterBean);
        String filterType = filterManager.getFilterType();
        if (!TextUtils.isEmpty(filterType) && "fengchao".equals(filterType)) {

            // getTags is read after setData(filterBean), so the check runs against the tags built
            // from the current filter.
            if (filterBean == null || subscribeFilterFlowLayout.getTags() == null || subscribeFilterFlowLayout.getTags().size() == 0) {
                llCarListRecommen.setVisibility(View.GONE);
            } else {
                llCarListRecommen.setVisibility(View.VISIBLE);
                subscribeFilterFlowLayout.setOnItemClickListener(new FilterFlowLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(FilterItemBean filterItemBean) {

                    }

                    @Override
                    public void onSubscribeClick() {
                        // Casts the list view to MultiHeaerListView, so this path requires the
                        // adapter to be attached to that list type.
                        if (mListView != null) {
                            ((MultiHeaerListView) mListView).getSiftHisroryManager().subscribeMethod("clickrecommend");
                        }
                    }

                    @Override
                    public void onResetClick() {

                    }
                });

            }
        } else {
            llCarListRecommen.setVisibility(View.GONE);
        }
    }

    /**
     * A new RecommendCarAdapter and a horizontal layout manager are created on every bind. The
     * "fewresultshow" action log is written each time the row is bound, not only once.
     */
    private void setRecommendCarsView(View convertView) {
        RecyclerView recyclerView = (RecyclerView) convertView.findViewById(R.id.rv_list_no_result_recommend);

        RecommendCarAdapter adapter = new RecommendCarAdapter(mContext, getRecommenListData().getRelevantChexis(), getCateFullPath());
        //设置布局管理器
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        //设置Adapter
        recyclerView.setAdapter(adapter);
        ActionLogUtils.writeActionLog(mContext, "list", "fewresultshow", getCateFullPath());
    }

    /**
     * Binds a base-layout row. The map is stored on the view under adapter_tag_metabean_key, and
     * onItemClick relies on that tag. Each optional element is explicitly shown or hidden on every
     * path that completes normally, because recycled views otherwise keep the previous row's
     * state.
     */
    @Override
    protected void bindView(final int position, View convertView, ViewGroup parent,
                            Object metaBean) {

        ListDataViewHolder holder = (ListDataViewHolder) convertView
                .getTag(R.integer.adapter_tag_viewholder_key);

        HashMap<String, String> bean = (HashMap<String, String>) metaBean;

        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);

        holder.mTitle.setText(bean.get("title"));
        holder.mPrice.setText(bean.get("price"));
        // setTextAppearance(int) without a context only exists from API 23, so older devices keep
        // the layout's price style.
        if(Build.VERSION.SDK_INT >= 23){
            holder.mPrice.setTextAppearance(CommonUtils.getFont(mContext));
        }
        this.type = bean.get("itemtype");
        String templateDataSur = bean.get("templateDataSur");
        String dataType = bean.get("dataType");
        String dataTypeDesc = bean.get("dataTypeDesc");
        String dataTypeColor = bean.get("dataTypeColor");

        // A non-empty dataTypeDesc shows a label over the row. A missing or malformed
        // dataTypeColor is caught, and the label keeps its previous colour.
        if (!TextUtils.isEmpty(dataTypeDesc)) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            holder.mTopJingIcon.setText(dataTypeDesc);
            try {
                holder.mTopJingIcon.setTextColor(Color.parseColor(dataTypeColor));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            holder.mTopJingIcon.setVisibility(View.GONE);
        }

        // Tags are hidden first. setViewType1 turns them back on only when carTags is present, so
        // a recycled row never shows another row's tags.
        holder.mTags.setVisibility(View.GONE);

        // An empty itemtype defers to templateDataSur, where "1" and "2" pick the two templates.
        // itemtype "NOMAL" always uses template 1. Any other value runs neither template.
        if(TextUtils.isEmpty(type)){
            if ("1".equals(templateDataSur)) {
                setViewType1(bean, holder);
            } else if ("2".equals(templateDataSur)) {
                setViewType2(bean, holder);
            }
        }else if("NOMAL".equals(type)){
            setViewType1(bean, holder);
        }

        // Rows clicked earlier are greyed on rebind. Unclicked rows reset the title and area
        // colours.
        if (getClickItemList().containsKey(position)) {
            // The same grey that onItemClick applies at click time is applied again here, so the
            // state survives scrolling.
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        } else {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.car_list_item_title_color));
            if (mDefaultAreaColor != null) {
                holder.mArea.setTextColor(mDefaultAreaColor);
            }
        }
        // The row's url is kept on the view under its own tag key.
        convertView.setTag(R.integer.adapter_tag_url_key, bean.get("url"));
        // isShowThub comes from the base class. When it is false, the thumbnail is hidden and no
        // image is requested.
        if (isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            holder.mItemImg.setResizeOptionsImageURI(UriUtil.parseUri(bean.get("picUrl")), img1Width, img1Height);
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }

        // picTag is JSON. Type "2" shows the 40 dp square icon from iconUrl, and anything else
        // shows the text label, even when text is empty. Malformed JSON hides both. For example,
        // {"type":"2","iconUrl":"…"} shows only the image.
        String picTag = bean.get("picTag");
        if (TextUtils.isEmpty(picTag)) {
            holder.mPicTag.setVisibility(View.GONE);
            holder.mTagmg.setVisibility(View.GONE);
        } else {
            try {
                JSONObject obj = new JSONObject(picTag);
                String text = obj.optString("text");
                // This local variable shadows the type field for the rest of the block.
                String type = obj.optString("type");
                if (!TextUtils.isEmpty(type) && "2".equals(type)) {
                    holder.mTagmg.setVisibility(View.VISIBLE);
                    holder.mTagmg.setResizeOptionsImageURI(UriUtil.parseUri(obj.optString("iconUrl")), DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 40));
                    holder.mPicTag.setVisibility(View.GONE);
                } else {
                    holder.mPicTag.setText(text);
                    holder.mPicTag.setVisibility(View.VISIBLE);
                    holder.mTagmg.setVisibility(View.GONE);
                }
            } catch (JSONException e) {
                holder.mPicTag.setVisibility(View.GONE);
                holder.mTagmg.setVisibility(View.GONE);
            }
        }
        // The extend tag is handled last and may also register a guess-like exposure.
        controlExtendTag(bean, holder, convertView, position);

    }

    /**
     * Shows extendTag JSON as a coloured, bordered label. For type "guesslike", the row's infoID
     * is registered once with the next position and page index, and a "showfav" log is written.
     * The first distinct guess-like row gets position "1" and the second gets "2". Rebinding a
     * registered row writes nothing.
     */
    private void controlExtendTag(HashMap<String, String> bean, ListDataViewHolder holder, View convertView, int position) {
        String extendTag = bean.get("extendTag");
        if (!TextUtils.isEmpty(extendTag)) {
            try {
                JSONObject obj = new JSONObject(extendTag);
                String color = obj.optString("color");
                String text = obj.optString("text");
                String type = obj.optString("type");
                holder.mExtendTag.setVisibility(View.VISIBLE);
                holder.mExtendTag.setText(text);
                // An unparsable colour is logged and the tag keeps its previous colour.
                try {
                    holder.mExtendTag.setTextColor(Color.parseColor(color));
                    AdapterUtils.setBorder(holder.mExtendTag, color);
                } catch (Exception e) {
                    LOGGER.e(TAG, "", e);
                }
                if ("guesslike".equals(type)) {
                    String alg = obj.optString("alg");
                    String infoId = bean.get("infoID");
                    // The map key is infoID, so two rows with the same id share one entry, and a
                    // row without an id is stored under the null key.
                    if (!mGuesslikeLogMap.containsKey(infoId)) {
                        mGuessikePostion++;
                        GuessLikeLogBean guesslikeBean = new GuessLikeLogBean();
                        guesslikeBean.mGuesslikePageIndex = getPageIndex();
                        guesslikeBean.mGuesslikePos = mGuessikePostion + "";
                        guesslikeBean.alg = alg;
                        mGuesslikeLogMap.put(infoId, guesslikeBean);
                        String pageIndex = getPageIndex();
                        String catePath = getCateFullPath();
                        ActionLogUtils.writeActionLog(
                                mContext,
                                "list",
                                "showfav",
                                getCateFullPath(),
                                "from=list_showfav_" + pageIndex
                                        + "&model=appfav_" + pageIndex + "&alg=" + alg + "&cate=" + catePath + "&ids=" + infoId);
                    }
                }
            } catch (JSONException e) {
                // On malformed JSON, the tag's visibility and text are left as the previous
                // binding set them.
                LOGGER.e(TAG, "", e);
            }
        } else {
            // With no extendTag, the label is hidden, and any earlier guess-like registration
            // stays in mGuesslikeLogMap.
            holder.mExtendTag.setVisibility(View.GONE);
        }
    }

    /**
     * Template 1. miaoshu fills the area line, which is hidden when empty. carTags, when present,
     * replaces the time line with a single-line tag flow. Otherwise the time line shows postDate,
     * with a prefix that depends on biz.
     */
    public void setViewType1(HashMap<String, String> bean, ListDataViewHolder holder) {
        String miaoshu = bean.get("miaoshu");
        if (TextUtils.isEmpty(miaoshu)) {
            holder.mArea.setText("");
            holder.mArea.setVisibility(View.GONE);
        } else {
            holder.mArea.setText(miaoshu);
            holder.mArea.setVisibility(View.VISIBLE);
        }

        String tags = bean.get("carTags");
        if (!TextUtils.isEmpty(tags)) {
            holder.mTimeLay.setVisibility(View.GONE);
            holder.mTags.setVisibility(View.VISIBLE);
            holder.mTags.setmLineCount(1);
            // CommonParser.parseTags turns the carTags string into the items for LineFlowAdapter.
            holder.mTags.setAdapter(new LineFlowAdapter(mContext, CommonParser.parseTags(tags)));
        } else {
            holder.mTimeLay.setVisibility(View.VISIBLE);
            // Merchants (biz "true") show the bare date and others get a personal prefix. If biz
            // or postDate is empty, mTime is cleared.
            if(!TextUtils.isEmpty(bean.get("biz")) && !TextUtils.isEmpty(bean.get("postDate"))) {
                if("true".equals(bean.get("biz"))) {
                    holder.mTime.setText(bean.get("postDate"));
                } else {
                    holder.mTime.setText("个人- " + bean.get("postDate"));
                }
            } else {
                holder.mTime.setText("");
            }
            // This runs after the biz branch, so in Detail mode it replaces both the prefixed text
            // and the cleared text with postDate as it is, which may be null.
            if (adapterType == AdapterType.Detail) {
                holder.mTime.setText(bean.get("postDate"));
            }
        }
    }

    /**
     * Template 2 reuses the price view for the contact and the area view for the city. Enterprise
     * certification takes precedence over personal certification. If neither flag is "true",
     * mTopJingIcon keeps the visibility that the dataTypeDesc step in bindView gave it.
     */
    public void setViewType2(HashMap<String, String> bean, ListDataViewHolder holder) {
        holder.mArea.setText(bean.get("cityName"));
        holder.mPrice.setText(bean.get("contact"));
        if (!TextUtils.isEmpty(bean.get("renzhenEnterprise")) && "true".equals(bean.get("renzhenEnterprise"))) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            AdapterUtils.setIcon(holder.mTopJingIcon, "企业认证", "#37acf4");
        } else if (!TextUtils.isEmpty(bean.get("renzhenUser")) && "true".equals(bean.get("renzhenUser"))) {
            holder.mTopJingIcon.setVisibility(View.VISIBLE);
            AdapterUtils.setIcon(holder.mTopJingIcon, "个人认证", "#14b218");
        }
        // Price text is always set to the grey param colour here.
        holder.mPrice.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        holder.mTime.setText(bean.get("postDate"));
    }


    /**
     * The close listener is replaced on every bind, so the captured position always matches the
     * row currently shown. Closing deletes that ad and writes "0" under "ershouche" in the
     * application's ad tag map.
     */
    @Override
    protected void bindAdView(final int position, View convertView, HashMap<String, String> bean) {
        ListADViewHolder holder = (ListADViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        holder.mDelImg.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                deleteAd(position);
                CarApplication.getAdTagMap().put("ershouche", "0");
            }
        });


        // Ad rows also carry their map under adapter_tag_metabean_key for onItemClick.
        convertView.setTag(R.integer.adapter_tag_metabean_key, bean);
        // The image view is sized through mAdapterUtils before the picture URI is set.
        mAdapterUtils.initImageParams(mContext, holder.mADImg);
        holder.mADImg.setImageURI(UriUtil.parseUri(bean.get("picUrl")));
    }

    /**
     * Always returns an object. If the JSON cannot be parsed, every field stays null. Keys missing
     * from valid JSON become empty strings, because optString defaults to "".
     */
    public CommentTagInfo parseCommentTag(String tag) {
        CommentTagInfo info = new CommentTagInfo();
        try {
            JSONObject obj = new JSONObject(tag);
            info.enterprisename = obj.optString("enterprisename");
            info.pictag = obj.optString("pictag");
            info.commentcount = obj.optString("commentcount");
            info.commentscore = obj.optString("commentscore");
            info.defaulttext = obj.optString("defaulttext");
            info.counttext = obj.optString("counttext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return info;
    }

    /**
     * A non-static inner class, so each instance is tied to an adapter.
     */
    public class CommentTagInfo {
        public String enterprisename;
        public String pictag;
        public String commentcount;
        public String commentscore;
        public String defaulttext;
        public String counttext;
    }

    /**
     * At most one of the three views ends up visible. Type "1" with an iconUrl shows tagImg at 51
     * by 18 dp. Type "2" with an iconUrl shows tagImg2 at 40 by 40 dp. Otherwise a non-empty
     * "text" is shown as text, and everything else, including malformed JSON, hides all three.
     */
    public void showPicTag(String picTag, TextView text, WubaDraweeView tagImg, WubaDraweeView tagImg2) {

        if (TextUtils.isEmpty(picTag)) {
            text.setVisibility(View.GONE);
            tagImg.setVisibility(View.GONE);
            tagImg2.setVisibility(View.GONE);
        } else {
            try {
                JSONObject obj = new JSONObject(picTag);
                String type = obj.optString("type");
                if ("1".equals(type) && !TextUtils.isEmpty(obj.optString("iconUrl"))) {
                    String url = obj.optString("iconUrl");
                    text.setVisibility(View.GONE);
                    tagImg2.setVisibility(View.GONE);
                    tagImg.setVisibility(View.VISIBLE);
                    tagImg.setResizeOptionsImageURI(UriUtil.parseUri(url), DisplayUtil.dip2px(mContext, 51), DisplayUtil.dip2px(mContext, 18));
                } else if ("2".equals(type) && !TextUtils.isEmpty(obj.optString("iconUrl"))) {
                    String url = obj.optString("iconUrl");
                    text.setVisibility(View.GONE);
                    tagImg.setVisibility(View.GONE);
                    tagImg2.setVisibility(View.VISIBLE);
                    tagImg2.setResizeOptionsImageURI(UriUtil.parseUri(url), DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 40));
                } else {
                    if (!TextUtils.isEmpty(obj.optString("text"))) {
                        String str = obj.optString("text");
                        text.setVisibility(View.VISIBLE);
                        text.setText(str);
                        tagImg.setVisibility(View.GONE);
                        tagImg2.setVisibility(View.GONE);
                    } else {
                        text.setVisibility(View.GONE);
                        tagImg.setVisibility(View.GONE);
                        tagImg2.setVisibility(View.GONE);
                    }
                }

            } catch (JSONException e) {
                text.setVisibility(View.GONE);
                tagImg.setVisibility(View.GONE);
                tagImg2.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getString throws when a key is absent, so text, color, bdcolor, bgcolor and url must all be
     * present. Otherwise the exception is printed and the view is left untouched. When json is
     * null or empty, the view is hidden.
     */
    public void setYidiTag(TextView textView, String json) {
        if (json != null && !TextUtils.isEmpty(json)) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                String text = jsonObject.getString("text");
                String color = jsonObject.getString("color");
                String borderColor = jsonObject.getString("bdcolor");
                String bgcolor = jsonObject.getString("bgcolor");
                // url is required in the json even though it is not used here
                jsonObject.getString("url");
                // Visibility depends only on text. The styling below runs either way.
                if (!TextUtils.isEmpty(text)) {
                    textView.setVisibility(View.VISIBLE);
                } else {
                    textView.setVisibility(View.GONE);
                }

                // Any bad colour string throws inside this block and stops the styling where it
                // happens, while the visibility already set stays in place.
                try {
                    int dp2px = DisplayUtil.dip2px(textView.getContext(), 2);
                    textView.setPadding(dp2px, 0, dp2px, 0);
                    textView.setTextColor(Color.parseColor(color));
                    if (!TextUtils.isEmpty(bgcolor)) {
                        // bgcolor is a comma-separated colour list. For example, "#ff0000,#0000ff"
                        // gives two entries and a gradient, and "#ff0000" gives one entry and a
                        // solid fill. setText is called only inside these two branches, so with an
                        // empty bgcolor the view keeps its earlier text.
                        String[] bg = bgcolor.split(",");
                        if (bg.length >= 2) {
                            //加粗
                            textView.getPaint().setFakeBoldText(true);
                            textView.setText(text);
                            int[] colors = new int[bg.length];
                            for (int i = 0; i < bg.length; i++) {
                                colors[i] = Color.parseColor(bg[i]);
                            }
                            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, colors);
                            // setBackground only exists from API 16, so older versions use the
                            // deprecated setBackgroundDrawable.
                            if (Build.VERSION.SDK_INT < 16) {
                                textView.setBackgroundDrawable(gradientDrawable);
                            } else {
                                textView.setBackground(gradientDrawable);
                            }
                        } else if (bg.length == 1) {
                            textView.getPaint().setFakeBoldText(false);
                            textView.setText(text);
                            // The border uses bdcolor when given, and the car_color_e8eef1
                            // resource otherwise.
                            int setBorderColor = 0;
                            if (!TextUtils.isEmpty(borderColor)) {
                                setBorderColor = Color.parseColor(borderColor);
                            } else {
                                setBorderColor = textView.getContext().getResources().getColor(R.color.car_color_e8eef1);
                            }
                            GradientDrawable gradientDrawable = new GradientDrawable();
                            gradientDrawable.setStroke(1, setBorderColor);
                            gradientDrawable.setColor(Color.parseColor(bgcolor));

                            // Alpha 100 out of 255 makes the solid background roughly 39 percent
                            // opaque.
                            gradientDrawable.setAlpha(100);
                            if (Build.VERSION.SDK_INT < 16) {
                                textView.setBackgroundDrawable(gradientDrawable);
                            } else {
                                textView.setBackground(gradientDrawable);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Does the same guess-like exposure registration as controlExtendTag, but is triggered by
     * dataType "idleRecom" and takes alg from dataTypeLog. Both paths share mGuesslikeLogMap and
     * mGuessikePostion, so positions count up across both kinds of rows.
     */
    public void dealGuesslikeLog(HashMap<String, String> bean) {
        String dataType = bean.get("dataType");
        if ("idleRecom".equals(dataType)) {
            String dataTypeLog = bean.get("dataTypeLog");
            String infoId = bean.get("infoID");

            if (!mGuesslikeLogMap.containsKey(infoId)) {
                mGuessikePostion++;
                GuessLikeLogBean guesslikeBean = new GuessLikeLogBean();
                guesslikeBean.mGuesslikePageIndex = getPageIndex();
                guesslikeBean.mGuesslikePos = mGuessikePostion + "";
                guesslikeBean.alg = dataTypeLog;
                mGuesslikeLogMap.put(infoId, guesslikeBean);
                String pageIndex = getPageIndex();
                String catePath = getCateFullPath();

                ActionLogUtils.writeActionLog(
                        mContext,
                        "list",
                        "showfav",
                        getCateFullPath(),
                        "from=list_showfav_" + pageIndex
                                + "&model=appfav_" + pageIndex + "&alg=" + dataTypeLog + "&cate=" + catePath + "&ids=" + infoId);
            }
        }
    }

    /**
     * Greys the clicked row's text right away and records its position in getClickItemList, so
     * bindView greys it again after recycling. Which holder is read depends on the type code: 0
     * and CUSTOM_TYPE_ITEM10 use ListDataViewHolder, while ITEM1/ITEM4 and ITEM3 use the factory's
     * holders. Other types are not greyed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Clicks at a position past the data count are ignored.
        if (position >= getCount()) {
            return;
        }
        // Calling getItemViewType here also runs dispatchShowLog. Since the row was already shown,
        // its position is normally at or below shownItemIndex, so nothing new is logged.
        int itemTypeCode = getItemViewType(position);
        if (itemTypeCode == 0) {
            ListDataViewHolder viewHolder = (ListDataViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            viewHolder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        } else if (CUSTOM_TYPE_ITEM1 == itemTypeCode || CUSTOM_TYPE_ITEM4 == itemTypeCode) {
            NewDefaultView.NewDefaultViewHolder viewHolder = (NewDefaultView.NewDefaultViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            viewHolder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            viewHolder.mCommentTag.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        }else if (CUSTOM_TYPE_ITEM3 == itemTypeCode) {
            NewDefaultSeniorView.NewDefaultSeniorViewHolder viewHolder = (NewDefaultSeniorView.NewDefaultSeniorViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            viewHolder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        } else if (CUSTOM_TYPE_ITEM10 == itemTypeCode) {
            ListDataViewHolder viewHolder = (ListDataViewHolder) view.getTag(R.integer.adapter_tag_viewholder_key);
            viewHolder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            viewHolder.mArea.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            getClickItemList().put(position, "clicked");
        }
        ActionLogUtils.startSendLog(mContext);

        // Every clicked row view is expected to carry its map under adapter_tag_metabean_key, as
        // bindView and bindAdView set it.
        HashMap<String, String> adBean = (HashMap<String, String>) view.getTag(R.integer.adapter_tag_metabean_key);
        String infoId = adBean.get("infoID");
        // Only rows registered as guess-like exposures get a "clickfav" log. It reuses the
        // position, page index and alg stored at exposure time, so the click matches its "showfav"
        // entry.
        if (mGuesslikeLogMap.containsKey(infoId)) {
            GuessLikeLogBean guesslikeBean = mGuesslikeLogMap.get(infoId);
            String guesslikePos = guesslikeBean.mGuesslikePos;
            String guesslikePageIndex = guesslikeBean.mGuesslikePageIndex;
            String alg = guesslikeBean.alg;
            String cate = getCateFullPath();

            ActionLogUtils.writeActionLog(
                    mContext,
                    "list",
                    "clickfav",
                    getCateFullPath(),
                    "from=list_clickfav_" + guesslikePageIndex
                            + "&model=appfav_" + guesslikePageIndex + "&pos=" + guesslikePos + "&alg=" + alg + "&cate=" + cate + "&id=" + infoId);
        }
    }

    /**
     * Detail changes how setViewType1 shows the post date. List keeps the default behaviour.
     */
    public enum AdapterType {
        Detail,
        List
    }

    /**
     * Clears the click map and the guess-like registrations, and restarts guess-like numbering, so
     * new data counts from 1 again. shownItemIndex is reset by the next addData call on an empty
     * list, not here.
     */
    @Override
    public void deleteData() {
        super.deleteData();
        getClickItemList().clear();
        mGuessikePostion = 0;
        mGuesslikeLogMap.clear();
    }

    /**
     * Last guess-like position handed out. It is incremented before use, so the first registered
     * row gets 1.
     */
    private int mGuessikePostion = 0;

    /**
     * infoID mapped to the position, page index and alg recorded when the row was first exposed.
     * onItemClick reads it back.
     */
    private HashMap<String, GuessLikeLogBean> mGuesslikeLogMap = new HashMap<String, GuessLikeLogBean>();

    private class GuessLikeLogBean {
        String mGuesslikePageIndex;
        String mGuesslikePos;
        String alg;
    }

    /**
     * Also used for custom CUSTOM_TYPE_ITEM10 rows in onItemClick. newView fills only some fields,
     * and the rest stay null for rows built here.
     */
    public static class ListDataViewHolder extends ViewHolder {

        public RecycleImageView mVideoImg;
        public WubaDraweeView mItemImg;
        public EnhanceWordWrapTextView mTitle;
        public TextView operateTitle,operateDesc;
        public LinearLayout llOperate;
        public WubaDraweeView mOperateImg;
        public TextView mArea;
        public TextView mPrice;
        public TextView mTime;
        public TextView mTopJingIcon;//定义置顶精文字的
        public LinearLayout mTimeLay;
        public TextView mPicTag;
        public LineFlowLayout mTags;
        public TextView mShopName;
        public TextView mShopButton;
        public RelativeLayout mShopLine;
        public TextView mExtendTag;
        public WubaDraweeView mTagImg;
        public WubaDraweeView mTagmg;
    }

    class ListRecomViewHolder extends ViewHolder {

        TextView mRecomText;
    }

    /**
     * Holder for ad rows, filled in newADTypeView and read in bindAdView.
     */
    public class ListADViewHolder extends ViewHolder {
        public ImageView mADImg;
        public ImageView mDelImg;
    }

    /**
     * Takes effect on the next bind, not on rows already bound.
     */
    public void setAdapterType(AdapterType adapterType) {
        this.adapterType = adapterType;
    }


    /*************** 兼容日志 ***************/
    private List<HashMap<String, String>> carinfolog = new ArrayList<HashMap<String, String>>();

    /**
     * Flushes any queued exposure entries. dispatchShowLog clears the queue after each send, so
     * this normally finds it empty.
     */
    public void onStop() {
        if (carinfolog != null && carinfolog.size() > 0) {
            dealLog();
            carinfolog.clear();
        }
    }

    /**
     * Turns the queued rows into one "carshow" log. For each row, content.infolog from its
     * detailAction JSON is appended to an array, and extra logs are written for certain dataType
     * values and shop rows. Once the source completes, onCompleted adds the array and the push
     * origin and writes the event. fullpath is a one-element array so the anonymous classes can
     * replace the category path.
     */
    private void dealLog() {
        final HashMap<String, Object> beans = new HashMap<String, Object>();
        final JSONArray jsonarr = new JSONArray();
        final String[] fullpath = {getCateFullPath()};
        Observable.from(carinfolog).flatMap(new Func1<HashMap<String, String>, Observable<?>>() {
            @Override
            public Observable<?> call(HashMap<String, String> item) {
                String detailAction = item.get("detailAction");
                String post_index = item.get("gpos");
                if (!StringUtils.isEmpty(detailAction)) {
                    try {
                        JSONObject detailObject = new JSONObject(detailAction);
                        // A missing "content" object leads to an exception here, which the empty
                        // catch swallows, so that row adds no infolog.
                        JSONObject contentObj = detailObject.optJSONObject("content");

                        JSONObject infologObjectTmp = contentObj.optJSONObject("infolog");
                        // When the adapter has no category path, the first row's content.full_path
                        // is used for this and every later log in the batch.
                        if (StringUtils.isEmpty(fullpath[0])) {
                            fullpath[0] = contentObj.optString("full_path");
                        }

                        if (infologObjectTmp != null) {
                            jsonarr.put(infologObjectTmp);
                        }
                    } catch (Exception e) {
                    }
                }

                // All rows write to the same "gpos" key, so the last row with a position wins.
                if (!TextUtils.isEmpty(post_index)) {
                    beans.put("gpos", post_index);
                }
                String dataType = item.get("dataType");
                if (!StringUtils.isEmpty(dataType)) {
                    // "ruitouInfo" and "carleaseInfo" both log "ruitoushow", and "carleaseInfo"
                    // additionally logs "ycgcshow".
                    if ("ruitouInfo".equals(dataType) || "carleaseInfo".equals(dataType)) {
                        //车贷和瑞投
                        ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "ruitoushow", fullpath[0]);
                    }
                    if ("carleaseInfo".equals(dataType)) {
                        //车贷数据曝光
                        ActionLogUtils.writeActionLog(CarApplication.getInstance(), "carlist", "ycgcshow", fullpath[0]);
                    }
                    // The category id is read from the path chosen above, and "priority_push_info"
                    // rows are logged only for the categories that isHuocheOrGccOrKec accepts.
                    if (CarListBusinessUtils.isHuocheOrGccOrKec(getCateIdByFullPath(fullpath[0])) && "priority_push_info".equals(dataType)) {
                        //优先车源曝光
                        ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "youxianshow", fullpath[0], fullpath[0]);
                    }
                }
                if (!TextUtils.isEmpty(item.get("shopInfo")) && CarListBusinessUtils.isHuocheOrGccOrKec(getCateIdByFullPath(fullpath[0]))) {
                    ActionLogUtils.writeActionLog(CarApplication.getInstance(), "list", "jingxuangjshow", fullpath[0], fullpath[0]);
                }
                return null;
            }
        }).subscribe(new Subscriber<Object>() {
            @Override
            public void onCompleted() {
                beans.put("carinfolog", jsonarr);
                String origin = PushLogManager.getInstance().getProtocol();
                if (!TextUtils.isEmpty(origin)) {
                    beans.put("origin", origin);
                }
                // With no category path from either source, a fixed default path is used.
                ActionLogUtils.writeActionLogWithMap(CarApplication.getInstance(), "list", "carshow", (StringUtils.isEmpty(fullpath[0])) ? "4,29" : fullpath[0], beans);
            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {

            }
        });
    }

    /**
     * Returns the second comma-separated element of the path. For example, "1,2,3" gives "2" and
     * "5" gives "5". An empty path gives the fixed id "29".
     */
    private String getCateIdByFullPath(String fullpath) {
        if (StringUtils.isEmpty(fullpath)) {
            return "29";
        }
        String catePath[] = fullpath.split(",");
        if (catePath.length > 1) {
            return catePath[1];
        } else {
            return fullpath;
        }
    }


    /**
     * Passes a filter key and value to the base class's filter.
     */
    public void filterAction(String key, String value) {
        filter(key, value);
    }

    /**
     * ***************end兼容日志******************
     */

}
