/*
 * Adapter for the task list: it holds the task beans passed to setDatas and binds each one into a
 * row with an icon, name, score and completion state. The ListView puts it behind one header, so
 * getView receives positions with the header already removed, while the activity calls getItem
 * with raw list positions and getItem subtracts one. Because rows are recycled, each bind resets
 * the icon and texts, and resets the status color for the known states.
 */
package com.dortefen.activity.taskcenter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortefen.mainframe.R;
import com.dortefen.model.TaskListBean;

import java.util.List;

public class TaskCenterAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * The list reference passed to setDatas; null means no rows.
     */
    public List<TaskListBean.TaskBean> mTasks;

    public TaskCenterAdapter(Context context) {
        mContext = context;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDatas(List<TaskListBean.TaskBean> task) {
        mTasks = task;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows, so the adapter can be attached before data arrives.
        return mTasks != null ? mTasks.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        //列表位置0为头部，故减1
        return mTasks.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.task_list_item_view, null);
        }
        // This position is already a data index, because the header wrapper removes the header
        // before calling this adapter; for example, list row 1 arrives here as 0.
        bindItemView(convertView, mTasks.get(position));
        return convertView;
    }

    /**
     * 绑定条目的内容
     */
    private void bindItemView(View view, TaskListBean.TaskBean taskBean) {
        ImageView imageView = (ImageView) view.findViewById(R.id.task_center_icon);
        TextView textName = (TextView) view.findViewById(R.id.task_center_name);
        TextView textScore = (TextView) view.findViewById(R.id.task_center_coin_score);
        TextView textStatus = (TextView) view.findViewById(R.id.task_center_complete_state);
        // The first bind of each view saves its original status colors as a tag, so a recycled row
        // can switch back from the completed color to the default.
        if (textStatus.getTag(R.id.task_center_complete_state) == null) {
            textStatus.setTag(R.id.task_center_complete_state, textStatus.getTextColors());
        }

        int id = 0;
        // Ids 1, 2, 52 and 53 each have their own icon; any other id shows the invite icon.
        if (taskBean.getId() == 1) {
            id = R.drawable.task_center_share_weather_img_task;
        } else if (taskBean.getId() == 2) {
            id = R.drawable.task_center_call_feedback_img;
        } else if (taskBean.getId() == 52) {
            id = R.drawable.task_center_hdjr_img;
        } else if (taskBean.getId() == 53) {
            id = R.drawable.task_center_tctj_img;
        } else {
            id = R.drawable.task_center_invite_friend;
        }

        imageView.setImageResource(id);
        textName.setText(taskBean.getName());

        textScore.setText("+" + taskBean.getScore());


        // Status 0 restores the saved default colors and status 1 uses the add color; any other
        // value keeps the text and color from the view's previous bind.
        if (taskBean.getStatus() == 0) {
            textStatus.setText("未完成");
            textStatus.setTextColor((ColorStateList) textStatus.getTag(R.id.task_center_complete_state));
        } else if (taskBean.getStatus() == 1) {
            //已完成的字体颜色要变
            textStatus.setText("已完成");
            textStatus.setTextColor(mContext.getResources().getColor(R.color.task_coin_add_color));
        }
    }


}
