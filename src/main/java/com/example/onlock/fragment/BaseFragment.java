/*
 * A base fragment that routes showToast through ToastUtil, so subclasses share one toast helper.
 */
package com.example.onlock.fragment;

import android.support.v4.app.Fragment;

import com.example.onlock.util.ToastUtil;

/**
 *Fragment基类
 *
 */
public class BaseFragment extends Fragment{

	public void showToast(String msg) {
		ToastUtil.showToast(msg);
	}
}
