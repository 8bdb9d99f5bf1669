/*
 * Chat row for an evaluation card: a title plus a three-option radio group whose labels come from
 * the message's evaluateList. Picking an option posts an IMEvaluateEvent with that option's
 * starId, writes the 1-based choice into the message and its protocol content, saves it through
 * the client's updateMessage, logs it and makes the buttons unclickable. Binding resets
 * hasEvaluate, then either restores a stored choice as checked and locked or clears the checks
 * while hasEvaluate holds the listener off.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.EvaluateCardMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.events.IMEvaluateEvent;
import com.dortefen.imsg.im.IMClientManager;
import com.dortefen.imsg.msgprotocol.EvaluateCardMsg;

public class EvaluateCardHolder extends ChatBaseViewHolder<EvaluateCardMessage> {

    private TextView mEvaluateTitle;

    private RadioGroup mEvaluateView;

    /**
     * Card most recently bound; the check listener reads its evaluateList and records the choice
     * on it.
     */
    private EvaluateCardMessage msg;

    /**
     * While true, the check listener ignores changes; bindView sets it when the card already has a
     * stored choice and while it clears the group.
     */
    private boolean hasEvaluate;

    public EvaluateCardHolder(int _mDirect) {
        super(_mDirect);
    }

    private EvaluateCardHolder(IMChatContext imChatContext, int _mDirect, IIMChatListAdapterCtrl imChatController) {
        super(imChatContext, _mDirect, imChatController);
    }

    @Override
    protected void initView(final View rootView) {
        mEvaluateTitle = (TextView) rootView.findViewById(R.id.im_evaluate_card_text);
        mEvaluateView = (RadioGroup) rootView.findViewById(R.id.im_evaluate_card_select);

        if (mEvaluateView != null) {
            mEvaluateView.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (hasEvaluate) return;
                    int selectIndex = -1;
                    try {
                        // The choice is the button's child position plus one, so the second button
                        // gives 2. Any failure leaves -1, and the check below rejects any result
                        // under 1.
                        View selectView = rootView.findViewById(checkedId);
                        selectIndex = group.indexOfChild(selectView);
                        selectIndex += 1;
                    } catch (Exception e) {

                    }
                    // Also rejects a choice past the end of evaluateList or a card that is not
                    // bound.
                    if (selectIndex < 1 || msg == null || msg.evaluateList == null || msg.evaluateList.size() < selectIndex)
                        return;
                    if (msg.evaluateList.get(selectIndex - 1) == null) return;
                    if (getChatContext() != null) {
                        IMEvaluateEvent imEvent = new IMEvaluateEvent();
                        // Only the star id is filled; tags, post ids and comments are sent empty.
                        imEvent.starId = msg.evaluateList.get(selectIndex - 1).starId;
                        imEvent.tags = "";
                        imEvent.postsStarId = 0;
                        imEvent.postsTagsId = "";
                        imEvent.comments = "";
                        getChatContext().postEvent(imEvent);
                    }

                    if (msg.message != null && msg.message.getMsgContent() != null) {
                        ((EvaluateCardMsg) msg.message.getMsgContent()).evaluateID = selectIndex;
                        msg.evaluateId = selectIndex;
                        IMClientManager.getInstance().getWubaClient().updateMessage(msg.message, null);
                    }

                    // Each of the three choices writes its own log code; other indices log
                    // nothing.
                    switch (selectIndex) {
                        case 1:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000394000100000100");
                            break;
                        case 2:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000395000100000100");
                            break;
                        case 3:
                            ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000396000100000100");
                            break;
                    }
                    // The buttons stop taking clicks, so a card accepts one choice.
                    disableRadioGroup(mEvaluateView);

                }
            });
        }

        // Runs in initView, so the card is logged once per newView rather than once per bind.
        ActionLogUtils.writeActionLogNC(getContext(), "im", "200000000393000100000100");

    }

    @Override
    protected void bindCustomView(EvaluateCardMessage msg, int position, View.OnClickListener onClickListener) {
        this.msg = msg;
        // Reset before the null check so a recycled holder does not carry over the lock flag.
        hasEvaluate = false;
        if (msg == null) return;
        if (!TextUtils.isEmpty(msg.title)) {
            mEvaluateTitle.setText(msg.title);
        } else {
            mEvaluateTitle.setText("");
        }

        // Only exactly three items show the group; any other count or a null list hides it.
        if (msg.evaluateList != null && msg.evaluateList.size() == 3) {
            for (int i = 0; i < 3; i++) {
                EvaluateCardMessage.EvaluateCardItem item = msg.evaluateList.get(i);
                // An item that is null or has empty text leaves that button's current label
                // unchanged.
                if (item == null || TextUtils.isEmpty(item.text)) continue;
                RadioButton radioButton = (RadioButton) mEvaluateView.getChildAt(i);
                if (radioButton != null) radioButton.setText(item.text);
            }
            // Re-enabled because a reused view may have been locked by an earlier card.
            enableRadioGroup(mEvaluateView);
            mEvaluateView.setVisibility(View.VISIBLE);

            // A stored choice of 1 to 3 is shown checked and locked; hasEvaluate is already true,
            // so the check this causes does not resend the event.
            if (msg.evaluateId > 0 && msg.evaluateId <= 3) {
                hasEvaluate = true;
                disableRadioGroup(mEvaluateView);
                RadioButton radioButton = (RadioButton) mEvaluateView.getChildAt(msg.evaluateId - 1);
                if (radioButton != null) radioButton.setChecked(true);
            } else {
                // Clears any check left from a previously bound card. Unchecking fires the group
                // listener too, so hasEvaluate holds it off meanwhile.
                hasEvaluate = true;
                notCheckRadioGroup(mEvaluateView);
                hasEvaluate = false;
            }
        } else {
            mEvaluateView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getRootLayout(Object o) {
        return R.layout.im_item_evaluate_card;
    }

    @Override
    public boolean isForViewType(Object o, int viewType) {
        // Any EvaluateCardMessage matches, whatever the view type.
        return o instanceof EvaluateCardMessage;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(EvaluateCardMessage t) {
        return false;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext imChatContext, IIMChatListAdapterCtrl imChatController) {
        // Builds a working holder with this factory instance's direction.
        return new EvaluateCardHolder(imChatContext, mDirect, imChatController);
    }

    /**
     * Only the children's clickability changes; visibility and check state stay as they are.
     */
    public void disableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setClickable(false);
        }
    }

    public void enableRadioGroup(RadioGroup radioGroup) {
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            radioGroup.getChildAt(i).setClickable(true);
        }
    }

    public void notCheckRadioGroup(RadioGroup radioGroup) {
        // Clears the group's check, then unchecks each child, so no button is left checked.
        radioGroup.clearCheck();
        for (int i = 0; i < radioGroup.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) radioGroup.getChildAt(i);
            if (radioButton != null) radioButton.setChecked(false);
        }
    }

}
