/*
 * Renders a chat message as a shop card built from a list of elements, and runs each element's
 * action when it is tapped. A prototype holder made with only a direction answers isForViewType
 * and getRootLayout, and newViewHolder creates the working instance with a chat context and
 * inflater. bindCustomView rebuilds the card: "text" elements become text views and "buttons"
 * elements become a vertical stack of two-button rows. Each clickable view carries its element as
 * a tag. The shared mClickedElement listener reads that tag and sends a text message, opens a
 * page, or makes a server request, logging an action for the last two. mMessage holds the bound
 * message for the long-click delete/revoke menu and for server requests.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.common.gmacs.core.IBangBangManager;
import com.common.gmacs.parse.contact.ShopParams;
import com.common.gmacs.parse.message.Message;
import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.views.WubaDialog;
import com.dortefen.imsg.chat.bean.ChatBaseMessage;
import com.dortefen.imsg.chat.bean.ShopCommonCardBean;
import com.dortefen.imsg.chat.view.IMMsgOptPopWin;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.msg.IIMMsgSend;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.imsg.utils.ScreenUtils;
import com.dortefen.imsg.utils.ToastUtils;
import com.dortefen.imsg.utils.WRTCNetworkUtil;
import com.dortefen.lib.transfer.JumpEntity;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ShopCommonCardHolder extends ChatBaseViewHolder<ShopCommonCardBean>{

    private LinearLayout mCardLayout;
    private LayoutInflater mInflater;

    /**
     * Message currently drawn in mCardLayout; read by the long-click menu and by the "ajax"
     * action, and compared in bindCustomView to skip redundant rebuilds.
     */
    private ShopCommonCardBean mMessage;

    /**
     * Prototype constructor: sets only the direction, so mInflater stays null and this instance
     * must not bind views; newViewHolder creates the usable holder.
     */
    public ShopCommonCardHolder(int direct) {
        super(direct);
    }

    /**
     * Only this constructor sets mInflater, which every element view factory below depends on.
     */
    private ShopCommonCardHolder(IMChatContext chatContext, int direct, IIMChatListAdapterCtrl adapter) {
        super(chatContext, direct, adapter);
        mInflater = LayoutInflater.from(chatContext.getContext());
    }

    @Override
    protected void initView(View convertView) {
        mCardLayout = convertView.findViewById(R.id.card_layout);

        //  长按弹框
        mCardLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Labels are passed in the order delete, revoke, so menu positions 0 and 1 match
                // the DEL and REVOKE constants.
                showLongClickPopView(mCardLayout,
                        mLongClickItemListener, "删除", "撤回");
                return true;
            }
        });
    }

    /**
     * 删除撤回消息
     *
     */
    IMMsgOptPopWin.OnItemClickListener mLongClickItemListener = new IMMsgOptPopWin.OnItemClickListener() {
        @Override
        public void onItemClick(View view, View parent, int position) {
            if(position != DEL && position != REVOKE){
                return;
            }
            if(mMessage == null || mMessage.msg_id == 0){
                return;
            }
            try {

                switch (position) {
                    case DEL:
                        //删除消息
                        delMsg(mMessage);
                        break;
                    case REVOKE:
                        //撤回消息
                        revokeMsg();
                        break;
                    default:
                        break;
                }

            } catch (Exception e) {
                IMLogs.logE("ShopCommonCardHolder, msg id is format exception: " + mMessage.msg_id, e);
            }
        }
    };

    @Override
    protected void bindCustomView(ShopCommonCardBean message, int position, View.OnClickListener avatarOnClickListener) {
        if (message == null) {
            return;
        }

        // A rebind with the same linkedMsgId as the already bound message keeps the existing
        // element views instead of inflating them again.
        if (mMessage != null && mMessage.linkedMsgId == message.linkedMsgId) {
            return ;
        }

        mMessage = message;
        // Clears views left from the previous message this recycled holder showed; with a null or
        // empty element list the card stays empty, but mMessage still switches to the new message.
        mCardLayout.removeAllViews();
        List<ShopCommonCardBean.ShopCommonCardElement> elements = message.element;
        if (elements == null || elements.isEmpty()) {
            return ;
        }

        for (ShopCommonCardBean.ShopCommonCardElement element: elements) {
            View elementView = createShopCommonElementView(element);
            // Element types the factory does not know yield null and are skipped, so they leave no
            // gap in the card.
            if (elementView != null) {
                mCardLayout.addView(elementView);
            }
        }
    }

    @Nullable
    private View createShopCommonElementView(@NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        if ("text".equals(element.type)) {
            return createTextElementView(element);
        } else if ("buttons".equals(element.type)) {
            return createButtonGroupElementView(element);
        }
        return null;
    }

    private View createTextElementView(@NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        // Only an action exactly equal to the empty string gets the plain non-clickable layout;
        // any other value, null included, gets the action layout wired to mClickedElement.
        if ("".equals(element.action)) {
            TextView elementView = (TextView) mInflater.inflate(R.layout.im_item_chat_shop_common_card_text,
                    mCardLayout, false);
            elementView.setText(element.text);
            return elementView;
        } else {
            TextView elementView = (TextView) mInflater.inflate(R.layout.im_item_chat_shop_common_card_text_action,
                    mCardLayout, false);
            elementView.setText(element.text);
            elementView.setTag(element);
            elementView.setOnClickListener(mClickedElement);
            return elementView;
        }
    }

    @Nullable
    private View createButtonGroupElementView(@NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        List<ShopCommonCardBean.ShopCommonCardElement> childs = element.childs;
        if (childs == null || childs.isEmpty()) {
            return null;
        }

        LinearLayout buttonGroupView = new LinearLayout(mCardLayout.getContext());
        buttonGroupView.setOrientation(LinearLayout.VERTICAL);

        int itemSize = childs.size();
        // 2个按钮作为一行添加到容器中
        for (int i = 0; i < itemSize; i = i + 2) {
            LinearLayout buttonLineView = new LinearLayout(mCardLayout.getContext());
            buttonLineView.setOrientation(LinearLayout.HORIZONTAL);
            ShopCommonCardBean.ShopCommonCardElement element0 = childs.get(i);
            // A null child is skipped but still uses its slot, so the following element stays in
            // the right-hand position.
            if (element0 != null) {
                Button leftButton = (Button) createButtonElementView(element0);
                // The cast works because inflating with mCardLayout as root (without attaching)
                // gives LinearLayout params, which are margin params; the 8dp right margin
                // separates the left button from its neighbour.
                ViewGroup.MarginLayoutParams leftViewParams = (ViewGroup.MarginLayoutParams) leftButton.getLayoutParams();
                leftViewParams.rightMargin = ScreenUtils.dip2px(mCardLayout.getContext(), 8);
                buttonLineView.addView(leftButton);
            }
            int i1 = i + 1;
            if (i1 < itemSize) {
                ShopCommonCardBean.ShopCommonCardElement element1 = childs.get(i1);
                if (element1 != null) {
                    Button rightButton = (Button) createButtonElementView(element1);
                    buttonLineView.addView(rightButton);
                }
            }
            buttonGroupView.addView(buttonLineView);
        }
        return buttonGroupView;
    }

    private View createButtonElementView(@NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        // Inflated against mCardLayout without attaching so the button gets layout params that the
        // row code can adjust.
        Button buttonElement = (Button) mInflater.inflate(R.layout.im_item_chat_shop_common_card_button,
                mCardLayout, false);
        buttonElement.setText(element.text);
        buttonElement.setTag(element);
        buttonElement.setOnClickListener(mClickedElement);
        return buttonElement;
    }

    /**
     * Shared click handler for all actionable elements; the element comes from the view tag set in
     * the factories. Actions other than "sendMsg", "openURL" and "ajax" do nothing.
     */
    private final View.OnClickListener mClickedElement = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            ShopCommonCardBean.ShopCommonCardElement element = (ShopCommonCardBean.ShopCommonCardElement) view.getTag();
            if ("sendMsg".equals(element.action)) {
                sendActionMessage(getChatContext().getMsgOperator(), element);
            } else if ("openURL".equals(element.action)) {
                openActionUrl(getContext(), element);
            } else if ("ajax".equals(element.action)) {
                sendActionRequest(getContext(), element, mMessage.message);
            }
        }
    };

    @Override
    protected boolean isShowHeadImg(ShopCommonCardBean message) {
        return true;
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    public int getRootLayout(Object data) {
        // Direction 1 (other party) uses the left-aligned layout; any other direction uses the
        // right-aligned one.
        if (mDirect == 1){
            return R.layout.im_item_chat_shop_common_card_left;
        }
        return R.layout.im_item_chat_shop_common_card_right;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        if(data instanceof ShopCommonCardBean){
            // Direction 2 takes messages sent by the current user and direction 1 takes the other
            // side's, so each card is drawn by exactly one of the two prototypes.
            return (((ChatBaseMessage)data).was_me && mDirect == 2)
                    || (!((ChatBaseMessage)data).was_me && mDirect == 1);
        }
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext helper, IIMChatListAdapterCtrl adapter) {
        return new ShopCommonCardHolder(helper,mDirect, adapter);
    }

    private static final String SCHEMA_WBMAIN = "wbmain://";     // 自有动作
    private static final String SCHEMA_HTTP = "http://";         // 外部链接
    private static final String SCHEMA_HTTPS = "https://";       // 外部链接

    /**
     * Sends a keyboard text message on behalf of the user. The text is actionData when it is
     * non-empty and otherwise the element's visible text. The metadata is a JSON object holding
     * qaLog as a string; a null qaLog becomes "null".
     */
    private static void sendActionMessage(@NonNull IIMMsgSend msgSender, @NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        // Example: actionData "" and text "Price?" sends "Price?"; actionData "ask_price" sends
        // "ask_price".
        String sendText = !TextUtils.isEmpty(element.actionData) ? element.actionData : element.text;
        String messageMeta;
        try {
            messageMeta = new JSONObject().put("qaLog", String.valueOf(element.qaLog)).toString();
        } catch (JSONException e) {
            return;
        }
        msgSender.sendKeyboardTextMsg(sendText, messageMeta);
    }

    private static void openActionUrl(@NonNull Context context, @NonNull ShopCommonCardBean.ShopCommonCardElement element) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        if (TextUtils.isEmpty(element.actionData)) {
            return;
        }

        Uri targetUri = null;
        String targetUrl = element.actionData.toLowerCase();
        if (targetUrl.startsWith(SCHEMA_WBMAIN)) {
            targetUri = Uri.parse(element.actionData);
        } else if (targetUrl.startsWith(SCHEMA_HTTP) || targetUrl.startsWith(SCHEMA_HTTPS)) {
            String tradeParams;
            try {
                tradeParams = new JSONObject().put("url", element.actionData).toString();
            } catch (JSONException e) {
                return;
            }
            targetUri = new JumpEntity()
                    .setTradeline("core")
                    .setPagetype("common")
                    .setParams(tradeParams)
                    .toJumpUri();
        }

        if (targetUri == null) {
            return;
        }

        PageTransferManager.jump(context, targetUri);
        sendActionLog(context, element);
    }

    /**
     * Handles the "ajax" action: requires network, a bound message and non-empty actionData, then
     * starts the server request and logs the action without waiting for the reply.
     */
    private static void sendActionRequest(@NonNull Context context,
                                           @NonNull ShopCommonCardBean.ShopCommonCardElement element,
                                           Message message) {
        if (!WRTCNetworkUtil.isNetworkAvailable()) {
            ToastUtils.toastShort("当前网络不可用，请进行网络设置");
            return;
        }
        if (message == null || TextUtils.isEmpty(element.actionData)) {
            IMLogs.logE("ShopCommonCard sendActionRequest failed: message is null or element.actionData is empty", null);
            return;
        }

        requestBangBangServer(context, element, message);
        sendActionLog(context, element);
    }

    /**
     * Picks the shop side of the conversation: the sender is checked first, then the receiver, by
     * user source SHOP_SOURCE. If neither side is a shop, no request is made.
     */
    private static void requestBangBangServer(Context context, ShopCommonCardBean.ShopCommonCardElement element,
                                              Message message) {
        ShopParams shopParams = null;
        if (message.mSenderInfo.mUserSource == SHOP_SOURCE) {
            shopParams = new ShopParams(message.mSenderInfo.mUserId, message.mSenderInfo.mUserSource);
        } else if (message.mReceiverInfo.mUserSource == SHOP_SOURCE) {
            shopParams = new ShopParams(message.mReceiverInfo.mUserId, message.mReceiverInfo.mUserSource);
        }

        if (shopParams == null) {
            return;
        }
        IMClientManager.getInstance().getWubaClient().getWClient()
                .getBangBangManager()
                .smartCardRequestSession(shopParams, element.actionData, element.actionPostData,
                        new IBangBangManager.BangBangCallback() {
                            @Override
                            public void done(int i, String s, String s1) {
                                // A non-zero code with a non-empty error text shows that text.
                                // Otherwise a non-empty response body is parsed as JSON, and its
                                // "msg" field is shown when present; parse failures are silently
                                // ignored.
                                if (i != 0 && !TextUtils.isEmpty(s)) {
                                    showDialog(s);
                                    return;
                                }
                                if (TextUtils.isEmpty(s1)) {
                                    return;
                                }
                                try {
                                    JSONObject jsonObject = new JSONObject(s1);
                                    String msg = jsonObject.optString("msg");
                                    if (!TextUtils.isEmpty(msg)) {
                                        showDialog(msg);
                                    }
                                } catch (Exception _e) {
                                }
                            }

                            private void showDialog(String msg) {
                                // The dialog is built from the Context captured at the call, on
                                // whatever thread the callback runs.
                                WubaDialog dialog = new WubaDialog.Builder(context)
                                        .setTitle("提示")
                                        .setMessage(msg)
                                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialogInterface, int i) {
                                                dialogInterface.dismiss();
                                            }
                                        })
                                        .create();
                                dialog.show();
                            }
                        }
                );
    }

    /**
     * Writes a fixed-category action log; null action, actionData or qaLog are replaced with empty
     * strings so the logging call always gets non-null values.
     */
    private static void sendActionLog(Context context, ShopCommonCardBean.ShopCommonCardElement element) {
        String category = "commonKFCard";
        String action = "userAction";
        String label = "-";
        String type = element.action != null ? element.action : "";
        String name = element.actionData != null ? element.actionData : "";
        String qalog = element.qaLog != null ? element.qaLog : "";
        ActionLogUtils.writeActionLog(context, category, action, label, type, name, qalog);
    }

    /**
     * User source value that marks a participant as the shop in requestBangBangServer.
     */
    private static final int SHOP_SOURCE = 9999;
    /**
     * Menu positions for the long-click popup; they must follow the label order passed to
     * showLongClickPopView.
     */
    private static final int DEL = 0;
    private static final int REVOKE = 1;
}
