/*
 * Shows recorded files grouped by day in a ListView. loadRecords scans the record directory,
 * builds a RecordInfo for each file and a newest-first list of distinct day keys taken from the
 * file names, then hands both to RecordDateAdapter. A local broadcast receiver forwards selection
 * and deletion events to RecordHandler, which reads the paths array and the adapter and may call
 * loadRecords again. The receiver is registered in onCreateView and unregistered in onDestroy.
 */
package com.example.onlock.fragmentxm;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.anzhiyun.R;
import com.example.onlock.adapterxm.RecordDateAdapter;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.entity.RecordInfo;
import com.example.onlock.util.FileScanner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecordFragment extends Fragment {
    private List<String> dates;
    private List<RecordInfo> recordInfos;
    private final int pictureType = 0;
    private final int recordType = 1;
    ListView listView;
    /**
     * Bare file paths in the same order as recordInfos; RecordHandler copies them into the shared
     * selection.
     */
    String [] paths;

    RecordDateAdapter adapter;
    private final BroadcastReceiver receiver = new RecordReceiver(this);
    Handler handler = new RecordHandler(this);
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.record_fragment, null);
        initViews(view);
        loadRecords();
        registerLocalReceiver();
        return view;
    }


    private void registerLocalReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,createFilter());
    }

    private static IntentFilter createFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.onlock.application.PICTURE_SELECTOR");
        filter.addAction("com.example.onlock.application.DELETE_PHONE_SOURCE");
        return filter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.lv_records);
    }

    final void loadRecords() {
        dates = new ArrayList<>();
        recordInfos = new ArrayList<>();
        String[] nameString = FileScanner.listFilesWithoutExtension(FunPath.getRecordPathr());
        String[] recordPath = new String[nameString.length];
        String[] time = new String[nameString.length];
        paths = new String[nameString.length];
        for (int i = 0; i < nameString.length; i++) {
            RecordInfo recordInfo = new RecordInfo();
            recordPath[i] = "file://" + FunPath.getRecordPathr() + nameString[i];
            paths[i] = FunPath.getRecordPathr() + nameString[i];
            recordInfo.setPath(recordPath[i]);
            recordInfos.add(recordInfo);
            // The day key is the first eight characters after the first underscore, trimmed: a
            // name abc_12345678xyz yields 12345678. A name with no underscore, or with fewer than
            // eight characters after it, throws here.
            time[i] = nameString[i].split("_")[1].substring(0,8).trim();
            if (!dates.contains(time[i])) {
                dates.add(time[i]);
            }
        }
        // Descending string order; for fixed-width digit keys this puts the latest day first.
        Collections.sort(dates, Collections.<String>reverseOrder());// 时间倒序排列
        adapter = new RecordDateAdapter(getActivity(), dates, recordInfos);
        listView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        // Rescans on each resume so files changed while away show up; on first display this
        // follows the load already done in onCreateView.
        loadRecords();
        super.onResume();
    }
}
