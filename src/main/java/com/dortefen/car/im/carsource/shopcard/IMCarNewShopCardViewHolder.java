/*
 * Renders a shop card in the chat list. initView caches the partner's avatar and nickname from the
 * session and falls back to a random avatar resource when there is no avatar URL. bindCustomView
 * then draws the avatar, phone icon, title, subtitle and up to three bottom items from the
 * message. Tapping the phone icon posts a phone event to the chat context rather than using the
 * action string. IMCarNewShopCardWrapper creates the holder as a delegate, and newViewHolder
 * produces the bound instances.
 */
package com.dortefen.car.im.carsource.shopcard;

import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.car.R;
import com.dortefen.car.im.carsource.IMCarSourceItem;
import com.dortefen.car.im.carsource.IMCarSourceTelInfo;
import com.dortefen.car.utils.CommonUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.imsg.chatbase.component.telcomponent.IMTelEvent;
import com.dortefen.imsg.logic.helper.IMRandomAvatarHelper;
import com.dortefen.imsg.logic.userinfo.IMUserInfo;

public class IMCarNewShopCardViewHolder extends ChatBaseViewHolder<IMCarNewShopCardBaseMessage> {

    private WubaDraweeView im_source_shop;
    private WubaDraweeView im_source_phone;
    private TextView tv_source_title; //店名称
    private TextView tv_source_subtitle;
    private LinearLayout ll_source_bottom;

    /**
     * Read once in initView; bindCustomView then uses it for every message this holder binds.
     */
    private String shaopAvatar; //店铺头像
    /**
     * Stays -1 when the partner has an avatar URL; otherwise it holds the random avatar resource,
     * used both as the image and as the placeholder.
     */
    private int resId = -1;
    /**
     * Starts as the partner's nickname and is overwritten by any non-empty message shopName, so
     * the value carries over to later binds of this holder.
     */
    private String shopName = "";

    public IMCarNewShopCardViewHolder(int viewType) {
        super(viewType);
    }

    protected IMCarNewShopCardViewHolder(IMChatContext chatContext, int viewType, IIMChatListAdapterCtrl adapterCtrl) {
        super(chatContext, viewType, adapterCtrl);
    }

    @Override
    protected void initView(View view) {
        im_source_shop = (WubaDraweeView) view.findViewById(R.id.im_source_shop);
        im_source_phone = (WubaDraweeView) view.findViewById(R.id.im_source_phone);
        tv_source_title = (TextView) view.findViewById(R.id.tv_source_title);
        tv_source_subtitle = (TextView) view.findViewById(R.id.tv_source_subtitle);
        ll_source_bottom = (LinearLayout) view.findViewById(R.id.ll_source_bottom);
        // Any failure while reading the session, such as missing partner info, is caught and
        // leaves the avatar, name and resId at their defaults.
        try {
            //商家头像
            shaopAvatar = getChatContext().getIMSession().mPartnerInfo.avatar;
            shopName = getChatContext().getIMSession().mPartnerInfo.nickname;
            if (TextUtils.isEmpty(shaopAvatar)) {
                IMUserInfo partnerInfo = getChatContext().getIMSession().mPartnerInfo;
                resId = IMRandomAvatarHelper.loadRandomAvatarByUserId(getChatContext().getContext().getApplicationContext(), partnerInfo.userid, partnerInfo.gender);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void bindCustomView(final IMCarNewShopCardBaseMessage message, int pos, View.OnClickListener listener) {
        if (!TextUtils.isEmpty(shaopAvatar)) {
            // resId serves as the default image; in this branch it is -1, because initView sets it
            // only when the avatar URL is empty.
            im_source_shop.setImageWithDefaultId(UriUtil.parseUri(shaopAvatar), resId, 1);
        } else {
            im_source_shop.setResizeOptionsTypeImageURI(UriUtil.parseUriFromResId(resId), 1);
        }

        IMCarSourceTelInfo tel_info = message.tel_info;
        if (tel_info != null && !TextUtils.isEmpty(tel_info.icon)) {
            im_source_phone.setImageURL(tel_info.icon);
        } else {
            // The icon is cleared explicitly so a recycled view doesn't keep the previous card's
            // icon.
            im_source_phone.setImageURI((Uri) null);
        }
        if (tel_info != null && !TextUtils.isEmpty(tel_info.action)) {
            // Only the presence of an action enables the click; the action text itself is not
            // used, and an IMTelEvent with type 4 is posted to the chat context.
            im_source_phone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IMTelEvent event = new IMTelEvent();
                    event.type = 4;
                    getChatContext().postEvent(event);
                }
            });
        } else {
            // Removes a listener left from an earlier bind and makes the icon non-clickable.
            im_source_phone.setOnClickListener(null);
            im_source_phone.setClickable(false);
        }
        if (!TextUtils.isEmpty(message.shopName)) {
            shopName = message.shopName;
        }
        // The shop name is appended directly to message.title with no separator; for example
        // "Title-" and "A" give "Title-A".
        if (!TextUtils.isEmpty(message.title)) {
            String title = message.title;
            if (!TextUtils.isEmpty(shopName)) {
                title += shopName;
            }
            tv_source_title.setText(title);
        }
        if (!TextUtils.isEmpty(message.subtitle)) {
            tv_source_subtitle.setText(message.subtitle);
        }
        // The existing bottom views are cleared and rebuilt only when the message has items.
        if (message.items != null && !message.items.isEmpty()) {
            ll_source_bottom.removeAllViews();
            int size = message.items.size();
            // For example, five items show only the first three.
            if (size > 3) { //最多显示三条
                size = 3;
            }
            for (int i = 0; i < size; i++) {
                IMCarSourceItem carSourceItem = message.items.get(i);
                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.car_im_souce_bottom_item, null);
                // Each item gets weight 1, so the shown items share the row's spare width equally.
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.weight = 1;
                inflate.setLayoutParams(layoutParams);
                TextView tv_content = (TextView) inflate.findViewById(R.id.tv_item_content);
                TextView tv_item_unit = (TextView) inflate.findViewById(R.id.tv_item_unit);
                TextView tv_item_info = (TextView) inflate.findViewById(R.id.tv_item_info);
                View view_line = inflate.findViewById(R.id.view_line);
                // The divider is hidden on the last item shown, so with three items only the first
                // two draw a divider.
                if (i == size - 1) {
                    view_line.setVisibility(View.GONE);
                }
                // A null item or an empty field leaves the inflated layout's default text.
                if (carSourceItem != null && !TextUtils.isEmpty(carSourceItem.num)) {
                    tv_content.setText(carSourceItem.num);
                    // The number style from CommonUtils.getFont is applied only on API level 23
                    // and above; older devices keep the layout's style.
                    if (Build.VERSION.SDK_INT >= 23) {
                        tv_content.setTextAppearance(getChatContext().getContext(), CommonUtils.getFont(getChatContext().getContext()));
                    }
                }
                if (carSourceItem != null && !TextUtils.isEmpty(carSourceItem.unit)) {
                    tv_item_unit.setText(carSourceItem.unit);
                }
                if (carSourceItem != null && !TextUtils.isEmpty(carSourceItem.subtitle)) {
                    tv_item_info.setText(carSourceItem.subtitle);
                }
                ll_source_bottom.addView(inflate);
            }
        }
    }

    /**
     * Shop cards show neither a time view nor a head image.
     */
    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(IMCarNewShopCardBaseMessage message) {
        return false;
    }

    @Override
    public int getRootLayout(Object itemData) {
        return R.layout.car_im_new_shop_card_layout;
    }

    @Override
    public boolean isForViewType(Object item, int pos) {
        if (item instanceof IMCarNewShopCardBaseMessage) {
            return true;
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl adapterCtrl) {
        // Bound holders use view type 2, the same value the wrapper passes when it creates the
        // delegate.
        return new IMCarNewShopCardViewHolder(chatContext, 2, adapterCtrl);
    }
}
