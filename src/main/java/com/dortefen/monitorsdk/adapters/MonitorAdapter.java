/*
 * A ListAdapter that inflates one row layout per record, binds a NetData into four text views and
 * diffs submitted lists with DIFF so only changed rows redraw. Each ViewHolder keeps the record it
 * last bound, and its click listener, set once in the constructor, reads that record to open
 * DetailActivity.
 */
package com.dortefen.monitorsdk.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.ListAdapter;
import androidx.recyclerview.widget.RecyclerView;

import com.dortefen.monitorsdk.R;
import com.dortefen.monitorsdk.activity.DetailActivity;
import com.dortefen.monitorsdk.data.NetData;

/**
 * Rows of recorded calls: status code (red when it failed), method, time and url; a tap opens
 * the call's details.
 */
public class MonitorAdapter extends ListAdapter<NetData, MonitorAdapter.ViewHolder> {
    private static final DiffUtil.ItemCallback<NetData> DIFF = new DiffUtil.ItemCallback<NetData>() {
        @Override
        public boolean areItemsTheSame(@NonNull NetData a, @NonNull NetData b) {
            // Row identity is the id, so a record whose code or time changes is updated in place
            // rather than removed and added again.
            return a.getId() == b.getId();
        }

        @Override
        public boolean areContentsTheSame(@NonNull NetData a, @NonNull NetData b) {
            // Only code, time and url are compared, so a change in method alone does not redraw
            // the row; getUrl must not return null here, as equals is called on it.
            return a.getCode() == b.getCode() && a.getTime() == b.getTime() && a.getUrl().equals(b.getUrl());
        }
    };

    private final Context mContext;

    public MonitorAdapter(Context context) {
        super(DIFF);
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so the row gets its layout params, and false leaves attaching to
        // the RecyclerView.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.monitor_item_net, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        holder.bind(getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView mCode;
        private final TextView mMethod;
        private final TextView mTime;
        private final TextView mUrl;
        /**
         * Replaced on each bind, so a recycled row opens the record it shows now.
         */
        private NetData data;

        ViewHolder(View itemView) {
            super(itemView);
            mCode = itemView.findViewById(R.id.monitor_tv_code);
            mMethod = itemView.findViewById(R.id.monitor_tv_method);
            mTime = itemView.findViewById(R.id.monitor_tv_time);
            mUrl = itemView.findViewById(R.id.monitor_tv_url);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (data != null) {
                        DetailActivity.Companion.launch(v.getContext(), data.getId());
                    }
                }
            });
        }

        public NetData getData() {
            return data;
        }

        void bind(NetData d) {
            data = d;
            mCode.setText(String.valueOf(d.getCode()));
            // Codes 200 to 399 get the first colour and all others the red one, so 304 shows the
            // first while 404 or 0 shows red.
            mCode.setTextColor(d.getCode() >= 200 && d.getCode() < 400 ? Color.parseColor("#2E7D32") : Color.parseColor("#C62828"));
            mMethod.setText(d.getMethod());
            mTime.setText(d.getFormatTime());
            mUrl.setText(d.getUrl());
        }
    }
}
