/*
 * Backs the lock list from one LocksetInfo, with one row per lock and no empty-state row. Each row
 * shows the lock's name, code and status, a Bluetooth or non-Bluetooth label, an icon chosen by
 * encoding status, and text colours chosen by the lock's area name. Row views are reused through a
 * holder kept in the view tag, so every bound property must be set again on each call.
 */
package com.example.onlock.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.LocksetInfo;

/**
 * 锁具列表的适配器
 */

public class LocksAdapter extends BaseAdapter{
    private Context context;
    private LayoutInflater inflater;
    private LocksetInfo locksetInfo;
    public LocksAdapter(Context context, LocksetInfo locksetInfo){
        this.locksetInfo=locksetInfo;
        this.context=context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // Unlike the other list adapters here, this returns the raw size, so zero locks give zero
        // rows and no getView calls.
        return locksetInfo.getLocks().size();
    }

    @Override
    public Object getItem(int position) {
        return locksetInfo.getLocks().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    class LocksetViewHolder {
        /**
         * Holds both the value views and their label views, because the area colouring recolours
         * the labels too.
         */
        TextView nameView,numberView,statusView,nameLabelView,numberLabelView,statusLabelView,lockStatusView;
        ImageView keyIcon;
    }
    @Override
    public View getView(int position, View convertedView, ViewGroup parent){
        LocksetViewHolder holder;
        if(convertedView==null){
            holder=new LocksetViewHolder();
            convertedView=inflater.inflate(R.layout.lockset_item,null);
            holder.nameView=convertedView.findViewById(R.id.tv_show_name);
            holder.numberView=convertedView.findViewById(R.id.tv_show_number);
            holder.statusView=convertedView.findViewById(R.id.tv_show_status);
            holder.nameLabelView=convertedView.findViewById(R.id.tv_name);
            holder.numberLabelView=convertedView.findViewById(R.id.tv_number);
            holder.statusLabelView=convertedView.findViewById(R.id.tv_status);
            holder.lockStatusView=convertedView.findViewById(R.id.tv_lock_status);
            holder.keyIcon=convertedView.findViewById(R.id.iv_key_status);
            convertedView.setTag(holder);
        }else{
            holder=(LocksetViewHolder)convertedView.getTag();
        }

        holder.nameView.setText(locksetInfo.getLocks().get(position).getLocks_name());
        // The number column shows the lock code.
        holder.numberView.setText(locksetInfo.getLocks().get(position).getLocks_code());
        holder.statusView.setText(locksetInfo.getLocks().get(position).getLocks_status());
        // A locks_bluetooth value of 1 marks a Bluetooth lock; any other value is labelled
        // non-Bluetooth.
        if(locksetInfo.getLocks().get(position).getLocks_bluetooth()==1){
            holder.lockStatusView.setText("【蓝牙锁】");
        }else{
            holder.lockStatusView.setText("【非蓝牙锁】");
        }
        // Status strings are compared exactly: 已编码 (encoded) selects the lock icon and 未编码 (not
        // encoded) selects lock1.
        if (locksetInfo.getLocks().get(position).getLocks_status().equals("已编码")) {
            holder.keyIcon.setImageResource(R.drawable.lock);
        }else if(locksetInfo.getLocks().get(position).getLocks_status().equals("未编码")){
            holder.keyIcon.setImageResource(R.drawable.lock1);
        }
        // Area names are matched by substring and the repair-base check comes first, so an area
        // name containing both 维修基地 and 救援通道 is shown red, not green.
        if (locksetInfo.getLocks().get(position).getArea_name().contains("维修基地")) {
            holder.nameView.setTextColor(Color.RED);
            holder.numberView.setTextColor(Color.RED);
            holder.statusView.setTextColor(Color.RED);
            holder.nameLabelView.setTextColor(Color.RED);
            holder.numberLabelView.setTextColor(Color.RED);
            holder.statusLabelView.setTextColor(Color.RED);
            holder.lockStatusView.setTextColor(Color.RED);

        }else if(locksetInfo.getLocks().get(position).getArea_name().contains("救援通道")){
            holder.nameView.setTextColor(Color.GREEN);
            holder.numberView.setTextColor(Color.GREEN);
            holder.statusView.setTextColor(Color.GREEN);
            holder.nameLabelView.setTextColor(Color.GREEN);
            holder.numberLabelView.setTextColor(Color.GREEN);
            holder.statusLabelView.setTextColor(Color.GREEN);
            holder.lockStatusView.setTextColor(Color.GREEN);
        }else{
            holder.nameView.setTextColor(Color.BLACK);
            holder.numberView.setTextColor(Color.GRAY);
            holder.statusView.setTextColor(Color.GRAY);
            holder.nameLabelView.setTextColor(Color.BLACK);
            holder.numberLabelView.setTextColor(Color.GRAY);
            holder.statusLabelView.setTextColor(Color.GRAY);
            holder.lockStatusView.setTextColor(Color.GRAY);
        }
            return convertedView;
    }

}
