/*
 * Renders the detail page as a RecyclerView by routing every row to a delegate chosen by the row
 * bean's view type. getItemViewType reads the type from the bean. onCreateViewHolder looks up the
 * delegate for that type, has it build the item view and then the holder, and passes mvpView
 * along. Both bind paths hand the same delegate the bean, position and log params, or a change
 * Bundle for partial updates. The item list is held by reference, so the insert, remove and update
 * helpers edit the caller's list in place and then fire the matching notify call.
 */
package com.dortefen.tribe.detail.adapter;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.tribe.detail.delegate.AbsViewHolderDelegate;
import com.dortefen.tribe.detail.delegate.ActivityDelegate;
import com.dortefen.tribe.detail.delegate.ContentTextDelegate;
import com.dortefen.tribe.detail.delegate.EmptyReplyDelegate;
import com.dortefen.tribe.detail.delegate.InteractiveDelegate;
import com.dortefen.tribe.detail.delegate.LabelDelegate;
import com.dortefen.tribe.detail.delegate.LoadMoreDelegate;
import com.dortefen.tribe.detail.delegate.NoMoreReplyDelegate;
import com.dortefen.tribe.detail.delegate.PictureDelegate;
import com.dortefen.tribe.detail.delegate.PlanxADDelegate;
import com.dortefen.tribe.detail.delegate.RelatedDelegate;
import com.dortefen.tribe.detail.delegate.ReplyDelegate;
import com.dortefen.tribe.detail.delegate.ReplyExpandDelegate;
import com.dortefen.tribe.detail.delegate.ReplyTitleDelegate;
import com.dortefen.tribe.detail.delegate.TitleDelegate;
import com.dortefen.tribe.detail.delegate.TribeGapDelegate;
import com.dortefen.tribe.detail.delegate.UserInfoDelegate;
import com.dortefen.tribe.detail.delegate.VideoDelegate;
import com.dortefen.tribe.detail.entity.IDetailItemBean;
import com.dortefen.tribe.detail.mvp.TribeDetailMVPContract;
import com.dortefen.tribe.detail.viewholder.DetailBaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 详情页的RecyclerView Adapter
 */
public class TribeDetailAdapter extends RecyclerView.Adapter<DetailBaseViewHolder> {

    private static final String TAG = "TribeDetailAdapter";

    /**
     * Each bean's getViewType must return one of these ids with a delegate registered in
     * initViewHolderDelegate, otherwise onCreateViewHolder throws; the ids skip from 14 to 20,
     * which the SparseArray lookup handles without issue.
     */
    public static final int VIEW_TYPE_TITLE = 1;
    public static final int VIEW_TYPE_USER_INFO = 2;
    public static final int VIEW_TYPE_CONTENT_TEXT = 3;
    public static final int VIEW_TYPE_PICTURE = 4;
    public static final int VIEW_TYPE_VIDEO = 5;
    public static final int VIEW_TYPE_RELATED = 6;
    public static final int VIEW_TYPE_ACTIVITY = 7;
    public static final int VIEW_TYPE_INTERACTIVE = 8;
    public static final int VIEW_TYPE_REPLY_EMPTY = 9;
    public static final int VIEW_TYPE_GAP_ITEM = 10;
    public static final int VIEW_TYPE_REPLY_HOT_TITLE = 11;
    public static final int VIEW_TYPE_REPLY_HOT_ITEM = 12;
    public static final int VIEW_TYPE_REPLY_ALL_TITLE = 13;
    public static final int VIEW_TYPE_REPLY_ALL_ITEM = 14;
    public static final int VIEW_TYPE_LOAD_MORE = 20;
    public static final int VIEW_TYPE_NO_MORE_REPLY = 21;
    public static final int VIEW_TYPE_REPLY_EXPAND_ITEM = 22;
    public static final int VIEW_TYPE_PLANX_AD_ITEM = 23;
    public static final int VIEW_TYPE_LABEL_ITEM = 24;

    private TribeDetailMVPContract.IView mvpView;
    /**
     * Stored as given, not copied; the mutating helpers below and getItemList all work on this
     * same list object.
     */
    private ArrayList<IDetailItemBean> itemBeans;
    /**
     * Forwarded unchanged to every delegate bind call; it stays null until setLogJsonParams is
     * called.
     */
    private HashMap<String, String> logJsonParams;

    /**
     * One delegate instance per view type, shared by every holder of that type and exposed through
     * getViewHolderDelegates.
     */
    private SparseArray<AbsViewHolderDelegate> viewHolderDelegates;

    public TribeDetailAdapter(TribeDetailMVPContract.IView mvpView, ArrayList<IDetailItemBean> itemBeans) {
        // Delegates are built before mvpView is stored; their constructors receive nothing from
        // this adapter.
        initViewHolderDelegate();
        this.mvpView = mvpView;
        this.itemBeans = itemBeans;
    }

    /**
     * Only swaps the reference and fires no notify call, so the caller has to notify the adapter
     * for the rows to redraw.
     */
    public void setData(ArrayList<IDetailItemBean> itemBeans) {
        this.itemBeans = itemBeans;
    }

    public void setLogJsonParams(HashMap<String, String> logJsonParams) {
        this.logJsonParams = logJsonParams;
    }

    /**
     * The hot and all-reply types each get their own ReplyTitleDelegate and ReplyDelegate
     * instance, so state kept inside one delegate is not shared between the two reply sections.
     */
    private void initViewHolderDelegate() {
        viewHolderDelegates = new SparseArray<>();
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_TITLE, new TitleDelegate());//标题
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_USER_INFO, new UserInfoDelegate());//发表用户资料
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_CONTENT_TEXT, new ContentTextDelegate());
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_ACTIVITY, new ActivityDelegate());
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_PICTURE, new PictureDelegate());
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_VIDEO, new VideoDelegate());
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_RELATED, new RelatedDelegate());
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_INTERACTIVE, new InteractiveDelegate());//点赞 评论 分享

        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_LABEL_ITEM, new LabelDelegate());//标签
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_GAP_ITEM, new TribeGapDelegate());//间隔
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_HOT_TITLE, new ReplyTitleDelegate());//最新评论标题
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_HOT_ITEM, new ReplyDelegate());//热评
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_ALL_TITLE, new ReplyTitleDelegate());//全部评论标题
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_ALL_ITEM, new ReplyDelegate());//普通评论

        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_LOAD_MORE, new LoadMoreDelegate());//查看更多评论
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_NO_MORE_REPLY, new NoMoreReplyDelegate());//到头了

        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_EMPTY, new EmptyReplyDelegate());//底部占位view

        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_REPLY_EXPAND_ITEM, new ReplyExpandDelegate());//展开回复文案
        viewHolderDelegates.put(TribeDetailAdapter.VIEW_TYPE_PLANX_AD_ITEM, new PlanxADDelegate());
    }

    @NonNull
    @Override
    public DetailBaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, final int viewType) {
        AbsViewHolderDelegate viewHolderDelegate = viewHolderDelegates.get(viewType);
        // An unregistered type fails fast here with the offending type in the message, instead of
        // crashing later with a null holder.
        if (viewHolderDelegate == null) {//如果异常，来不了，详情页
            throw new RuntimeException("onCreateViewHolder not support viewType : " + viewType);
        }
        View view = viewHolderDelegate.onCreateItemView(parent);
        if (view == null) {
            throw new RuntimeException("delegate " + viewHolderDelegate.getClass().getName() + " onCreateItemView return null!");
        }
        // The view type is kept as the item view's tag, so it can be read back from the view with
        // getTag.
        view.setTag(viewType);
        return viewHolderDelegate.onCreateViewHolder(mvpView, view, parent, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // Throws for a position outside the list; a null bean would fail on getViewType.
        IDetailItemBean bean = itemBeans.get(position);
        int viewType = bean.getViewType();
        return viewType;
    }

    @Override
    public void onBindViewHolder(@NonNull DetailBaseViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        // The raw SparseArray value is used as a typed delegate without a check; a type with no
        // delegate simply gets no bind.
        AbsViewHolderDelegate<DetailBaseViewHolder, IDetailItemBean> viewHolderDelegate = viewHolderDelegates.get(viewType);
        if (viewHolderDelegate != null) {
            IDetailItemBean bean = itemBeans.get(position);
            viewHolderDelegate.onBindViewHolder(mvpView, bean, holder, position, logJsonParams);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull DetailBaseViewHolder holder, int position, @NonNull List<Object> payloads) {
        // An empty payload list means a full rebind. Otherwise only the first payload is used and
        // it must be a Bundle, or the cast throws; any later payloads are ignored.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            Bundle bundle = (Bundle) payloads.get(0);
            int viewType = getItemViewType(position);
            AbsViewHolderDelegate<DetailBaseViewHolder, IDetailItemBean> viewHolderDelegate = viewHolderDelegates.get(viewType);
            if (viewHolderDelegate != null) {
                viewHolderDelegate.setContentChange(mvpView, holder, bundle, position);
            }
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero rows, so the adapter can be attached before any data arrives.
        return itemBeans == null ? 0 : itemBeans.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull DetailBaseViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Attach, detach and recycle are forwarded to the holder after the framework's own
        // handling, so holders can start or stop per-view work themselves.
        holder.onViewAttachedToWindow();
    }

    @Override
    public void onViewDetachedFromWindow(@NonNull DetailBaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetachedFromWindow();
    }

    @Override
    public void onViewRecycled(@NonNull DetailBaseViewHolder holder) {
        super.onViewRecycled(holder);
        holder.onViewRecycled();
    }

    /**
     * Returns the live map, so callers can reach a delegate by its view type constant.
     */
    public SparseArray<AbsViewHolderDelegate> getViewHolderDelegates() {
        return viewHolderDelegates;
    }

    /**
     * With pos at or past the end, the bean is not stored, but needRefresh still triggers
     * notifyItemChanged(pos); a negative pos makes set throw.
     */
    public void updateData(int pos, IDetailItemBean bean, boolean needRefresh) {
        if (this.itemBeans == null || bean == null) {
            return;
        }
        if (pos < this.itemBeans.size()) {
            this.itemBeans.set(pos, bean);
        }
        if (needRefresh) {
            notifyItemChanged(pos);
        }
    }

    public void removeItem(int pos) {
        // size < pos + 1 is the same test as pos >= size: with 3 items, pos 3 returns and pos 2
        // removes the last row. A negative pos is not caught here and makes remove throw.
        if (this.itemBeans == null || this.itemBeans.size() < pos + 1) {
            return;
        }
        this.itemBeans.remove(pos);
        notifyItemRemoved(pos);
    }

    public void insertData(int pos, IDetailItemBean bean) {
        if (this.itemBeans == null || bean == null) {
            return;
        }
        // pos must be between 0 and size inclusive, or add throws before the notify call.
        this.itemBeans.add(pos, bean);
        notifyItemInserted(pos);
    }

    public void insertDataList(int pos, ArrayList<IDetailItemBean> beans) {
        if (this.itemBeans == null || beans == null || beans.size() == 0) {
            return;
        }
        // The range notify matches the block insert: pos 2 with 3 beans reports rows 2 to 4 as
        // new.
        this.itemBeans.addAll(pos, beans);
        notifyItemRangeInserted(pos, beans.size());
    }

    public ArrayList<IDetailItemBean> getItemList() {
        // The adapter's own list, not a copy; changing it directly needs a manual notify call.
        return this.itemBeans;
    }

    public void onAdmireLabelClick(){
        // Looks up the one interactive delegate by its type constant and forwards the call with
        // false; nothing happens if no delegate is registered there.
        InteractiveDelegate delegate = (InteractiveDelegate) viewHolderDelegates.get(VIEW_TYPE_INTERACTIVE);
        if(delegate == null){
            return;
        }
        delegate.onAdmireLabelClick(false);
    }

}
