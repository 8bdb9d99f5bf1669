/*
 * Builds and fills one car-listing row of a ListView from a HashMap item, using one of three
 * layouts: one when the item has an itemStyle, otherwise one chosen by
 * CarListBusinessUtils.isErShouFromFullPath on the category path. createView inflates the layout,
 * looks up its views once into a NewDefaultSeniorViewHolder and tags the row with it. bindView
 * reads that holder back, stores the item under a second tag, and fills the title, description,
 * price, tags and an optional shop block parsed from the item's shopInfo JSON. Shop clicks go
 * through enterShop, which opens the shop page, sends the action's charge URL on a worker thread
 * and writes a click log. mBusinessUserID is one field shared by all rows and rewritten on every
 * bind, so each shop listener keeps its own copy.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.model.CarCommonTagBean;
import com.dortefen.car.utils.CarListBusinessUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.view.ClickRelativeLayout;
import com.dortefen.car.view.MarqueeView;
import com.dortefen.car.view.lineflow.LineFlowLayout;
import com.dortefen.commoncode.network.toolbox.DefultJsonParser;
import com.dortefen.commoncode.network.toolbox.JsonRequest;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.network.NetWorkFactory;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.StringUtils;
import com.dortefen.commons.utils.ThreadPoolManager;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.tradeline.adapter.ViewHolder;
import com.dortefen.tradeline.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewDefaultSeniorView extends ListAdapterView {

    /**
     * Used by the touch-click listener in createView to reach the list's item click listener and
     * to find a row's current position.
     */
    private ListView listView;
    /**
     * Overwritten from the item's "userID" on every bindView and on shop clicks, and read when the
     * show and click logs are written.
     */
    private String mBusinessUserID;

    /**
     * Holds the row's views, looked up once in createView and stored on the row under
     * adapter_tag_viewholder_key. findViewById gives null for an id the inflated layout lacks.
     * bindView checks only mListTagsView, lflTags and mShopTitle for null; it uses the rest
     * directly.
     */
    public class NewDefaultSeniorViewHolder extends ViewHolder {
        WubaDraweeView mItemImg;
        TextView tvItemImgTag;
        public TextView mTitle;
        public TextView mMiaoShu;
        TextView mPrice;
        TextView mPicTag;
        WubaDraweeView pic_1_tag;
        WubaDraweeView pic_2_tag;
        LineFlowLayout mListTagsView;
        WubaDraweeView mItemImg2;
        WubaDraweeView mItemImg3;
        WubaDraweeView mItemShopImg;
        LinearLayout llShopView;
        LinearLayout llItemView;
        TextView mShopName;
        MarqueeView mShopDesc;
        TextView mItemImgPicsCount;
        RecycleImageView mVideoImg;
        RelativeLayout mItemImg2View;
        FrameLayout mItemImg3View;
        TextView mTagView;
        LineFlowLayout lflTags;
        //ka店的标题是店铺的描述
        TextView mShopTitle;
    }

    /**
     * Holds the fields parserShopInfo reads from the item's shopInfo JSON string. Each field is
     * named after its JSON key.
     */
    public class ShopInfo {
        public String advance_shop_pics_2;
        public String advance_shop_pics_3;
        public String advance_shop_hostcar_1;//店铺推荐语1
        public String advance_shop_hostcar_2;
        public String advance_shop_hostcar_3;//店铺推荐语3
        public String picCount;
        public String advance_shop_shopname;
        public String advance_shop_logourl;
        public CarCommonTagBean advance_shop_vipyear;
        //ka店的标题是店铺的描述
        public String advance_shop_desc;
        //ka店样式
        public String advance_shop_style;
    }

    /**
     * The ListView is kept so that rows can forward their own touch clicks to its item click
     * listener.
     */
    public NewDefaultSeniorView(Context context, ListDataAdapter adapter, ListView listView) {
        super(context, adapter);
        this.listView = listView;
    }

    @Override
    public View createView(final Context context, final ViewGroup parent, final int postion) {
        final View view;

        // The item must be a HashMap. itemStyle is only tested for emptiness here, and its content
        // is never read.
        String jsonStr = (String) ((HashMap) adapter.getItem(postion)).get("itemStyle");
        //有itemStyle时用ka店样式，否则非二手车用火车样式，二手车用默认样式
        if(!TextUtils.isEmpty(jsonStr)){
            view = LayoutInflater.from(context).inflate(R.layout.car_list_item_new_senior_default_btest, parent, false);
            ClickRelativeLayout mRlContainer = (ClickRelativeLayout) view.findViewById(R.id.crl_root);
            final View convertView = view;
            // The listener is set once per inflated view but fires for whatever row the view shows
            // later, so everything it needs is read at click time.
            mRlContainer.setClickListener(new ClickRelativeLayout.ClickListener() {
                @Override
                public void onTouchClick() {
                    // The position comes from getPositionForView at click time, not from postion,
                    // because the view may have been recycled for another row since createView
                    // ran. The id is passed as 0.
                    listView.getOnItemClickListener().onItemClick((AdapterView<?>) parent, convertView, listView.getPositionForView(convertView), 0);
                    JSONObject obj = new JSONObject();
                    try {
                        // The metabean tag is set by bindView on every bind, so this userID
                        // belongs to the item currently shown. If the click comes before any bind,
                        // the tag is null and the cast map lookup fails.
                        obj.put("userID",((HashMap) convertView.getTag(R.integer.adapter_tag_metabean_key)).get("userID"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    ActionLogUtils.writeActionLog(mContext, "list", "ka_jingxuangjclick", adapter.getCateFullPath(),obj.toString());
                }
            });
        }else {
            if(!CarListBusinessUtils.isErShouFromFullPath(adapter.getCateFullPath())){
                view = LayoutInflater.from(context).inflate(R.layout.car_list_item_new_senior_default_huoche, parent, false);
                // This show log is written once per inflated view, not once per bind.
                ActionLogUtils.writeActionLog(mContext,"list","a_gaojicpc_shopbuttonshow",adapter.getCateFullPath());
            }else {
                view = LayoutInflater.from(context).inflate(R.layout.car_list_item_new_senior_default, parent, false);
            }
        }
        NewDefaultSeniorViewHolder holder = new NewDefaultSeniorViewHolder();
        holder.mItemImg = (WubaDraweeView) view.findViewById(R.id.list_item_img);
        holder.tvItemImgTag = (TextView) view.findViewById(R.id.list_item_img_tag);
        holder.mVideoImg = (RecycleImageView) view.findViewById(R.id.video_play_icon);
        holder.mTitle = (TextView) view.findViewById(R.id.list_item_title);
        holder.mMiaoShu = (TextView) view.findViewById(R.id.list_item_miaoshu);
        holder.mPrice = (TextView) view.findViewById(R.id.car_list_item_price);
        holder.mListTagsView = (LineFlowLayout) view.findViewById(R.id.tags_layout);
        holder.mPicTag = (TextView) view.findViewById(R.id.tv_pic_tag);
        holder.pic_1_tag = (WubaDraweeView) view.findViewById(R.id.tv_pic_1_tag);
        holder.pic_2_tag = (WubaDraweeView) view.findViewById(R.id.tv_pic_2_tag);
        holder.mItemImg2 = (WubaDraweeView) view.findViewById(R.id.list_item_img2);
        holder.mItemImg3 = (WubaDraweeView) view.findViewById(R.id.list_item_img3);
        holder.mItemShopImg = (WubaDraweeView) view.findViewById(R.id.list_item_shop_icon);
        holder.mShopName = (TextView) view.findViewById(R.id.list_item_shop_name);
        holder.mShopDesc = (MarqueeView) view.findViewById(R.id.list_item_shop_recomend);
        holder.mItemImgPicsCount = (TextView) view.findViewById(R.id.list_item_img3_pics_count);
        holder.mItemImg2View = (RelativeLayout) view.findViewById(R.id.list_item_img2_rl);
        holder.mItemImg3View = (FrameLayout) view.findViewById(R.id.list_item_img3_fl);
        holder.mTagView = (TextView) view.findViewById(R.id.list_item_vip_year);
        holder.llShopView = (LinearLayout) view.findViewById(R.id.list_item_shop_view);
        holder.llItemView = (LinearLayout) view.findViewById(R.id.list_item_img_view);
        //ka店样式
        holder.lflTags = (LineFlowLayout) view.findViewById(R.id.tags);
        holder.mShopTitle = (TextView) view.findViewById(R.id.list_item_shop_desc);

        // Must match the key bindView reads the holder back with.
        view.setTag(R.integer.adapter_tag_viewholder_key, holder);
        return view;
    }

    @Override
    public void bindView(final int postion, View convertView, final ViewGroup parent, Object data) {
        // Relies on createView having tagged this view. A view from another helper would not carry
        // a NewDefaultSeniorViewHolder here.
        NewDefaultSeniorViewHolder holder = (NewDefaultSeniorViewHolder) convertView.getTag(R.integer.adapter_tag_viewholder_key);
        // Stored so the item-click listener from createView can read this row's userID when it
        // fires.
        convertView.setTag(R.integer.adapter_tag_metabean_key, data);

        HashMap hashMap = (HashMap) data;
        String title = (String) hashMap.get("title");
        String dataTypeColor = (String) hashMap.get("dataTypeColor");
        String dataTypeDesc = (String) hashMap.get("dataTypeDesc");
        String miaoshu = (String) hashMap.get("miaoshu");
        String picUrl = (String) hashMap.get("picUrl");
        String priceTags = (String) hashMap.get("priceTags");
        String picLowerTag = (String) hashMap.get("picLowerTag");
        mBusinessUserID = (String) hashMap.get("userID");

        // The thumbnail is decoded at the adapter's img2 size. The same size is used for the two
        // extra shop images below.
        if (adapter.isShowThub()) {
            holder.mItemImg.setVisibility(View.VISIBLE);
            holder.mItemImg.setResizeOptionsImageURI(UriUtil.parseUri(picUrl), adapter.getImg2Width(), adapter.getImg2Height());
        } else {
            holder.mItemImg.setVisibility(View.GONE);
        }
        // Only the exact string "true" shows the play icon. A missing value or any other value
        // hides it.
        if("true".equals(hashMap.get("shiPin"))){
            holder.mVideoImg.setVisibility(View.VISIBLE);
        }else {
            holder.mVideoImg.setVisibility(View.GONE);
        }
        // For a row already clicked, fromHtml(...).toString() strips the markup, so a title like
        // "<b>A4</b>" becomes plain "A4". The later fromHtml call then renders it with no styling,
        // in the dimmer param color. The description uses the param color in both branches.
        if (adapter.getClickItemList().containsKey(postion)) {
            title = android.text.Html.fromHtml(StringUtils.nvl(title)).toString();
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        } else {
            holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.car_list_item_title_color));
            holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.tradeline_list_item_param_color));
        }

        // An empty title, or one that became empty after stripping, hides the title view instead
        // of showing a blank line.
        if (TextUtils.isEmpty(title)) {
            holder.mTitle.setVisibility(View.GONE);
        } else {
            holder.mTitle.setVisibility(View.VISIBLE);
            holder.mTitle.setText(android.text.Html.fromHtml(StringUtils.nvl(title)));
        }
        if (TextUtils.isEmpty(miaoshu)) {
            holder.mMiaoShu.setVisibility(View.GONE);
        } else {
            holder.mMiaoShu.setVisibility(View.VISIBLE);
            holder.mMiaoShu.setText(miaoshu);
        }
        adapter.setYidiTag(holder.tvItemImgTag,picLowerTag);
        // Only the first entry's "text" is used, with "万" appended, e.g. "12.5" becomes "12.5万".
        // An empty string, an empty array or malformed JSON leaves mPrice hidden.
        holder.mPrice.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(priceTags)) {
            try {
                JSONArray priceTagsArray = new JSONArray(priceTags);
                int priceTagsArrayLen = priceTagsArray.length();
                for (int i = 0; i < priceTagsArrayLen; i++) {
                    JSONObject obj = priceTagsArray.getJSONObject(i);
                    String text = obj.optString("text");
                    if (i == 0 ) {
                        if (!TextUtils.isEmpty(text)) {
                            holder.mPrice.setVisibility(View.VISIBLE);
                            holder.mPrice.setText(text + "万");
                            // The font style from CommonUtils.getFont is applied only on API 23
                            // and above. Older devices keep the layout's own text appearance.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                holder.mPrice.setTextAppearance(mContext, CommonUtils.getFont(mContext));
                            }
                        }else{
                            holder.mPrice.setVisibility(View.GONE);
                        }
                    }
                }

            } catch (Exception e) {

            }
        }
        String carTags = (String) hashMap.get("carTags");
        // The tag row is limited to one line. The same carTags string may also fill lflTags in the
        // kaStyle branch below.
        if (holder.mListTagsView != null) {
            if (!TextUtils.isEmpty(carTags)) {
                holder.mListTagsView.setmLineCount(1);
                holder.mListTagsView.setVisibility(View.VISIBLE);
                holder.mListTagsView.setAdapter(new LineFlowAdapter(mContext, CommonParser.parseTags(carTags)));
            } else {
                holder.mListTagsView.setVisibility(View.GONE);
            }
        }

        /**
         * 如果是火车则隐藏图片底部特别标签区域
         */
        if (!CarListBusinessUtils.isHuoche(adapter.getmCateId())) {
            String picTag = (String) hashMap.get("picTag");
            // showPicTag receives the raw picTag string and fills the text tag and both image
            // tags.
            adapter.showPicTag( picTag, holder.mPicTag, holder.pic_1_tag, holder.pic_2_tag);
        } else {
            holder.mPicTag.setVisibility(View.GONE);
        }

        String shopInfo = (String) hashMap.get("shopInfo");
        // Stays "" unless the shop style is exactly "kaStyle". It is captured by the shop
        // listeners so enterShop picks the matching click log.
        String advance_shop_style = "";
        holder.mItemImg2View.setVisibility(View.GONE);
        holder.mItemImg3View.setVisibility(View.GONE);
        holder.mItemImgPicsCount.setText("");
        // In this block the image and count views are only ever switched to VISIBLE or given text.
        // They are reset above, so an empty field leaves them hidden or blank.
        if (!StringUtils.isEmpty(shopInfo)) {
            // parserShopInfo always returns a model, never null. Fields it did not reach stay
            // null, and StringUtils.isEmpty below treats them as absent.
            ShopInfo shopModel = parserShopInfo(shopInfo);
            if (!StringUtils.isEmpty(shopModel.advance_shop_pics_2)) {
                holder.mItemImg2View.setVisibility(View.VISIBLE);
                holder.mItemImg2.setResizeOptionsImageURI(UriUtil.parseUri(shopModel.advance_shop_pics_2), adapter.getImg2Width(), adapter.getImg2Height());
            }
            if (!StringUtils.isEmpty(shopModel.advance_shop_pics_3)) {
                holder.mItemImg3View.setVisibility(View.VISIBLE);
                holder.mItemImg3.setResizeOptionsImageURI(UriUtil.parseUri(shopModel.advance_shop_pics_3), adapter.getImg2Width(), adapter.getImg2Height());
            }
            if (!StringUtils.isEmpty(shopModel.picCount)) {
                // The count is shown with "图" appended, e.g. "12" becomes "12图".
                holder.mItemImgPicsCount.setText(shopModel.picCount + "图");
            }
            // A null tag leaves mTagView exactly as the previous bind left it. Only a tag with
            // empty text hides it.
            if (shopModel.advance_shop_vipyear != null) {
                if (!StringUtils.isEmpty(shopModel.advance_shop_vipyear.text)) {
                    holder.mTagView.setVisibility(View.VISIBLE);
                    holder.mTagView.setText(shopModel.advance_shop_vipyear.text);
                    if (!TextUtils.isEmpty(shopModel.advance_shop_vipyear.text_color)) {
                        // Color.parseColor takes strings such as "#FF5500" or a named color. It
                        // throws IllegalArgumentException for other strings, and nothing here
                        // catches it.
                        holder.mTagView.setTextColor(Color.parseColor(shopModel.advance_shop_vipyear.text_color));
                    }
                    if (!TextUtils.isEmpty(shopModel.advance_shop_vipyear.stroke_color)) {
                        holder.mTagView.setBackgroundColor(Color.parseColor(shopModel.advance_shop_vipyear.stroke_color));
                    }
                } else {
                    holder.mTagView.setVisibility(View.GONE);
                }
            }
            // The whole shop bar is shown only when a shop name exists. The shop listeners below
            // sit on this bar.
            if (!StringUtils.isEmpty(shopModel.advance_shop_shopname)) {
                holder.mShopName.setText(shopModel.advance_shop_shopname);
                holder.llShopView.setVisibility(View.VISIBLE);
            } else {
                holder.llShopView.setVisibility(View.GONE);
            }
            if (!StringUtils.isEmpty(shopModel.advance_shop_logourl)) {
                // The logo value is prefixed with "https:", so a value starting with "//" becomes
                // a full https URL. It is decoded at 50dp square.
                holder.mItemShopImg.setResizeOptionsImageURI(UriUtil.parseUri("https:" + shopModel.advance_shop_logourl), DisplayUtil.dip2px(mContext, 50), DisplayUtil.dip2px(mContext, 50));
            }

            // In kaStyle the tags go to lflTags and the shop description becomes the title. Every
            // bind of such a row writes a show log, so a row scrolled back into view logs again.
            if(!StringUtils.isEmpty(shopModel.advance_shop_style) && shopModel.advance_shop_style.equals("kaStyle")){
                advance_shop_style = shopModel.advance_shop_style;
                if (holder.lflTags != null) {
                    if (!TextUtils.isEmpty(carTags)) {
                        holder.lflTags.setVisibility(View.VISIBLE);
                        holder.lflTags.setmLineCount(1);
                        holder.lflTags.setAdapter(new LineFlowAdapter(mContext, CommonParser.parseTags(carTags)));
                    } else {
                        holder.lflTags.setVisibility(View.GONE);
                    }
                }
                if(holder.mShopTitle != null){
                    if(!StringUtils.isEmpty(shopModel.advance_shop_desc)){
                        // An empty description leaves mShopTitle with whatever text it last had.
                        holder.mShopTitle.setText(shopModel.advance_shop_desc);
                    }
                }
                JSONObject obj = new JSONObject();
                try {
                    obj.put("userID",mBusinessUserID);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ActionLogUtils.writeActionLog(mContext,"list","ka_jingxuangjshow",adapter.getCateFullPath(),obj.toString());
            }else {
                // Non-empty recommendations are kept in order 1 to 3. If only hostcar_1 and
                // hostcar_3 are set, the marquee cycles those two. With none, startWithList is not
                // called.
                List<String> shopRecs = new ArrayList<>(3);
                if (!TextUtils.isEmpty(shopModel.advance_shop_hostcar_1)) {
                    shopRecs.add(shopModel.advance_shop_hostcar_1);
                }
                if (!TextUtils.isEmpty(shopModel.advance_shop_hostcar_2)) {
                    shopRecs.add(shopModel.advance_shop_hostcar_2);
                }
                if (!TextUtils.isEmpty(shopModel.advance_shop_hostcar_3)) {
                    shopRecs.add(shopModel.advance_shop_hostcar_3);
                }
                if (shopRecs.size() > 0) {
                    holder.mShopDesc.startWithList(shopRecs);
                }
            }

        }
        final String shopAction = (String) hashMap.get("shopdetailAction");
        // Listeners are set only when an action exists, and are cleared otherwise.
        if (!StringUtils.isEmpty(shopAction)) {
            // These copies are needed because mBusinessUserID is overwritten by every later bind.
            // The listeners restore this row's value into the field before enterShop reads it for
            // the click log.
            final String finalAdvance_shop_style = advance_shop_style;
            final String finalUserID = mBusinessUserID;
            holder.llShopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mBusinessUserID = finalUserID;
                    enterShop(shopAction,finalAdvance_shop_style);
                }
            });
            holder.mShopDesc.setOnItemClickListener(new MarqueeView.OnItemClickListener() {
                @Override
                public void onItemClick(int position, TextView textView) {
                    mBusinessUserID = finalUserID;
                    enterShop(shopAction,finalAdvance_shop_style);
                }
            });
        } else {
            // setOnClickListener makes a view clickable, and passing null does not undo that.
            // setClickable(false) stops a recycled row from still reacting to taps.
            holder.llShopView.setOnClickListener(null);
            holder.llShopView.setClickable(false);
            holder.mShopDesc.setOnItemClickListener(null);
        }
        adapter.dealGuesslikeLog(hashMap);
    }

    /**
     * Opens the page described by shopAction and then, if the action JSON carries a charge_url,
     * sends a request to it on the thread pool. The response is ignored, and a failure is only
     * logged. The click log is written right after the jump and does not wait for the request.
     */
    private void enterShop(String shopAction, String finalAdvance_shop_style) {
        if (!StringUtils.isEmpty(shopAction)) {
            PageTransferManager.jump(mContext, shopAction);
            final String url = parseCahrgeURL(shopAction);
            if (!StringUtils.isEmpty(url)) {
                ThreadPoolManager.newInstance();
                ThreadPoolManager.addExecuteTask(new Runnable() {
                    @Override
                    public void run() {
                        JsonRequest request = new JsonRequest(url, null, new DefultJsonParser());
                        try {
                            request.setRedirectsTimes(0);
                            // Redirects are turned off, so only the charge URL itself is
                            // requested.
                            request.closeAutoRedirects();
                            NetWorkFactory.getInstance().getNetWorkApi().request(request);
                        } catch (Exception e) {
                            LOGGER.e("TradeLineHttpApi", "sendChargeUrl", e);
                        }
                    }
                });
            }
            if(!StringUtils.isEmpty(finalAdvance_shop_style) && finalAdvance_shop_style.equals("kaStyle")){
                Map<String ,String> map = new HashMap<>();
                map.put("userID",mBusinessUserID);
                // map.toString() gives the HashMap form "{userID=...}", while the show and
                // item-click logs pass JSONObject text.
                ActionLogUtils.writeActionLog(mContext,"list","ka_a_gaojicpc_shopbuttonclick",adapter.getCateFullPath(),map.toString());
            }else {
                ActionLogUtils.writeActionLog(mContext,"list","a_gaojicpc_shopbuttonclick",adapter.getCateFullPath());
            }
        }
    }

    /**
     * Reads shopAction as JSON whose "content" value is itself a JSON string, and returns
     * content.charge_url. For example, {"content":"{\"charge_url\":\"u\"}"} gives "u". A missing
     * key or malformed JSON at either level returns "", which enterShop treats as no request.
     */
    private String parseCahrgeURL(String shopAction) {
        String url = "";
        try {
            JSONObject obj = new JSONObject(shopAction);
            if (obj.has("content")) {
                String content = obj.getString("content");
                JSONObject contentJson = new JSONObject(content);
                if (contentJson.has("charge_url")) {
                    url = contentJson.getString("charge_url");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Fills a ShopInfo from the shopInfo JSON in key order. getString throws on the first missing
     * key; the exception is caught and printed, every later field stays null, and the partly
     * filled model is still returned. For example, without advance_shop_hostcar_2, only the
     * pictures and hostcar_1 are set.
     */
    private ShopInfo parserShopInfo(String shopInfo) {
        ShopInfo model = new ShopInfo();
        try {
            JSONObject obj = new JSONObject(shopInfo);
            model.advance_shop_pics_2 = obj.getString("advance_shop_pics_2");
            model.advance_shop_pics_3 = obj.getString("advance_shop_pics_3");
            model.advance_shop_hostcar_1 = obj.getString("advance_shop_hostcar_1");
            model.advance_shop_hostcar_2 = obj.getString("advance_shop_hostcar_2");
            model.advance_shop_hostcar_3 = obj.getString("advance_shop_hostcar_3");
            model.picCount = obj.getString("picCount");
            model.advance_shop_shopname = obj.getString("advance_shop_shopname");
            model.advance_shop_logourl = obj.getString("advance_shop_logourl");
            // The tag is parsed from the string form of advance_shop_vipyear, so a missing key
            // here also leaves the desc and style fields null.
            model.advance_shop_vipyear = CommonParser.parseSingleTag(obj.getString("advance_shop_vipyear"));
            model.advance_shop_desc = obj.getString("advance_shop_desc");
            model.advance_shop_style = obj.getString("advance_shop_style");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return model;
    }


}
