/*
 * Binds one feed card on a car detail page and routes taps on it. A list item's commonListData map
 * is read field by field into the views of car_detail_feed_item_layout, and a tap on the card
 * container is routed by the map's itemtype and dataType into action logs and a page jump. The
 * item must be supplied through attachBean(ListDataItem) before onBindView runs, because binding
 * reads mDataItem with no null check. onBindView first looks up the view fields with
 * findNewDefaultViewId and hands picture-badge and comment-badge parsing to showPicTag and
 * parseCommentTag. It then installs the click listener that calls dealItemClick, which falls
 * through to jumpToDetailPage for ordinary items.
 */
package com.dortefen.car.controller;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CarJsonUtils;
import com.dortefen.car.utils.CarLogger;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.utils.JumpBeanUtils;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetworkProxy;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.model.ListDataBean;
import com.dortefen.tradeline.utils.DisplayUtil;
import com.dortefen.tradeline.utils.JsonUtils;

import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feed流sub-controller
 */
public class CarDetailFeedSubCtrl extends DCtrl {

    /**
     * Page bean passed to onCreateView; its full_path and category id go into the action logs
     * written on show and on click.
     */
    private JumpDetailBean mJumpDetailBean;
    /**
     * Set in onCreateView and, if still null, in onBindView; used for dp/sp conversions, image
     * sizing, logs and page jumps.
     */
    private Context mContext;

    /**
     * Item being shown, set by attachBean(ListDataItem); its commonListData holds every display
     * field as a string, several of them JSON text that is parsed during binding.
     */
    private ListDataBean.ListDataItem mDataItem;

    //  卡片内容
    TextView tvItemImgTag;
    /**
     * These view references are refilled from getView by findNewDefaultViewId on each bind, so
     * they point at the views of the row currently being bound.
     */
    WubaDraweeView mItemImg;
    RecycleImageView mVideoImg;
    public TextView mTitle;
    public TextView mMiaoShu;
    public TextView mCommentTag;
    RelativeLayout comment_rl;
    public TextView comment_score_tv;
    TextView comment_cnt;
    TextView comment_cnt_unit;
    TextView comment_score_unit;
    LinearLayout ll_car_item_price;
    public WubaDraweeView comment_pic;
    View commentLine;
    /**
     * Shared by the priceTags branch and the plain price branch; a non-empty price field is
     * applied later and overrides the text set from priceTags.
     */
    TextView mPrice;

    WubaDraweeView mPricePic;
    TextView mPriceDesc;
    TextView mDateTypeDesc;
    LineFlowLayout mListTagsView;
    TextView mPicTag;
    WubaDraweeView pic_1_tag;
    WubaDraweeView pic_2_tag;
    WubaDraweeView im_qj;
    View rll;
    RelativeLayout img_layout;

    /**
     * Extra parameter for the nrshow log; null until setShowLog is called.
     */
    private String mShowLog;

    /**
     * Inflates the card without attaching it to parent; the real click handler is set later in
     * onBindView because it needs the bound position and itemView.
     */
    @Override
    public View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap exchangeData) {
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
        View view = LayoutInflater.from(context).inflate(R.layout.car_detail_feed_item_layout, parent, false);
        final ClickRelativeLayout safeLayout = (ClickRelativeLayout) view.findViewById(R.id.rl_list_container);
        safeLayout.setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
            }
        });
        return view;
    }

    @Override
    protected boolean isSingleCtrl() {
        return false;
    }

    /**
     * Fills the card in a fixed order: image, video mark, cover tag, title, description, seller
     * type, price tags, price, car tags, picture badge, comment badge, then the click listener and
     * the show log. Most blocks set visibility in both branches, so a recycled row does not keep
     * the visibility of its previous item.
     */
    @Override
    protected void onBindView(Context context, JumpDetailBean bean,
                              HashMap exchangeData, final View itemView, ViewHolder holder, final int position, RecyclerView.Adapter adapter, List list) {
        super.onBindView(context, bean, exchangeData, itemView, holder, position, adapter, list);
        // Covers the case where onCreateView has not set the context on this instance.
        if (mContext == null) {
            mContext = context;
        }
        // Must run before any view field is used; every field read below comes from this lookup.
        findNewDefaultViewId();
        CarLogger.e("@@@", "pos: " + position);
        // mDataItem comes from attachBean(ListDataItem), so binding requires that call first. Keys
        // that are absent give null, which TextUtils.isEmpty treats as empty.
        final HashMap<String, String> commonListData = mDataItem.commonListData;
        String title = commonListData.get("title");
        String dataTypeColor = commonListData.get("dataTypeColor");
        String dataTypeDesc = commonListData.get("dataTypeDesc");
        String miaoshu = commonListData.get("miaoshu");
        String picUrl = commonListData.get("picUrl");
        String price = commonListData.get("price");
        String priceTags = commonListData.get("priceTags");
        final String priceUnit = commonListData.get("priceUnit");
        String picLowerTag = commonListData.get("picLowerTag");
        String tagOnPic = commonListData.get("tagOnPic");

        //item image
        mItemImg.setVisibility(View.VISIBLE);
        // Decodes the cover at 60x45 dp, converted to pixels, rather than at its full size.
        mItemImg.setResizeOptionsImageURI(UriUtil.parseUri(picUrl),
                DisplayUtil.dip2px(mContext, 60), DisplayUtil.dip2px(mContext, 45));

        //视频
        String shiPin = commonListData.get("shiPin");
        // Only the exact string "true" shows the play icon; any other value, including null, hides
        // it.
        if ("true".equals(shiPin)) {
            mVideoImg.setVisibility(View.VISIBLE);
        } else {
            mVideoImg.setVisibility(View.GONE);
        }

        //车源图片封面的Tag
        im_qj.setVisibility(View.GONE);
        try {
            // im_qj starts GONE and is shown only for a non-empty img_url, which sizes it at
            // 23x12 dp.
            if (!TextUtils.isEmpty(tagOnPic)) {
                // Malformed tagOnPic JSON is caught below and leaves im_qj hidden, because it was
                // set GONE before the try.
                JSONObject jsonObject = new JSONObject(tagOnPic);
                String img_url = jsonObject.optString("img_url");
                if (!TextUtils.isEmpty(img_url)) {
                    im_qj.setVisibility(View.VISIBLE);
                    im_qj.setResizeOptionsImageURI(UriUtil.parseUri(img_url),
                            DisplayUtil.dip2px(mContext, 23), DisplayUtil.dip2px(mContext, 12));
                }
            } else {
                im_qj.setVisibility(View.GONE);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // title
        if (TextUtils.isEmpty(title)) {
            mTitle.setVisibility(View.GONE);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            // The title is rendered as HTML, so markup in it becomes styling rather than literal
            // text.
            mTitle.setText(Html.fromHtml(StringUtils.nvl(title)));
        }


        // description
        if (TextUtils.isEmpty(miaoshu)) {
            mMiaoShu.setVisibility(View.GONE);
        } else {
            mMiaoShu.setVisibility(View.VISIBLE);
            mMiaoShu.setText(miaoshu);
        }


        //严选车商  or商家
        if (TextUtils.isEmpty(dataTypeDesc)) {
            mDateTypeDesc.setVisibility(View.GONE);
        } else {
            mDateTypeDesc.setVisibility(View.VISIBLE);
            try {
                // A null or invalid dataTypeColor makes Color.parseColor throw; the label keeps
                // its current colour, but its text is still set below.
                mDateTypeDesc.setTextColor(Color.parseColor(dataTypeColor));
            } catch (Exception e) {

            }
            mDateTypeDesc.setText(dataTypeDesc);
        }

        //priceTags
        if (!TextUtils.isEmpty(priceTags)) {
            ll_car_item_price.setVisibility(View.VISIBLE);
            try {
                JSONArray priceTagsjsonArray = new JSONArray(priceTags);
                int length = priceTagsjsonArray.length();
                // Hidden up front so that an array with a single entry leaves no description from
                // a previous bind; entry 1 makes it visible again.
                mPriceDesc.setVisibility(View.GONE);
                for (int i = 0; i < length; i++) {
                    String text = priceTagsjsonArray.getJSONObject(i).optString("text");
                    String priceTagsColor = priceTagsjsonArray.getJSONObject(i).optString("color");
                    if (i == 0) {
                        mPrice.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(text)) {
                            //判断 字符串是否包含|
                            if (text.contains("|")) {
                                int vagueStartLocation = text.indexOf("|");
                                String newPrice = text.replace("|", "");
                                SpannableStringBuilder builder = new SpannableStringBuilder(newPrice);
                                builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 12)), 0, vagueStartLocation, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                builder.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16)), vagueStartLocation, newPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                                mPrice.setText(builder);
                            } else {
                                // Without a bar, the unit 万 is appended and, on API 23 and above,
                                // the text appearance from CommonUtils.getFont is applied.
                                mPrice.setText(text + "万");
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    mPrice.setTextAppearance(mContext, CommonUtils.getFont(mContext));
                                }
                            }
                        } else {
                            // An empty first text hides the price, though a non-empty price field
                            // below can show it again.
                            mPrice.setVisibility(View.GONE);
                        }

                    }
                    if (i == 1) {
                        // The picurl of entry 1 becomes an icon beside the description text.
                        String priceTextAppearance = priceTagsjsonArray.getJSONObject(i).optString("picurl");
                        if (!TextUtils.isEmpty(priceTextAppearance)) {
                            mPricePic.setVisibility(View.VISIBLE);
                            mPricePic.setImageURL(priceTextAppearance);
                        } else {
                            mPricePic.setVisibility(View.GONE);
                        }
                        mPriceDesc.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(text)) {
                            mPriceDesc.setText(text);
                            try {
                                mPriceDesc.setTextColor(Color.parseColor(priceTagsColor));
                            } catch (Exception e) {

                            }
                        } else {
                            mPriceDesc.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (Exception e) {
            }
        } else {
            ll_car_item_price.setVisibility(View.GONE);
        }

        //price
        if (TextUtils.isEmpty(price)) {
            if (TextUtils.isEmpty(priceTags)) {
                mPrice.setVisibility(View.GONE);
            }
        } else {
            ll_car_item_price.setVisibility(View.VISIBLE);
            mPrice.setVisibility(View.VISIBLE);
            mPrice.setText(price);
        }


        // car_tags
        String carTags = commonListData.get("carTags");
        if (TextUtils.isEmpty(carTags)) {
            if (mListTagsView != null) {
                mListTagsView.setVisibility(View.GONE);
            }
        } else {
            if (mListTagsView != null) {
                // Tags are parsed by CommonParser.parseTags and laid out on a single line; a new
                // adapter is built on each bind.
                mListTagsView.setmLineCount(1);
                mListTagsView.setVisibility(View.VISIBLE);
                LineFlowAdapter carListTagAdapter = new LineFlowAdapter(mContext, CommonParser.parseTags(carTags));
                mListTagsView.setAdapter(carListTagAdapter);
            }
        }

        //  car_PicTag

        String picTag = commonListData.get("picTag");
        // showPicTag decides which one, if any, of the text badge and the two image badges is
        // visible.
        showPicTag(picTag, mPicTag, pic_1_tag, pic_2_tag);



        //销售  商家
        String commenttag = commonListData.get("commenttag");

        // Only a null commenttag hides the comment row. An empty string still shows it, and
        // parseCommentTag then returns an info object whose fields are all null.
        if (commenttag != null) {
            comment_rl.setVisibility(View.VISIBLE);
            CommentTagInfo commentTagInfo = parseCommentTag(commenttag);
            //pictag
            if (!TextUtils.isEmpty(commentTagInfo.pictag)) {
                comment_pic.setImageURL(commentTagInfo.pictag);
                comment_pic.setVisibility(View.VISIBLE);
            } else {
                comment_pic.setVisibility(View.GONE);
            }

            //desclayout.mCommentTag  enterprisename
            mCommentTag.setText(commentTagInfo.enterprisename);

            //评分
            if (!TextUtils.isEmpty(commentTagInfo.commentscore)) {
                comment_score_unit.setVisibility(View.VISIBLE);
                comment_score_tv.setText(commentTagInfo.commentscore);
            } else {
                comment_score_unit.setVisibility(View.GONE);
            }


            //点评数
            if (!TextUtils.isEmpty(commentTagInfo.commentcount)) {
                // When there is a count, counttext replaces the unit only if it is non-empty;
                // without a count, defaulttext fills the unit slot instead.
                comment_cnt.setText(commentTagInfo.commentcount);
                if (!TextUtils.isEmpty(commentTagInfo.counttext)) {
                    comment_cnt_unit.setText(commentTagInfo.counttext);
                }
            } else {
                comment_cnt_unit.setText(commentTagInfo.defaulttext);
            }

            // The divider between score and count is shown only when both are present.
            if (TextUtils.isEmpty(commentTagInfo.commentcount) || TextUtils.isEmpty(commentTagInfo.commentscore))
            {
                commentLine.setVisibility(View.GONE);
            }else {
                commentLine.setVisibility(View.VISIBLE);
            }
        } else {
            comment_rl.setVisibility(View.GONE);
        }


        // Set on each bind so that the listener captures this bind's itemView and position.
        final ClickRelativeLayout safeLayout = (ClickRelativeLayout) itemView.findViewById(R.id.rl_list_container);
        safeLayout.setClickListener(new ClickRelativeLayout.ClickListener() {
            @Override
            public void onTouchClick() {
                dealItemClick(itemView, position);
            }
        });


        // Writes the nrshow log every time the card is bound, including when a recycled row is
        // bound again; mShowLog is the last value given to setShowLog.
        CarActionLogUtils.writeActionLog(mContext, "detail", "nrshow", JumpBeanUtils.getCateId(mJumpDetailBean), "-", null, mShowLog);

    }

    /**
     * 列表item的点击
     *
     * @param view
     * @param position
     */
    private void dealItemClick(View view, int position) {
        // Routing reads the same commonListData the card was bound from. The view argument carries
        // page-index, recommendation and url tags, which only the default branch uses.
        HashMap<String, String> data = this.mDataItem.commonListData;
        if (data == null) {
            return;
        }
        String dataType = data.get("dataType");
        // ruitouInfo and carleaseInfo both write ruitouclick; carleaseInfo also writes ycgcclick
        // below, so such a tap logs twice before being routed by itemtype.
        if (!TextUtils.isEmpty(dataType) && ("ruitouInfo".equals(dataType) || "carleaseInfo".equals(dataType))) {
            ActionLogUtils.writeActionLog(mContext, "list", "ruitouclick", mJumpDetailBean.full_path, null);
        }

        if (!TextUtils.isEmpty(dataType) && ("carleaseInfo".equals(dataType))) {
            ActionLogUtils.writeActionLog(mContext, "carlist", "ycgcclick", mJumpDetailBean.full_path, null);
        }

        String itemtype = data.get("itemtype");

        // itemtype picks one route: ad, guchejiaAd, ruitouAd_one/two and esc_ad each jump to an
        // action taken from the map, and anything else, including a null itemtype, goes to
        // jumpToDetailPage.
        if ("ad".equals(itemtype)) {//  广告
            String target = data.get("target");
            try {
                // The ad id comes from parsing target with JsonUtils.getAdID; if that throws, the
                // log is skipped but the jump below still runs.
                ActionLogUtils.writeActionLogNC(mContext, "listbanner", "click", JsonUtils.getAdID(target), JumpBeanUtils.getCateId(mJumpDetailBean));
            } catch (JSONException e) {
                // ignore
            }
            if (!TextUtils.isEmpty(target)) {
                PageTransferManager.jump(mContext, target);
            }
        } else if ("guchejiaAd".equals(itemtype)) { //估车价广告
            // The jump happens before the log, and an empty action skips both.
            String guchejiaTarget = data.get("action");
            if (!TextUtils.isEmpty(guchejiaTarget)) {
                PageTransferManager.jump(mContext, guchejiaTarget);
                ActionLogUtils.writeActionLogNC(mContext, "list", "guchejia-rk", JumpBeanUtils.getCateId(mJumpDetailBean));
            }
        } else if ("ruitouAd_one".equals(itemtype) || "ruitouAd_two".equals(itemtype)) {
            String logPagetype = data.get("logPagetype");
            String logClick = data.get("logClick");
            // If either custom log key is missing, a fixed page type and action are logged instead
            // of a half-filled pair.
            if (TextUtils.isEmpty(logPagetype) || TextUtils.isEmpty(logClick)) {
                CarActionLogUtils.writeActionLog(mContext, "list", "app_ruitougg_click", JumpBeanUtils.getCateId(mJumpDetailBean), "-", null);
            } else {
                CarActionLogUtils.writeActionLog(mContext, logPagetype, logClick, JumpBeanUtils.getCateId(mJumpDetailBean), "-", null);
            }

            String detailAction = data.get("detailAction");
            if (!TextUtils.isEmpty(detailAction)) {
                PageTransferManager.jump(mContext, detailAction);
            }
        } else if ("esc_ad".equals(itemtype)) {
            String jumpAction = data.get("action");
            String cImei = data.get("data");
            String actiontype = data.get("actiontype");
            if (!TextUtils.isEmpty(actiontype)) {
                // actiontype is prefixed to "click", so the value "banner" logs "bannerclick".
                CarActionLogUtils.writeActionLog(mContext, "carindex", actiontype + "click", JumpBeanUtils.getCateId(mJumpDetailBean), "", null);
            }
            if (!TextUtils.isEmpty(jumpAction)) {
                PageTransferManager.jump(mContext, jumpAction);
            } else if (!TextUtils.isEmpty(cImei)) {

            }
        } else {
            //列表内容的点击
            String clickLog = (String) view.getTag(R.integer.adapter_tag_pageindex_key);
            // The view tags are read by fixed resource keys and must hold a String and a
            // ListDataBean for these casts to succeed.
            ListDataBean tag = (ListDataBean) view.getTag(R.integer.adapter_tag_recommen_data_key);

            // position is passed on to become part of the recommendation flag built in
            // jumpToDetailPage.
            jumpToDetailPage(data, (String) view.getTag(R.integer.adapter_tag_url_key), clickLog, tag, position);
        }
    }

    /**
     * Resolves each card view through getView by its id in car_detail_feed_item_layout and casts
     * it to the expected widget type.
     */
    public void findNewDefaultViewId() {
        tvItemImgTag = (TextView) getView(R.id.list_item_img_tag);
        mItemImg = (WubaDraweeView) getView(R.id.list_item_img);
        mVideoImg = (RecycleImageView) getView(R.id.video_play_icon);
        mTitle = (TextView) getView(R.id.list_item_title);
        mMiaoShu = (TextView) getView(R.id.list_item_miaoshu);
        mCommentTag = (TextView) getView(R.id.tv_car_list_commenttag);
        comment_rl = (RelativeLayout) getView(R.id.comment_rl);
        comment_score_tv = (TextView) getView(R.id.comment_score_tv);
        comment_cnt = (TextView) getView(R.id.comment_cnt);
        comment_cnt_unit = (TextView) getView(R.id.comment_cnt_unit);
        ll_car_item_price = (LinearLayout) getView(R.id.ll_car_item_price);
        comment_pic = (WubaDraweeView) getView(R.id.comment_pic);
        commentLine = getView(R.id.comment_line);
        mPrice = (TextView) getView(R.id.car_list_item_price);
        mPricePic = (WubaDraweeView) getView(R.id.price_pic);
        mPriceDesc = (TextView) getView(R.id.car_list_item_pricedesc);
        mDateTypeDesc = (TextView) getView(R.id.list_item_type);
        mListTagsView = (LineFlowLayout) getView(R.id.car_list_tag);
        mPicTag = (TextView) getView(R.id.tv_pic_tag);
        pic_1_tag = (WubaDraweeView) getView(R.id.tv_pic_1_tag);
        pic_2_tag = (WubaDraweeView) getView(R.id.tv_pic_2_tag);
        im_qj = (WubaDraweeView) getView(R.id.im_qj);
        rll = getView(R.id.rll);
        img_layout = (RelativeLayout) getView(R.id.img_layout);
    }

    @Override
    public void attachBean(DBaseCtrlBean bean) {

    }

    /**
     * The only place mDataItem is set; the host must call it before the row is bound.
     */
    public void attachBean(ListDataBean.ListDataItem item) {
        mDataItem = item;
    }

    public void dealGuesslikeLog(HashMap<String, String> clickInfo) {

    }


    /**
     * 类  :  CommentTagInfo
     * 描述  :  评论标签信息
     */
    public class CommentTagInfo {
        /**
         * Fields mirror the commenttag JSON keys one to one; each is empty when its key is missing
         * and null only when the JSON could not be parsed.
         */
        public String enterprisename;
        public String pictag;
        public String commentcount;
        public String commentscore;
        public String defaulttext;
        public String counttext;
    }


    //图片角标解析与装配
    public void showPicTag(String picTag, TextView tvPicTag, WubaDraweeView pic_1_tag, WubaDraweeView pic_2_tag) {
        // On every path, all three badge views are set, and at most one of them ends up visible.
        if (TextUtils.isEmpty(picTag)) {
            tvPicTag.setVisibility(View.GONE);
            pic_1_tag.setVisibility(View.GONE);
            pic_2_tag.setVisibility(View.GONE);
        } else {
            try {
                JSONObject jsonObject = new JSONObject(picTag);
                String type = jsonObject.optString("type");
                // Type "1" uses the wide 51x18 dp image badge and type "2" the square 40x40 dp
                // one. Either needs a non-empty iconUrl; otherwise the text branch is tried.
                if ("1".equals(type) && !TextUtils.isEmpty(jsonObject.optString("iconUrl"))) {
                    String iconUrl = jsonObject.optString("iconUrl");
                    tvPicTag.setVisibility(View.GONE);
                    pic_2_tag.setVisibility(View.GONE);
                    pic_1_tag.setVisibility(View.VISIBLE);
                    pic_1_tag.setResizeOptionsImageURI(UriUtil.parseUri(iconUrl),
                            DisplayUtil.dip2px(mContext, 51), DisplayUtil.dip2px(mContext, 18));

                } else if ("2".equals(type) && !TextUtils.isEmpty(jsonObject.optString("iconUrl"))) {
                    String iconUrl = jsonObject.optString("iconUrl");
                    tvPicTag.setVisibility(View.GONE);

                    pic_1_tag.setVisibility(View.GONE);
                    pic_2_tag.setVisibility(View.VISIBLE);
                    pic_2_tag.setResizeOptionsImageURI(UriUtil.parseUri(iconUrl),
                            DisplayUtil.dip2px(mContext, 40), DisplayUtil.dip2px(mContext, 40));

                } else if (!TextUtils.isEmpty(jsonObject.optString("text"))) {
                    String text = jsonObject.optString("text");
                    tvPicTag.setVisibility(View.VISIBLE);
                    tvPicTag.setText(text);

                    pic_1_tag.setVisibility(View.GONE);
                    pic_2_tag.setVisibility(View.GONE);
                } else {
                    tvPicTag.setVisibility(View.GONE);
                    pic_1_tag.setVisibility(View.GONE);
                    pic_2_tag.setVisibility(View.GONE);
                }

            } catch (JSONException e) {
                tvPicTag.setVisibility(View.GONE);
                pic_1_tag.setVisibility(View.GONE);
                pic_2_tag.setVisibility(View.GONE);
            }

        }
    }

    //评论角标的解析
    public CommentTagInfo parseCommentTag(String info) {
        // Always returns a non-null object, so onBindView reads its fields without checks. On bad
        // JSON the fields stay null, which TextUtils.isEmpty treats as empty.
        CommentTagInfo commentTagInfo = new CommentTagInfo();
        try {
            JSONObject jsonObject = new JSONObject(info);
            commentTagInfo.enterprisename = jsonObject.optString("enterprisename");
            commentTagInfo.pictag = jsonObject.optString("pictag");
            commentTagInfo.commentcount = jsonObject.optString("commentcount");
            commentTagInfo.commentscore = jsonObject.optString("commentscore");
            commentTagInfo.defaulttext = jsonObject.optString("defaulttext");
            commentTagInfo.counttext = jsonObject.optString("counttext");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return commentTagInfo;
    }

    private void jumpToDetailPage(HashMap<String, String> mData, String tele, String clickLog,
                                  ListDataBean tag, int position) {
        // Payment logs for paid items are written only when the network is connected; the jump
        // itself does not depend on this.
        if (NetworkProxy.isConnected()) {
            if ("adinfo".equals(mData.get("dataType"))) {
                ActionLogUtils.writeActionLog(mContext, "list", "payment", mJumpDetailBean.full_path, "jingzhun");
            } else if ("topinfo".equals(mData.get("dataType"))) {
                ActionLogUtils.writeActionLog(mContext, "list", "payment", mJumpDetailBean.full_path, "zhiding");
            }
        }
        String detailAction = mData.get("detailAction");
        try {
            if (!TextUtils.isEmpty(detailAction)) {
                // detailAction must be a JSON object with a content object. sidDict is nested
                // under content.commondata, data_url is copied in, and the string is rebuilt. If
                // parsing fails, the original detailAction is still used for the jump.
                JSONObject jsonObject = new JSONObject(detailAction);
                JSONObject content = jsonObject.getJSONObject("content");
                JSONObject actloginfo = new JSONObject();
                final String sidDict = mData.get("sidDict");
                if (!TextUtils.isEmpty(sidDict)) {
                    // sidDict must itself be JSON object text; otherwise the JSONException also
                    // skips the data_url step.
                    actloginfo.put("sidDict", new JSONObject(sidDict));
                    content.put("commondata", actloginfo);
                }
                String data_url = mData.get("data_url");
                if (!TextUtils.isEmpty(data_url)) {
                    content.put("data_url", data_url);
                }
                detailAction = jsonObject.toString();
            }
        } catch (JSONException e) {
            LOGGER.e("CarDetailActivity", "", e);
        }

        String huabanClick = "0";
        if (tag != null && tag.getRecomDataList() != null) {
            //1代表有猜你喜欢
            huabanClick = "1";
        }
        // Has the form clickLog$position$flag, for example "2$5$1" for page index tag 2, row 5 and
        // a recommendation list present.
        String recomFlag = clickLog + "$" + String.valueOf(position) + "$" + huabanClick;
        String logParams = mData.get("clickLog");
        String sidDict = mData.get("sidDict");

        HashMap actionLogMap = new HashMap<>();
        if (!TextUtils.isEmpty(sidDict)) {
            actionLogMap.put("sidDict", CarJsonUtils.getMapValue(sidDict));
        }

        String carinfolog = "";
        if (!TextUtils.isEmpty(carinfolog)) {
            JSONArray carInfoLogArray = new JSONArray();
            carInfoLogArray.put(CarJsonUtils.getMapValue(carinfolog));
            actionLogMap.put("carinfolog", carInfoLogArray);
        }

        // countType "11" writes the suppleitem log with the tag's type, and only when the view
        // carried a recommendation tag.
        if ("11".equals(mData.get("countType")) && tag != null) {
            ActionLogUtils.writeActionLog(mContext, "list", "suppleitem", mJumpDetailBean.full_path, tag.getType());
        }

        if ("tuancheInfo".equals(mData.get("dataType"))) {
            ActionLogUtils.writeActionLog(mContext, "carlist", "tuancheclick", mJumpDetailBean.full_path);
        }
        // An empty detailAction means no navigation; the logs above have already been written.
        if (!TextUtils.isEmpty(detailAction)) {
            PageTransferManager.jump(mContext, detailAction);
        }
    }

    /**
     * Must be set before binding for the nrshow log to carry this value.
     */
    public void setShowLog(String mShowLog) {
        this.mShowLog = mShowLog;
    }
}
