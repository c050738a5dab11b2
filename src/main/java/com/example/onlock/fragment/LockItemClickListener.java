/*
 * Click handler for a lock row: an encoded lock opens the map screen for that lock, and any other
 * status shows a toast. Both paths cancel the lock info dialog if it is showing.
 */
package com.example.onlock.fragment;

import android.content.Intent;
import android.view.View;

import com.example.onlock.map.LockMapctivity;

class LockItemClickListener implements View.OnClickListener {
    final LocksetFragment locksetFragment;
    final int position;

    LockItemClickListener(LocksetFragment fragment, int position) {
        this.locksetFragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // position is one-based here: position 1 reads getLocks().get(0), so position 0 would
        // throw IndexOutOfBoundsException.
        if (locksetFragment.locksetInfo.getLocks()
                .get(this.position - 1).getLocks_status().equals("已编码")) {
            Intent intent = new Intent(locksetFragment.getActivity(), LockMapctivity.class);
            intent.putExtra("lock_name", locksetFragment.locksetInfo.getLocks()
                    .get(this.position - 1).getLocks_name());
            intent.putExtra("lock_map_navigation", locksetFragment.navigationEnabled);
            locksetFragment.getActivity().startActivity(intent);

            if (locksetFragment.lockInfoDialog != null && locksetFragment.lockInfoDialog.isShowing()) {
                locksetFragment.lockInfoDialog.cancel();
            }
        } else {
            locksetFragment.showToast("锁具未编码");
            if (locksetFragment.lockInfoDialog != null && locksetFragment.lockInfoDialog.isShowing()) {
                locksetFragment.lockInfoDialog.cancel();
            }
        }
    }
}
