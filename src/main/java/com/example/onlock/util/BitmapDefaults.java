/*
 * Hands out one lazily created, shared BitmapFactory.Options and Rect, so every caller gets, and
 * changes, the same objects.
 */
package com.example.onlock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

public class BitmapDefaults {
	static BitmapFactory.Options options = null;
	static Rect rect = null;
	
	public static BitmapFactory.Options getOptions(){
		if(options == null){
			options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		}
		// Reset on every call, since callers share the object; BitmapFactory treats values below 1
		// as no subsampling.
		options.inSampleSize = 0;
		return options;
	}
	
	public static Rect getRect(){
		if(rect == null){
			rect = new Rect(-1,-1,-1,-1);
		}
		return rect;
	}
}
