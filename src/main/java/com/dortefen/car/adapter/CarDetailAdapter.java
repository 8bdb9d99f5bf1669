/*
 * Renders a detail page in which each row is drawn by one DCtrl controller from the supplied list,
 * optionally followed by a single footer view. getItemViewType derives a type id from each
 * controller's class name and item type, and caches the first controller seen for that id in
 * mCtrlMap. onCreateViewHolder then uses that cached controller to build the row view, so a type
 * must be requested before its holder is created, which is the order RecyclerView follows. Binding
 * is delegated to the controller at the row's position. Failures in creating or binding a row
 * either go to a registered clear-cache listener, or purge the cached detail data, show a toast
 * and finish the host Activity.
 */
package com.dortefen.car.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.commons.toast.ShadowToast;
import com.dortefen.commons.utils.RecyclerViewUtils;
import com.dortefen.tradeline.R;
import com.dortefen.tradeline.detail.adapter.DetailAdapter;
import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;
import com.dortefen.tradeline.utils.DetailCacheManager;

import java.util.HashMap;
import java.util.List;

/**
 * 详情页adapter
 * 支持多ctrl
 */
public class CarDetailAdapter extends DetailAdapter {

    private static final String TAG = DetailAdapter.class.getSimpleName();
    private List<DCtrl> mData;
    private Context mContext;
    private JumpDetailBean mJumpDetailBean;

    /**
     * View type returned for the last position whenever mFootView is set.
     */
    private static final int TYPE_FOOT = 100000;
    private View mFootView;

    /**
     * Keys are the decimal string of a view type. Values are the first controller seen with that
     * type, which serves as the view factory for every new holder of that type.
     */
    private HashMap mCtrlMap = new HashMap();
    /**
     * The same map instance is handed to every controller on create and bind; setResultAttrs
     * refills it rather than replacing it.
     */
    private HashMap<String, String> mResultAttrs = new HashMap<String, String>();

    /**
     * When set, it takes over from the default clear-cache, toast and finish handling on failure.
     */
    private DetailAdapter.IClearCacheListener listener;

    public CarDetailAdapter(List<DCtrl> data, Context context, JumpDetailBean jumpDetailBean) {
        super(data, context, jumpDetailBean);
        mData = data;
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
    }

    /**
     * 设置 ResultAttrs
     *
     * @param resultAttrs ResultAttrs
     */
    @Override
    public void setResultAttrs(HashMap resultAttrs) {
        // A null argument leaves the current attributes unchanged; otherwise the old entries are
        // dropped before the new ones are copied in.
        if (resultAttrs != null) {
            mResultAttrs.clear();
            mResultAttrs.putAll(resultAttrs);
        }
    }

    /**
     * 获得全部数据
     */
    @Override
    public List<DCtrl> getData() {
        return mData;
    }

    /**
     * 添加底部View
     */
    @Override
    public void addFootView(View footView) {
        mFootView = footView;
    }

    /**
     * 注销Adapter
     */
    @Override
    public void resetAdapter() {
        // Each controller is paused, stopped and destroyed before the list and the type cache are
        // cleared, so no released controller stays behind as a factory.
        if (mData != null) {
            for (DCtrl ctrl : mData) {
                ctrl.onPause();
                ctrl.onStop();
                ctrl.onDestroy();
            }
            mData.clear();
            mCtrlMap.clear();
            mResultAttrs.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * 多态，具体实现由子Ctrl类实现.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every footer holder wraps the same View instance.
        if (mFootView != null && viewType == TYPE_FOOT) {
            return new ViewHolder(mFootView);
        }
        // The controller here was registered by getItemViewType; it is used only to create the
        // view, not to bind it.
        DCtrl ctrl = (DCtrl) mCtrlMap.get("" + viewType);
        View dView = null;
        try {
            // 创建视图，返回一个视图
            dView = ctrl.createCtrlView(mContext, parent, mJumpDetailBean, mResultAttrs);
            // 详情页都是wrap_content属性
            RecyclerViewUtils.replaceHeightMatchParentWithWrapContent(dView);
        } catch (Exception e) {
            // On failure dView stays null, so the placeholder branch below still returns a holder.
            LOGGER.e(TAG, "", e);
            if (listener != null) {
                listener.clearCache();
            } else {
                // 去清除缓存
                DetailCacheManager.getInstance(mContext).clearCacheFileByInfoId(mJumpDetailBean.infoID);
                // The Activity cast requires mContext to be an Activity; the page is closed after
                // the cache for this infoID is removed.
                ShadowToast.show(Toast.makeText(mContext, "详情页数据有误，请稍后再试~", Toast.LENGTH_SHORT));
                ((Activity) mContext).finish();
            }
        }

        ViewHolder viewHolder;

        // dView is null when creation threw or the controller returned null. A zero-size GONE view
        // tagged "empty" keeps positions aligned while showing nothing.
        if (dView == null) {
            // 创建空的视图
            viewHolder = new ViewHolder(new View(mContext));
            // 去除item高度，以及item的可见
            viewHolder.itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            viewHolder.itemView.setVisibility(View.GONE);
            viewHolder.itemView.setTag(R.id.empty_view_flag, "empty");
        } else {
            viewHolder = new ViewHolder(dView);
        }
        return viewHolder;
    }

    /**
     * 多态，具体实现由子Ctrl类实现
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer row has nothing to bind.
        if (mFootView != null && position == getItemCount() - 1) {
            return;
        }
        // Placeholder holders are skipped so their controller is never asked to bind into a bare
        // View.
        if ("empty".equals(holder.itemView.getTag(R.id.empty_view_flag))) {
            // 如果是空的视图，不处理
            return;
        }
        try {
            // The controller receives this adapter and the whole list along with its position, not
            // just its own data.
            mData.get(position).bindView(mContext, mJumpDetailBean, mResultAttrs, holder.itemView, holder, position, this, mData);
        } catch (Exception e) {
            LOGGER.e(TAG, "", e);
            if (listener != null) {
                listener.clearCache();
            } else {
                // 去清除缓存
                DetailCacheManager.getInstance(mContext).clearCacheFileByInfoId(mJumpDetailBean.infoID);
                ShadowToast.show(Toast.makeText(mContext, "详情页数据有误，请稍后再试~", Toast.LENGTH_SHORT));
                ((Activity) mContext).finish();
            }
        }
    }

    public interface IClearCacheListener {
        void clearCache();
    }

    @Override
    public void setClearCacheListener(DetailAdapter.IClearCacheListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null or empty list yields zero rows even when a footer is set, so the footer appears
        // only below content.
        if (mData == null || mData.size() == 0) {
            return 0;
        }
        if (mFootView != null) {
            // 如果Footview存在
            return mData.size() + 1;
        }
        return mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mFootView != null && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }

        // For example, a controller of class C whose getItemViewType() is 2 gets ("C" +
        // "2").hashCode(). Two controllers of the same class and item type share a view type, and
        // so they share recycled views.
        int viewType = (mData.get(position).getClass().getName() + mData.get(position).getItemViewType()).hashCode();

        // Only the first controller per type is kept; later ones with the same type reuse its
        // views.
        if (!mCtrlMap.containsKey("" + viewType)) {
            mCtrlMap.put("" + viewType, mData.get(position));
        }
        return viewType;
    }

    /**
     * 遍历DCtrl，执行start()
     */
    @Override
    public void onStart() {
        // Forwarded in list order; the resume, pause, stop and destroy methods below do the same
        // with their own controller call.
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).start();
        }
    }

    /**
     * 遍历DCtrl，执行resume()
     */
    @Override
    public void onResume() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).resume();
        }
    }

    /**
     * 遍历DCtrl，执行pause()
     */
    @Override
    public void onPause() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).pause();
        }
    }

    /**
     * 遍历DCtrl，执行stop()
     */
    @Override
    public void onStop() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).stop();
        }
    }

    /**
     * 遍历DCtrl，执行destroy()
     */
    @Override
    public void onDestroy() {
        for (int i = 0; i < mData.size(); i++) {
            mData.get(i).destroy();
        }
    }

}
