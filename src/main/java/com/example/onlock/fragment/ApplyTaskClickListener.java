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

/**
 * Opens the task-application dialog for the lock at position, where position counts the header
 * row.
 */
class ApplyTaskClickListener   implements View.OnClickListener{
    final LocksetFragment fragment;
    final int position;

    ApplyTaskClickListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Bluetooth locks stop here, and only the progress dialog is closed.
        if (fragment.locksetInfo.getLocks().get(position - 1).getLocks_bluetooth() == 1) {
            fragment.log("暂不支持蓝牙锁申请任务");
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.dismiss();
                fragment.lockInfoDialog = null;
            }
            return;
        }
        // A key name must be present before a task can be applied for.
        if (BluetoothState.keyName != null && !TextUtils.isEmpty(BluetoothState.keyName)) {
            if (TextUtils.isEmpty(fragment.locksetInfo.getLocks().get(position - 1).getLockId())) {
                fragment.log("锁具未编码");
                // lockInfoDialog is dismissed here without a null check, unlike in the Bluetooth
                // branch.
                fragment.lockInfoDialog.dismiss();
                return;
            }
            // Location data is requested before the dialog is built.
            fragment.loadLocationData();
            android.view.LayoutInflater infalter = LayoutInflater.from(fragment.getActivity());
            View txtEntryView = infalter.inflate(R.layout.apply_task_info_dialog, null);
            //创建SimpleDateFormat对象实例并定义好转换格式
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The views are stored on the fragment, so the confirm listener reads the start and
            // end times from them later.
            fragment.inputEdit = (EditText) txtEntryView.findViewById(R.id.et_task_name);
            fragment.textView1 = (TextView) txtEntryView.findViewById(R.id.tv_userName);
            fragment.textView2 = (TextView) txtEntryView.findViewById(R.id.tv_key);
            fragment.textView3 = (TextView) txtEntryView.findViewById(R.id.tv_lock);
            fragment.textView4 = (TextView) txtEntryView.findViewById(R.id.tv_starttime);
            fragment.textView5 = (TextView) txtEntryView.findViewById(R.id.tv_endtime);
            fragment.typeSpinner = (Spinner) txtEntryView.findViewById(R.id.tv_task_type);
            fragment.textView1.setText(fragment.userInfo.getUser().getUser_name());
            fragment.textView2.setText(BluetoothState.keyName);
            fragment.textView3.setText(fragment.locksetInfo.getLocks().get(position - 1).getLocks_name());
            fragment.textView4.setText(sdf.format(new Date()));
            //设置一个日期
            Date date = new Date();
            //日历
            Calendar cal = new GregorianCalendar();
            cal.setTime(date);
            // The default end time is one day after the start, for example a start of 2000-01-01
            // 08:00:00 gives an end of 2000-01-02 08:00:00.
            cal.add(Calendar.DATE, 1);//24小时
            Date date1 = cal.getTime();
            //把date转换为格式字符串
            SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // selectedCode keeps the formatted end time, and selectedName keeps the lock code that
            // is sent when the task is created.
            fragment.selectedCode = time.format(date1);
            //设置结束时间截止默认为一天后
            fragment.textView5.setText(fragment.selectedCode);
            //赋值
            fragment.selectedName = fragment.locksetInfo.getLocks().get(position - 1).getLocks_code();
            // The task type chosen in the spinner sets currentCode, which the confirm step matches
            // by name.
            fragment.typeSpinner.setOnItemSelectedListener(new TaskTypeSelectedListener(this));
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(fragment.getActivity());
            builder.setTitle("任务申请").
                    setContentView(txtEntryView).
                    setNegativeButton("取消", new ApplyTaskCancelListener(this)).
                    setPositiveButton("任务申请", new ApplyTaskConfirmListener(this));
            fragment.spareDialog = builder.create();
            fragment.spareDialog.show();
        } else {
            fragment.log("蓝牙钥匙未连接");
        }
    }
}
