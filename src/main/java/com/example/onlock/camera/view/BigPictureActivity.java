/*
 * Full-screen photo viewer with an opening and closing animation. onCreate loads the tapped
 * picture into a separate image view, places it at the thumbnail bounds through setShowImage and
 * starts the move. The pager stays invisible until onShowEnd reveals it. Back, or a tap on any
 * page, calls moveBack, and onMoveBack hides the pager so the animated image is the one that
 * shrinks back. The pager shows every picture in the list, starting at index.
 */
package com.example.onlock.camera.view;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MyActivity;
import com.example.onlock.entity.ImageBDInfo;
import com.example.onlock.entity.PictureInfo;
import com.example.onlock.util.ImageLoaderHelper;

import java.util.List;

/**
 * 相册大图：从被点的缩略图放大打开，左右翻看同一天的图片，点图或返回键缩回缩略图处关闭。
 * intent: data (List<PictureInfo>，path 为 "file://..."), index (点的第几张), bdinfo (缩略图的位置与大小)。
 */
public class BigPictureActivity extends MyActivity {

	private List<PictureInfo> pictures;
	private int index;
	private ViewPager viewPager;

	@SuppressWarnings("unchecked")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_big_picture);
		pictures = (List<PictureInfo>) getIntent().getSerializableExtra("data");
		index = getIntent().getIntExtra("index", 0);
		ImageBDInfo bdInfo = (ImageBDInfo) getIntent().getSerializableExtra("bdinfo");

		viewPager = (ViewPager) findViewById(R.id.vp_big_picture);
		viewPager.setAdapter(new BigPictureAdapter());
		// Selected before the pager becomes visible, so it appears on the tapped picture.
		viewPager.setCurrentItem(index);
		viewPager.setVisibility(View.INVISIBLE);

		ImageView showImage = (ImageView) findViewById(R.id.iv_show);
		// index must lie within the list; the animated view and the pager page both draw this
		// picture.
		ImageLoaderHelper.displayImage(pictures.get(index).getPath(), showImage);
		setShowImage(showImage, bdInfo);
		startMove();
	}

	@Override
	protected void onShowEnd() {
		viewPager.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onMoveBack() {
		viewPager.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onBackPressed() {
		moveBack();
	}

	private class BigPictureAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pictures.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page is the ImageView itself, so the view serves as its own key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(BigPictureActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			ImageLoaderHelper.displayImage(pictures.get(position).getPath(), imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					moveBack();
				}
			});
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this position.
			container.removeView((View) object);
		}
	}
}
