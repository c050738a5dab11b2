package com.example.onlock.fragment;

import android.support.v4.app.Fragment;

import com.example.onlock.util.ToastUtil;

/**
 *Fragment基类
 *
 */
public class BaseFragment extends Fragment{

	/**
	 * Despite the name, this shows msg to the user as a toast instead of writing it to a log.
	 */
	public void log(String msg) {
		ToastUtil.showToast(msg);
	}
}
