/*
 * Backs the lock open/close log list from one LogInfo. Each log becomes a log_item row showing its
 * id, operation time, task type and lock name, bound through a holder kept in the row's tag. An
 * empty log list still yields one row, which shows a no-logs message instead.
 */
package com.example.onlock.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.LogInfo;

/**
 * 开关锁日志列表的适配器
 */

public class UserLogAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private LogInfo logInfo;
    public UserLogAdapter(Context context, LogInfo logInfo){
        this.context=context;
        this.logInfo=logInfo;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        // A count of 1 for an empty list keeps the no-logs row visible; for example 0 logs give 1
        // row, and 7 logs give 7.
        return logInfo.getLogs().size()!=0?logInfo.getLogs().size():1;
    }

    @Override
    public Object getItem(int position) {
        return logInfo.getLogs().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class LogViewHolder {
        TextView idView,timeView,typeView,lockNameView;
    }
    @Override
    public View getView(int position, View convertedView, ViewGroup parent){

        // Matches the emptiness test in getCount, so the message branch covers exactly the single
        // placeholder position.
        if(logInfo.getLogs().size()!=0){
            LogViewHolder holder;
            if(convertedView==null){
                holder=new LogViewHolder();
                convertedView=inflater.inflate(R.layout.log_item,null);
                holder.idView=convertedView.findViewById(R.id.tv_show_id);
                holder.timeView=convertedView.findViewById(R.id.tv_show_time);
                holder.typeView=convertedView.findViewById(R.id.tv_show_status);
                holder.lockNameView=convertedView.findViewById(R.id.lock_name_et);
                convertedView.setTag(holder);
            }else{
                holder=(LogViewHolder)convertedView.getTag();
            }
            // Appending "" converts each value to a String, so a numeric field shows as text
            // instead of going to the setText(int) resource-id overload.
            holder.idView.setText(logInfo.getLogs().get(position).getLogs_id()+"");
            holder.timeView.setText(logInfo.getLogs().get(position).getOperation_time()+"");
            holder.typeView.setText(logInfo.getLogs().get(position).getLogs_task_type()+"");
            holder.lockNameView.setText(logInfo.getLogs().get(position).getLogs_locks_name());
        }else {
            //供用户回显空数据提示
            convertedView = inflater.inflate(R.layout.item_empty, null);
            //获取提示控件
            TextView emptyView = convertedView.findViewById(R.id.tv_empty);
            //设置显示文本
            emptyView.setText("该用户无开关锁日志");
        }
            return convertedView;
    }

}
