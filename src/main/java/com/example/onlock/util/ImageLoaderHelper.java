/*
 * Shows images in ImageViews through the shared Universal Image Loader instance. Each method
 * builds its display options once, on first use, and reuses them on later calls. Both option sets
 * cache in memory and on disk, honour EXIF orientation, decode as RGB_565 and subsample by powers
 * of 2.
 */
package com.example.onlock.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ImageLoaderHelper{

	public static DisplayImageOptions plainOptions = null;
	public static DisplayImageOptions cropOptions = null;
	public static DisplayImageOptions displayOptions = null;
	public static DisplayImageOptions listenerOptions = null;

	public static void displayImage(String uri, ImageView view) {
		// Built on the first call only; later calls reuse the stored options object.
		if (displayOptions == null) {
			displayOptions = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(0)
					.showImageOnFail(0).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}

		// The loader must already be initialised with a configuration, or the library throws.
		ImageLoader.getInstance().displayImage(uri, view, displayOptions);
	}

	public static void displayImageWithListener(String uri, ImageView view, ImageLoadingListener listener) {
		if (listenerOptions == null) {
			listenerOptions = new DisplayImageOptions.Builder().showImageOnLoading(0).showImageForEmptyUri(0)
					.showImageOnFail(0).cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).build();
		}
		// The listener receives the library's loading callbacks for this uri, such as start,
		// completion and failure.
		ImageLoader.getInstance().displayImage(uri, view, listenerOptions, listener);
	}

}
