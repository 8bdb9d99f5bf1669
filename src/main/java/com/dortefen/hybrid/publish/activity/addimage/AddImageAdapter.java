/*
 * Backs a picture grid whose list is owned by the caller. setData hands the list in, the delete
 * button and drags change it in place, and the listener is told of clicks, deletes and retries by
 * list index. An ItemTouchHelper attached in the constructor drives reordering through the inner
 * callback. That callback moves entries one slot at a time, shows a snapshot of the dragged cell
 * in the scale container, keeps the snapshot aligned on every draw, and rebinds everything when
 * the drag ends so that the first picture takes the cover look.
 */
package com.dortefen.hybrid.publish.activity.addimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.commons.picture.fresco.widget.WubaDraweeView;
import com.dortefen.hybrid.R;
import com.dortefen.utils.PicItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * The grid of the picture page: the first picture is the cover (view type 0, a whole row), the
 * others follow (type 1), and while fewer than the maximum are chosen an add cell closes the
 * grid (type 2). Each picture shows its upload state; a failed one retries on a tap, the corner
 * button deletes it, and a long press drags it to another place (shown enlarged in the scale
 * container while it moves). Positions handed to the listener are indexes into the list.
 */
public class AddImageAdapter extends RecyclerView.Adapter<AddImageAdapter.BaseViewHolder> {

    public static final int TYPE_COVER = 0;
    public static final int TYPE_PIC = 1;
    public static final int TYPE_ADD = 2;

    /**
     * Factor by which the dragged cell's snapshot is enlarged: 1.1 draws it 10% larger than the
     * cell.
     */
    private static final float DRAG_SCALE = 1.1f;

    protected final Context mContext;
    private final RecyclerView mRecyclerView;
    private final int mPadding;
    private final int mColumnCount;
    protected ArrayList<PicItem> mPicList = new ArrayList<>();
    private int mMaxSize;
    /**
     * Overlay that holds the enlarged drag snapshot. When it is not set, dragging still reorders
     * but shows no snapshot.
     */
    private FrameLayout mScaleContainerView;
    /**
     * Created on the first drag and reused for every later one.
     */
    private ImageView mScaleView;
    private OnItemListener mOnItemListener;

    /**
     * Attaching the touch helper here enables dragging on the given RecyclerView as soon as the
     * adapter exists. The RecyclerView is also kept so cells can be sized from its width.
     */
    public AddImageAdapter(Context context, RecyclerView recyclerView, int padding, int columnCount) {
        mContext = context;
        mRecyclerView = recyclerView;
        mPadding = padding;
        mColumnCount = columnCount;
        new ItemTouchHelper(new DragCallback()).attachToRecyclerView(recyclerView);
    }

    public void setScaleContainerView(FrameLayout scaleContainerView) {
        mScaleContainerView = scaleContainerView;
    }

    public void setOnItemListener(OnItemListener listener) {
        mOnItemListener = listener;
    }

    /**
     * Shows this list (the page's own list: deletes and moves change it) with room for
     * {@code maxSize} pictures.
     */
    public void setData(ArrayList<PicItem> list, int maxSize) {
        // A null list becomes an empty one, so the grid shows only the add cell when maxSize is
        // above 0.
        mPicList = list == null ? new ArrayList<PicItem>() : list;
        mMaxSize = maxSize;
        notifyDataSetChanged();
    }

    /** Redraws the cell of this picture (its upload state changed). */
    public void notifyItemChanged(PicItem picItem) {
        // A picture no longer in the list, for example one deleted meanwhile, is ignored.
        int index = mPicList.indexOf(picItem);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    /** Whether the add cell is shown after the pictures. */
    protected boolean canAddMore() {
        // With maxSize 9 and 9 pictures there is no add cell, and a maxSize of 0 or less never
        // shows it.
        return mPicList.size() < mMaxSize;
    }

    @Override
    public int getItemCount() {
        // For example, 3 pictures below the maximum give 4 items, the last of which is the add
        // cell.
        return mPicList.size() + (canAddMore() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        // Any position past the pictures is the add cell, because getItemCount adds at most one
        // extra item.
        if (position >= mPicList.size()) {
            return TYPE_ADD;
        }
        return position == 0 ? TYPE_COVER : TYPE_PIC;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_ADD) {
            return new BaseViewHolder(inflater.inflate(R.layout.hybrid_publish_add_image_add_item, parent, false));
        }
        return new BaseViewHolder(inflater.inflate(R.layout.hybrid_publish_add_image_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        // Column width is the row minus a padding on each side of every column. With width 1000, 3
        // columns and padding 10, it is (1000 - 4 * 10) / 3 = 320.
        int columnWidth = (mRecyclerView.getWidth() - (mColumnCount + 1) * mPadding) / mColumnCount;
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        // Before layout the RecyclerView's width is 0, which makes columnWidth 0 or negative, so
        // the cell keeps its layout height.
        if (columnWidth > 0) {
            if (viewType == TYPE_COVER) {
                int width = mRecyclerView.getWidth() - 2 * mPadding;
                // The cover spans the row minus the outer padding at a 4:3 ratio: with width 1000
                // and padding 10 it is 980 * 3 / 4 = 735 high.
                params.height = width * 3 / 4;
            } else {
                params.height = columnWidth;
            }
            holder.itemView.setLayoutParams(params);
        }
        // The position is read at click time rather than bind time, because moves shift items
        // without rebinding them.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // NO_POSITION means the holder is being removed or relaid out, so the click is
                // dropped.
                if (index == RecyclerView.NO_POSITION) {
                    return;
                }
                // A failed picture retries instead of reporting a click. The add cell and every
                // other picture report a click.
                if (holder.getItemViewType() != TYPE_ADD && mPicList.get(index).state == PicItem.PicState.FAIL) {
                    dispatchRetryUpload(holder, index);
                } else {
                    dispatchItemClick(holder, index);
                }
            }
        });
        if (viewType == TYPE_ADD) {
            return;
        }
        PicItem item = mPicList.get(position);
        String uri = null;
        // An edited picture prefers its edit path and falls back to the original path.
        String local = item.fromType == PicItem.TYPE_EDIT && !TextUtils.isEmpty(item.editPath) ? item.editPath : item.path;
        // A local file that still exists wins over the server copy, so a just-picked picture shows
        // before its upload finishes. When neither source exists, the image is cleared so a
        // recycled cell does not keep an old picture.
        if (!TextUtils.isEmpty(local) && new File(local).exists()) {
            uri = Uri.fromFile(new File(local)).toString();
        } else if (!TextUtils.isEmpty(item.serverPath)) {
            uri = item.serverPath;
        }
        if (uri != null) {
            holder.mPicView.setImageURI(uri);
        } else {
            holder.mPicView.setImageURI((Uri) null);
        }
        // Visibility is set both ways on every bind because holders are recycled between
        // positions.
        holder.mCoverView.setVisibility(viewType == TYPE_COVER ? View.VISIBLE : View.GONE);
        holder.mVideoView.setVisibility(item.itemType == PicItem.ITEM_TYPE_VIDEO ? View.VISIBLE : View.GONE);
        // Only UPLOADING and FAIL show the state label, and every other state hides it.
        switch (item.state) {
            case UPLOADING:
                holder.mStateView.setVisibility(View.VISIBLE);
                holder.mStateView.setText("上传中...");
                break;
            case FAIL:
                holder.mStateView.setVisibility(View.VISIBLE);
                holder.mStateView.setText("上传失败\n点击重试");
                break;
            default:
                holder.mStateView.setVisibility(View.GONE);
                break;
        }
        holder.mDeleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int index = holder.getAdapterPosition();
                // The size check covers a tap that arrives after the list has already shrunk.
                if (index == RecyclerView.NO_POSITION || index >= mPicList.size()) {
                    return;
                }
                PicItem removed = mPicList.remove(index);
                // The whole grid is rebound, not just one removal, because the cover and the add
                // cell can change too. Deleting the first picture moves the cover badge, and
                // dropping below the maximum brings the add cell back.
                notifyDataSetChanged();
                // The listener receives the index the picture had before removal. The removed item
                // itself reaches only dispatchItemDelete.
                dispatchItemDelete(holder, removed, index);
            }
        });
    }

    /**
     * These three dispatchers are protected hooks that subclasses may override, and each does
     * nothing while no listener is set.
     */
    protected void dispatchItemClick(BaseViewHolder holder, int position) {
        if (mOnItemListener != null) {
            mOnItemListener.onItemClick(holder, position);
        }
    }

    protected void dispatchItemDelete(BaseViewHolder holder, PicItem picItem, int position) {
        if (mOnItemListener != null) {
            mOnItemListener.onItemDelete(holder, position);
        }
    }

    protected void dispatchRetryUpload(BaseViewHolder holder, int position) {
        if (mOnItemListener != null) {
            mOnItemListener.onRetryUpload(holder, position);
        }
    }

    /** Moves a picture one place at a time, so the pictures between shift along. */
    private void move(int from, int to) {
        // Moving 0 to 3 in [A,B,C,D] swaps 0-1, 1-2, then 2-3 to give [B,C,D,A]. A single swap of
        // 0 and 3 would give [D,B,C,A] and change the order of the pictures in between.
        if (from < to) {
            for (int i = from; i < to; i++) {
                Collections.swap(mPicList, i, i + 1);
            }
        } else {
            for (int i = from; i > to; i--) {
                Collections.swap(mPicList, i, i - 1);
            }
        }
        // Only the move is announced during the drag. clearView rebinds all cells once the drag
        // ends.
        notifyItemMoved(from, to);
    }

    private void showScaleView(View itemView) {
        // A cell that is not yet measured cannot be snapshotted, since Bitmap.createBitmap rejects
        // a zero width or height.
        if (mScaleContainerView == null || itemView.getWidth() == 0 || itemView.getHeight() == 0) {
            return;
        }
        Bitmap snapshot = Bitmap.createBitmap(itemView.getWidth(), itemView.getHeight(), Bitmap.Config.ARGB_8888);
        itemView.draw(new Canvas(snapshot));
        if (mScaleView == null) {
            mScaleView = new ImageView(mContext);
        }
        mScaleView.setImageBitmap(snapshot);
        mScaleView.setScaleX(DRAG_SCALE);
        mScaleView.setScaleY(DRAG_SCALE);
        // Emptying the container first keeps a single snapshot in it and detaches the reused
        // ImageView before it is added again.
        mScaleContainerView.removeAllViews();
        mScaleContainerView.addView(mScaleView, new FrameLayout.LayoutParams(itemView.getWidth(), itemView.getHeight()));
        mScaleContainerView.setVisibility(View.VISIBLE);
        // The real cell becomes invisible but keeps its place and its touch handling, so the
        // snapshot looks like the cell being dragged.
        itemView.setAlpha(0f);
        followItem(itemView);
    }

    private void followItem(View itemView) {
        // Nothing is aligned until showScaleView has attached the snapshot to the container.
        if (mScaleView == null || mScaleView.getParent() == null) {
            return;
        }
        int[] item = new int[2];
        int[] container = new int[2];
        itemView.getLocationInWindow(item);
        mScaleContainerView.getLocationInWindow(container);
        // The translation is the cell's offset from the container in window coordinates: a cell at
        // x 300 in a container at x 20 puts the snapshot at 280.
        mScaleView.setTranslationX(item[0] - container[0]);
        mScaleView.setTranslationY(item[1] - container[1]);
    }

    private void hideScaleView(View itemView) {
        // The cell is restored even when no container was set.
        itemView.setAlpha(1f);
        if (mScaleContainerView != null) {
            mScaleContainerView.removeAllViews();
            mScaleContainerView.setVisibility(View.GONE);
        }
    }

    private class DragCallback extends ItemTouchHelper.Callback {

        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // The add cell cannot be dragged, and swiping is off for every cell because the swipe
            // flags are 0.
            if (viewHolder.getItemViewType() == TYPE_ADD) {
                return 0;
            }
            int drag = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            return makeMovementFlags(drag, 0);
        }

        @Override
        public boolean canDropOver(RecyclerView recyclerView, RecyclerView.ViewHolder current, RecyclerView.ViewHolder target) {
            // No picture can be dropped onto the add cell, so the add cell stays last.
            return target.getItemViewType() != TYPE_ADD;
        }

        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
            // Returning true tells the helper that the adapter has already moved the item.
            move(viewHolder.getAdapterPosition(), target.getAdapterPosition());
            return true;
        }

        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        }

        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // On release this is called with a null holder, and clearView does the cleanup
            // instead.
            if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
                showScaleView(viewHolder.itemView);
            }
        }

        @Override
        public void onChildDraw(Canvas c, RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder,
                                float dX, float dY, int actionState, boolean isCurrentlyActive) {
            super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
            // Called on every frame while the cell moves, so the snapshot tracks the finger.
            followItem(viewHolder.itemView);
        }

        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            super.clearView(recyclerView, viewHolder);
            // Runs at the end of every drag, whether dropped or cancelled, so the cell becomes
            // visible again and the overlay is hidden.
            hideScaleView(viewHolder.itemView);
            // The cover is whichever picture is first now.
            notifyDataSetChanged();
        }
    }

    /**
     * The add cell's layout uses the same holder. Views that layout lacks leave their fields null,
     * and binding returns for the add cell before those fields are used.
     */
    public static class BaseViewHolder extends RecyclerView.ViewHolder {
        final WubaDraweeView mPicView;
        final TextView mStateView;
        final View mDeleteView;
        final View mCoverView;
        final View mVideoView;

        public BaseViewHolder(View itemView) {
            super(itemView);
            mPicView = itemView.findViewById(R.id.add_image_pic);
            mStateView = itemView.findViewById(R.id.add_image_state);
            mDeleteView = itemView.findViewById(R.id.add_image_delete);
            mCoverView = itemView.findViewById(R.id.add_image_cover);
            mVideoView = itemView.findViewById(R.id.add_image_video);
        }
    }

    /**
     * onItemDelete is called after the picture has been removed and the grid refreshed, and it
     * carries the picture's old index.
     */
    public interface OnItemListener {
        void onItemClick(BaseViewHolder holder, int position);

        void onItemDelete(BaseViewHolder holder, int position);

        void onRetryUpload(BaseViewHolder holder, int position);
    }
}
