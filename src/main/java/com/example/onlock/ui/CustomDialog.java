package com.example.onlock.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.example.anzhiyun.R;

/**
 * 自定义对话框：标题、文字、内容View、确定/取消两个按钮，由 Builder 生成
 */
public class CustomDialog extends Dialog {
	TextView messageView;

	public CustomDialog(Context context) {
		super(context, R.style.dialog);
	}

	/**
	 * 更新对话框中的提示文字（如密码错误提示）
	 */
	public void setContentText(String text) {
		messageView.setText(text);
		messageView.setVisibility(View.VISIBLE);
	}

	public static class Builder {
		final Context context;
		String title;
		String message;
		View contentView;
		String positiveText;
		String negativeText;
		DialogInterface.OnClickListener positiveListener;
		DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setContentView(View view) {
			this.contentView = view;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public CustomDialog create() {
			CustomDialog dialog = new CustomDialog(context);
			build(dialog);
			return dialog;
		}

		/** 把设置的内容放进对话框；没设置的部分隐藏 */
		void build(final CustomDialog dialog) {
			View root = View.inflate(context, R.layout.dialog_custom, null);
			TextView titleView = (TextView) root.findViewById(R.id.dialog_title);
			dialog.messageView = (TextView) root.findViewById(R.id.dialog_message);
			FrameLayout content = (FrameLayout) root.findViewById(R.id.dialog_content);
			show(titleView, title);
			show(dialog.messageView, message);
			if (contentView != null) {
				if (contentView.getParent() != null) {
					((ViewGroup) contentView.getParent()).removeView(contentView);
				}
				content.addView(contentView);
			}
			bindButton(dialog, (Button) root.findViewById(R.id.dialog_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			bindButton(dialog, (Button) root.findViewById(R.id.dialog_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			dialog.setContentView(root);
		}

		private static void show(TextView view, String text) {
			if (text == null) {
				view.setVisibility(View.GONE);
			} else {
				view.setText(text);
			}
		}

		private static void bindButton(final CustomDialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
