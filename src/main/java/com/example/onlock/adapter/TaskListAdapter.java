/*
 * Turns the tasks of a TasksInfo into list rows showing the name, the Bluetooth lock flag and the
 * status with an icon, using the same task_item rows as TaskItemAdapter. With no tasks, getCount
 * still reports one row, and getView fills it with a placeholder saying the user has no runnable
 * tasks. A passed-in view is reused through its TaskListViewHolder tag, and a new row is inflated
 * and bound only when none is given.
 */
package com.example.onlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.TasksInfo;

/**
 *
 * 任务列表Adapter
 */

public class TaskListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private TasksInfo tasksInfo;

    public TaskListAdapter(Context context, TasksInfo tasksInfo) {
        this.context = context;
        this.tasksInfo = tasksInfo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
       // One row for the placeholder when the list is empty; otherwise exactly one row per task.
       return tasksInfo.getTasks().size()!=0?tasksInfo.getTasks().size():1;
    }

    @Override
    public Object getItem(int position) {
        return tasksInfo.getTasks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (tasksInfo.getTasks().size() != 0){
            TaskListViewHolder viewHolder = null;
            // Child views are looked up once per inflated row and cached in the tag.
            if (convertView == null) {
                viewHolder = new TaskListViewHolder();
                convertView = inflater.inflate(R.layout.task_item, null);
                viewHolder.nameText = convertView.findViewById(R.id.tv_show_name);
                viewHolder.statusText = convertView.findViewById(R.id.tv_show_status);
                viewHolder.lockStatusText = convertView.findViewById(R.id.tv_task_lock_status);
                viewHolder.iconView = convertView.findViewById(R.id.iv_task_status);
                convertView.setTag(viewHolder);
            }
            viewHolder = (TaskListViewHolder) convertView.getTag();
            viewHolder.nameText.setText(tasksInfo.getTasks().get(position).getTask_name());
            int status = tasksInfo.getTasks().get(position).getTask_status();

            //是否为蓝牙锁任务

            if (tasksInfo.getTasks().get(position).getTask_bluetooth()==1){
                viewHolder.lockStatusText.setText(" 【蓝牙锁任务】");
            }else {
                viewHolder.lockStatusText.setText(" 【非蓝牙锁任务】");
            }

            // Status 1 maps to pending review and 2 to not issued, both with task1. Status 3 maps
            // to issued, with task. No other value changes the text or icon.
            if (status == 1) {
                viewHolder.statusText.setText("待审核");
                viewHolder.iconView.setImageResource(R.drawable.task1);
            } else if (status == 2) {
                viewHolder.statusText.setText("未下发");
                viewHolder.iconView.setImageResource(R.drawable.task1);
            } else if (status == 3) {
                viewHolder.statusText.setText("已下发");
                viewHolder.iconView.setImageResource(R.drawable.task);
            }
        }else {
            // A fresh placeholder row is inflated each time, regardless of the passed view.
            convertView=inflater.inflate(R.layout.item_empty,null);
            TextView textView=convertView.findViewById(R.id.tv_empty);
            textView.setText("该用户无可执行的任务");
        }

        return convertView;
    }

    class TaskListViewHolder {
        TextView nameText;
        TextView statusText;
        TextView lockStatusText;
        ImageView iconView;
    }
}
