/*
 * Lists record dates, and each row holds a grid of the records whose path contains that date text.
 * The date and record lists come from the caller and are kept by reference.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.entity.RecordInfo;
import com.example.onlock.ui.GridViewXm;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频日期列表适配器(记录)
 */
public class RecordDateAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    private List<RecordInfo> records;
    private List<String> dates;

    public RecordDateAdapter(Context context, List<String> dates,
                             List<RecordInfo> records) {
        this.context = context;
        this.records = records;
        this.dates = dates;
        inflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        return dates.size();
    }

    @Override
    public Object getItem(int position) {
        return dates.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // New rows get a holder with the date label and grid; recycled rows reuse the one in their
        // tag.
        if (convertView == null) {
            RecordDateViewHolder holder = new RecordDateViewHolder();
            convertView = inflater.inflate(R.layout.item_record_space, null);
            holder.dateView = (TextView) convertView.findViewById(R.id.tv_record_date);
            holder.recordGrid = (GridViewXm) convertView.findViewById(R.id.gv_record);
            convertView.setTag(holder);
        }

        RecordDateViewHolder holder = (RecordDateViewHolder) convertView.getTag();
        holder.dateView.setText(dates.get(position));
        List<RecordInfo> singleRecords = new ArrayList<RecordInfo>();
        for (int i = 0; i < records.size(); i++) {
            // Matching is by substring, so any record whose path contains the date text anywhere
            // falls under that date.
            if (records.get(i).getPath().contains(dates.get(position))) {
                singleRecords.add(records.get(i));
            }
        }
        // A new grid adapter is built on every bind, and all records are filtered again each time.
        RecordGridAdapter adapter = new RecordGridAdapter(context, singleRecords);
        holder.recordGrid.setAdapter(adapter);
        return convertView;
    }


    class RecordDateViewHolder {
        TextView dateView;
        GridViewXm recordGrid;
    }
}
