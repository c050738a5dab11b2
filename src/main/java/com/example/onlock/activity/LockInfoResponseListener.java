/*
 * Volley response listener for a lock lookup. It casts the response to LockNameInfo and, when the
 * message is 1, shows a dialog with the lock's name and area name. Any other message gives a toast
 * instead.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.LockNameInfo;
import com.example.onlock.ui.CommomDialog;
import com.example.onlock.util.ToastUtil;

class LockInfoResponseListener implements Response.Listener {
    final MainActivityHandler owner;

    LockInfoResponseListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        showLockNameDialog((LockNameInfo) response);
    }

    public void showLockNameDialog(LockNameInfo response) {
        if (response.getMessage() == 1) {
            // Default text shown when the lookup succeeds but no lock record comes back. In that
            // case the area line stays empty.
            String lockName = "未查询到该锁具";
            if (response.getLocks() != null) {
                lockName = response.getLocks().getLocks_name();
            }
            String unitName = "";
            if (response.getLocks() != null) {
                unitName = response.getLocks().getArea_name();
            }
            new CommomDialog(owner.activity, R.style.dialog, "锁名称:" + lockName + "\n" + unitName, new LockInfoDialogListener(this)).setTitle("锁具信息").show();
            return;
        }
        ToastUtil.showToast("该锁具未在本系统中安装或已删除");
    }
}
