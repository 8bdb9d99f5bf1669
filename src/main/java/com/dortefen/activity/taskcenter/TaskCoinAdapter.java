/*
 * Lists coin records, each with a name, a signed score with a matching color and icon, and a
 * creation date. setData replaces the list and refreshes the view. getView recycles row views, and
 * bindItemView rewrites every field. The separator shows only on the first row, and its ViewStub
 * is inflated the first time a view needs it.
 */
package com.dortefen.activity.taskcenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.model.TaskCoinListBean;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 每日赚金币适配器
 */
public class TaskCoinAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Starts empty so getCount works before setData; setData then swaps in the given list
     * reference.
     */
    private List<TaskCoinListBean.Record> mTasks = new ArrayList<TaskCoinListBean.Record>();

    public TaskCoinAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setData(List<TaskCoinListBean.Record> records) {
        mTasks = records;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mTasks.size();
    }

    @Override
    public Object getItem(int position) {
        return mTasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflating with the parent but without attaching gives the row the ListView's layout
            // params.
            convertView = mInflater.inflate(R.layout.task_coin_aggregate_list_item, parent, false);
        }
        bindItemView(convertView, position);
        return convertView;
    }

    /**
     * @param view view跟随条目作改变
     */
    private void bindItemView(View view, final int position) {
        TaskCoinListBean.Record record = mTasks.get(position);
        // A null container is taken to mean that the stub in this view has not been inflated yet.
        View separatorContainerView = view.findViewById(R.id.separator_container);

        // Only row 0 shows the separator; since views are recycled, a view that inflated it at row
        // 0 hides it again when reused further down.
        if (position == 0) {
            if (separatorContainerView == null) {
                ViewStub stub = (ViewStub) view.findViewById(R.id.separator_stub);
                // A ViewStub can inflate only once; later binds of this view find the container
                // and only change its visibility.
                stub.inflate();
            } else {
                separatorContainerView.setVisibility(View.VISIBLE);
            }

        } else {
            if (separatorContainerView != null) {
                separatorContainerView.setVisibility(View.GONE);
            }
        }

        TextView textTaskName = (TextView) view.findViewById(R.id.task_name);
        TextView textTimeDate = (TextView) view.findViewById(R.id.task_time);
        ImageView imageCoinIcon = (ImageView) view.findViewById(R.id.coin_thumbnail);
        TextView textCoinNum = (TextView) view.findViewById(R.id.coin_num);

        textTaskName.setText(record.getName());

        String coinNum = "";
        int coinColor;
        int coinIcon;
        int num = record.getScore();
        // Zero and positive scores get a plus sign, so 5 shows "+5" and 0 shows "+0". Negatives
        // keep their own minus, so -3 shows "-3", with the reduce color and icon.
        if (num >= 0) {
            coinColor = R.color.task_coin_add_color;
            coinNum = "+" + num;
            coinIcon = R.drawable.coin_icon_add;
        } else {
            coinColor = R.color.task_coin_reduce_color;
            coinNum = "" + num;
            coinIcon = R.drawable.coin_icon_reduce;
        }

        textCoinNum.setText(coinNum);
        textCoinNum.setTextColor(mContext.getResources().getColor(coinColor));

        imageCoinIcon.setImageResource(coinIcon);

        textTimeDate.setText(formatTime(record.getCreateTime()));
    }

    //format的数据类型为String
    private String formatTime(long currentTime) {
        // createTime is read as epoch milliseconds and printed as year-month-day in the device's
        // default time zone, so the same record can show a different day in another zone. A new
        // formatter is built for each row.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(currentTime);
        return format.format(date);
    }
}
