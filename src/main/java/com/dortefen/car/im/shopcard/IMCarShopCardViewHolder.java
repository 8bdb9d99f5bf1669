/*
 * Renders a shop card in the chat list and turns taps on it into calls, clipboard copies or page
 * jumps. bindCustomView stores the message and fills the title, contact, address and icon views,
 * and hides the phone group or the shop row when their data is empty. It also copies the session's
 * info id, the customer type and the card's tokens into fields. onClick reads those fields, builds
 * an action-log parameter map and logs an event for the tapped view, then dials the number, copies
 * it, opens the map link or opens the shop link. Clicks depend on bindCustomView having run first.
 */
package com.dortefen.car.im.shopcard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;

import com.dortefen.car.R;
import com.dortefen.car.utils.CarActionLogUtils;
import com.dortefen.car.utils.PhoneUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.utils.ToastUtils;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.viewholder.ChatBaseViewHolder;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * des:im车商店铺卡片
 */
public class IMCarShopCardViewHolder extends ChatBaseViewHolder<IMCarShopCardBaseMessage> implements
        View.OnClickListener {

    private TextView tv_shop_title;
    private TextView tv_user_name;
    private TextView tv_user_phone;
    private TextView tv_user_address;
    private WubaDraweeView image_address_icon;
    private TextView tv_go_shop;
    private RelativeLayout rl_go_shop;
    private TextView tv_go_tel;
    private TextView tv_copy_phone;
    /**
     * Message from the last bind; onClick reads its address_action and shop_action when jumping.
     */
    private IMCarShopCardBaseMessage imCarShopCardBaseMessage;
    /**
     * Number to dial or copy; it is assigned only when the bound message has a non-empty phone.
     */
    private String phoneNum;
    private Group group_go_shop;

    /**
     * Card tokens with string keys and values, merged into every click's log parameters; null when
     * the message had none.
     */
    private HashMap tokens;
    private String infoId;
    private String customerType;
    /**
     * Whether the bound card has a shop link; logged as imhavshop with the value 1 or 0.
     */
    private boolean hasShop = false;

    /**
     * Created without a chat context by the wrapper's onAddItemViewDelegates, with view type 2.
     */
    public IMCarShopCardViewHolder(int viewType) {
        super(viewType);
    }

    protected IMCarShopCardViewHolder(IMChatContext imChatContext, int viewType, IIMChatListAdapterCtrl messageListAdapter) {
        super(imChatContext, viewType, messageListAdapter);
    }

    /**
     * The go-shop text and the call and copy buttons get their click listener here, while the
     * address icon and the shop row get theirs in bindCustomView, depending on the data.
     */
    @Override
    protected void initView(View rootView) {
        tv_shop_title = (TextView) rootView.findViewById(R.id.tv_shop_title);
        tv_user_name = (TextView) rootView.findViewById(R.id.tv_user_name);
        tv_user_phone = (TextView) rootView.findViewById(R.id.tv_user_phone);
        tv_user_address = (TextView) rootView.findViewById(R.id.tv_user_address);
        image_address_icon = (WubaDraweeView) rootView.findViewById(R.id.image_address_icon);
        tv_go_shop = (TextView) rootView.findViewById(R.id.tv_go_shop);
        rl_go_shop = (RelativeLayout) rootView.findViewById(R.id.rl_go_shop);
        tv_go_tel = (TextView) rootView.findViewById(R.id.tv_go_tel);
        tv_copy_phone = (TextView) rootView.findViewById(R.id.tv_copy_phone);
        group_go_shop = (Group) rootView.findViewById(R.id.group_go_shop);

        tv_go_shop.setOnClickListener(this);
        tv_go_tel.setOnClickListener(this);
        tv_copy_phone.setOnClickListener(this);
    }

    @Override
    protected void bindCustomView(IMCarShopCardBaseMessage message, int position, View.OnClickListener listener) {
        // A null message returns early and leaves the views as an earlier bind left them.
        if (message == null) {
            return;
        }
        imCarShopCardBaseMessage = message;

        if (!TextUtils.isEmpty(message.shop_name)) {
            tv_shop_title.setText(message.shop_name);
        } else {
            tv_shop_title.setText("");
        }

        if (!TextUtils.isEmpty(message.user_name)) {
            tv_user_name.setText(message.user_name);
        } else {
            tv_user_name.setText("");
        }

        // A non-empty phone shows the phone group and becomes the number used by the call and copy
        // buttons; an empty one hides the group.
        if (!TextUtils.isEmpty(message.user_phone)) {
            tv_user_phone.setText(message.user_phone);
            phoneNum = message.user_phone;
            group_go_shop.setVisibility(View.VISIBLE);
        } else {
            group_go_shop.setVisibility(View.GONE);

        }

        if (!TextUtils.isEmpty(message.shop_address)) {
            tv_user_address.setText(message.shop_address);
        } else {
            tv_user_address.setText("");
        }

        if (!TextUtils.isEmpty(message.address_icon)) {
            image_address_icon.setAutoScaleImageURI(UriUtil.parseUri(message.address_icon), 1);
        }

        // The icon is clickable only when there is a map link; otherwise its listener is removed
        // and clicks are disabled, so onClick does not jump with an empty address action.
        if (!TextUtils.isEmpty(message.address_action)) {
            image_address_icon.setOnClickListener(this);
        } else {
            image_address_icon.setOnClickListener(null);
            image_address_icon.setClickable(false);
        }

        // The shop row and hasShop both follow shop_action; for example, an empty shop_action
        // hides the row and the next click logs imhavshop as 0.
        if (!TextUtils.isEmpty(message.shop_action)) {
            rl_go_shop.setVisibility(View.VISIBLE);
            rl_go_shop.setOnClickListener(this);
            hasShop = true;
        } else {
            rl_go_shop.setVisibility(View.GONE);
            hasShop = false;

        }

        customerType = message.customerType;

        // Token values are flattened with optString, so a number such as 5 is stored as the text
        // "5".
        JSONObject tokenJson = message.tokens;
        if (tokenJson != null) {
            Iterator<String> keys = tokenJson.keys();
            HashMap<String, String> map_token = new HashMap<>();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = tokenJson.optString(key);
                map_token.put(key, value);
            }
            tokens = map_token;
        } else {
            tokens = null;
        }
        // Read from the chat session at bind time, so clicks log the info id of the session the
        // card is shown in.
        infoId = getChatContext().getIMSession().mInfoid;

    }

    /**
     * The card is drawn without an avatar or a time view.
     */
    @Override
    protected boolean isShowHeadImg(IMCarShopCardBaseMessage message) {
        return false;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    public int getRootLayout(Object itemData) {
        return R.layout.car_im_shop_card_layout;
    }

    /**
     * Claims every list item that is an IMCarShopCardBaseMessage, the type produced by the
     * wrapper's convertMsg.
     */
    @Override
    public boolean isForViewType(Object itemData, int position) {
        if (itemData instanceof IMCarShopCardBaseMessage) {
            return true;
        }
        return false;
    }

    /**
     * Uses view type 2, the same value the wrapper passes to its delegate instance.
     */
    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl messageListAdapter) {
        return new IMCarShopCardViewHolder(imChatContext, 2, messageListAdapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Key order matters: tokens are added after impostid, imtelnum and customerType, so a
        // token with one of those names overrides it, while imhavshop is put last and always keeps
        // the computed value.
        HashMap map = new HashMap();
        map.put("impostid", infoId);
        map.put("imtelnum", phoneNum);
        map.put("customerType", customerType);
        if (tokens != null) {
            map.putAll(tokens);
        }
        map.put("imhavshop", hasShop? 1:0);

        // Each branch writes its log entry under the im page with its own action name before
        // acting, so the entry exists even if the action that follows throws.
        if (id == R.id.tv_go_tel) {

            CarActionLogUtils.writeActionLog(getChatContext().getContext(), "im", "callrealtel", "4,29", "",map);
            PhoneUtils.call(getContext(), phoneNum);
        } else if (id == R.id.tv_copy_phone) {
            CarActionLogUtils.writeActionLog(getChatContext().getContext(), "im", "copytelnum", "4,29", "",map);
            // Copies the number as plain text labelled card_phone and confirms with a toast.
            ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clipData = ClipData.newPlainText("card_phone",phoneNum);
            clipboardManager.setPrimaryClip(clipData);
            ToastUtils.showToast(getContext(),"复制成功");
        } else if (id == R.id.image_address_icon) {
            CarActionLogUtils.writeActionLog(getChatContext().getContext(), "im", "entermap", "4,29", "",map);
            // address_action is non-empty here, because the icon has this listener only when it is
            // set.
            PageTransferManager.jump(getContext(), imCarShopCardBaseMessage.address_action);
        } else if (id == R.id.tv_go_shop) {
            CarActionLogUtils.writeActionLog(getChatContext().getContext(), "im", "entershop", "4,29", "",map);
            PageTransferManager.jump(getContext(), imCarShopCardBaseMessage.shop_action);
        }
    }
}
