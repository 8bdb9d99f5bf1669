/*
 * Binds a plain tip message into a row whose root view is a TipsView, with no time view or head
 * image. All rendering is handed to TipsView.setViewData, together with the chat context, the
 * session's partner id and partner source, and its category ids.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.view.View;

import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.TipMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.imsg.chatbase.component.listcomponent.view.TipsView;
import com.dortefen.imsg.chatbase.session.IMSession;

public class TipsHolder extends ChatBaseViewHolder<TipMessage> {

    private TipsView mRoot = null;

    public TipsHolder(int from) {
        super(from);
    }

    private TipsHolder(IMChatContext chatContext, int from, IIMChatListAdapterCtrl listAdapterCtrl) {
        super(chatContext, from, listAdapterCtrl);
    }


    @Override
    protected void initView(View itemView) {
        // The inflated root itself is cast, so the tips layout's root must be a TipsView;
        // bindCustomView relies on this field being set first.
        mRoot = (TipsView) itemView;
    }

    @Override
    public int getRootLayout(Object realM) {
        return R.layout.im_item_chat_tips_new;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(TipMessage realM) {
        return false;
    }

    @Override
    public boolean isForViewType(Object obj, int viewType) {
        // Any TipMessage matches, regardless of direction or view type.
        if (obj instanceof TipMessage) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext chatContext, IIMChatListAdapterCtrl listAdapterCtrl) {
        return new TipsHolder(chatContext, mDirect, listAdapterCtrl);
    }

    @Override
    protected void bindCustomView(final TipMessage realM, int position, View.OnClickListener onClickListener) {
        IMSession imSession = getChatContext().getIMSession();
        mRoot.setViewData(getChatContext(), realM, imSession.mPatnerID, imSession.mPatnerSource, imSession.mRootCateId, imSession.mCateId);
    }

}
