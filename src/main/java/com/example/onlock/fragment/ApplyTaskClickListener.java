/*
 * Opens the task application dialog for the lock at position - 1 of fragment.locksetInfo.
 * Bluetooth locks are refused with a toast, and the dialog is built only when a key name is
 * present and the lock has a lock id. It inflates the dialog layout, stores its views and default
 * values in fragment fields, and attaches a TaskTypeSelectedListener and the cancel and confirm
 * listeners. ApplyTaskConfirmListener later reads those same fragment fields to submit the task.
 */
package com.example.onlock.fragment;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.ui.CustomDialogSingle;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

class ApplyTaskClickListener   implements View.OnClickListener{
    final LocksetFragment fragment;
    /**
     * Adapter position that is offset by one from the lock list, so position 1 reads locks.get(0).
     */
    final int position;

    ApplyTaskClickListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A value of 1 marks a Bluetooth lock, which this path refuses; the lock info dialog is
        // closed and its reference cleared.
        if (fragment.locksetInfo.getLocks().get(position - 1).getLocks_bluetooth() == 1) {
            fragment.showToast("暂不支持蓝牙锁申请任务");
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.dismiss();
                fragment.lockInfoDialog = null;
            }
            return;
        }
        // The key counts as connected when BluetoothState.keyName is non-empty; otherwise only the
        // "key not connected" toast is shown.
        if (BluetoothState.keyName != null && !TextUtils.isEmpty(BluetoothState.keyName)) {
            // A lock with an empty lock id is reported as not coded, and no task can be requested
            // for it.
            if (TextUtils.isEmpty(fragment.locksetInfo.getLocks().get(position - 1).getLockId())) {
                fragment.showToast("锁具未编码");
                // lockInfoDialog is dismissed here without a null check, unlike in the Bluetooth
                // branch.
                fragment.lockInfoDialog.dismiss();
                return;
            }
            // Task types are requested before the dialog is built.
            fragment.loadTaskTypes();
            // The layout is inflated with a null parent because it becomes the dialog's content
            // view below.
            android.view.LayoutInflater infalter = LayoutInflater.from(fragment.getActivity());
            View txtEntryView = infalter.inflate(R.layout.apply_task_info_dialog, null);
            //创建SimpleDateFormat对象实例并定义好转换格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // These views are stored on the fragment rather than kept local, because the confirm
            // listener reads the task name, start time and end time back from them.
            fragment.taskNameEdit = (EditText) txtEntryView.findViewById(R.id.et_task_name);
            fragment.userNameText = (TextView) txtEntryView.findViewById(R.id.tv_userName);
            fragment.keyNameText = (TextView) txtEntryView.findViewById(R.id.tv_key);
            fragment.lockNameText = (TextView) txtEntryView.findViewById(R.id.tv_lock);
            fragment.startTimeText = (TextView) txtEntryView.findViewById(R.id.tv_starttime);
            fragment.endTimeText = (TextView) txtEntryView.findViewById(R.id.tv_endtime);
            fragment.typeSpinner = (Spinner) txtEntryView.findViewById(R.id.tv_task_type);
            fragment.userNameText.setText(fragment.userInfo.getUser().getUser_name());
            fragment.keyNameText.setText(BluetoothState.keyName);
            fragment.lockNameText.setText(fragment.locksetInfo.getLocks().get(position - 1).getLocks_name());
            // The start time defaults to now, in the same yyyy-MM-dd HH:mm:ss pattern that is used
            // for the end time.
            fragment.startTimeText.setText(sdf.format(new Date()));
            //设置一个日期
            Date date = new Date();
            //日历
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            // Adding one to Calendar.DATE keeps the clock time and moves to the next day, rolling
            // the month or year as needed, so an 18:30 start gives an 18:30 end one day later.
            cal.add(Calendar.DATE, 1);//24小时
            Date date1 = cal.getTime();
            //把date转换为格式字符串
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // endTime keeps the formatted end time, and lockCode keeps the lock code that
            // is sent when the task is created.
            fragment.endTime = time.format(date1);
            //设置结束时间截止默认为一天后
            fragment.endTimeText.setText(fragment.endTime);
            //赋值
            fragment.lockCode = fragment.locksetInfo.getLocks().get(position - 1).getLocks_code();
            // The task type chosen in the spinner sets taskTypeName, which the confirm step matches
            // by name.
            fragment.typeSpinner.setOnItemSelectedListener(new TaskTypeSelectedListener(this));
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(fragment.getActivity());
            builder.setTitle("任务申请").
                    setContentView(txtEntryView).
                    setNegativeButton("取消", new ApplyTaskCancelListener(this)).
                    setPositiveButton("任务申请", new ApplyTaskConfirmListener(this));
            // The dialog is kept in applyTaskDialog so the confirm listener can check whether it
            // is still showing before dismissing it.
            fragment.applyTaskDialog = builder.create();
            fragment.applyTaskDialog.show();
        } else {
            fragment.showToast("蓝牙钥匙未连接");
        }
    }
}
