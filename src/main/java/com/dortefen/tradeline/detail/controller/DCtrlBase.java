package com.dortefen.tradeline.detail.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tradeline.detail.bean.DBaseCtrlBean;
import com.dortefen.tradeline.model.JumpDetailBean;

import java.util.HashMap;
import java.util.List;

/**
 * Controller of one area of a detail page: it takes its bean (attachBean), builds its view
 * (onCreateView) and binds it when the list shows it (onBindView). The page's lifecycle reaches it
 * through start/resume/pause/stop/destroy.
 * <p>
 * The members live here, in a class without type parameters, so that controllers extending the raw
 * DCtrl and those extending DCtrl&lt;Bean&gt; override them with the same signatures.
 */
public abstract class DCtrlBase {

    private View mRootView;
    private RecyclerView mRecyclerView;
    private DCtrl.DataChangeLintener mDataChangeLintener;
    private boolean mFirstBind = true;
    private boolean mStarted;
    private boolean mResumed;

    public abstract void attachBean(DBaseCtrlBean bean);

    public abstract View onCreateView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs);

    /**
     * Binds the row's view; the default does nothing (the view was filled in onCreateView).
     */
    protected void onBindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs,
                              View view, ViewHolder holder, int position, RecyclerView.Adapter adapter, List<DCtrl> ctrlList) {
    }

    /**
     * Builds the view for a list row and keeps it as the root view.
     */
    public View createCtrlView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        mRootView = onCreateView(context, parent, jumpDetailBean, resultAttrs);
        mFirstBind = true;
        return mRootView;
    }

    /**
     * Builds the view and adds it to parent (top bar, bottom bar and other fixed areas).
     */
    public View createView(Context context, ViewGroup parent, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        View view = createCtrlView(context, parent, jumpDetailBean, resultAttrs);
        if (view != null && parent != null && view.getParent() == null) {
            parent.addView(view);
        }
        return view;
    }

    public void bindView(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs,
                         View view, ViewHolder holder, int position, RecyclerView.Adapter adapter, List<DCtrl> ctrlList) {
        if (view != null) {
            mRootView = view;
        }
        onBindView(context, jumpDetailBean, resultAttrs, view, holder, position, adapter, ctrlList);
        mFirstBind = false;
    }

    /**
     * True until the first bind of the current view has run.
     */
    public boolean isFirstBind() {
        return mFirstBind;
    }

    /**
     * Inflates layoutId for this controller's view, with parent's layout params, unattached.
     */
    protected View inflate(Context context, int layoutId, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layoutId, parent, false);
    }

    public View getRootView() {
        return mRootView;
    }

    public View getView(int id) {
        return mRootView == null ? null : mRootView.findViewById(id);
    }

    /**
     * Controllers that fill several rows hand them over here; null means none.
     */
    public List<DCtrl> getSubItemCtrl(Context context, JumpDetailBean jumpDetailBean, HashMap<String, String> resultAttrs) {
        return null;
    }

    /**
     * True when the controller's view is a row of its own kind; rows of one class that return false
     * tell their kinds apart by getItemViewType.
     */
    protected boolean isSingleCtrl() {
        return true;
    }

    public String getItemViewType() {
        return "";
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    public void setDataChangeLintener(DCtrl.DataChangeLintener lintener) {
        mDataChangeLintener = lintener;
    }

    /**
     * Inserts rows at position of the page's list (through the page).
     */
    public void addCtrl(int position, List<DCtrl> ctrlList) {
        if (mDataChangeLintener != null) {
            mDataChangeLintener.addCtrl(position, ctrlList);
        }
    }

    public void removeCtrl(int startPosition, int endPosition) {
        if (mDataChangeLintener != null) {
            mDataChangeLintener.removeCtrl(startPosition, endPosition);
        }
    }

    public final void start() {
        if (!mStarted) {
            mStarted = true;
            onStart();
        }
    }

    public final void resume() {
        if (!mResumed) {
            mResumed = true;
            onResume();
        }
    }

    public final void pause() {
        if (mResumed) {
            mResumed = false;
            onPause();
        }
    }

    public final void stop() {
        if (mStarted) {
            mStarted = false;
            onStop();
        }
    }

    public final void destroy() {
        onDestroy();
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

}
