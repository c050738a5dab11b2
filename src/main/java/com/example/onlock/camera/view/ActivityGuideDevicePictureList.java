/*
 * Lists the files on a device's storage. onCreate reads the device id and file type from the
 * intent, looks up the device, registers for device callbacks, shows the wait dialog and requests
 * the list. The array form of onDeviceFileListChanged fills the rows and shows the empty text when
 * the array is empty. The failure callback hides the dialog and shows a toast. Results for other
 * devices are skipped by reference comparison, the listener is removed in onDestroy, and the
 * remaining callbacks are empty.
 */
package com.example.onlock.camera.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceOptListener;
import com.example.onlock.camera.support.model.FunDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备存储卡上的文件列表：FUN_DEVICE_ID 的设备上类型为 FILE_TYPE（如 "jpg"、"h264;mp4"）的文件，
 * 每行文件名、开始时间、大小。
 */
public class ActivityGuideDevicePictureList extends BaseActivity implements OnFunDeviceOptListener, View.OnClickListener {
    private FunDevice mFunDevice;
    private TextView mEmptyView;
    private final List<String> mRows = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_file_list);
        String fileType = getIntent().getStringExtra("FILE_TYPE");
        // Id 0 is the fallback when the extra is missing; if no device is found, mFunDevice is
        // null and no request is made.
        mFunDevice = FunSupport.getInstance().findDeviceById(getIntent().getIntExtra("FUN_DEVICE_ID", 0));
        ((TextView) findViewById(R.id.tv_file_title)).setText("设备文件：" + fileType);
        ((Button) findViewById(R.id.bt_back)).setOnClickListener(this);
        mEmptyView = (TextView) findViewById(R.id.tv_file_empty);
        // The adapter wraps mRows itself, so changes made to mRows appear after
        // notifyDataSetChanged.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, mRows);
        ((ListView) findViewById(R.id.lv_files)).setAdapter(mAdapter);
        if (mFunDevice != null) {
            FunSupport.getInstance().registerOnFunDeviceOptListener(this);
            showWaitDialog();
            FunSupport.getInstance().requestDeviceFileList(mFunDevice, fileType);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters so the shared FunSupport no longer calls a destroyed page.
        FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_back) {
            finish();
        }
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] datas) {
        // Results for another device object are skipped and the dialog stays open.
        if (funDevice != mFunDevice) {
            return;
        }
        hideWaitDialog();
        mRows.clear();
        for (H264_DVR_FILE_DATA data : datas) {
            // Each row shows the file name on the first line, then the begin time and the size
            // with a KB suffix.
            mRows.add(data.fileName + "\n" + data.beginTime + "  " + data.size + "KB");
        }
        mAdapter.notifyDataSetChanged();
        mEmptyView.setVisibility(mRows.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
        if (funDevice == mFunDevice) {
            hideWaitDialog();
            showToast("获取设备文件失败");
        }
    }

    /**
     * The overload without a file array does nothing here.
     */
    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {
    }

    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int nSeq) {
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String option) {
    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode) {
    }
}
