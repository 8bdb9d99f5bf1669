/*
 * Binds a publisher card message into a chat row showing an image, a title, content, and a credit
 * score value and text, with a time view and no head image. Binding runs in the same order as the
 * broker card. It reads the category ids from the session, sets a click that logs and opens the
 * action URI, loads the image, fills the texts, and finally writes an exposure log once, guarded
 * by the bean's isShowed flag. initView must run first, because it supplies the views that binding
 * fills.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.HousePublisherCardBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.lib.transfer.PageTransferManager;

public class HousePublisherCardHolder extends ChatBaseViewHolder<HousePublisherCardBean> {

    private LinearLayout mParentLayout;
    private TextView mTitle;
    private WubaDraweeView mImg;
    private TextView mContent;
    private TextView mCreditScoreValue;
    private TextView mCreditScoreText;

    /**
     * Refreshed from the session on each bind; if the session is null they keep the values from
     * the last bind, or stay null.
     */
    private String mRootCateId;
    private String mCateId;

    public HousePublisherCardHolder(int direct) {
        super(direct);
    }

    /**
     * Row-level constructor, reached only through newViewHolder.
     */
    private HousePublisherCardHolder(IMChatContext context, int direct, IIMChatListAdapterCtrl ctrl) {
        super(context, direct, ctrl);
    }

    @Override
    public int getRootLayout(Object obj) {
        return R.layout.house_im_chat_item_publisher_card;
    }

    @Override
    public boolean isForViewType(Object obj, int viewType) {
        // The viewType argument is ignored, so matching is by class alone.
        return obj instanceof HousePublisherCardBean;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl ctrl) {
        return new HousePublisherCardHolder(context, mDirect, ctrl);
    }

    @Override
    protected boolean hasTimeView() {
        return true;
    }

    @Override
    protected void initView(View convertView) {
        mParentLayout = (LinearLayout) convertView.findViewById(R.id.parent_layout);
        mImg = (WubaDraweeView) convertView.findViewById(R.id.img);
        mTitle = (TextView) convertView.findViewById(R.id.title);
        mContent = (TextView) convertView.findViewById(R.id.content);
        mCreditScoreValue = (TextView) convertView.findViewById(R.id.credit_score_value);
        mCreditScoreText = (TextView) convertView.findViewById(R.id.credit_score_text);
    }

    @Override
    protected void bindCustomView(final HousePublisherCardBean bean, int position, View.OnClickListener onClickListener) {
        // A null bean leaves the row's views as an earlier bind set them.
        if (bean != null) {
            if (getChatContext().getIMSession() != null) {
                mRootCateId = getChatContext().getIMSession().mRootCateId;
                mCateId = getChatContext().getIMSession().mCateId;
            }
            // Replaced on each bind and holding this bind's bean, so a tap always acts on the
            // current item. With an empty action, a tap neither logs nor navigates.
            mParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.action)) {
                        ActionLogUtils.writeActionLog(getContext(),"new_other","200000001381000100000010",
                                                      mRootCateId
                                                      + "," + mCateId, "");
                        Uri uri = Uri.parse(bean.action);
                        PageTransferManager.jump(getContext(), uri);
                    }
                }
            });

            // Setting a null Uri clears any picture left over from a previous card on this reused
            // row.
            if (!TextUtils.isEmpty(bean.img)) {
                mImg.setImageURI(UriUtil.parseUri(bean.img));
            } else {
                mImg.setImageURI((Uri) null);
            }

            setContent(mTitle, bean.title);
            setContent(mContent, bean.content);
            setContent(mCreditScoreValue, bean.creditScoreValue);
            setContent(mCreditScoreText, bean.creditScoreText);

            // Because the flag is stored on the bean, rebinding the same message while scrolling
            // does not log the exposure again.
            if(!bean.isShowed){
                bean.isShowed = true;
                ActionLogUtils.writeActionLog(getContext(),"new_other","200000001380000100000100",
                                              mRootCateId +
                        "," +mCateId,"");
            }
        }
    }

    @Override
    protected boolean isShowHeadImg(HousePublisherCardBean chatMessage) {
        return false;
    }

    /**
     * Empty or null text hides the view with INVISIBLE, which keeps its space so the card's layout
     * does not shift.
     */
    private void setContent(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }
}
