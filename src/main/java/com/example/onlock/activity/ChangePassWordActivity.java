/*
 * Changes the signed-in user's password. The user comes from the "userInfo" Intent extra, and
 * three fields supply the old password, the new one and its repeat. On confirm the input is
 * trimmed and checked locally; only when every check passes are MD5 digests of the old and new
 * passwords sent with the user id to ServerApi.changePassword. The loading dialog is shown before
 * validation, so each failing check dismisses and clears it after its toast, while on the success
 * path this class leaves it showing.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.Md5Util;

/*
修改密码
 */
public class ChangePassWordActivity extends BaseActivity implements View.OnClickListener {
    private EditText oldPasswordEdit, newPasswordEdit, againPasswordEdit;
    private UserInfo userInfo;
    /**
     * Replaced with a new dialog on every confirm tap, and set to null whenever a check fails.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass_word);
        BaseApplication.getInstance().addActivity(this);
        Intent intent=getIntent();
        userInfo= (UserInfo) intent.getSerializableExtra("userInfo");
        bindViews();
    }

    /*
    初始化View
     */
    private void bindViews() {
        oldPasswordEdit = findViewById(R.id.et_old_password);
        newPasswordEdit = findViewById(R.id.et_new_password);
        againPasswordEdit = findViewById(R.id.et_again_password);
        Button confirm = findViewById(R.id.bt_confirm);
        Button cancel = findViewById(R.id.bt_cancle);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.bt_confirm:
                loadingDialog = new LoadingDialog(this, "正在修改");
                loadingDialog.show();

                // Because of trimming, leading and trailing spaces are neither checked nor hashed:
                // " abc123 " is handled as "abc123".
                String oldStr=oldPasswordEdit.getText().toString().trim();
                String newStr=newPasswordEdit.getText().toString().trim();
                String againStr =againPasswordEdit.getText().toString().trim();
                //非空判断
                     if (TextUtils.isEmpty(oldStr)){
                         showToast("旧密码不能为空！");
                         if (loadingDialog!=null){
                             loadingDialog.dismiss();
                             loadingDialog=null;
                         }
                     }else if (TextUtils.isEmpty(newStr)){
                         showToast("新密码不能为空！");
                         if (loadingDialog!=null){
                             loadingDialog.dismiss();
                             loadingDialog=null;
                         }
                     }else if (!newStr.equals(againStr)) {
                         showToast("新密码输入不一致！");
                         if (loadingDialog!=null){
                             loadingDialog.dismiss();
                             loadingDialog=null;
                         }
                     }else if (newStr.length() < 6 || newStr.length() > 18){
                         showToast("密码不能少于6位或大于18位");
                         if (loadingDialog!=null){
                             loadingDialog.dismiss();
                             loadingDialog=null;
                         }
                     }else if (oldStr.equals(newStr)){
                         showToast("新密码不能与旧密码相同！");
                         if (loadingDialog!=null){
                             loadingDialog.dismiss();
                             loadingDialog=null;
                         }
                     }else {
                         //密码MD5处理
                         changePassword(Md5Util.md5(oldStr),Md5Util.md5(newStr));
                     }
                break;
            case R.id.bt_cancle:
                finish();
                break;
            default:
                    break;
        }
    }
    /**
     * 修改密码
     *
     * @param oldPassword
     * @param newPassword
     */
    private void changePassword(String oldPassword, String newPassword) {
        // Requires userInfo and its user to be present, since the id is read here.
        ServerApi.changePassword(userInfo.getUser().getUser_id(),oldPassword,newPassword,new PasswordChangeResponseListener(this)
                ,new ChangePassWordErrorListener(this));
    }
}
