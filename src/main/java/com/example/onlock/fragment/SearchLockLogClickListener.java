/*
 * Click handler that opens SearchLockLogActivity with the lock's id and the user's id when the
 * lock at position - 1 has the status 已编码 (coded); an uncoded lock only gets a toast. Either way
 * the lock info dialog is cancelled if it is showing, but its reference is kept.
 */
package com.example.onlock.fragment;

import android.content.Intent;
import android.view.View;

import com.example.onlock.activity.SearchLockLogActivity;

class SearchLockLogClickListener  implements View.OnClickListener {
    final LocksetFragment fragment;
    final int position;

    SearchLockLogClickListener(LocksetFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // 查询锁的开锁日志
        if (fragment.locksetInfo.getLocks().get(position - 1).getLocks_status().equals("已编码")) {
            Intent intent = new Intent(fragment.getActivity(), SearchLockLogActivity.class);
            intent.putExtra("lock_id", fragment.locksetInfo.getLocks().get(position - 1).getLocks_id());
            intent.putExtra("userId", fragment.userInfo.getUser().getUser_id());
            fragment.getActivity().startActivity(intent);
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.cancel();
            }
        } else {
            fragment.showToast("锁具未编码");
            if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
                fragment.lockInfoDialog.cancel();
            }
        }
    }
}
