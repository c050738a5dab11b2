/*
 * Shows the alarm list for the device whose serial arrives in the DEV_MAC extra. onCreate wires
 * the list to the adapter, shows a wait dialog and asks FunSupport for the alarms, passing itself
 * as the listener. The answer comes back through onDeviceAlarmReceived or onDeviceAlarmFailed.
 * Both hide the dialog; success fills the adapter and toggles the empty text, and failure shows
 * the mapped error text. Tapping an entry that has a picture opens the viewer with the picture
 * path, the time and, when FunSupport knows the device, its id.
 */
package com.example.onlock.camera.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.adapterxm.ListAdapterDeviceAlarmInfo;
import com.example.onlock.camera.support.FunError;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceAlarmListener;
import com.example.onlock.camera.support.config.AlarmInfo;
import com.example.onlock.camera.support.model.FunDevice;
import com.example.onlock.camera.support.util.StringUtils;
import com.example.onlock.camera.view.BaseActivity;

import java.util.List;

/**
 * 设备（DEV_MAC）的报警列表，带报警图片；点有图片的一条用 PhotoViewActivity 看大图。
 */
public class AlarmListActivity extends BaseActivity implements OnFunDeviceAlarmListener,
        AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * The serial from DEV_MAC, used both for the alarm request and to look up the device when an
     * entry is tapped.
     */
    private String mDevSn;
    private ListAdapterDeviceAlarmInfo mAdapter;
    private TextView mEmptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_list);
        mDevSn = getIntent().getStringExtra("DEV_MAC");
        ((Button) findViewById(R.id.bt_back)).setOnClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.tv_alarm_empty);
        ListView listView = (ListView) findViewById(R.id.lv_alarm);
        mAdapter = new ListAdapterDeviceAlarmInfo(this);
        listView.setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        showWaitDialog();
        // The request is sent only once, from onCreate, so the list is not reloaded while this
        // screen stays open.
        FunSupport.getInstance().requestDeviceAlarmList(mDevSn, this);
    }

    @Override
    protected void onDestroy() {
        mAdapter.release();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    @Override
    public void onDeviceAlarmReceived(String devSn, List<AlarmInfo> alarmInfos) {
        // The result can arrive after the user has left; returning here keeps a closing screen
        // from being updated.
        if (isFinishing()) {
            return;
        }
        hideWaitDialog();
        mAdapter.setAlarmInfos(alarmInfos);
        // The empty text is shown only for an empty result: 0 alarms makes it visible, and 3
        // alarms hides it.
        mEmptyView.setVisibility(alarmInfos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceAlarmFailed(String devSn, Integer errCode) {
        // On failure the list keeps whatever it showed before, and only the error text is
        // reported.
        hideWaitDialog();
        showToast(FunError.getErrorStr(errCode));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AlarmInfo info = mAdapter.getAlarmInfo(position);
        // Entries without a picture, whether null or judged empty by StringUtils, ignore the tap.
        if (info == null || StringUtils.isStringNULL(info.getPic())) {
            return;
        }
        Intent intent = new Intent(this, PhotoViewActivity.class);
        intent.putExtra("PICURL", info.getPic());
        intent.putExtra("DATE", info.getTime());
        FunDevice device = FunSupport.getInstance().findDeviceBySn(mDevSn);
        // The device may be missing from FunSupport's list, for example if it was never queried,
        // and then the id extra is left out.
        if (device != null) {
            intent.putExtra("FUNDEVICE_ID", device.getId());
        }
        startActivity(intent);
    }
}
