/*
 * Shows a list of devices; each row has an icon for the device type, the name, the serial and the
 * IP address, and keeps its view holder as the row's tag.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.camera.support.model.FunDevice;

import java.util.List;

public class DeviceListAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * Held by reference, so the caller must call notifyDataSetChanged after changing it.
	 */
	private List<FunDevice> devices;

	public DeviceListAdapter(Context context, List<FunDevice> devices) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.devices = devices;
	}

	@Override
	public int getCount() {
		return devices.size();
	}

	@Override
	public Object getItem(int position) {
		return devices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DeviceViewHolder holder = null;
		// A new row gets its views looked up once; a recycled row takes them from its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.layout_device_list_item, null);
			holder = new DeviceViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.imgDevIcon);

			holder.nameView = (TextView) convertView.findViewById(R.id.txtDevName);
			holder.snView = (TextView) convertView.findViewById(R.id.txtDevSn);
			holder.ipView = (TextView) convertView.findViewById(R.id.txtDevIp);

			convertView.setTag(holder);
		} else {
			holder = (DeviceViewHolder) convertView.getTag();
		}

		FunDevice funDevice = devices.get(position);

		// The icon comes from the device type, so every device in the list needs a non-null
		// devType.
		holder.icon.setImageResource(funDevice.devType.getDrawableResId());

		holder.nameView.setText(funDevice.getDevName());
		holder.snView.setText(funDevice.getDevSn());
		holder.ipView.setText(funDevice.getDevIP());

		return convertView;
	}

	private class DeviceViewHolder {
		ImageView icon;
		TextView nameView;
		TextView snView;
		TextView ipView;
	}
}
