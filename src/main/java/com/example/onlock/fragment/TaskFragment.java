/*
 * Lists a user's tasks with paging, pull-to-refresh and load-more, and separately fetches the
 * Bluetooth-lock task list. The initial load, pull-down and the task-refresh broadcast reset page
 * to 1 and request both lists. Load-more only advances page and requests the main list. Tapping a
 * row puts tasksInfo in AppState.currentTasks and opens TaskLoadActivity with the row position and
 * the user.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.example.anzhiyun.R;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.adapter.TaskListAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshLayout refreshLayout;
	PullableListView listView;
	int page = 1;
	UserInfo userInfo;
	TasksInfo tasksInfo;
	TaskListAdapter taskAdapter;
	// 用于显示加载任务进条
	LoadingDialog loadingDialog;
	long timestamp;

	// 任务数据
	List<TasksInfo.TasksBean> tasks = new ArrayList<>();

	/**
	 * On the refresh broadcast, both lists are reloaded from page 1 with a null refresh layout.
	 * The broadcast is ignored while the user is null.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新任务
			if ("com.example.onlock.application.REFRESHVIEW_TASK".equals(intent.getAction())) {
				if (userInfo != null) {
					page = 1;
					loadTasks(userInfo, null);
					loadPendingTasks(userInfo, null);
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.task_fragment, null);
		// 获取Activity传递过来的参数
		Bundle b = this.getArguments();
		userInfo = (UserInfo) b.getSerializable("userInfos");
		page = 1;
		// 初始化控件
		initViews(view);
		// Only one loading dialog is created. With no user it is closed at once, because no
		// request is made.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "正在加载");
			loadingDialog.show();
		}
		if (userInfo != null) {
			loadTasks(userInfo, null);
			loadPendingTasks(userInfo, null);
		} else {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
		//注册广播接收
		registerReceivers();
		return view;
	}

	private void registerReceivers() {
		LocalBroadcastManager localManager = LocalBroadcastManager
				.getInstance(getActivity());
		// Unregistering first avoids a double registration when the view is rebuilt while the
		// fragment lives.
		localManager.unregisterReceiver(mReceiver);
		localManager.registerReceiver(mReceiver, buildIntentFilter());
	}

	private static IntentFilter buildIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_TASK");
		return intentFilter;
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		listView = (PullableListView) view.findViewById(R.id.xListView_task);
		listView.setOnItemClickListener(this);
	}

	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			if (userInfo != null) {
				page = 1;
				loadTasks(userInfo, pullToRefreshLayout);
				loadPendingTasks(userInfo, pullToRefreshLayout);
			}
		}

		@Override
		public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
			if (userInfo != null) {
				page++;
				loadTasks(userInfo, pullToRefreshLayout);
			}
		}

	}

	// 初始化任务和刷新任务
	final void loadTasks(UserInfo userInfo, final PullToRefreshLayout refreshLayout) {
		// Passes 0 where loadPendingTasks passes 1, and passes the current page. Both listeners
		// get the refresh layout, which is null when no pull started the load.
		ServerApi.findTask(userInfo.getUser().getUser_id(), 0, page,
				1, new TasksResponseListener(this, refreshLayout), new TasksErrorListener(this, refreshLayout));
	}

	// 蓝牙锁任务（task_bluetooth=1），存入 AppState.pendingTasks 供离线开锁使用
	final void loadPendingTasks(UserInfo userInfo, final PullToRefreshLayout refreshLayout) {
		// Passes null where loadTasks passes page, so load-more never touches this list.
		ServerApi.findTask(userInfo.getUser().getUser_id(), 1, null, 1,
				new OfflineTasksResponseListener(this, refreshLayout), new TaskErrorListener(this, refreshLayout));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), TaskLoadActivity.class);
		intent.putExtra("position", position);
		// The task data travels through shared AppState rather than the intent. The position extra
		// indexes into whatever tasksInfo holds at tap time.
		AppState.currentTasks = tasksInfo;
		intent.putExtra("userInfo", userInfo);
		this.getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is removed only when the fragment is destroyed, not when its view is.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mReceiver);
	}
}
