/*
 * Base RecyclerView adapter that lays out an optional header, the subclass's feed items and a
 * trailing footer, or an empty-state row in empty mode. Subclasses supply the item count, data,
 * view types and view holders. The adapter reserves the types HEADER, FOOTER and EMPTY, so
 * subclass types must avoid -1 to -3. A header exists when getHeaderViewHolder(null) returns
 * non-null, and getItemCount, getItemViewType and onBindViewHolder each check this again to shift
 * item positions by one. showEmptyView switches modes and refreshes the whole list.
 */
package com.dortefen.tribe.interacts;

import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.react.bridge.UiThreadUtil;
import com.dortefen.tribe.platformservice.logger.LOGGER;

import java.util.List;

/**
 * @param <Item>   item
 * @param <Header> header
 * @param <Footer> footer
 * @param <Empty>  empty
 */
public abstract class AbsTribeAdapter<Item, Header, Footer, Empty> extends RecyclerView.Adapter<AbstractViewHolder> {

    /**
     * Negative values keep these reserved types apart from subclass types, which
     * onCreateViewHolder sends to getViewHolder.
     */
    private static final int HEADER = -1;
    private static final int FOOTER = -2;
    private static final int EMPTY = -3;

    private Context mContext;

    /**
     * In empty mode, true keeps the feed items listed above the empty row instead of showing the
     * empty row alone.
     */
    private boolean mIsShowHeaderWhenEmpty;
    private boolean mIsEmpty;

    private Footer mFooter;
    private Empty mEmpty;

    public AbsTribeAdapter(Context context) {
        mContext = context;
    }

    /**
     * 缺省状态下是否仍显示列表条目
     * @param b true 显示
     */
    public void setIsShowHeaderWhenEmpty(boolean b) {
        // Takes effect on the next refresh; unlike showEmptyView, this does not call
        // notifyDataSetChanged.
        mIsShowHeaderWhenEmpty = b;
    }

    /**
     * 列表缺省状态
     * @param isEmpty 是否显示缺省
     */
    public void showEmptyView(boolean isEmpty) {
        mIsEmpty = isEmpty;
        notifyDataSetChanged();
    }

    /**
     * Only stores the value; notifyFooterChanged rebinds the footer row.
     */
    public void setFeedFooter(Footer footer) {
        mFooter = footer;
    }

    public void setFeedEmpty(Empty empty) {
        mEmpty = empty;
    }

    public Footer getFeedFooter() {
        return mFooter;
    }

    public Empty getFeedEmpty() {
        return mEmpty;
    }

    /**
     * Header holders are bound with null unless a subclass overrides this.
     */
    public Header getFeedHeader() {
        return null;
    }

    public abstract Item getFeedItem(int position);

    public abstract int getFeedItemCount();

    public abstract int getFeedItemViewType(int position);

    public abstract AbstractViewHolder getViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * 头部ViewHolder，默认无头部
     * @param viewGroup parent
     * @return AbstractViewHolder
     */
    public AbstractViewHolder getHeaderViewHolder(@Nullable ViewGroup viewGroup) {
        return null;
    }

    /**
     * In normal mode every list ends with this footer row, bound by default with the value from
     * setFeedFooter.
     */
    public AbstractViewHolder getFooterViewHolder(@Nullable ViewGroup viewGroup) {
        return new FooterViewHolder(mContext, viewGroup);
    }

    public AbstractViewHolder getEmptyViewHolder(@Nullable ViewGroup viewGroup) {
        return new EmptyViewHolder(mContext, viewGroup);
    }

    public void notifyFooterChanged() {
        // Runs the update on the UI thread whatever thread calls it; in normal mode the footer is
        // the last position, so getItemCount() - 1 targets it.
        UiThreadUtil.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    notifyItemChanged(getItemCount() - 1);
                } catch (Exception e) {
                    // Errors from notifyItemChanged are logged at debug level and not rethrown.
                    LOGGER.d("notifyFooterChanged", "error", e);
                }
            }
        });

    }

    @Override
    public final AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Example: types -3, -2 and -1 go to the built-in holders, and any other value goes to
        // getViewHolder.
        switch (viewType) {
            case EMPTY:
                return getEmptyViewHolder(parent);
            case FOOTER:
                return getFooterViewHolder(parent);
            case HEADER:
                return getHeaderViewHolder(parent);
            default:
                // 子类实现ViewHolder
                return getViewHolder(parent, viewType);
        }

    }

    @Override
    public final void onBindViewHolder(AbstractViewHolder holder, int position) {
        if (holder==null){
            return;
        }
        // The type is worked out again from the position rather than read from the holder, so it
        // follows the current mode.
        switch (getItemViewType(position)) {
            case EMPTY:
                holder.onBindView(getFeedEmpty(), position);
                break;
            case FOOTER:
                holder.onBindView(getFeedFooter(), position);
                break;
            case HEADER:
                holder.onBindView(getFeedHeader(), position);
                break;
            default:
                // In normal mode with a header, adapter position 1 is feed item 0, and the item is
                // bound with that shifted index; in empty mode no header row exists, so positions
                // map directly.
                if(!mIsEmpty && getHeaderViewHolder(null)!=null){
                    position=position-1;
                    holder.onBindView(getFeedItem(position), position);
                }else{
                    holder.onBindView(getFeedItem(position), position);
                }

                break;
        }
    }

    @Override
    public final void onBindViewHolder(AbstractViewHolder holder, int position, List<Object> payloads) {
        // With payloads present, only the first one is used and it must be a Bundle, or the cast
        // throws ClassCastException.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            if (holder==null){
                return;
            }
            holder.setContentChange((Bundle) payloads.get(0));
        }
    }

    @Override
    public void onViewRecycled(AbstractViewHolder holder) {
        super.onViewRecycled(holder);
        // Passes recycling on to the holder's own onViewRecycled hook.
        holder.onViewRecycled();
    }

    @Override
    public final int getItemCount() {
        // Example with 5 feed items: empty mode gives 6 with the show flag and 1 without; normal
        // mode gives 7 with a header and 6 without.
        if (mIsEmpty) {
            return mIsShowHeaderWhenEmpty ? getFeedItemCount() + 1 : 1;
        } else {
            int headerViewHolderResult=0;
            if(getHeaderViewHolder(null)!=null){
                headerViewHolderResult=1;
            }
            return headerViewHolderResult + getFeedItemCount() + 1;
        }
    }

    @Override
    public final int getItemViewType(int position) {
        if (mIsEmpty) {
            if (mIsShowHeaderWhenEmpty) {
                // Example with 5 items: positions 0 to 4 use the subclass types and position 5 is
                // EMPTY.
                return position >= getFeedItemCount() ? EMPTY : getFeedItemViewType(position);
            } else {
                return EMPTY;
            }
        } else {
            if(getHeaderViewHolder(null)!=null){
                if (position==0){
                    return HEADER;
                }
                // Example with a header and 5 items: position 0 is HEADER, 1 to 5 are items read
                // at position - 1, and 6 is FOOTER.
                return position>=getFeedItemCount()+1?FOOTER:getFeedItemViewType(position-1);
            }else{
                return position>=getFeedItemCount()?FOOTER:getFeedItemViewType(position);
            }
        }
    }
}
