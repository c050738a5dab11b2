package com.example.onlock.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.example.anzhiyun.R;

/**
 * 加载中对话框：转圈 + 提示文字
 */
public class LoadingDialog extends Dialog {

	public LoadingDialog(Context context, String msg) {
		super(context, R.style.dialog);
		View root = View.inflate(context, R.layout.loading_dialog, null);
		((TextView) root.findViewById(R.id.loading_text)).setText(msg);
		setContentView(root);
		setCanceledOnTouchOutside(false);
	}
}
