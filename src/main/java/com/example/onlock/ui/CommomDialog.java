package com.example.onlock.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.anzhiyun.R;

/**
 * 提示对话框：一段文字，取消/确定两个按钮，点击结果交给 DialogCallback（confirm 为是否点了确定）
 */
public class CommomDialog extends Dialog {
	private final TextView titleView;
	private final Button positiveButton;
	private final Button negativeButton;

	public interface DialogCallback {
		void onClick(Dialog dialog, boolean confirm);
	}

	public CommomDialog(Context context, int themeResId, String content, final DialogCallback callback) {
		super(context, themeResId);
		View root = View.inflate(context, R.layout.dialog_custom, null);
		titleView = (TextView) root.findViewById(R.id.dialog_title);
		// The title stays hidden until setTitle is called.
		titleView.setVisibility(View.GONE);
		((TextView) root.findViewById(R.id.dialog_message)).setText(content);
		positiveButton = (Button) root.findViewById(R.id.dialog_positive);
		negativeButton = (Button) root.findViewById(R.id.dialog_negative);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The confirm button never dismisses, so the callback has to. With a null callback
				// it does nothing.
				if (callback != null) {
					callback.onClick(CommomDialog.this, true);
				}
			}
		});
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callback != null) {
					callback.onClick(CommomDialog.this, false);
				}
				// Cancel always dismisses, after the callback runs.
				dismiss();
			}
		});
		setContentView(root);
	}

	public CommomDialog setTitle(String title) {
		titleView.setText(title);
		titleView.setVisibility(View.VISIBLE);
		return this;
	}

	public CommomDialog setPositiveButton(String text) {
		positiveButton.setText(text);
		return this;
	}

	public CommomDialog setNegativeButton(String text) {
		negativeButton.setText(text);
		return this;
	}
}
