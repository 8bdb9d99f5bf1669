/*
 * Tribe entry view made of a rotating topic marquee, an avatar bubble view and a clickable
 * background image. It starts from an empty HomePageHeaderTribeBean and redraws through updateView
 * whenever setData receives a bean with topics. The marquee's current position links the parts:
 * taps jump to that topic's action, and position changes log a display event for it. The
 * background URL is cached in persistent storage so the last image shows right after inflation.
 */
package com.dortefen.homepage.header;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.homepage.data.bean.HomePageHeaderTribeBean;
import com.dortefen.homepage.view.TribeBubbleView;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;
import com.dortefen.utils.WubaPersistentUtils;
import com.dortefen.views.MarqueeRecyclerView;

import java.util.HashMap;
import java.util.List;

/**
 * description : Tribe圈子入口自定义View
 */
public class TribeEnterLayout extends RelativeLayout implements View.OnClickListener, MarqueeRecyclerView.MarqueeChangeListener {

    private MarqueeRecyclerView mMarqueeView;
    private TribeBubbleView mBubbleView;
    private WubaDraweeView mBgView;
    private TribeEnterAdapter mAdapter;

    /**
     * Starts as an empty bean rather than null so updateView can run from onFinishInflate before
     * any data arrives.
     */
    private HomePageHeaderTribeBean mTribeBean = new HomePageHeaderTribeBean();

    public TribeEnterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TribeEnterLayout(Context context) {
        this(context, null);
    }

    public TribeEnterLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
        // This first updateView runs with the empty starting bean and sets up the adapter and the
        // click listener before real data comes.
        updateView();
    }

    private void initViews() {
        mMarqueeView = findViewById(R.id.tribe_marquee_view);
        mBubbleView = findViewById(R.id.tribe_enter_bubble);
        mBgView = findViewById(R.id.tribe_enter_bg_view);
        mMarqueeView.setMarqueeChangeListener(this);
        Uri uri = UriUtil.parseUri(WubaPersistentUtils.getHomeTribeEntryBgUrl(getContext()));
        // The cached URL is loaded first so the last background appears at once. Both this load
        // and later ones request the same 1080 by 1420 resize.
        mBgView.setResizeOptionsImageURI(uri, 1080, 1420);
    }

    public void setData(HomePageHeaderTribeBean data) {
        // A null bean, or one with no topics, is ignored, so the view keeps showing the previous
        // topics instead of going blank.
        if (data == null || data.getTopics().isEmpty()) {
            return;
        }
        mTribeBean = data;
        updateView();
    }

    public void startAnimation() {
        if (mMarqueeView != null) {
            mMarqueeView.start();
        }
        if (mBubbleView != null) {
            mBubbleView.start();
        }
    }

    public void stopAnimation() {
        if (mMarqueeView != null) {
            mMarqueeView.stop();
        }
        if (mBubbleView != null) {
            mBubbleView.stop();
        }
    }

    private void updateBackground(String bgPic) {
        String bgUrl = WubaPersistentUtils.getHomeTribeEntryBgUrl(getContext());
        // Only a new, non-empty URL is saved and loaded. When it equals the cached one, the image
        // set in initViews stays.
        if (TextUtils.isEmpty(bgPic) || TextUtils.equals(bgPic, bgUrl)) {
            return;
        }
        WubaPersistentUtils.saveHomeTribeEntryBgUrl(getContext(), bgPic);
        Uri uri = UriUtil.parseUri(bgPic);
        mBgView.setResizeOptionsImageURI(uri, 1080, 1420);
    }

    private void updateView() {
        if (mTribeBean == null || mMarqueeView == null) {
            return;
        }
        mMarqueeView.setInterval(mTribeBean.getTopicLoopTime());
        // The adapter is made once and given new lists after that; notifyDataSetChanged then
        // rebinds all rows.
        if (mAdapter == null) {
            mAdapter = new TribeEnterAdapter(mTribeBean.getTopics());
            mMarqueeView.setAdapter(mAdapter);
        } else {
            mAdapter.setItemBeans(mTribeBean.getTopics());
            mAdapter.notifyDataSetChanged();
        }

        // 没有头像图片不显示
        if (!mTribeBean.getAvatars().isEmpty()) {
            if (!TextUtils.isEmpty(mTribeBean.getAvatars().get(0))) {
                mBubbleView.setImageUrls(mTribeBean.getAvatars());
            }
        }

        updateBackground(mTribeBean.getBgPic());

        // The tap target is the whole background image, so tapping anywhere on it opens the topic
        // currently shown.
        mBgView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (mTribeBean == null || mTribeBean.getTopics() == null || mTribeBean.getTopics().isEmpty()) {
            return;
        }
        // The marquee's current position indexes the topic list, so it must stay within the list's
        // size.
        HomePageHeaderTribeBean.TopicItemBean bean = mTribeBean.getTopics().get(mMarqueeView.getCurrentPosition());
        HashMap hashMap = new HashMap();
        hashMap.put("json", bean.getLogKey());
        ActionLogUtils.writeActionLogNCWithMap(v.getContext(), "tribeapp", "click", hashMap);
        // The topic's action string is parsed as a URI and handed to the transfer manager for
        // navigation.
        PageTransferManager.jump(getContext(), Uri.parse(bean.getAction()));
    }

    @Override
    public void onMarqueePositionChange(int position) {
        if (mTribeBean == null || mTribeBean.getTopics() == null || mTribeBean.getTopics().isEmpty()) {
            return;
        }
        // The topic is read from the marquee's current position, not from the position argument.
        HomePageHeaderTribeBean.TopicItemBean bean = mTribeBean.getTopics().get(mMarqueeView.getCurrentPosition());
        HashMap hashMap = new HashMap();
        hashMap.put("json", bean.getLogKey());
        ActionLogUtils.writeActionLogNCWithMap(getContext(), "tribeapp", "display", hashMap);
    }


    class TribeEnterViewHolder extends RecyclerView.ViewHolder {

        WubaDraweeView tagView;
        TextView titleView;

        public TribeEnterViewHolder(@NonNull View itemView) {
            super(itemView);
            tagView = itemView.findViewById(R.id.marquee_tag);
            titleView = itemView.findViewById(R.id.marquee_title);
        }
    }

    class TribeEnterAdapter extends RecyclerView.Adapter<TribeEnterViewHolder> {
        List<HomePageHeaderTribeBean.TopicItemBean> itemBeans;

        public TribeEnterAdapter(List<HomePageHeaderTribeBean.TopicItemBean> itemBeans) {
            this.itemBeans = itemBeans;
        }

        public void setItemBeans(List<HomePageHeaderTribeBean.TopicItemBean> itemBeans) {
            this.itemBeans = itemBeans;
        }

        @NonNull
        @Override
        public TribeEnterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_tribe_marquee_item, parent, false);
            // Each row's params are set to match the parent in both width and height.
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return new TribeEnterViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull TribeEnterViewHolder holder, int position) {
            HomePageHeaderTribeBean.TopicItemBean itemBean = itemBeans.get(position);
            // Visibility is set in both branches because holders are reused and may still show a
            // tag from an earlier topic.
            if (!TextUtils.isEmpty(itemBean.getTag())) {
                holder.tagView.setVisibility(VISIBLE);
                holder.tagView.setImageURL(itemBean.getTag());
            } else {
                holder.tagView.setVisibility(GONE);
            }
            holder.titleView.setText(itemBean.getTitle());
        }

        @Override
        public int getItemCount() {
            // A null list counts as zero rows.
            return itemBeans == null ? 0 : itemBeans.size();
        }
    }
}
