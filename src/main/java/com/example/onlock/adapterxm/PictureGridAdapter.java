/*
 * Shows one date's pictures in a three-column grid; each cell has the image and, in edit mode, a
 * check box tied to the app-wide list of selected paths. Tapping an image works out where its cell
 * sits on screen. It then opens the large picture view and passes it the whole list, the tapped
 * position and the cell's bounds.
 */
package com.example.onlock.adapterxm;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.activity.CameraActivity;
import com.example.onlock.camera.view.BigPictureActivity;
import com.example.onlock.entity.ImageBDInfo;
import com.example.onlock.entity.PictureInfo;
import com.example.onlock.ui.GridViewXm;
import com.example.onlock.util.AppState;
import com.example.onlock.util.ImageLoaderHelper;

import java.io.Serializable;
import java.util.List;

/**
 *
 * 图片网格适配器(相册)
 */
public class PictureGridAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater inflater;
	private List<PictureInfo> pictures;
	private GridViewXm grid;

	/**
	 * A single object reused for every tap; its fields are overwritten before each launch.
	 */
	private ImageBDInfo bigPictureInfo;

	public PictureGridAdapter(Context context, List<PictureInfo> pictures,
			GridViewXm grid) {
		this.context = context;
		this.pictures = pictures;
		this.grid = grid;
		inflater = LayoutInflater.from(this.context);
		bigPictureInfo = new ImageBDInfo();
	}

	@Override
	public int getCount() {
		return pictures.size();
	}

	@Override
	public Object getItem(int position) {
		return pictures.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PictureInfo info = pictures.get(position);

		if (convertView == null) {
			PictureViewHolder holder = new PictureViewHolder();
			convertView = inflater.inflate(R.layout.item_picture_space_img, null);
			holder.image = (ImageView) convertView.findViewById(R.id.iv_img);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.cb_picture);
			convertView.setTag(holder);
		}

		PictureViewHolder holder = (PictureViewHolder) convertView.getTag();
		ImageLoaderHelper.displayImage(info.getPath(), holder.image);
		// A new listener on each bind carries the cell's current position to the click.
		holder.image.setOnClickListener(new PictureClickListener(position, holder.image));
		
		// Edit mode is read from shared app state when the cell is bound, so a change shows only
		// after the grid binds again.
		if (AppState.editMode) {
			holder.checkBox.setVisibility(View.VISIBLE);
		} else {
			holder.checkBox.setVisibility(View.GONE);
		}

		// The box shows whether this picture is in the shared selection, which select-all (status
		// 1) fills and clear-all (status 2) empties. The old listener is dropped first, so a
		// recycled box does not add or remove the previous picture's path.
		holder.checkBox.setOnCheckedChangeListener(null);
		holder.checkBox.setChecked(BaseApplication.selectedPaths.contains(info.getPath().replace("file://", "").trim()));

		// Attached only after setChecked, so restoring the box state above does not change the
		// selection.
		holder.checkBox.setOnCheckedChangeListener(new PictureCheckListener(this, info));
		return convertView;
	}

	class PictureViewHolder {
		ImageView image;
		CheckBox checkBox;
	}

	public int dpToPx(float dp) {
		// Example: at density 1.5, 1 dp gives (int) 2.0 = 2 and 2 dp gives (int) 3.5 = 3.
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);//+0.5是为取整所加
	}
	
	private class PictureClickListener implements View.OnClickListener{
		private int position;
		private ImageView image;
		
		public PictureClickListener(int position, ImageView image) {
			this.position = position;
			this.image = image;
		}
		
		
		@Override
		public void onClick(View v) {
			// The context must be a CameraActivity, because its Width field is the width used to
			// size cells.
			final CameraActivity activity = (CameraActivity) context;
			// Top of the first visible child, which is negative when that row is partly scrolled
			// off; the grid must have at least one child.
			int absoluteY = grid.getChildAt(0).getTop();
			// Rows are three cells wide, so position / 3 is the row and position % 3 the column.
			int startRow = grid.getFirstVisiblePosition() / 3;
			int currentRow = position / 3;
			int column = position % 3;
			// Cell side = (width - three 2 dp gaps) / 3. Example: a width of 1080 at density 3
			// gives (1080 - 3 * 6) / 3 = 354.
			bigPictureInfo.width = (activity.Width - dpToPx(2) * 3) / 3.0F;
			bigPictureInfo.height = bigPictureInfo.width;
			// x = 1 dp margin + column * (cell + 2 dp). Example: column 2 at density 3 gives 3 + 2
			// * 354 + 2 * 6 = 723.
			bigPictureInfo.x = dpToPx(1) + column * bigPictureInfo.width + column * dpToPx(2);
			// y starts from the top of the first visible row and adds one cell plus a 2 dp gap for
			// each row between that row and this one, then the grid's own top. The two 1 dp terms
			// cancel.
			bigPictureInfo.y = absoluteY + (dpToPx(1) + bigPictureInfo.height * (currentRow - startRow)) + (currentRow - startRow) * dpToPx(2) + grid.getTop() - dpToPx(1);

			Intent intent = new Intent(context, BigPictureActivity.class);
			// The list is passed as Serializable, so its runtime class and PictureInfo must be
			// serialisable.
			intent.putExtra("data", (Serializable) pictures);
			intent.putExtra("bdinfo", bigPictureInfo);
			intent.putExtra("index", position);
			intent.putExtra("type", 2);
			context.startActivity(intent);
		}
		
	}
}
