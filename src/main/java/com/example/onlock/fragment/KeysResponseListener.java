/*
 * Volley success callback for the key list. It closes any loading dialog and ends a
 * pull-to-refresh with code 0. It then stores the KeysInfo in the static KeyFragment.keysInfo and
 * binds a new BluetoothState adapter to the key list view.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.entity.KeysInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;

class KeysResponseListener implements Response.Listener {
    final KeyFragment keyFragment;
    final PullToRefreshLayout refreshLayout;

    KeysResponseListener(KeyFragment fragment, PullToRefreshLayout refreshLayout) {
        this.keyFragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onResponse(Object response) {
        // The response must be a KeysInfo, or the cast throws ClassCastException.
        showKeys((KeysInfo) response);
    }

    public void showKeys(KeysInfo keysInfo) {
        if (keyFragment.loadingDialog != null) {
            keyFragment.loadingDialog.dismiss();
            keyFragment.loadingDialog = null;
        }

        if (refreshLayout != null) {
            if (keyFragment.keyAdapter != null) {
                // This notifies the old adapter, before it is replaced below.
                keyFragment.keyAdapter.notifyDataSetChanged();
            }
            refreshLayout.refreshFinish(0);
        }

        // The key click listeners read this static field by row index.
        KeyFragment.keysInfo = keysInfo;
        keyFragment.keyListView.setEnabled(true);
        keyFragment.keyAdapter = new BluetoothState(keyFragment.getActivity(), keysInfo);
        keyFragment.keyListView.setAdapter(keyFragment.keyAdapter);

        // The list is enabled first and disabled again only when zero keys arrive.
        if (keysInfo.getKeys().size() == 0) {
            keyFragment.keyListView.setEnabled(false);
        }
    }
}
