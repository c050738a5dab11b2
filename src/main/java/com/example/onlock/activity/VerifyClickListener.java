/*
 * Dialog button that sends the entered verification code, with the user's id, to the server; an
 * empty field only shows a toast.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.onlock.api.ServerApi;

class VerifyClickListener implements DialogInterface.OnClickListener
{
	final MainActivity activity;
	final EditText editText;
	
	VerifyClickListener(MainActivity mainActivity, EditText editText)
	{
		this.activity = mainActivity;
		this.editText = editText;
	}
	
	public void onClick(DialogInterface dialog, int which)
	{
		String certCode = editText.getText().toString();
		// Emptiness is checked before trimming, so text of only spaces passes the check and is
		// sent as an empty code.
		if(TextUtils.isEmpty(certCode))
			activity.showToast("验证不能为空");
		else
		{
			certCode = certCode.trim();
			ServerApi.checkOpenDoorMessageCode(activity.userInfo.getUser().getUser_id(), certCode,
					new VerifyResponseListener(this), new VerifyErrorListener(this));
		}
	}
}
