/*
 * Volley success callback that shows a page of locks in the lockset list. It closes the loading
 * dialog and finishes any pull-to-refresh with code 0. It then either reports that a search or a
 * later page found nothing, or builds a new LocksAdapter and stores the response as
 * fragment.locksetInfo. When a page above 1 arrives through refreshLayout, it is joined after the
 * locks already held, so the list grows page by page. The header view is added when a refresh
 * finds the list without one, or on a plain load while loading, reloadAfterEncoding and areaCode
 * are all unset.
 */
package com.example.onlock.fragment;

import android.text.TextUtils;

import com.android.volley.Response;
import com.example.onlock.adapter.LocksAdapter;
import com.example.onlock.entity.LocksetInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;

class LocksetListResponseListener  implements Response.Listener<LocksetInfo>{
    final LocksetFragment fragment;
    /**
     * When non-null, this response must end the refresh through refreshFinish.
     */
    final PullToRefreshLayout refreshLayout;

    LocksetListResponseListener(LocksetFragment fragment, PullToRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onResponse(LocksetInfo response) {
        showLocks(response);
    }

    public void showLocks(LocksetInfo locksetInfos) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        // A search reply without a response, a lock list or any lock counts as no result.
        if (!TextUtils.isEmpty(fragment.searchText) && (locksetInfos == null || locksetInfos.getLocks() == null || locksetInfos.getLocks().size() < 1)) {
            // With a refresh layout, an empty search ends as "no more content"; without one, it is
            // reported as no matching lock.
            if (refreshLayout != null) {
                fragment.showToast("无更多内容");
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                refreshLayout.refreshFinish(0);
            } else {
                fragment.showToast("没有搜索到相关锁具");
            }
        } else {
            if (refreshLayout != null) {
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                refreshLayout.refreshFinish(0);
                // The header is added back only if the list has none, so this path does not add it
                // twice.
                if (fragment.listView.getHeaderViewsCount() == 0) {
                    fragment.listView.addHeaderView(fragment.headerView);
                }
            }
            //加载更多
            if (fragment.pageIndex > 1 && (locksetInfos == null || locksetInfos.getLocks() == null || locksetInfos.getLocks().size() <= 0)) {
                // 无更多内容
                fragment.showToast("无更多内容");
            } else if (locksetInfos != null
                    && locksetInfos.getLocks() != null && locksetInfos.getLocks().size() > 0) {
                // A page loaded by pulling up is added behind the locks already shown; the new adapter
                // then holds every page loaded so far.
                if (refreshLayout != null && fragment.pageIndex > 1 && fragment.locksetInfo != null) {
                    locksetInfos.getLocks().addAll(0, fragment.locksetInfo.getLocks());
                }
                // A new adapter replaces the old one each time instead of being updated; for
                // example, if 20 locks are held and page 3 returns 10, the adapter gets 20 + 10 =
                // 30.
                fragment.adapter = new LocksAdapter(fragment.getActivity(), locksetInfos);
                //如果是下拉上拉刷新就不绘制headerView
                if (refreshLayout == null && !fragment.loading && !fragment.reloadAfterEncoding && TextUtils.isEmpty(fragment.areaCode)) {
                    fragment.listView.addHeaderView(fragment.headerView);
                }
                fragment.listView.setAdapter(fragment.adapter);
                // It is stored after the adapter is set, so the next page and the click listeners
                // read the merged list through position - 1.
                fragment.locksetInfo = locksetInfos;
            } else {
                // The list is enabled and given an adapter built from the empty or null response,
                // then disabled, leaving a list that takes no input.
                fragment.listView.setEnabled(true);
                // 当服务器不在有锁具数据返回时，旧的数据仍绑定在列表上，为空的LocksetInfo可以刷新页面
                fragment.adapter = new LocksAdapter(fragment.getActivity(), locksetInfos);
                fragment.listView.setAdapter(fragment.adapter);
                fragment.listView.setEnabled(false);
            }
        }
    }
}
