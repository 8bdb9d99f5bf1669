/*
 * Wraps a subclass's feed list in a RecyclerView adapter that adds an optional header row, a
 * trailing footer row and an empty-state row, so subclasses only supply items, item view types and
 * item holders. getItemCount and getItemViewType share one position layout, chosen by the empty
 * flag and by whether getHeaderViewHolder(null) returns a holder. onCreateViewHolder and
 * onBindViewHolder then send the reserved types and DEFAULT to the built-in holders and every
 * other type to the subclass. Errors during creation and binding are logged, not thrown.
 */
package com.dortefen.homepage.feed;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.log.LOGGER;
import com.dortefen.homepage.feed.viewholder.DefaultViewHolder;
import com.dortefen.homepage.feed.viewholder.EmptyViewHolder;
import com.dortefen.homepage.feed.viewholder.FooterViewHolder;

/**
 * 首页Feed通用Adapter
 * 添加了Footer Empty
 * 基于此Adapter开发的ViewHolder不需要手动的去判断footer和empty
 *
 * @param <Item>   Feed Item Bean
 * @param <Footer> Feed Footer Bean
 * @param <Empty>  Feed Empty Bean
 */
public abstract class AbsFeedAdapter<Item, Header, Footer, Empty> extends RecyclerView.Adapter<AbstractViewHolder> {

    /**
     * Reserved view types; subclass item types must avoid -3 to 0, or those rows go to the
     * built-in holders instead of getViewHolder.
     */
    public static final int FOOTER = -2;
    protected static final int DEFAULT = 0;
    private static final int EMPTY = -3;
    private static final int HEADER = -1;
    private Empty mEmpty;
    private Footer mFooter;
    private Context mContext;
    /**
     * When true, the header and footer rows are dropped, and the list shows only the empty row, or
     * the feed items followed by it if mIsShowHeaderWhenEmpty is set.
     */
    private boolean mIsEmpty;

    private boolean mIsShowHeaderWhenEmpty;

    public AbsFeedAdapter(Context context) {
        mContext = context;
    }

    /**
     * 控制显示空页面后是否还显示头
     *
     * @param isShowHeaderWhenEmpty true显示
     */
    public void setIsShowHeaderWhenEmpty(boolean isShowHeaderWhenEmpty) {
        mIsShowHeaderWhenEmpty = isShowHeaderWhenEmpty;
    }

    public void showEmptyView(boolean isEmpty) {
        mIsEmpty = isEmpty;
    }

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

    public Header getFeedHeader() {
        return null;
    }

    /**
     * The last adapter position holds the footer outside empty mode and the empty row inside it.
     */
    public void notifyFooterChanged() {
        notifyItemChanged(getItemCount() - 1);
    }

    public abstract int getFeedItemCount();

    public abstract Item getFeedItem(int position);

    public abstract int getFeedItemViewType(int position);

    public AbstractViewHolder getFooterViewHolder(@Nullable ViewGroup parent) {
        return new FooterViewHolder(mContext, parent);
    }

    public AbstractViewHolder getEmptyViewHolder(@Nullable ViewGroup parent) {
        return new EmptyViewHolder(mContext, parent);
    }

    /**
     * A non-null result turns the header row on; getItemCount, getItemViewType and
     * onBindViewHolder call this with a null parent as a probe, so overrides must accept null.
     */
    public AbstractViewHolder getHeaderViewHolder(@Nullable ViewGroup parent) {
        return null;
    }

    public AbstractViewHolder getDefaultViewHolder(@Nullable ViewGroup parent) {
        return new DefaultViewHolder(mContext, parent);
    }

    public abstract AbstractViewHolder getViewHolder(ViewGroup parent, int viewType);

    @Override
    public final AbstractViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any exception from a factory, including the subclass's getViewHolder, is logged and
        // replaced by an empty holder so the list still renders.
        try {
            switch (viewType) {
                case FOOTER:
                    return getFooterViewHolder(parent);
                case EMPTY:
                    return getEmptyViewHolder(parent);
                case  HEADER:
                    return getHeaderViewHolder(parent);
                case DEFAULT:
                    return getDefaultViewHolder(parent);
                default:
                    return getViewHolder(parent, viewType);
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
        return getEmptyViewHolder(parent);
    }

    @Override
    public final void onBindViewHolder(AbstractViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        try {
            switch (getItemViewType(position)) {
                case FOOTER:
                    holder.onBindView(getFeedFooter(), position);
                    break;
                case EMPTY:
                    holder.onBindView(getFeedEmpty(), position);
                    break;
                case HEADER:
                    holder.onBindView(getFeedHeader(), position);
                    break;
                case DEFAULT:
                    // A subclass that reports DEFAULT for an item gets a DefaultViewHolder bound
                    // with a null bean, not with the item.
                    holder.onBindView(null, position);
                    break;
                default:
                    // With a header, adapter position p shows feed item p-1; for example, position
                    // 3 binds getFeedItem(2) and passes 2 on. Empty mode has no header row, so the
                    // position is used unchanged.
                    if (!mIsEmpty && getHeaderViewHolder(null)!=null) {
                        holder.onBindView(getFeedItem(position-1), position-1);
                    }else {
                        holder.onBindView(getFeedItem(position), position);
                    }
                    break;
            }
        } catch (Exception e) {
            LOGGER.e(e);
        }
    }

    @Override
    public void onViewRecycled(AbstractViewHolder holder) {
        super.onViewRecycled(holder);
        // 需要调用onViewRecycled
        holder.onViewRecycled();
    }

    @Override
    public final int getItemCount() {
        // Empty mode: 3 items with the flag set gives 4 rows, with items at 0 to 2 and the empty
        // row at 3; without the flag there is only the single empty row.
        if (mIsEmpty) {
            if(mIsShowHeaderWhenEmpty){
                return getFeedItemCount() + 1;
            }else {
                return 1;
            }
        }
        // Outside empty mode, one row is added for the footer and one more if a header exists;
        // with a header and 3 items this gives 5: header 0, items 1 to 3, footer 4.
        int addHeaderItem = getHeaderViewHolder(null)!=null?1:0;//底层如果自己实现getHeaderViewHolder才使用，注意position-1的使用

        return addHeaderItem+getFeedItemCount() + 1;
    }

    @Override
    public final int getItemViewType(int position) {
        if (mIsEmpty) {
            if(mIsShowHeaderWhenEmpty) {
                if(position>=getFeedItemCount()){
                    return EMPTY;
                }else {
                    return getFeedItemViewType(position);
                }
            }else {
                return EMPTY;
            }
        }
        // These branches must mirror getItemCount: every position past the last feed item is the
        // footer.
        if (getHeaderViewHolder(null) != null) {
            if (position == 0) {
                return HEADER;
            } else if (position >= (getFeedItemCount() + 1)) {//注意此处是大于等于
                return FOOTER;
            } else {
                return getFeedItemViewType(position - 1);//注意此处是-1
            }
        }else {
            if (position >= getFeedItemCount()) {
                return FOOTER;
            } else {
                return getFeedItemViewType(position);
            }
        }

    }
}
