/*
 * Lists alarm records with their time, event and status, plus a picture fetched in the background.
 * Each row's holder remembers the position it shows, and when a row is reused for another
 * position, the load for the old position is cancelled. Loads are keyed by position. onImageLoaded
 * hands each bitmap to a handler as a message with the position in arg1, and findHolderByPosition
 * and loadImage let the receiving side reach the row that still shows that position. release stops
 * the loader and forgets the holders.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.camera.support.config.AlarmInfo;
import com.example.onlock.camera.support.util.StringUtils;
import com.example.onlock.util.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ListAdapterDeviceAlarmInfo extends BaseAdapter implements AsyncImageLoader.OnImageLoadListener {

	/**
	 * Same value as 0x100.
	 */
	final int messageWhat = 256;

	private Context context = null;
	private LayoutInflater inflater;
	/**
	 * The adapter's own list; setAlarmInfos replaces its contents, not the list object.
	 */
	private List<AlarmInfo> alarmInfos = new ArrayList<AlarmInfo>();

	private AsyncImageLoader imageLoader = null;
	/**
	 * Every holder created so far, so a loaded picture can be matched to the row now showing its
	 * position.
	 */
	private List<AlarmViewHolder> holders = new ArrayList<AlarmViewHolder>();

	public ListAdapterDeviceAlarmInfo(Context context) {
		this.context = context;
		inflater = LayoutInflater.from(this.context);
		imageLoader = new AsyncImageLoader(3);
		imageLoader.setOnImageLoadListener(this);
	}

	public void release(){
		if(imageLoader != null){
			imageLoader.release();
			imageLoader = null;
		}
		holders.clear();
	}

	public AlarmInfo getAlarmInfo(int position){
		return (AlarmInfo) getItem(position);
	}
	
	public void setAlarmInfos(List<AlarmInfo> alarmInfos) {
		// The given list is copied, so later changes to it do not reach the adapter; a null
		// argument throws at addAll.
		this.alarmInfos.clear();
		this.alarmInfos.addAll(alarmInfos);
		notifyDataSetInvalidated();
	}

	@Override
	public Object getItem(int position) {
		// Out-of-range positions give null instead of throwing, so getAlarmInfo(-1) returns null.
		if(0 <= position && position < alarmInfos.size()){
			return alarmInfos.get(position);
		}
		return null;
	}

	@Override
	public int getCount() {
		return alarmInfos.size();
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent){
		AlarmViewHolder holder = null;
		if(convertView == null){
			convertView = inflater.inflate(R.layout.layout_device_alarm_list_item, null);
			holder = new AlarmViewHolder();
			holder.imageView = (ImageView)convertView.findViewById(R.id.imgAlarmPicture);
			holder.timeView = (TextView)convertView.findViewById(R.id.txtAlarmTime);
			holder.eventView = (TextView)convertView.findViewById(R.id.txtAlarmEvent);
			holder.statusView = (TextView)convertView.findViewById(R.id.txtAlarmStatus);

			convertView.setTag(holder);
			holders.add(holder);
		}else{
			holder = (AlarmViewHolder) convertView.getTag();
		}

		// Example: a holder that showed row 2 and is now bound to row 9 cancels the load keyed 2.
		// A new holder starts at -1 and cancels nothing.
		if(holder.position != position){
			if(holder.position >= 0){
				imageLoader.cancel(Integer.valueOf(holder.position));
			}
			holder.position = position;
		}
		
		final AlarmInfo info = alarmInfos.get(position);
		holder.timeView.setText(info.getTime());
		holder.eventView.setText(info.getEvent());
		holder.statusView.setText(info.getStatus());
		String picUrl=info.getPic();
		Log.i("TAG", "picUrl = "+picUrl);
		// Rows with no picture URL show the default device icon and start no load.
		if(StringUtils.isStringNULL(picUrl)) {
			holder.imageView.setImageResource(R.drawable.icon_device);
		} else {
			loadImage(holder.imageView, position, picUrl, null);
		}
		
		return convertView;
	}

	/**
	 * Uses the bitmap passed in, or else the loader's cache for this position and URL. On a miss
	 * it shows the default icon and starts a load keyed by position, whose result arrives through
	 * onImageLoaded.
	 */
	final void loadImage(ImageView imageView, int position, String url, Bitmap bitmap){
		if(bitmap == null && url != null){
			bitmap = imageLoader.getCachedBitmap(position, url);
		}
		if(bitmap != null){
			imageView.setImageBitmap(bitmap);
		}else{
			imageView.setImageResource(R.drawable.icon_device);
			imageLoader.load(Integer.valueOf(position), url);
		}
	}

	final AlarmViewHolder findHolderByPosition(int position){
		AlarmViewHolder holder = null;
		// Linear search that returns the first holder whose position matches, or null when no row
		// shows that position now.
		for(int i = 0; i < holders.size(); i++){
			if(holders.get(i).position == position){
				holder = holders.get(i);
				break;
			}
		}
		return holder;
	}

	class AlarmViewHolder{
		int position = -1;
		ImageView imageView;
		TextView timeView;
		TextView eventView;
		TextView statusView;

		private AlarmViewHolder() {}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onImageLoaded(Integer position, Bitmap bitmap) {
		// The loader's callback is turned into a message, so the bitmap is applied through the
		// handler; arg1 carries the position and obj the bitmap.
		if(handler != null){
			Message msg = new Message();
			msg.what = messageWhat;
			msg.arg1 = position;
			msg.obj = bitmap;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Field initialisers run before the constructor body, so the handler exists before the loader
	 * is created and any load can finish.
	 */
	private Handler handler = new AlarmImageHandler(this);
}
