/*
 * Wraps another adapter and adds one footer row after its items. Binding the footer while more
 * data is expected calls OnLoad.load with the wrapped adapter's current item count as start index
 * and a count of 500. The caller is expected to add the loaded items to the wrapped adapter and
 * then call notifyDataChanged with whether more remain. Once none remain, the footer shows a
 * message and hides itself 300 ms later.
 */
package com.dortefen.adapter.components.contact;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.mainframe.R;

public class LoadMoreAdapter extends RecyclerView.Adapter {

    private RecyclerView.Adapter mAdapter;
    /**
     * Starts true, so the first footer bind already asks for the next batch.
     */
    private boolean mHasMore = true;

    private OnLoad mOnLoad;

    private static final int LOAD_COUNT = 500;  //单次Load更多联系人的数目

    /**
     * Created without a Looper argument, so it posts to the thread that built this adapter.
     */
    private Handler mHandler = new Handler();

    public LoadMoreAdapter(@NonNull RecyclerView.Adapter adapter, @NonNull OnLoad load) {
        this.mAdapter = adapter;
        this.mOnLoad = load;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        if (viewType == R.layout.contact_loadmore) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.contact_loadmore, parent, false);
            LoadMoreHolder holder = new LoadMoreHolder(view);
            return holder;
        }

        return mAdapter.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof LoadMoreHolder) {

            final LoadMoreHolder loadMoreHolder = (LoadMoreHolder) holder;

            // Each footer bind while more data is expected starts a load, including rebinds after
            // notifyDataChanged. For example, with 500 items loaded the call is load(500, 500).
            if (mHasMore) {
                loadMoreHolder.textView.setVisibility(View.VISIBLE);
                loadMoreHolder.textView.setText("正在加载");
                loadData();
            } else {
                loadMoreHolder.textView.setText("没有更多数据了");
                // The holder is captured, so the delayed hide applies to whatever footer view this
                // holder holds after 300 ms.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMoreHolder.textView.setVisibility(View.GONE);
                    }
                }, 300);
            }

        } else {
            // Positions are passed through unchanged, because the footer is always last and rows
            // 0..n-1 match the wrapped adapter's rows.
            mAdapter.onBindViewHolder(holder, position);
        }
    }

    /**
     * 设置itemType
     *
     * @param position 标号
     * @return 对应的item类型
     */
    @Override
    public int getItemViewType(int position) {
        // With 3 wrapped items the count is 4 and position 3 is the footer. With no wrapped items,
        // position 0 is the footer.
        if (position == getItemCount() - 1) {
            return R.layout.contact_loadmore;
        }

        // The wrapped adapter's getItemViewType is never consulted. Every non-footer row gets the
        // base default and is created by the wrapped adapter with that type.
        return super.getItemViewType(position);
    }

    @Override
    public int getItemCount() {
        return mAdapter.getItemCount() + 1;
    }

    private class LoadMoreHolder extends RecyclerView.ViewHolder {

        private TextView textView;

        public LoadMoreHolder(@NonNull View view) {
            super(view);
            textView = (TextView) view.findViewById(R.id.loadmore_text);
        }
    }

    public interface OnLoad {

        void load(int startIndex, int loadCount);

    }

    /**
     * Redraws everything, so the footer is rebound: with hasMore true this starts another load,
     * with false it shows the end message.
     */
    public void notifyDataChanged(boolean hasMore) {
        mHasMore = hasMore;

        notifyDataSetChanged();
    }

    private void loadData() {
        mOnLoad.load(mAdapter.getItemCount(), LOAD_COUNT);
    }
}
