/*
 * Chat-list view holder matched to GifMessage items that renders nothing of its own: it gives no
 * layout, no time view and no head image, and its view setup and binding are empty. The instance
 * built from a direction alone is used to match items and to create row holders through
 * newViewHolder.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.view.View;

import com.dortefen.imsg.chat.bean.GifMessage;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;

public class GifHolder extends ChatBaseViewHolder<GifMessage> {

    public GifHolder(int direct) {
        super(direct);
    }

    private GifHolder(IMChatContext context, int direct, IIMChatListAdapterCtrl ctrl) {
        super(context, direct,ctrl);
    }

    @Override
    public boolean isForViewType(Object obj, int viewType) {
        // The viewType argument is ignored, so matching is by class alone.
        return obj instanceof GifMessage;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl ctrl) {
        // The new row holder takes this holder's mDirect along with the context and adapter
        // control.
        return new GifHolder(context, mDirect, ctrl);
    }

    @Override
    public int getRootLayout(Object obj) {
        return 0;
    }

    @Override
    protected boolean hasTimeView() {
        return false;
    }

    @Override
    protected boolean isShowHeadImg(GifMessage chatMessage) {
        return false;
    }

    @Override
    protected void initView(View convertView) {

    }

    @Override
    protected void bindCustomView(GifMessage item, int position, View.OnClickListener onClickListener) {

    }
}
