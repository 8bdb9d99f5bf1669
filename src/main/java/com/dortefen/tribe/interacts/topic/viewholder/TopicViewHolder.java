/*
 * Binds one topic item to a list row: the constructor inflates the row layout, onViewCreated looks
 * up its child views once, and onBindView fills the avatar, the "#"-prefixed title, the count text
 * and the bind button's visibility. A tap on the row posts a BindEvent with the stored position
 * and bind flag to the shared Rx bus. setContentChange later changes only the button visibility,
 * reading it from a Bundle.
 */
package com.dortefen.tribe.interacts.topic.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dortefen.rx.RxDataManager;
import com.dortefen.tribe.R;
import com.dortefen.tribe.detail.entity.TribeDetailTopics;
import com.dortefen.tribe.interacts.AbstractViewHolder;
import com.dortefen.tribe.utils.picture.fresco.UriUtil;
import com.dortefen.tribe.utils.picture.fresco.WubaDraweeView;

public class TopicViewHolder extends AbstractViewHolder<TribeDetailTopics> implements View.OnClickListener {
    private static final String TAG = "TopicViewHolder";
    private WubaDraweeView mAvatarIv;
    private TextView mUserNameTv;
    private TextView mPnTv;
    private Button mBindBtn;
    private ViewGroup mTopicView;
    private Context mContext;
    /**
     * Set by each non-null onBindView; onClick reads both, so a row must be bound before it is
     * tapped.
     */
    private TribeDetailTopics mItemBean;
    private int mPosition;

    public TopicViewHolder(Context context, ViewGroup parent) {
        super(LayoutInflater.from(context).inflate(R.layout.tribe_topic_item, parent, false));
        mContext = context;
    }

    @Override
    public void onViewCreated(View itemView) {
        mTopicView = (ViewGroup) itemView.findViewById(R.id.tribe_topic_view);
        mAvatarIv = (WubaDraweeView) itemView.findViewById(R.id.iv_avatar);
        mUserNameTv = (TextView) itemView.findViewById(R.id.tv_name);
        mPnTv = (TextView) itemView.findViewById(R.id.tv_pn);
        mBindBtn = (Button) itemView.findViewById(R.id.btn_topic);
        mTopicView.setOnClickListener(this);
    }

    @Override
    public void onBindView(TribeDetailTopics itemData, int position) {
        // A null item returns early and leaves the earlier item, position and views in place.
        if (itemData == null) {
            return;
        }

        this.mPosition = position;
        this.mItemBean = itemData;
        mAvatarIv.setImageURI(UriUtil.parseUri(itemData.getPic()));
        mUserNameTv.setText("#" + itemData.getTitle());
        mPnTv.setText(itemData.getPn() + "人参与");

        // INVISIBLE rather than GONE keeps the button's space, so the row layout does not shift
        // when the bind state flips.
        mBindBtn.setVisibility(itemData.getBind() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tribe_topic_view) {
            // The event carries the bind state as it was bound, not a toggled value; the listener
            // decides what to change.
            RxDataManager.getBus().post(new BindEvent(mPosition, mItemBean.getBind()));
        }
    }

    @Override
    protected void setContentChange(Bundle bundle) {
        // A missing "bind" key reads as false and hides the button; mItemBean is not updated, so a
        // later tap still reports the old state.
        boolean isBind = bundle.getBoolean("bind");
        mBindBtn.setVisibility(isBind ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Being a non-static inner class, each BindEvent keeps a reference to the view holder that
     * created it.
     */
    public class BindEvent {

        public int position;
        public boolean currentBindState;

        public BindEvent(int position, boolean currentBindState) {
            this.position = position;
            this.currentBindState = currentBindState;
        }

    }

}
