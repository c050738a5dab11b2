/*
 * Lists the tasks awaiting audit for the user passed in the userInfos extra, fetched by
 * ServerApi.findUncheckedTasks with listeners bound to this activity. Without that extra no
 * request is made and a network-failure toast is shown. A local broadcast receiver for the
 * REFRESHVIEW_AUDITASK action is registered in onCreate and unregistered in onDestroy. Tapping a
 * row opens AuditActivity with the row position, the whole audit task info and the user, and
 * pull-down requests the list again.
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
import com.example.onlock.adapter.AuditTaskAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.FindAuditTaskInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.LoadingDialog;

public class TaskAuditActivity extends BaseActivity implements AdapterView.OnItemClickListener{
	private PullToRefreshLayout refreshLayout;
	PullableListView auditListView;
	AuditTaskAdapter auditAdapter;
	LoadingDialog loadingDialog;
	/**
	 * AuditActivity receives this whole object together with the tapped position, not a single
	 * task.
	 */
	FindAuditTaskInfo auditTaskInfo;
	UserInfo userInfo ;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_audit);

		BaseApplication.getInstance().addActivity(this);
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfos");
		initViews();
		if(userInfo!=null){
			if (loadingDialog == null) {
				loadingDialog = new LoadingDialog(this, "正在加载");
				loadingDialog.show();
			}
			loadAudits();
		}else{
			showToast("请求失败,请检查网络!");
		}
		// Registered whether or not userInfo was found, which matches the unconditional unregister
		// in onDestroy.
		registerRefreshReceiver();
	}

	private void registerRefreshReceiver() {
		LocalBroadcastManager.getInstance(this).registerReceiver(refreshReceiver, createRefreshFilter());
	}

	private static IntentFilter createRefreshFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.onlock.application.REFRESHVIEW_AUDITASK");
		return filter;
	}

	/**
	 * The field initializer runs before onCreate, so the receiver already exists when
	 * registerRefreshReceiver uses it, and onDestroy unregisters the same instance.
	 */
	private final BroadcastReceiver refreshReceiver = new AuditRefreshReceiver(this);

	/**
	 * Requires userInfo to be non-null; both calls in this class check that first.
	 */
	final void loadAudits() {
		ServerApi.findUncheckedTasks(userInfo.getUser().getUser_id(), new TaskAuditSuccessListener(this),
				new TaskAuditErrorListener(this));
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(refreshReceiver);
	}

	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		auditListView = (PullableListView) findViewById(R.id.xListView_audit);
		auditListView.setOnItemClickListener(this);
		Button backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(new TaskAuditBackListener(this));

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent(this,AuditActivity.class);
		it.putExtra("position",position);
		it.putExtra("auditTaskInfo",auditTaskInfo);
		it.putExtra("userInfo",userInfo);
		startActivity(it);
	}
	
	
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener{

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			//下拉刷新
			if(userInfo!=null){
				loadAudits();
			}
			// refreshFinish reports SUCCEED at once, without waiting for the response of
			// loadAudits, and the adapter is notified only of data it already holds.
			if(auditAdapter!=null){
				auditAdapter.notifyDataSetChanged();
			}
			pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);

		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// The list has no paging, so load-more ends at once with success.
			pullToRefreshLayout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
		}
	}
	
}
