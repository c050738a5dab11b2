/*
 * Feeds the log entries of a LogInfo to a list view, one row per entry showing the id, operation
 * time, task type and lock name. When the list is empty, getCount reports one row and getView
 * returns a placeholder saying the lock has no open or close logs, so the list is never blank.
 * Rows for real entries reuse the passed-in view and its LogViewHolder tag instead of looking up
 * child views again.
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
 * 开关锁日志Adapter
 */

public class LockLogAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private LogInfo logInfo;

    public LockLogAdapter(Context context, LogInfo logInfo) {
        this.context = context;
        this.logInfo = logInfo;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // An empty list still counts as one row, the placeholder; three logs give 3.
        return logInfo.getLogs().size()!=0?logInfo.getLogs().size():1;
    }

    @Override
    public Object getItem(int i) {
        return logInfo.getLogs().get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (logInfo.getLogs().size()!= 0) {

            LogViewHolder viewHolder = null;
            // Only a freshly inflated view is bound and tagged, because a recycled view already
            // carries its holder.
            if (view == null) {
                viewHolder = new LogViewHolder();
                // 绑定view
                view = inflater.inflate(R.layout.log_item, null);
                viewHolder.idText = view.findViewById(R.id.tv_show_id);
                viewHolder.timeText = view.findViewById(R.id.tv_show_time);
                viewHolder.statusText = view.findViewById(R.id.tv_show_status);
                viewHolder.lockNameText=view.findViewById(R.id.lock_name_et);
                view.setTag(viewHolder);
            }
            viewHolder = (LogViewHolder) view.getTag();
            // Prefixing "" turns each value into text before setText.
            viewHolder.idText.setText("" + logInfo.getLogs().get(i).getLogs_id());
            viewHolder.timeText.setText("" + logInfo.getLogs().get(i).getOperation_time());
            viewHolder.statusText.setText("" + logInfo.getLogs().get(i).getLogs_task_type());
            viewHolder.lockNameText.setText(logInfo.getLogs().get(i).getLogs_locks_name());
        } else {
            // The placeholder is inflated anew on each call instead of reusing the passed view.
            view = inflater.inflate(R.layout.item_empty, null);
            TextView textView = view.findViewById(R.id.tv_empty);
            textView.setText("该锁具无开关锁日志");
        }
        return view;
    }

    class LogViewHolder {
        TextView idText;
        TextView timeText;
        TextView statusText;
        TextView lockNameText;
    }
}
