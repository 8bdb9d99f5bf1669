/*
 * Draws a centred tip made of an optional title and a hint sentence whose trailing clickable text
 * runs a stored action when tapped. bindCustomView builds the span, stores the message's action
 * string as the text view's tag, and the span's click reads that tag back and hands it to
 * handAction. handAction sends IM protocol URIs to handIMUri and jumps to any other action string
 * as a page. handIMUri uses the second path segment to write action logs and post an
 * IMDeliveryEvent carrying the infoid from a JSON "params" query value.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.AppEnv;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.SpannableTipsClickMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.deliverycomponent.IMDeliveryEvent;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.logic.helper.IMActionHelper;
import com.dortefen.imsg.utils.IMLogs;
import com.dortefen.lib.transfer.PageTransferManager;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONObject;

public class SpannableTipsClickHolder extends ChatBaseViewHolder<SpannableTipsClickMessage> {

    private TextView mTitleTextView = null;
    private TextView mSpannableTextView = null;

    /**
     * Prototype constructor carrying only the direction; newViewHolder builds the working instance
     * with the chat context that handIMUri posts events to.
     */
    public SpannableTipsClickHolder(int director) {
        super(director);
    }

    private SpannableTipsClickHolder(IMChatContext helper, int director, IIMChatListAdapterCtrl adapterCtrl) {
        super(helper, director, adapterCtrl);
    }

    @Override
    protected void initView(View convertView) {
        mTitleTextView = (TextView) convertView.findViewById(R.id.tips_title);
        mSpannableTextView = (TextView) convertView.findViewById(R.id.tips_spannable_content);
    }

    @Override
    protected void bindCustomView(SpannableTipsClickMessage message, final int position, View.OnClickListener avatarOnClickListener) {
        final String title = message.title;
        final String clickText = message.clickText;
        final String hintText = message.hintText;
        String color = message.color;
        if (!TextUtils.isEmpty(title)) {
            mTitleTextView.setText(title);
            mTitleTextView.setVisibility(View.VISIBLE);
        } else {
            mTitleTextView.setVisibility(View.GONE);
        }
        // Both texts must be non-empty to show the clickable line; otherwise the whole spannable
        // view is hidden.
        if (!TextUtils.isEmpty(clickText) && !TextUtils.isEmpty(hintText)) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(hintText + clickText);
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    handAction(view.getContext(), (String) view.getTag());
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    // Uses the default blue when the message has no color; otherwise the message's
                    // color string is parsed. Underlining is turned off in both cases.
                    if (TextUtils.isEmpty(color)) {
                        ds.setColor(Color.parseColor("#37AAFD"));
                    } else {
                        ds.setColor(Color.parseColor(color));
                    }
                    ds.setUnderlineText(false);
                }
            };
            // The span covers only the clickText part. For example, hintText "Tap " (4 chars) and
            // clickText "here" give the range 4 to 8.
            ssb.setSpan(clickableSpan, hintText.length(), hintText.length() + clickText.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            // The action travels on the view tag so the span's onClick, which only receives the
            // view, can read it.
            mSpannableTextView.setTag(message.action);
            mSpannableTextView.setText(ssb);
            // LinkMovementMethod is what lets a TextView pass taps to its ClickableSpans; without
            // it the link text would not respond.
            mSpannableTextView.setMovementMethod(LinkMovementMethod.getInstance());
            mSpannableTextView.setVisibility(View.VISIBLE);
        } else {
            mSpannableTextView.setVisibility(View.GONE);
        }
        // Marks the message as displayed on its first bind; later binds leave the flag as it is.
        if (!message.isShowed) {
            message.isShowed = true;
        }
    }

    @Override
    protected boolean isShowHeadImg(SpannableTipsClickMessage message) {
        return false;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    public int getRootLayout(Object data) {
        return R.layout.im_item_chat_spannable_tips_click;
    }

    @Override
    public boolean isForViewType(Object data, int position) {
        // Matches every SpannableTipsClickMessage regardless of direction, and getRootLayout uses
        // a single layout.
        return data instanceof SpannableTipsClickMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext helper, IIMChatListAdapterCtrl adapter) {
        return new SpannableTipsClickHolder(helper, mDirect, adapter);
    }

    /**
     * Empty or null actions are ignored.
     */
    public void handAction(Context context, String action) {
        if (TextUtils.isEmpty(action)) {
            return;
        }

        if (IMActionHelper.isIMUriProtocol(action)) {
            handIMUri(context, Uri.parse(action));
        } else {
            PageTransferManager.jump(context, action);
        }
    }

    /**
     * Dispatches on the second path segment. For example, a path "/x/create_resume" gives segments
     * ["x", "create_resume"]; fewer than two segments or an unknown name do nothing. In both
     * branches the logs are written before parsing. A missing or invalid params value throws
     * inside the try, so it is logged and no event is posted.
     */
    public void handIMUri(Context context, Uri uri) {
        List<String> paths = uri.getPathSegments();
        if (paths.size() < 2) {
            return;
        }
        if ("create_resume".equals(paths.get(1))) {       //创建简历
            try {
                ActionLogUtils.writeActionLogNC(context, "resume", "resmcreatetipsclick");
                ActionLogUtils.writeActionLogNC(AppEnv.mAppContext, "delivery", "im-afterdelivery-wrongresume-create");
                String params = uri.getQueryParameter("params");
                params = URLDecoder.decode(params, "utf-8");
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("infoid")) {
                    IMDeliveryEvent deliveryEvent = new IMDeliveryEvent();
                    // Type 1 marks the create-resume case and explicitly clears actionUrl; the
                    // event is posted only when the params JSON has an "infoid" key.
                    deliveryEvent.type = 1;
                    deliveryEvent.infoId = jsonObject.optString("infoid");
                    deliveryEvent.actionUrl = "";
                    getChatContext().postEvent(deliveryEvent);
                }
            } catch (Exception e) {
                IMLogs.logE("TipsClickHolder,handIMUri", e);
            }
        } else if ("hand_resume".equals(paths.get(1))) {//手动投递
            try {
                ActionLogUtils.writeActionLogNC(context, "resume", "touditipsclick");
                ActionLogUtils.writeActionLogNC(context, "delivery", "im-txt-before-reclick");
                String params = uri.getQueryParameter("params");
                params = URLDecoder.decode(params, "utf-8");
                JSONObject jsonObject = new JSONObject(params);
                if (jsonObject.has("infoid")) {
                    IMDeliveryEvent deliveryEvent = new IMDeliveryEvent();
                    // Type 2 marks the manual-delivery case; unlike type 1, actionUrl is left
                    // unset.
                    deliveryEvent.type = 2;
                    deliveryEvent.infoId = jsonObject.optString("infoid");
                    getChatContext().postEvent(deliveryEvent);
                }
            } catch (Exception e) {
                IMLogs.logE("TipsClickHolder,handIMUri", e);
            }
        }
    }
}
