/*
 * Shows a given list of tasks as rows to choose from, each with its name, its first time window
 * and, when present, a second window. Unlike the other task adapters it has no empty-list
 * placeholder: getCount is the list size, so an empty list shows no rows. Rows are reused through
 * the TaskSelectorViewHolder tag, and a task_selector row is inflated and bound only when no view
 * is passed.
 */
package com.example.onlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.TasksInfo;

import java.util.List;

public class TaskSelectorAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<TasksInfo.TasksBean> tasks;

    public TaskSelectorAdapter(Context context, List<TasksInfo.TasksBean> tasks) {
        this.context = context;
        this.tasks = tasks;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return tasks.size();
    }

    @Override
    public Object getItem(int position) {
        return tasks.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TaskSelectorViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new TaskSelectorViewHolder();
            // 绑定view
            convertView = inflater.inflate(R.layout.task_selector, null);
            viewHolder.nameText = convertView.findViewById(R.id.tv_show_name);
            viewHolder.statusText = convertView.findViewById(R.id.tv_show_status);
            viewHolder.startTimeText = convertView.findViewById(R.id.tv_show_start_time);
            viewHolder.endTimeText = convertView.findViewById(R.id.tv_show_end_time);
            viewHolder.startTime1Text=convertView.findViewById(R.id.tv_show_start_time1);
            viewHolder.endTime1Text=convertView.findViewById(R.id.tv_show_end_time1);
            viewHolder.timeLayout=convertView.findViewById(R.id.ll_time2);
            convertView.setTag(viewHolder);
        }
        viewHolder = (TaskSelectorViewHolder) convertView.getTag();
        viewHolder.nameText.setText(tasks.get(position).getTask_name());
        // Every task must have at least one task_time entry, since entry 0 fills the first window.
        viewHolder.startTimeText.setText(tasks.get(position).getTask_time().get(0).getStart_time());
        viewHolder.endTimeText.setText(tasks.get(position).getTask_time().get(0).getEnd_time());
        //显示第二段有效时间
        if (tasks.get(position).getTask_time().size()>1){
            viewHolder.timeLayout.setVisibility(View.VISIBLE);
            viewHolder.startTime1Text.setText(tasks.get(position).getTask_time().get(1).getStart_time());
            viewHolder.endTime1Text.setText(tasks.get(position).getTask_time().get(1).getEnd_time());
        } else {
            viewHolder.timeLayout.setVisibility(View.GONE);
        }
        // Only status 3 sets the label, to issued; other statuses do not set it.
        if (tasks.get(position).getTask_status() == 3) {
            viewHolder.statusText.setText("已下发");
        }
        return convertView;
    }

    /**
     * Caches the row's child views. startTime1Text and endTime1Text belong to the second window
     * inside timeLayout.
     */
    class TaskSelectorViewHolder {
        TextView nameText;
        TextView statusText;
        TextView startTimeText;
        TextView endTimeText;
        TextView startTime1Text;
        TextView endTime1Text;
        LinearLayout timeLayout;
    }
}
