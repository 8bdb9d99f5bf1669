/*
 * Adapts a list of DCtrl controllers to a RecyclerView, one row per controller plus an optional
 * trailing footer. Each row's view type comes from its controller's class and own item type; the
 * first controller seen for a type is remembered and builds every view of that type, and each
 * row's controller then binds it. The page forwards its start, resume, pause, stop and destroy
 * calls to every controller, and resetAdapter tears all of them down.
 */
package com.dortefen.tradeline.detail.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tradeline.detail.controller.DCtrl;
import com.dortefen.tradeline.detail.controller.ViewHolder;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * List of a detail page: one row per controller; each controller builds and binds its row and gets
 * the page's lifecycle.
 */
public class DetailAdapter extends RecyclerView.Adapter<ViewHolder> {

    /**
     * Reserved for the footer row; it is used as the footer type only when a footer view is set.
     */
    private static final int TYPE_FOOT = -1;

    private final List<DCtrl> mData;
    private final Context mContext;
    private final JumpDetailBean mJumpDetailBean;
    private final HashMap<String, String> mResultAttrs = new HashMap<>();
    /**
     * View type to the first controller that reported it, filled by getItemViewType and read by
     * onCreateViewHolder.
     */
    private final HashMap<Integer, DCtrl> mTypeCtrls = new HashMap<>();
    private View mFootView;
    private IClearCacheListener mClearCacheListener;

    public DetailAdapter(List<DCtrl> data, Context context, JumpDetailBean jumpDetailBean) {
        mData = data;
        mContext = context;
        mJumpDetailBean = jumpDetailBean;
    }

    public void setResultAttrs(HashMap resultAttrs) {
        // The attributes are copied into the adapter's own map, and a null argument keeps the
        // current ones.
        if (resultAttrs != null) {
            mResultAttrs.clear();
            mResultAttrs.putAll(resultAttrs);
        }
    }

    public List<DCtrl> getData() {
        return mData;
    }

    public void addFootView(View footView) {
        mFootView = footView;
    }

    public void setClearCacheListener(IClearCacheListener listener) {
        mClearCacheListener = listener;
    }

    public void resetAdapter() {
        if (mData != null) {
            for (DCtrl ctrl : mData) {
                ctrl.pause();
                ctrl.stop();
                ctrl.destroy();
            }
            // mData is the very list given to the constructor, so this empties the caller's list
            // as well; clearing mTypeCtrls keeps torn-down controllers from creating views again.
            mData.clear();
            mTypeCtrls.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The footer type yields the footer only when one is set; otherwise it falls through to
        // the controller lookup, which finds nothing and ends in the placeholder.
        if (viewType == TYPE_FOOT && mFootView != null) {
            return new ViewHolder(mFootView);
        }
        DCtrl ctrl = mTypeCtrls.get(viewType);
        View view = null;
        try {
            view = ctrl == null ? null : ctrl.createCtrlView(mContext, parent, mJumpDetailBean, mResultAttrs);
        } catch (Exception e) {
            // A controller that throws while building its view makes the adapter ask the page to
            // drop its cache, and the row falls back to the placeholder below.
            if (mClearCacheListener != null) {
                mClearCacheListener.clearCache();
            }
        }
        // RecyclerView needs a non-null holder, so a missing view becomes a zero-size GONE
        // placeholder; the row's controller is still asked to bind it.
        if (view == null) {
            view = new View(mContext);
            view.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            view.setVisibility(View.GONE);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer's view is complete as given and has no controller to bind it.
        if (mFootView != null && position == getItemCount() - 1) {
            return;
        }
        mData.get(position).bindView(mContext, mJumpDetailBean, mResultAttrs, holder.itemView, holder, position, this, mData);
    }

    @Override
    public int getItemCount() {
        // With no controllers the count is 0 even when a footer is set; otherwise the footer adds
        // one, e.g. three controllers give four rows with the footer at position 3.
        if (mData == null || mData.isEmpty()) {
            return 0;
        }
        return mFootView == null ? mData.size() : mData.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (mFootView != null && position == getItemCount() - 1) {
            return TYPE_FOOT;
        }
        DCtrl ctrl = mData.get(position);
        // The type string joins the class name with the controller's item type, so one controller
        // class can yield several view types.
        int type = (ctrl.getClass().getName() + ctrl.getItemViewType()).hashCode();
        // RecyclerView asks a row's type before it creates the row's holder, so by then the type's
        // creator is in the map.
        if (!mTypeCtrls.containsKey(type)) {
            mTypeCtrls.put(type, ctrl);
        }
        return type;
    }

    public void onStart() {
        for (DCtrl ctrl : mData) {
            ctrl.start();
        }
    }

    public void onResume() {
        for (DCtrl ctrl : mData) {
            ctrl.resume();
        }
    }

    public void onPause() {
        for (DCtrl ctrl : mData) {
            ctrl.pause();
        }
    }

    public void onStop() {
        for (DCtrl ctrl : mData) {
            ctrl.stop();
        }
    }

    public void onDestroy() {
        for (DCtrl ctrl : mData) {
            ctrl.destroy();
        }
    }

    /**
     * Told when a row fails to build from cached data, so the page can drop its cache.
     */
    public interface IClearCacheListener {
        void clearCache();
    }
}
