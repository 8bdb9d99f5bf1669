/*
 * Renders a car-source card in the chat list: the partner's avatar, the car's picture, title and
 * price, and an optional grid of preset questions. initView caches the views and resolves the
 * avatar once per holder from the session's partner info, with a random avatar resource id as the
 * fallback. bindCustomView then fills every view on each bind and clears those whose data is
 * missing, so recycled rows keep no old content. Tapping a grid item logs an action and sends that
 * item's content as a text message through the chat context.
 */
package com.dortefen.car.im.carsource.sourcecard;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.adapter.CarBaseAdapter;
import com.dortefen.car.adapter.viewhelper.CarViewHolder;
import com.dortefen.car.im.carsource.IMCarSourceItem;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.car.view.CustomGridView;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

public class IMCarSourceCardViewHolder extends ChatBaseViewHolder<IMCarSourceCardBaseMessage> {

    private WubaDraweeView im_source_icon;
    private WubaDraweeView item_icon;
    private TextView tv_item_name;
    private TextView tv_item_price;
    private TextView tv_item_qa;
    private CustomGridView grid_view;
    /**
     * Partner avatar URL read in initView; when it is empty, bindCustomView shows the resId avatar
     * instead.
     */
    private String shaopAvatar;
    /**
     * Random avatar resource picked by user id and gender; it stays 0 when the partner has a URL
     * or the lookup fails.
     */
    private int resId;

    protected IMCarSourceCardViewHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(imChatContext, viewType, listAdapterCtrl);
    }

    /**
     * The wrapper registers this form as the delegate; newViewHolder builds the per-row holders
     * with the chat context.
     */
    public IMCarSourceCardViewHolder(int viewType) {
        super(viewType);
    }
    @Override
    protected boolean isShowHeadImg(IMCarSourceCardBaseMessage data) {
        return false;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    /**
     * Any exception from the session lookup is caught, leaving the avatar fields as they were
     * before the failure.
     */
    @Override
    protected void initView(View itemView) {
        im_source_icon = (WubaDraweeView) itemView.findViewById(R.id.im_source_icon);
        item_icon = (WubaDraweeView) itemView.findViewById(R.id.item_icon);
        tv_item_name = (TextView) itemView.findViewById(R.id.tv_item_name);
        tv_item_price = (TextView) itemView.findViewById(R.id.tv_item_price);
        tv_item_qa = (TextView) itemView.findViewById(R.id.tv_item_qa);
        grid_view = (CustomGridView) itemView.findViewById(R.id.grid_view);

        try {
            shaopAvatar = getChatContext().getIMSession().mPartnerInfo.avatar;
            if(TextUtils.isEmpty(shaopAvatar)) {
                IMUserInfo iMUserInfo = getChatContext().getIMSession().mPartnerInfo;
                resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(getChatContext().getContext().getApplicationContext(), iMUserInfo.userid, iMUserInfo.gender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getRootLayout(Object showType) {
        return R.layout.car_im_source_card_layout;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl listAdapterCtrl) {
        // View type 2 matches the delegate added in the wrapper.
        return new IMCarSourceCardViewHolder(imChatContext, 2, listAdapterCtrl);
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        return data instanceof IMCarSourceCardBaseMessage;
    }

    @Override
    protected void bindCustomView(IMCarSourceCardBaseMessage data, int position, View.OnClickListener onClickListener) {
        // With a URL, resId serves as the placeholder image; without one, the resource id itself
        // is shown.
        if (!TextUtils.isEmpty(shaopAvatar)) {
            im_source_icon.setImageWithDefaultId(UriUtil.parseUri(shaopAvatar),Integer.valueOf(resId),1);
        } else {
            im_source_icon.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resId),1);
        }

        if (!TextUtils.isEmpty(data.title)) {
            tv_item_name.setText(data.title);
        } else {
            tv_item_name.setText("");
        }
        if (!TextUtils.isEmpty(data.picUrl)) {
            item_icon.setImageURL(data.picUrl);
        } else {
            item_icon.setImageURI((Uri) null);
        }
        if (!TextUtils.isEmpty(data.price)) {
            // A missing unit counts as empty, so price "12.5" with no unit shows "12.5".
            String unit = TextUtils.isEmpty(data.priceUnit) ? "" : data.priceUnit;
            tv_item_price.setText(data.price + unit);
            // The font style is applied only on Android M (API 23) and later; older devices keep
            // the layout's style.
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                tv_item_price.setTextAppearance(getChatContext().getContext(), CommonUtils.getFont(getChatContext().getContext()));
            }
        } else {
            tv_item_price.setText("");
        }

        // The question block shows only when the list has at least one item; otherwise the label
        // is cleared and the grid loses its adapter.
        if (null != data.question && null != data.question.list && !data.question.list.isEmpty()) {
            if (!TextUtils.isEmpty(data.question.title)) {
                tv_item_qa.setText(data.question.title);
            } else {
                tv_item_qa.setText("");
            }
            // A new adapter is set on every bind, with one grid cell per question item.
            grid_view.setAdapter(new CarBaseAdapter<IMCarSourceItem>(getContext(), data.question.list, R.layout.car_im_source_card_item_layout) {
                @Override
                public void convert(CarViewHolder holder, IMCarSourceItem item) {
                    if (item.title != null) {
                        holder.setText(R.id.tv_item_name, item.title);
                        // The click handler reads the item back from this tag.
                        holder.getConvertView().setTag(item);
                        holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                IMCarSourceItem iMCarSourceItem = (IMCarSourceItem) v.getTag();
                                // Items with empty content do nothing when tapped: no log and no
                                // message.
                                if (iMCarSourceItem != null && !TextUtils.isEmpty(iMCarSourceItem.content)) {
                                    // clicklog is passed as an extra log argument only when
                                    // present.
                                    if (!TextUtils.isEmpty(iMCarSourceItem.clicklog)) {
                                        CarActionLogUtils.writeActionLog(IMCarSourceCardViewHolder.this.getChatContext().getContext(), "im", "zaiwen", "4,29", "", null, iMCarSourceItem.clicklog);
                                    } else {
                                        CarActionLogUtils.writeActionLog(IMCarSourceCardViewHolder.this.getChatContext().getContext(), "im", "zaiwen", "4,29", "", null);
                                    }
                                    IMCarSourceCardViewHolder.this.getChatContext().getMsgOperator().sendTextMsg(iMCarSourceItem.content);
                                }

                            }
                        });
                    } else {
                        // Cells without a title lose their tag and listener, so a reused cell
                        // cannot send an older item's content.
                        holder.setText(R.id.tv_item_name, "");
                        holder.getConvertView().setTag(null);
                        holder.getConvertView().setOnClickListener(null);
                    }
                }
            });
        } else {
            tv_item_qa.setText("");
            grid_view.setAdapter(null);
        }
    }
}
