/*
 * Backs a list of pending-review tasks held in one FindAuditTaskInfo, and both getCount and
 * getView branch on whether its task list is empty. When there are tasks, each row is built from
 * audit_task_item through a view holder cached in the row's tag. When there are none, a single row
 * shows an empty-state message.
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
import com.example.onlock.entity.FindAuditTaskInfo;

/**
 * 待审核任务列表的适配器
 */

public class AuditTaskAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private FindAuditTaskInfo taskInfo;
    public AuditTaskAdapter(Context context, FindAuditTaskInfo taskInfo){
        this.context=context;
        this.taskInfo=taskInfo;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Reports one row when there are no tasks so the list still calls getView once and the
        // empty message appears; for example 0 tasks give a count of 1, while 4 tasks give 4.
        return taskInfo.getTask().size()!=0?taskInfo.getTask().size():1;
    }

    @Override
    public Object getItem(int position) {
        return taskInfo.getTask().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    /**
     * Caches the row's child views so recycled rows skip the findViewById lookups.
     */
    class AuditTaskViewHolder {
        TextView nameView,statusView,lockStatusView;

        ImageView statusIcon;
    }
    @Override
    public View getView(int position, View convertedView, ViewGroup parent){

        // Tests the same emptiness as getCount, so the placeholder branch runs only for the single
        // row of an empty list and never indexes into the task list.
        if(taskInfo.getTask().size()!=0){
            AuditTaskViewHolder holder;
            if(convertedView==null){
                holder=new AuditTaskViewHolder();
                convertedView=inflater.inflate(R.layout.audit_task_item,null);

                holder.nameView=convertedView.findViewById(R.id.tv_show_name);
                holder.statusView=convertedView.findViewById(R.id.tv_show_status);
                holder.lockStatusView = convertedView.findViewById(R.id.tv_task_lock_status);
                holder.statusIcon=convertedView.findViewById(R.id.iv_task_status);

                convertedView.setTag(holder);
            }else{
                holder=(AuditTaskViewHolder)convertedView.getTag();
            }

            holder.nameView.setText(taskInfo.getTask().get(position).getTask_name());
            int status = taskInfo.getTask().get(position).getTask_status();
            // A task_bluetooth value of 1 marks a Bluetooth-lock task; any other value is labelled
            // as non-Bluetooth.
            if(taskInfo.getTask().get(position).getTask_bluetooth()==1){
                holder.lockStatusView.setText(" 【蓝牙锁任务】");
            }else{
                holder.lockStatusView.setText(" 【非蓝牙锁任务】");
            }
            if(status==1){
                holder.statusView.setText("待审核");
                holder.statusIcon.setImageResource(R.drawable.task1);
            }
        }else {
            //供用户回显空数据提示
            convertedView = inflater.inflate(R.layout.item_empty, null);
            //获取提示控件
            TextView emptyView = convertedView.findViewById(R.id.tv_empty);
            //设置显示文本
            emptyView.setText("暂无待审核任务");
        }
            return convertedView;
    }


}
