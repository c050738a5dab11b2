/*
 * Wraps an AlertDialog around a single masked text field. Subclasses decide, by overriding
 * confirm, whether an OK press closes it. The positive button gets no listener at build time; show
 * attaches one after the dialog is up, so a click runs confirm instead of the builder's automatic
 * dismiss. The negative button, back and outside cancel all route to cancel, which subclasses can
 * also override.
 */
package com.example.onlock.camera.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

/**
 * 输入对话框：标题、输入框（初始文字 text）、确定和取消。确定时 confirm 返回 true 才关闭；
 * 取消（按钮或返回键）调 cancel。
 */
public class InputDialog {
    private final AlertDialog mDialog;
    private final EditText mEditText;

    public InputDialog(Context context, String title, String text, int okRes, int cancelRes) {
        mEditText = new EditText(context);
        mEditText.setText(text);
        // Entered text is masked like a password while the field stays a plain text input.
        mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        mDialog = new AlertDialog.Builder(context)
                .setTitle(title)
                .setView(mEditText)
                .setPositiveButton(okRes, null)
                .setNegativeButton(cancelRes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        InputDialog.this.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        InputDialog.this.cancel();
                    }
                })
                .create();
    }

    public void show() {
        mDialog.show();
        // getButton only returns the button once the dialog has been shown, so this must follow
        // show. The new listener replaces the default one, which always dismisses.
        mDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirm(mEditText.getText().toString())) {
                    mDialog.dismiss();
                }
            }
        });
    }

    /** 点确定；返回 true 关闭对话框。 */
    public boolean confirm(String text) {
        // The default accepts any text, including an empty string, so OK always closes the dialog
        // unless a subclass overrides this.
        return true;
    }

    /** 点取消：关闭对话框。 */
    public void cancel() {
        mDialog.dismiss();
    }
}
