/*
 * RecyclerView adapter for tribe entries from a LocalCityTribeBean. Each row shows a title, a
 * subtitle, three face images and an optional right label. Binding writes a "tribeshow" action
 * log, and a click writes click logs and then jumps to the item's action. The two boolean flags
 * choose the behaviour: one hides the label, the other switches the log page name between
 * "maintribe" and "tzmain". Set them before binding.
 */
package com.dortefen.home.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.actionlog.client.ActionLogUtils;
import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.picture.fresco.utils.UriUtil;
import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.home.bean.LocalCityTribeBean;
import com.dortefen.lib.transfer.PageTransferManager;
import com.dortefen.mainframe.R;

import java.util.List;

/**
 * LocalCityTribeAdapter
 */
public class LocalCityTribeAdapter extends RecyclerView.Adapter<LocalCityTribeAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<LocalCityTribeBean.TribleItem> mDataList;
    private LocalCityTribeBean mLocalCityTribeBean;
    /**
     * Read on each bind, and forbitRecomment does not notify the adapter, so rows already shown
     * keep their label until they are rebound.
     */
    private boolean mIsForbit;//是否禁止推荐
    /**
     * Chooses the log page name ("tzmain" when true, "maintribe" when false) for show and click
     * logs.
     */
    private boolean mIsFromTZ;

    public LocalCityTribeAdapter(Context context) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);

    }

    /**
     * A null bean leaves the previous mDataList in place, but the null mLocalCityTribeBean makes
     * every click return early.
     */
    public void setDataList(LocalCityTribeBean localCityTribeBean) {
        mLocalCityTribeBean = localCityTribeBean;
        if (mLocalCityTribeBean != null) {
            mDataList = mLocalCityTribeBean.data;
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.home_local_city_tribe_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindData(position);
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    /**
     * 禁止推荐
     */
    public void forbitRecomment(boolean forbit){
        mIsForbit = forbit;
    }
    
    /**
     * 传进来一个标示，记录是否来自tz
     */
    public void setIsFromTZ(boolean isFromTZ){
        mIsFromTZ = isFromTZ;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView mTitleTv;
        private TextView mDescTv;
        private WubaDraweeView mImage1;
        private WubaDraweeView mImage2;
        private WubaDraweeView mImage3;
        private TextView mRecommendTv;

        private int mPosition = 0;

        public ViewHolder(View itemView) {
            super(itemView);
            mTitleTv = (TextView) itemView.findViewById(R.id.home_tv_local_city_tribe_item_title);
            mDescTv = (TextView) itemView.findViewById(R.id.home_tv_local_city_tribe_item_desc);
            mImage1 = (WubaDraweeView) itemView.findViewById(R.id.img1);
            mImage2 = (WubaDraweeView) itemView.findViewById(R.id.img2);
            mImage3 = (WubaDraweeView) itemView.findViewById(R.id.img3);
            mRecommendTv = (TextView) itemView.findViewById(R.id.home_tv_local_city_tribe_item_recommand);
            itemView.setOnClickListener(this);
        }

        /**
         * Records the position for onClick before anything else. A null item hides the whole row
         * rather than leaving old content from a recycled holder.
         */
        public void bindData(int position) {
            mPosition = position;
            if (mDataList != null && mDataList.size() > 0) {
                LocalCityTribeBean.TribleItem tribeItem = mDataList.get(position);
                itemView.setVisibility(tribeItem == null ? View.GONE : View.VISIBLE);
                if (tribeItem != null) {
                    // An empty title or subtitle clears whatever text a recycled holder showed
                    // before.
                    if (!TextUtils.isEmpty(tribeItem.title)) {
                        mTitleTv.setText(tribeItem.title);
                    } else {
                        mTitleTv.setText("");
                    }

                    if (!TextUtils.isEmpty(tribeItem.subtitle)) {
                        mDescTv.setText(tribeItem.subtitle);
                    } else {
                        mDescTv.setText("");
                    }

                    bindFaceImgs(tribeItem.faceImgs);
                    // When labels are allowed, an empty rightlabel makes the label INVISIBLE, so
                    // it still takes its space in the layout.
                    if (!mIsForbit) {
                        //不禁止推荐
                        mRecommendTv.setVisibility(TextUtils.isEmpty(tribeItem.rightlabel) ? View.INVISIBLE : View.VISIBLE);
                        if (!TextUtils.isEmpty(tribeItem.rightlabel)) {
                            mRecommendTv.setText(tribeItem.rightlabel);
                        }
                    } else {
                        mRecommendTv.setVisibility(View.INVISIBLE);
                    }
                    // The show log is written on every bind, so scrolling a row back into view
                    // logs it again. A logParam of "a,b,c" is passed as the three extra values
                    // "a", "b", "c".
                    if (!TextUtils.isEmpty(tribeItem.logParam)) {
                        try {
                            String[] str = tribeItem.logParam.split(",");
                            if (!mIsFromTZ) {
                                ActionLogUtils.writeActionLog(mContext, "maintribe", "tribeshow", "-", str);
                            } else {
                                ActionLogUtils.writeActionLog(mContext, "tzmain", "tribeshow", "-", str);
                            }
                        } catch (Exception e) {
                            LOGGER.e(e);
                        }

                    }
                }
            } else {
                itemView.setVisibility(View.GONE);
            }

        }

        /**
         * 加载头像
         *
         * @param faceImgs
         */
        private void bindFaceImgs(List<String> faceImgs) {
            // Needs exactly three URLs. Any other count returns without touching the images, so a
            // recycled holder keeps the faces it showed before.
            if (faceImgs == null || faceImgs.size() != 3) {
                return;
            }
            mImage1.setNoFrequentImageURI(UriUtil.parseUri(faceImgs.get(0)));
            mImage2.setNoFrequentImageURI(UriUtil.parseUri(faceImgs.get(1)));
            mImage3.setNoFrequentImageURI(UriUtil.parseUri(faceImgs.get(2)));
        }

        @Override
        public void onClick(View v) {
            // A null bean means the adapter was cleared by setDataList(null), even though an old
            // list may still be held.
            if (mLocalCityTribeBean == null || mDataList == null) {
                return;
            }
            // Checks the bound position against the current count, so clicking a row whose data
            // has since shrunk does nothing.
            if (mPosition < 0 || mPosition >= getItemCount()) {
                return;
            }
            LocalCityTribeBean.TribleItem tribeItem = mDataList.get(mPosition);
            if (tribeItem == null) {
                return;
            }
            if (!mIsFromTZ) {
                ActionLogUtils.writeActionLog(mContext, "maintribe", "click", "-");
            } else {
                ActionLogUtils.writeActionLog(mContext, "tzmain", "tribemoduleclick", "-");
            }
            //有logParam时点击埋点传logParam，否则传位置和是否有标签
            if (TextUtils.isEmpty(tribeItem.logParam)) {
                if (!mIsFromTZ) {
                    // The position is sent one-based, followed by "1" when there is no label and
                    // "2" when there is one; the third row with a label sends "3" and "2".
                    ActionLogUtils.writeActionLog(mContext, "maintribe", "tribeclick", "-", (mPosition + 1) + "", TextUtils.isEmpty(tribeItem.rightlabel) ? "1" : "2");
                } else {
                    ActionLogUtils.writeActionLog(mContext, "tzmain", "tribeclick", "-", (mPosition + 1) + "", TextUtils.isEmpty(tribeItem.rightlabel) ? "1" : "2");
                }
            } else {
                try {
                    String[] str = tribeItem.logParam.split(",");
                    if (!mIsFromTZ) {
                        ActionLogUtils.writeActionLog(mContext, "maintribe", "tribeclick", "-", str);
                    } else {
                        ActionLogUtils.writeActionLog(mContext, "tzmain", "tribeclick", "-", str);
                    }
                } catch (Exception e) {
                    LOGGER.e(e);
                }

            }
            // The jump runs after the logs whichever logging branch was taken, because a failure
            // while logging is caught above.
            PageTransferManager.jump(mContext, tribeItem.action);
        }
    }
}
