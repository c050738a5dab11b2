package com.example.onlock.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 后台线程加载图片（网络地址或本地文件），按地址缓存；加载好后在工作线程回调 OnImageLoadListener
 */
public class AsyncImageLoader {

	public interface OnImageLoadListener {
		void onImageLoaded(Integer key, Bitmap bitmap);
	}

	private final ExecutorService executor;
	private final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Map<Integer, Future<?>> tasks = new HashMap<Integer, Future<?>>();
	private OnImageLoadListener listener;

	public AsyncImageLoader(int threadCount) {
		executor = Executors.newFixedThreadPool(threadCount);
	}

	public void setOnImageLoadListener(OnImageLoadListener listener) {
		this.listener = listener;
	}

	/** 已加载过的图片，没有则返回 null */
	public synchronized Bitmap getCachedBitmap(int position, String url) {
		return cache.get(url);
	}

	/** 排队加载；同一个 key 之前的加载被取消 */
	public synchronized void load(final Integer key, final String url) {
		if (url == null || executor.isShutdown()) {
			return;
		}
		cancel(key);
		tasks.put(key, executor.submit(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = decode(url);
				OnImageLoadListener callback;
				synchronized (AsyncImageLoader.this) {
					tasks.remove(key);
					if (bitmap == null || Thread.currentThread().isInterrupted()) {
						return;
					}
					cache.put(url, bitmap);
					callback = listener;
				}
				if (callback != null) {
					callback.onImageLoaded(key, bitmap);
				}
			}
		}));
	}

	public synchronized void cancel(Integer key) {
		Future<?> task = tasks.remove(key);
		if (task != null) {
			task.cancel(true);
		}
	}

	/** 停止所有加载并清空缓存 */
	public synchronized void release() {
		executor.shutdownNow();
		tasks.clear();
		cache.clear();
		listener = null;
	}

	private static Bitmap decode(String url) {
		if (!url.startsWith("http")) {
			return BitmapFactory.decodeFile(url);
		}
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
				conn.disconnect();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
