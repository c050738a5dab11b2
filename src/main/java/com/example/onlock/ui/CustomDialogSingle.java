package com.example.onlock.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 自定义对话框（可只带一个按钮：setButton），用法同 CustomDialog
 */
public class CustomDialogSingle extends CustomDialog {

	public CustomDialogSingle(Context context) {
		super(context);
	}

	public static class Builder extends CustomDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		@Override
		public Builder setTitle(String title) {
			super.setTitle(title);
			return this;
		}

		@Override
		public Builder setMessage(String message) {
			super.setMessage(message);
			return this;
		}

		@Override
		public Builder setContentView(View view) {
			super.setContentView(view);
			return this;
		}

		@Override
		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			super.setPositiveButton(text, listener);
			return this;
		}

		@Override
		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			super.setNegativeButton(text, listener);
			return this;
		}

		/** 唯一的按钮（放在确定的位置） */
		public Builder setButton(String text, DialogInterface.OnClickListener listener) {
			super.setPositiveButton(text, listener);
			return this;
		}

		@Override
		public CustomDialogSingle create() {
			CustomDialogSingle dialog = new CustomDialogSingle(context);
			build(dialog);
			return dialog;
		}
	}
}
