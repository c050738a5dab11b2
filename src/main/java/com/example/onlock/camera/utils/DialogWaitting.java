/*
 * Builds a non-cancelable wait dialog in code: a spinner beside the waiting text, with padding
 * given in raw pixels.
 */
package com.example.onlock.camera.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 等待对话框：转圈加“请稍候...”，不可取消。
 */
public class DialogWaitting extends Dialog {

    public DialogWaitting(Context context) {
        super(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(32, 32, 32, 32);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("请稍候...");
        text.setPadding(24, 0, 0, 0);
        layout.addView(text);
        setContentView(layout);
        // The back key cannot close it; it closes through dismiss, as BaseActivity.hideWaitDialog
        // does.
        setCancelable(false);
    }
}
