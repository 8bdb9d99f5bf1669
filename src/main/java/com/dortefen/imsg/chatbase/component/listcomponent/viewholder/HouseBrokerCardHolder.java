/*
 * Binds a broker card message into a chat row: an image, a title, content, score text, a row of
 * star icons worked out from the score, and a list of type and value description rows. initView
 * has to run before bindCustomView, because binding writes into the views that initView looks up.
 * On each bind the category ids are read from the chat session. They feed both the click log and a
 * one-time exposure log, and tapping the card opens the card's action URI.
 */
package com.dortefen.imsg.chatbase.component.listcomponent.viewholder;

import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.commons.views.RecycleImageView;
import com.dortefen.im.R;
import com.dortefen.imsg.chat.bean.HouseBrokerCardBean;
import com.dortefen.imsg.chatbase.IMChatContext;
import com.dortefen.imsg.chatbase.component.listcomponent.adapter.IIMChatListAdapterCtrl;
import com.dortefen.lib.transfer.PageTransferManager;

import java.util.ArrayList;

public class HouseBrokerCardHolder extends ChatBaseViewHolder<HouseBrokerCardBean> {

    /**
     * Full, half and blank stars together make up this count; blank stars fill whatever the score
     * leaves.
     */
    private static final int MAX_STAR_COUNT = 5;

    private LinearLayout mParentLayout;
    private TextView mTitle;
    private WubaDraweeView mImg;
    private TextView mContent;
    private TextView mScore;
    private LinearLayout mStarLayout;
    private LinearLayout mDescriptionLayout;

    /**
     * Copied from the session on each bind; if the session is null they keep the values from the
     * last bind, or stay null.
     */
    private String mRootCateId;
    private String mCateId;

    public HouseBrokerCardHolder(int direct) {
        super(direct);
    }

    /**
     * Row-level constructor, reached only through newViewHolder.
     */
    private HouseBrokerCardHolder(IMChatContext context, int direct, IIMChatListAdapterCtrl ctrl) {
        super(context, direct, ctrl);
    }

    @Override
    public int getRootLayout(Object obj) {
        return R.layout.house_im_chat_item_broker_card;
    }

    @Override
    public boolean isForViewType(Object obj, int viewType) {
        return obj instanceof HouseBrokerCardBean;
    }

    @Override
    public ChatBaseViewHolder newViewHolder(IMChatContext context, IIMChatListAdapterCtrl ctrl) {
        return new HouseBrokerCardHolder(context, mDirect, ctrl);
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
        mScore = (TextView) convertView.findViewById(R.id.score);
        mStarLayout = (LinearLayout) convertView.findViewById(R.id.score_star_layout);
        mDescriptionLayout = (LinearLayout) convertView.findViewById(R.id.description_layout);
    }

    @Override
    protected void bindCustomView(final HouseBrokerCardBean bean, int position, View.OnClickListener onClickListener) {
        // A null bean leaves the row's views as an earlier bind set them.
        if (bean != null) {
            if (getChatContext().getIMSession() != null) {
                mRootCateId = getChatContext().getIMSession().mRootCateId;
                mCateId = getChatContext().getIMSession().mCateId;
            }
            // The listener captures this bind's bean and is replaced on every bind, so a tap acts
            // on the current item. With an empty action, a tap neither logs nor navigates.
            mParentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(bean.action)) {
                        ActionLogUtils.writeActionLog(getContext(),"new_other","200000001379000100000010", mRootCateId +
                                "," + mCateId, "");
                        Uri uri = Uri.parse(bean.action);
                        PageTransferManager.jump(getContext(), uri);
                    }
                }
            });

            // Setting a null Uri clears the picture, so a reused row does not keep the previous
            // card's image.
            if (!TextUtils.isEmpty(bean.img)) {
                mImg.setImageURI(UriUtil.parseUri(bean.img));
            } else {
                mImg.setImageURI((Uri) null);
            }

            setContent(mTitle, bean.title);
            setContent(mContent, bean.content);
            setContent(mScore, bean.score);
            setStar(mStarLayout, bean.score);
            setDescription(mDescriptionLayout, bean.descriptionBeanArray);

            // The flag lives on the bean, so the exposure log is written once per bean even when
            // the row is rebound while scrolling.
            if(!bean.isShowed){
                bean.isShowed = true;
                ActionLogUtils.writeActionLog(getContext(),"new_other","200000001378000100000100",mRootCateId
                        + "," +mCateId,"");
            }
        }
    }

    @Override
    protected boolean isShowHeadImg(HouseBrokerCardBean chatMessage) {
        return false;
    }

    /**
     * Empty or null text uses INVISIBLE rather than GONE, so the view still keeps its space in the
     * layout.
     */
    private void setContent(TextView textView, String content) {
        if (TextUtils.isEmpty(content)) {
            textView.setVisibility(View.INVISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            textView.setText(content);
        }
    }

    private void setStar(LinearLayout starlayout, String score) {
        int fCount = 0;
        int hCount = 0;
        int eCount = 0;

        // Old stars are removed first, so repeated binds on a reused row do not stack icons.
        if (starlayout.getChildCount() > 0) {
            starlayout.removeAllViews();
        }

        try {
            // The score is doubled and floored to count half steps. For example, "3.7" gives 7, so
            // fCount is 7 / 2 = 3 by integer division, hCount is 7 % 2 = 1, and eCount is 5 - 3 -
            // 1 = 1.
            int _score = (int) Math.floor(Float.parseFloat(score) * 2);
            fCount = (int) Math.floor(_score / 2);
            hCount = _score % 2;
            eCount = MAX_STAR_COUNT - fCount - hCount;
        } catch (Exception e) {
            // an unparsable score leaves all counts at zero, so the stars are hidden
        }

        // All three counts can be zero only when parsing failed, because a parsed score always
        // leaves at least one count set.
        if (fCount == 0 && hCount == 0 && eCount == 0) {
            starlayout.setVisibility(View.GONE);
            return;
        } else {
            starlayout.setVisibility(View.VISIBLE);
        }

        // Icons are added in a fixed order: full stars, then the half star, then blank stars.
        for (int i = 0; i < fCount; i++) {
            RecycleImageView starV = new RecycleImageView(getContext());
            starV.setImageResource(R.drawable.house_im_broker_score_star_filled);
            starlayout.addView(starV);
        }

        for (int i = 0; i < hCount; i++) {
            RecycleImageView starV = new RecycleImageView(getContext());
            starV.setImageResource(R.drawable.house_im_broker_score_star_half);
            starlayout.addView(starV);
        }

        for (int i = 0; i < eCount; i++) {
            RecycleImageView starV = new RecycleImageView(getContext());
            starV.setImageResource(R.drawable.house_im_broker_score_star_blank);
            starlayout.addView(starV);
        }
    }

    private void setDescription(LinearLayout descriptionLayout, ArrayList<HouseBrokerCardBean.DescriptionBean> descriptionBeanArray) {
        //如果数据为空，则隐藏
        int size = descriptionBeanArray.size();
        // An empty list hides the section and returns without clearing it, so any old rows stay in
        // place but unseen.
        if (size <= 0) {
            descriptionLayout.setVisibility(View.GONE);
            return;
        } else {
            descriptionLayout.setVisibility(View.VISIBLE);

            // Cleared before inflating, so a reused row does not repeat earlier entries.
            if (descriptionLayout.getChildCount() > 0) {
                descriptionLayout.removeAllViews();
            }
        }

        for (HouseBrokerCardBean.DescriptionBean description : descriptionBeanArray) {
            View infoView = inflateView(description, descriptionLayout);
            descriptionLayout.addView(infoView);
        }
    }

    private View inflateView(HouseBrokerCardBean.DescriptionBean dataBean, LinearLayout parent) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // With attachToRoot set to false, the parent only supplies layout params; setDescription
        // adds the view itself.
        View v = inflater.inflate(R.layout.im_chat_broker_card_desc_item, parent, false);
        TextView type = (TextView) v.findViewById(R.id.type);
        TextView value = (TextView) v.findViewById(R.id.value);
        setContent(type, dataBean.type);
        setContent(value, dataBean.value);
        return v;
    }
}
