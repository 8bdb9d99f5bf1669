package com.dortefen.imsg.chatbase.component.listcomponent.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;

/**
 * A tip row of the chat (system notes between messages): its text, centred; hidden when the tip
 * has none.
 */
public class TipsView extends AppCompatTextView {

    public TipsView(Context context) {
        super(context);
    }

    public TipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the tip of the chat with the partner (id, source and the chat's categories).
     */
    public void setViewData(IMChatContext chatContext, TipMessage tip, String partnerId, int partnerSource,
                            String rootCateId, String cateId) {
        String text = tip == null ? null : tip.planText;
        setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
        setText(text);
        setTag(partnerSource + ":" + partnerId + ":" + rootCateId + ":" + cateId);
    }
}
