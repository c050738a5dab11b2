/*
 * Lists the image files from the capture folder in a vertical RecyclerView. The folder is scanned
 * and the adapter rebuilt when the view is created and again on every resume. A local receiver for
 * the picture-selector and delete-source actions is registered with the view and removed in
 * onDestroy, and PictureReceiver does the handling. filePaths keeps plain paths in the same order
 * as fileNames and fileUrls, so one index addresses all three arrays.
 */
package com.example.onlock.fragmentxm;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.anzhiyun.R;
import com.example.onlock.adapterxm.PictureDateAdapter;
import com.example.onlock.camera.support.FunPath;
import com.example.onlock.util.FileScanner;

public class PictureFragment extends Fragment {

    RecyclerView recyclerView;
    PictureDateAdapter adapter;
    private String[] fileNames;
    private String[] fileUrls;
    String[] filePaths;
    private final int pictureIndex = 0;
    private final int videoIndex = 1;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.picture_fragment, null);
        initViews(view);
        loadPictures();
        registerLocalReceiver();
        return view;
    }

    /**
     * A single receiver instance per fragment, so the object passed to unregisterReceiver is the
     * one that was registered.
     */
    private final BroadcastReceiver receiver = new PictureReceiver(this);
    private void registerLocalReceiver() {
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, createFilter());
    }

    /**
     * Both actions share one filter, so one receiver handles selector resets and deletions alike.
     */
    private static IntentFilter createFilter() {
        final IntentFilter filter = new IntentFilter();
        filter.addAction("com.example.onlock.application.PICTURE_SELECTOR");
        filter.addAction("com.example.onlock.application.DELETE_PHONE_SOURCE");
        return filter;
    }

    @Override
    public void onResume() {
        // Rescanning on every resume shows files added or deleted while away; on first display
        // this runs right after onCreateView's own scan.
        loadPictures();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private void initViews(View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_picture);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        // The orientation is set after setLayoutManager; VERTICAL is also LinearLayoutManager's
        // default.
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
    }

    //加载图片文件
    final void loadPictures() {
        fileNames = FileScanner.listImageFiles(FunPath.getCapturePathr());
        fileUrls = new String[fileNames.length];
        filePaths = new String[fileNames.length];
        for (int i = 0; i < fileNames.length; i++) {
            fileUrls[i] = "file://" + FunPath.getCapturePathr() + fileNames[i];
            filePaths[i] = FunPath.getCapturePathr() + fileNames[i];
        }
        // A new adapter replaces the old one on each scan, so no change notification is needed.
        adapter = new PictureDateAdapter(getActivity(), fileNames, fileUrls);
        recyclerView.setAdapter(adapter);


    }

    /**
     * PictureHandler is built with this fragment, so messages it handles can reach the fragment's
     * fields.
     */
    Handler handler = new PictureHandler(this);
}
