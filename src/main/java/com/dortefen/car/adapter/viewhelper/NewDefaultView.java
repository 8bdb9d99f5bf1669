/*
 * Builds and fills one car-listing row for a list adapter. createView inflates the row layout and
 * calls findNewDefaultViewId, which looks up the child views once and stores them in a
 * NewDefaultViewHolder kept as a tag on the row. bindView later reads that holder and a
 * String-to-String map for the row, then sets text, images, price, tags, comment score and the
 * shop strip. Nearly every field switches its views between VISIBLE and GONE, so a reused row view
 * shows none of the previous row's state. Tapping the shop strip calls enterShop, which logs the
 * tap, navigates, and may send a request on a thread pool.
 */
package com.dortefen.car.adapter.viewhelper;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.RoundingParams;
import com.dortefen.car.R;
import com.dortefen.car.adapter.LineFlowAdapter;
import com.dortefen.car.adapter.ListDataAdapter;
import com.dortefen.car.detailjsonparser.common.CommonParser;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.ChargeUtils;
import com.dortefen.car.utils.CommonUtils;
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

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Row binder whose adapter and mContext fields come from ListAdapterView; it relies on the adapter
 * for the thumbnail flag, clicked rows, tag helpers, comment parsing and log paths.
 */
public class NewDefaultView extends ListAdapterView {

	public NewDefaultView(Context ctx, ListDataAdapter adapter) {
		super(ctx, adapter);
	}

	@Override
	public View createView(Context ctx, ViewGroup parent, int index) {
		LayoutInflater inflater = LayoutInflater.from(ctx);
		View v = inflater.inflate(
				com.dortefen.car.R.layout.car_list_item_newdefault, parent, false);
		findNewDefaultViewId(v);
		return v;
	}

	/**
	 * findViewById returns null for an id that is not in the inflated tree. bindView null-checks
	 * some of these fields (tag_img, im_qj, ll_car_item_price, mListTagsView, score_ll, the
	 * comment views and dianpu_rl) and uses the rest directly.
	 */
	public void findNewDefaultViewId(View v) {
		NewDefaultViewHolder holder = new NewDefaultViewHolder();
		holder.tvItemImgTag = (TextView) v
				.findViewById(com.dortefen.car.R.id.list_item_img_tag);
		holder.mItemImg = (WubaDraweeView) v
				.findViewById(com.dortefen.car.R.id.list_item_img);
		holder.tag_img = (WubaDraweeView) v.findViewById(com.dortefen.car.R.id.tag_img);
		holder.mVideoImg = (RecycleImageView) v
				.findViewById(com.dortefen.car.R.id.video_play_icon);
		holder.mTitle = (TextView) v.findViewById(com.dortefen.car.R.id.list_item_title);
		holder.mMiaoShu = (TextView) v
				.findViewById(com.dortefen.car.R.id.list_item_miaoshu);
		holder.mCommentTag = (TextView) v
				.findViewById(com.dortefen.car.R.id.tv_car_list_commenttag);
		holder.comment_shop = (TextView)v.findViewById(R.id.comment_shop);
		holder.tv_comment = (TextView)v.findViewById(R.id.tv_comment);
		holder.comment_rl = (RelativeLayout)v.findViewById(R.id.comment_rl);
		holder.score_ll = (LinearLayout)v.findViewById(R.id.score_ll);
		holder.comment_score_tv = (TextView)v.findViewById(R.id.comment_score_tv);
		holder.comment_score_unit = (TextView)v.findViewById(R.id.comment_score_unit);
		holder.comment_cnt = (TextView)v.findViewById(R.id.comment_cnt);
		holder.comment_cnt_unit = (TextView)v.findViewById(R.id.comment_cnt_unit);
		holder.ll_car_item_price = (LinearLayout)v.findViewById(R.id.ll_car_item_price);
		holder.comment_pic = (WubaDraweeView)v.findViewById(R.id.comment_pic);
		holder.commentLine = v.findViewById(R.id.comment_line);
		holder.mPrice = (TextView) v.findViewById(com.dortefen.car.R.id.car_list_item_price);
		holder.mPricePic = (WubaDraweeView) v.findViewById(R.id.price_pic);
		holder.mPriceDesc = (TextView) v.findViewById(R.id.car_list_item_pricedesc);
		holder.mDateTypeDesc = (TextView) v.findViewById(com.dortefen.car.R.id.list_item_type);
		holder.mListTagsView = (LineFlowLayout) v.findViewById(com.dortefen.car.R.id.car_list_tag);
		holder.mPicTag = (TextView) v.findViewById(com.dortefen.car.R.id.tv_pic_tag);
		holder.pic_1_tag = (WubaDraweeView) v.findViewById(com.dortefen.car.R.id.tv_pic_1_tag);
		holder.pic_2_tag = (WubaDraweeView) v.findViewById(com.dortefen.car.R.id.tv_pic_2_tag);
		holder.im_qj = (WubaDraweeView)v.findViewById(com.dortefen.car.R.id.im_qj);
		holder.rll = v.findViewById(com.dortefen.car.R.id.rll);
		holder.img_layout = (RelativeLayout)v.findViewById(com.dortefen.car.R.id.img_layout);
		holder.dianpu_rl = (RelativeLayout)v.findViewById(com.dortefen.car.R.id.dianpu_rl);
		holder.dianpuTv = (TextView)v.findViewById(com.dortefen.car.R.id.dianpu_tv);
		holder.dianpuBtn = (TextView)v.findViewById(com.dortefen.car.R.id.dianpu_btn);
		holder.dianpuIv = (ImageView)v.findViewById(com.dortefen.car.R.id.dianpu_iv);

		// The holder is stored under a resource-id key, and bindView reads it back with the same
		// key. Both places must use one key.
		v.setTag(com.dortefen.car.R.integer.adapter_tag_viewholder_key, holder);
	}

	@Override
	public void bindView(int index, View v, ViewGroup parent, Object obj) {
		// This needs a view that went through createView. Any other view has no holder under this
		// key, and the first holder access then throws.
		NewDefaultViewHolder holder = (NewDefaultViewHolder) v
				.getTag(com.dortefen.car.R.integer.adapter_tag_viewholder_key);
		// obj must be a HashMap<String, String>. The map is also stored on the row under a second
		// key, so code that holds only the view can read the row's data.
		HashMap<String, String> meta = (HashMap<String, String>) obj;
		v.setTag(com.dortefen.car.R.integer.adapter_tag_metabean_key,
				meta);
				
		String title = meta.get("title");
		String dataTypeColor = meta.get("dataTypeColor");
		String dataTypeDesc = meta.get("dataTypeDesc");
		String miaoshu = meta.get("miaoshu");
		String picurl = meta.get("picUrl");
		String price = meta.get("price");
		String priceTags = meta.get("priceTags");
		String priceUnit = meta.get("priceUnit");
		String picLowerTag = meta.get("picLowerTag");
		String tagOnPic =meta.get("tagOnPic");
		String shopname= meta.get("shopName");
		final String shopaction = meta.get("shopdetailAction");
		
		

		// The thumbnail is shown only when the adapter's flag is set; otherwise the image view is
		// hidden and nothing is loaded.
		boolean isShow = adapter.isShowThub();
		if (isShow) {
			holder.mItemImg.setVisibility(View.VISIBLE);
			String bookimg = meta.get("youXuanPicUrl");
			RoundingParams roundingParams = new RoundingParams();
			// setCornersRadii takes top-left, top-right, bottom-right, bottom-left. With a badge
			// image, only the two top corners get 3dp and the bottom corners stay square; without
			// one, all four corners are rounded.
			if(!TextUtils.isEmpty(bookimg) && holder.tag_img!=null){
				roundingParams.setCornersRadii(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), 0, 0);
				holder.tag_img.setVisibility(View.VISIBLE);
				holder.tag_img.setImageURL(bookimg);
			}else{
				if(holder.tag_img!=null){
					holder.tag_img.setVisibility(View.GONE);
				}
				roundingParams.setCornersRadii(DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3), DisplayUtil.dip2px(mContext, 3));
			}
			GenericDraweeHierarchy hierarchy = holder.mItemImg.getHierarchy();
			hierarchy.setRoundingParams(roundingParams);
			holder.mItemImg.setHierarchy(hierarchy);
			// The image is decoded at 120x90 dp converted to pixels; for example, at density 2.0
			// the request is 240x180 px.
			holder.mItemImg.setResizeOptionsImageURI(
					UriUtil.parseUri(picurl),
					DisplayUtil.dip2px(mContext, 120),
					DisplayUtil.dip2px(mContext, 90));
		} else {
			holder.mItemImg.setVisibility(View.GONE);
		}
		// Only the exact string "true" shows the video icon; a missing key or any other value
		// hides it.
		if ("true".equals(meta.get("shiPin"))) {
			holder.mVideoImg.setVisibility(View.VISIBLE);
		} else {
			holder.mVideoImg.setVisibility(View.GONE);
		}

		adapter.setYidiTag(holder.tvItemImgTag, picLowerTag);
		// tagOnPic must be a JSON object with an img_url field. On a JSONException the stack trace
		// is printed and im_qj keeps the visibility from its last binding.
		if(!TextUtils.isEmpty(tagOnPic)){
			try {
				JSONObject json = new JSONObject(tagOnPic);
				String url = json.optString("img_url");
				if(!TextUtils.isEmpty(url)){
					holder.im_qj.setVisibility(View.VISIBLE);
					holder.im_qj.setResizeOptionsImageURI(UriUtil.parseUri(url),DisplayUtil.dip2px(mContext, 23),
							DisplayUtil.dip2px(mContext, 12));
				}else if(holder.im_qj != null){
					holder.im_qj.setVisibility(View.GONE);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			if(holder.im_qj != null){
				holder.im_qj.setVisibility(View.GONE);
			}
		}

		if (adapter.getClickItemList().containsKey(index)) {
			title = Html.fromHtml(StringUtils.nvl(title)).toString();
			holder.mTitle.setTextColor(mContext.getResources().getColor(
					R.color.tradeline_list_item_param_color));
			holder.mMiaoShu.setTextColor(mContext.getResources().getColor(
					R.color.tradeline_list_item_param_color));
		}else{
			holder.mTitle.setTextColor(mContext.getResources().getColor(R.color.car_list_item_title_color));
			holder.mMiaoShu.setTextColor(mContext.getResources().getColor(R.color.car_color_888888));
		}

		//文本标签
		if (TextUtils.isEmpty(title)) {
			holder.mTitle.setVisibility(View.GONE);
		} else {
			holder.mTitle.setVisibility(View.VISIBLE);
			holder.mTitle.setText(Html.fromHtml(StringUtils.nvl(title)));
		}

		if (TextUtils.isEmpty(miaoshu)) {
			holder.mMiaoShu.setVisibility(View.GONE);
		} else {
			holder.mMiaoShu.setVisibility(View.VISIBLE);
			holder.mMiaoShu.setText(miaoshu);
		}

		if (TextUtils.isEmpty(dataTypeDesc)) {
			holder.mDateTypeDesc.setVisibility(View.GONE);
		} else {
			holder.mDateTypeDesc.setVisibility(View.VISIBLE);
			try {
				// Color.parseColor throws on a null, malformed or unknown color string. The empty
				// catch then leaves the text color from the previous binding.
				int color = Color.parseColor(dataTypeColor);
				holder.mDateTypeDesc.setTextColor(color);
			} catch (Exception e) {
			}
			holder.mDateTypeDesc.setText(dataTypeDesc);
		}
		// priceTags is a JSON array: element 0 is the price and element 1 is a colored tag with an
		// optional icon. Any further elements are read but have no effect.
		if (!TextUtils.isEmpty(priceTags)){
				if(holder.ll_car_item_price != null){
					holder.ll_car_item_price.setVisibility(View.VISIBLE);
				}
		
				// The outer catch swallows any parse or element failure, so the price views keep
				// whatever state was set before the failure.
				try {
					JSONArray jsonArray = new JSONArray(priceTags);
					int l = jsonArray.length();
					// The description and icon are hidden before the loop, so an array with fewer
					// than two elements leaves them hidden.
					holder.mPriceDesc.setVisibility(View.GONE);
					holder.mPricePic.setVisibility(View.GONE);
					for(int i=0;i<l;i++){
						String text = jsonArray.getJSONObject(i).optString("text");
						String color = jsonArray.getJSONObject(i).optString("color");
						if(i==0){//第一个标签是价格
							holder.mPrice.setVisibility(View.VISIBLE);
						if (!TextUtils.isEmpty(text)) {
							// The first "|" splits small and large text, and then every "|" is
							// removed. For example, "a|12.5" gives offset 1 and text "a12.5": "a"
							// at 12sp and "12.5" at 16sp.
							if(text.contains("|")){
								int offset = text.indexOf("|");
								text = text.replace("|", "");
								SpannableStringBuilder spannableString = new SpannableStringBuilder(text);
								spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 12f)), 0, offset, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								spannableString.setSpan(new AbsoluteSizeSpan(DisplayUtil.sp2px(mContext, 16f)), offset, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
								holder.mPrice.setText(spannableString);
							}else{
								holder.mPrice.setText((new StringBuilder()).append(text).append('\u4E07').toString());
								if (Build.VERSION.SDK_INT >= 23){
									holder.mPrice.setTextAppearance(mContext, CommonUtils.getFont(mContext));
								}
							}
						}else{
							holder.mPrice.setVisibility(View.GONE);
						}
						}
						
						if(i==1){//第二个标签是颜色标签
							String iconurl = jsonArray.getJSONObject(i).optString("picurl");
							if(!TextUtils.isEmpty(iconurl)){
								holder.mPricePic.setVisibility(View.VISIBLE);
								holder.mPricePic.setImageURL(iconurl);
								
							}else{
								holder.mPricePic.setVisibility(View.GONE);
							}
							// The description is made visible first and hidden again when the tag
							// text is empty. The color is applied only when the text is set.
							holder.mPriceDesc.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(text)) {
								holder.mPriceDesc.setText(text);
								try {
									holder.mPriceDesc.setTextColor(Color.parseColor(color));
								} catch (Exception e) {
								}
							}else{
								holder.mPriceDesc.setVisibility(View.GONE);
							}
						}
					}
				} catch (Exception e) {
				}
		}else{
			if(holder.ll_car_item_price != null){
				holder.ll_car_item_price.setVisibility(View.GONE);
			}
			holder.mPriceDesc.setVisibility(View.GONE);
		}

		// Tags are parsed by CommonParser into a LineFlowAdapter, and the layout is limited to one
		// line.
		String tags = meta.get("carTags");
		if (TextUtils.isEmpty(tags)) {
			if(holder.mListTagsView != null){
				holder.mListTagsView.setVisibility(View.GONE);
			}
      
		} else {
			if(holder.mListTagsView != null){
				holder.mListTagsView.setmLineCount(1);
				holder.mListTagsView.setVisibility(View.VISIBLE);
				holder.mListTagsView.setAdapter(new LineFlowAdapter(mContext,
						CommonParser.parseTags(tags)));
			}
		}
		
		String picTag = meta.get("picTag");
		// Picture-tag display is left to the adapter, which gets the tag string and the three
		// views.
		adapter.showPicTag(picTag, holder.mPicTag, holder.pic_1_tag, holder.pic_2_tag);
		
		String commentTag = meta.get("commenttag");
		// The comment block runs only when commenttag is present (an empty string also passes) and
		// mPriceDesc is not visible, that is, when no second price tag was shown. It then makes
		// mPriceDesc and score_ll visible.
		if(commentTag!=null&&holder.mPriceDesc.getVisibility()!=View.VISIBLE){
			if(holder.score_ll!=null){
				holder.mPriceDesc.setVisibility(View.VISIBLE);
				holder.score_ll.setVisibility(View.VISIBLE);
			}
			// The fields of the parsed bean are read without a null check on the bean itself.
			ListDataAdapter.CommentTagInfo infoBean = adapter.parseCommentTag(commentTag);
			if(!TextUtils.isEmpty(infoBean.commentscore)){
				if(holder.comment_score_unit != null && holder.comment_score_tv!=null){
					holder.comment_score_unit.setVisibility(View.VISIBLE);
					holder.comment_score_tv.setText(infoBean.commentscore);
				}
			
				if(holder.comment_shop != null){
					holder.comment_shop.setVisibility(View.VISIBLE);
				
				// The shop label changes depending on whether the comment tag has a non-empty
				// pictag.
				if(!TextUtils.isEmpty(infoBean.pictag)){
					holder.comment_shop.setText("好评店铺");
				}else{
					holder.comment_shop.setText("店铺");
				}
				}
			}else {
				if (holder.comment_shop != null) {
					holder.comment_shop.setVisibility(View.GONE);
				}
				if (holder.comment_score_unit != null) {
					holder.comment_score_unit.setVisibility(View.GONE);
				}
			}


			// When there is no count, the count label is hidden and the unit view shows the bean's
			// defaulttext instead.
			if(!TextUtils.isEmpty(infoBean.commentcount)){
				if(holder.comment_cnt!=null){
					holder.comment_cnt.setText(infoBean.commentcount);
				}

				if (holder.tv_comment != null) {
					holder.tv_comment.setVisibility(View.VISIBLE);
				}

			}else{
				if (holder.tv_comment != null) {
					holder.tv_comment.setVisibility(View.GONE);
				}
				if (holder.comment_cnt_unit != null) {
					holder.comment_cnt_unit.setText(infoBean.defaulttext);
				}
			}
			// The divider is shown only when both a count and a score are present, so it never
			// separates a single value.
			if(!TextUtils.isEmpty(infoBean.commentcount)&&!TextUtils.isEmpty(infoBean.commentscore)){
				if(holder.commentLine != null){
					holder.commentLine.setVisibility(View.VISIBLE);
				}
			}else{
				if(holder.commentLine != null){
					holder.commentLine.setVisibility(View.GONE);
				}
			}
		}else {
			if (holder.score_ll != null) {
				holder.score_ll.setVisibility(View.GONE);
			}

		}

		//店铺信息
		if(holder.comment_rl!=null){
			holder.comment_rl.setVisibility(View.GONE);
		}

		// The shop strip needs a shop name. A non-empty action also shows the button and icon,
		// writes a show log on every bind, and makes the strip open the shop.
		if(holder.dianpu_rl!=null){
			if(!TextUtils.isEmpty(shopname)){
				holder.dianpu_rl.setVisibility(View.VISIBLE);
				holder.dianpuTv.setText(shopname);
				if(!TextUtils.isEmpty(shopaction)){
					holder.dianpuBtn.setVisibility(View.VISIBLE);
					holder.dianpuIv.setVisibility(View.VISIBLE);
					CarActionLogUtils.writeActionLog(mContext, "list", "vip_jrdpshow", adapter.getCateFullPath(), "-", null);
					// A new listener is attached on each bind and captures this row's final
					// shopaction, so a reused view opens the shop of its current row.
					holder.dianpu_rl.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							enterShop(shopaction);
						}
					});
				}else{
					holder.dianpuBtn.setVisibility(View.GONE);
					holder.dianpuIv.setVisibility(View.GONE);
					// Without an action, the listener is removed and the strip made unclickable,
					// so a reused row cannot open the previous row's shop.
					holder.dianpu_rl.setOnClickListener(null);
					holder.dianpu_rl.setClickable(false);
				}
			}else{
				holder.dianpu_rl.setVisibility(View.GONE);
			}
		}
		// The adapter's guess-like logging runs last, after the row is fully bound, for every row.
		adapter.dealGuesslikeLog(meta);
	}

	/**
	 * Does nothing for an empty action. Otherwise it logs the click and navigates first; then, if
	 * ChargeUtils derives a URL from the action, it sends a request to it on a pool thread with
	 * redirects turned off. A failed request is only logged and never affects the navigation.
	 */
	private void enterShop(String shopaction) {
		if(!StringUtils.isEmpty(shopaction)){
			CarActionLogUtils.writeActionLog(mContext, "list", "vip_jrdpclick", adapter.getCateFullPath(), "-", null);
			PageTransferManager.jump(mContext, shopaction);
			final String url = ChargeUtils.parseCahrgeURL(shopaction);
			if (!StringUtils.isEmpty(url)) {
				ThreadPoolManager.newInstance();
				ThreadPoolManager.addExecuteTask(new Runnable() {
					@Override
					public void run() {
						// The parser and request result are not read; only the network call itself
						// matters here.
						JsonRequest request = new JsonRequest<>(
								url, null, new DefultJsonParser());
						try {
							request.setRedirectsTimes(0);
							request.closeAutoRedirects();
							NetWorkFactory.getInstance().getNetWorkApi()
									.request(request);
						} catch (Exception e) {
							LOGGER.e("TradeLineHttpApi", "sendChargeUrl", e);
						}
					}
				});
			}
		}
	}

	/**
	 * Plain holder whose fields are filled once per inflated row in findNewDefaultViewId and
	 * reused by every bindView on that row.
	 */
	public class NewDefaultViewHolder extends ViewHolder {
		public TextView mTitle;
		TextView tvItemImgTag;
		public TextView mMiaoShu;
		/**
		 * 价格标签
		 */
		TextView mPrice;
		WubaDraweeView mPricePic;
		/**
		 * Shows the second priceTags element's text. The comment-score branch also makes it
		 * visible when no price tag did.
		 */
		TextView mPriceDesc;
		public TextView mCommentTag;
		public TextView comment_shop;
		public TextView tv_comment;
		RelativeLayout comment_rl;
		LinearLayout score_ll;
		public TextView comment_score_tv;
		/**
		 * Score unit, comment count and count unit. The unit shows defaulttext when there is no
		 * count.
		 */
		TextView comment_score_unit,comment_cnt,comment_cnt_unit;
		LinearLayout ll_car_item_price;
		public WubaDraweeView comment_pic;
		WubaDraweeView mItemImg;
		WubaDraweeView tag_img;
		LineFlowLayout mListTagsView;
		TextView mDateTypeDesc;
		RecycleImageView mVideoImg;
		TextView mPicTag;
		WubaDraweeView pic_1_tag;
		WubaDraweeView pic_2_tag;
		WubaDraweeView im_qj;
		/**
		 * Divider shown only when both a score and a count are present.
		 */
		View commentLine;
		View rll;
		RelativeLayout img_layout;
		/**
		 * Shop strip; its click target is set or cleared on every bind, depending on
		 * shopdetailAction.
		 */
		RelativeLayout dianpu_rl;
		TextView dianpuTv;
		TextView dianpuBtn;
		ImageView dianpuIv;
		
	}
}
