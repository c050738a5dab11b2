/*
 * Shows one date's records as a grid of thumbnails. Each cell has a check box, shown only in edit
 * mode, that RecordCheckListener ties to the app-wide list of selected paths. A tap on the
 * thumbnail plays the video through RecordClickListener.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.RecordInfo;
import com.example.onlock.util.AppState;
import com.example.onlock.util.ImageLoaderHelper;

import java.util.List;

/**
 * 视频网格适配器(记录)
 */
public class RecordGridAdapter extends BaseAdapter {
	/**
	 * Package-visible so RecordClickListener can start the player with it.
	 */
	Context context;
	private LayoutInflater inflater;
	private List<RecordInfo> records;

	public RecordGridAdapter(Context context, List<RecordInfo> records) {
		this.context = context;
		this.records = records;
		inflater = LayoutInflater.from(this.context);
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		RecordInfo info = records.get(position);
		
		if (convertView == null) {
			RecordViewHolder holder = new RecordViewHolder();
			convertView = inflater.inflate(R.layout.item_record_space_video, null);
			holder.thumb = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_picture);

			convertView.setTag(holder);
		}

		RecordViewHolder holder = (RecordViewHolder) convertView.getTag();
		// The thumbnail is loaded by the shared image helper from the record's own path.
		ImageLoaderHelper.displayImage(info.getPath(), holder.thumb);
		// Edit mode is read from shared app state when the cell is bound, so a change shows only
		// after the grid binds again.
		if (AppState.editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		}else {
			holder.checkBox.setVisibility(View.GONE);
		}
		// As in the picture grid, the box shows whether this record is in the shared selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(BaseApplication.selectedPaths.contains(info.getPath().replace("file://", "").trim()));
		

		// Attached only after setChecked, so restoring the box state above does not add or remove
		// paths.
		holder.checkBox.setOnCheckedChangeListener(new RecordCheckListener(this, info));
		// A new listener on each bind carries the record now shown in this cell.
		holder.thumb.setOnClickListener(new RecordClickListener(this, info));
		return convertView;
	}

	class RecordViewHolder {
		ImageView thumb;
		CheckBox checkBox;
	}
}
