/*
 * Lists order tasks for a user in a pull-to-refresh list. onCreate takes the UserInfo extra,
 * falling back to AppState.currentUser, shows a loading dialog, loads the tasks and registers a
 * local receiver for the REFRESHVIEW_ORDERTASK action. Every load goes through loadTasks, which
 * hands this activity and the refresh layout to the ServerApi response and error listeners. The
 * layout is null for the first load and set for a pull refresh. Tapping a row puts taskInfo in
 * AppState.currentTasks and opens TaskLoadActivity with the row position and the user.
 */
package com.example.onlock.activity;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.TaskItemAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;

public class OrderTaskActivity extends BaseActivity
		implements View.OnClickListener, AdapterView.OnItemClickListener {
	PullableListView taskListView;
	UserInfo userInfo;
	TasksInfo taskInfo;
	TaskItemAdapter taskItemAdapter;
	LoadingDialog loadingDialog;
	private PullToRefreshLayout refreshView;
	/**
	 * The receiver is created with the instance. It is registered in onCreate and unregistered in
	 * onDestroy.
	 */
	private final BroadcastReceiver refreshReceiver = new OrderTaskRefreshReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_task);	
		BaseApplication.getInstance().addActivity(this);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		initViews();
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "正在加载");
			loadingDialog.show();
		}
		// If both the extra and AppState.currentUser are null, loadTasks throws when it calls
		// userInfo.getUser().
		if (userInfo == null) {
			userInfo = AppState.currentUser;
		}
		// Passing null as the layout marks this as the initial load rather than a pull refresh.
		loadTasks(userInfo, null);
		registerRefreshReceiver();
	}

	private void registerRefreshReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, buildRefreshFilter());
	}

	private static IntentFilter buildRefreshFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.onlock.application.REFRESHVIEW_ORDERTASK");
		return filter;
	}

	private void initViews() {
		refreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshView.setOnRefreshListener(new TaskRefreshListener());
		Button backButton = (Button) findViewById(R.id.bt_back);
		taskListView = (PullableListView) findViewById(R.id.xListView_otask);
		taskListView.setOnItemClickListener(this);
		backButton.setOnClickListener(this);
	}

	/**
	 * This is an inner class, so each refresh reads the activity's current userInfo field.
	 */
	private class TaskRefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
			loadTasks(userInfo, pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// Load-more is reported as succeeded at once, so pulling up never fetches further
			// pages.
			pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, TaskLoadActivity.class);
		intent.putExtra("position", position);
		// The task list goes to TaskLoadActivity through shared AppState rather than the intent.
		// The position extra indexes into whatever taskInfo holds at the moment of the click.
		AppState.currentTasks = taskInfo;
		intent.putExtra("userInfo", userInfo);
		startActivity(intent);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_back:
			this.finish();
			break;
		}
	}

	final void loadTasks(UserInfo userInfo, final PullToRefreshLayout pullToRefreshLayout) {
		// The request passes the user's id plus three fixed arguments. Both listeners get the same
		// layout so either one can end the refresh.
		ServerApi.findTask(userInfo.getUser().getUser_id(), 2, 1, 2, new OrderTaskListResponseListener(this, pullToRefreshLayout),
				new OrderTaskListErrorListener(this, pullToRefreshLayout));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing AppState.running and unregistering the receiver stop further refresh broadcasts
		// from reaching this destroyed screen.
		AppState.running = false;
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}
}
