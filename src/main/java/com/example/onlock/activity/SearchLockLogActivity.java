/*
 * Lists the log entries of one lock for one user, fetched from the server a page at a time through
 * ServerApi.findLogsByLockId, with listener objects bound to this activity and to the refresh
 * layout that triggered the call. onCreate reads the lock and user ids from the launching intent,
 * wires the views, shows a loading dialog and requests page 1 with no layout. Pull-down resets the
 * page to 1 and pull-up advances it, and then the same request runs. Tapping a row fills a detail
 * dialog from the entry held in logInfo at that row's position.
 */
package com.example.onlock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.LockLogAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.LogInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;

public class SearchLockLogActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener{
	private PullToRefreshLayout refreshLayout;
	PullableListView logListView;
	LockLogAdapter logAdapter;
	LoadingDialog loadingDialog;
	CustomDialogSingle detailDialog;
	/**
	 * Source of the detail dialog's fields; onItemClick indexes its log list by row position, so
	 * it must be set before any row is tapped.
	 */
	LogInfo logInfo;
	private Button backButton;
	private int lockId,userId;
	/**
	 * Page sent with the next request: it starts at 1, is reset to 1 on refresh and is incremented
	 * on load-more, so it holds the last page requested rather than the last one received.
	 */
	int pageNumber = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_lock_log);

		BaseApplication.getInstance().addActivity(this);
		pageNumber = 1;
		Intent it = getIntent();
		// Both ids default to 0 when the extra is absent, and every page request passes them on
		// unchanged.
		lockId = it.getIntExtra("lock_id", 0);
		userId = it.getIntExtra("userId",0);
		initViews();

		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(this, "正在加载");
			loadingDialog.show();
		}

		// Passing null instead of a layout marks the first load, which no pull gesture started.
		loadLogs(null);
	}

	/**
	 * pl is the layout whose pull gesture started this request, and both listeners receive it; it
	 * is null for the first load from onCreate.
	 */
	private void loadLogs(final PullToRefreshLayout pl) {


		ServerApi.findLogsByLockId(lockId, userId, pageNumber, new SearchLogResponseListener(this, pl), new SearchLogErrorListener(this,pl));
	}



	private void initViews() {
		refreshLayout = (PullToRefreshLayout) findViewById(R.id.pl_search_log);
		logListView = (PullableListView) findViewById(R.id.lv_search_log);

		refreshLayout.setOnRefreshListener(new RefreshListener());
		backButton = (Button) findViewById(R.id.bt_back);
		backButton.setOnClickListener(this);
		logListView.setOnItemClickListener(this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.bt_back:{
				finish();
				break;
			}
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		View detail = LayoutInflater.from(this).inflate(R.layout.log_info_dialog, null);
		TextView taskExecutorText = (TextView) detail.findViewById(R.id.tv_task_executor);
		TextView lockNameText = (TextView) detail.findViewById(R.id.tv_lock_name);
		TextView keyNameText = (TextView) detail.findViewById(R.id.tv_key_name);
		TextView taskTypeText = (TextView) detail.findViewById(R.id.tv_operation_type);
		TextView statusText = (TextView) detail.findViewById(R.id.tv_state);
		TextView operationTimeText = (TextView) detail.findViewById(R.id.tv_operation_time);
		TextView uploadTimeText = (TextView) detail.findViewById(R.id.tv_upload_time);

		// Each field reads the entry at the tapped row's position in logInfo's list, so the rows
		// must be in the same order as that list.
		taskExecutorText.setText(logInfo.getLogs().get(position).getLogs_user_name());
		lockNameText.setText(logInfo.getLogs().get(position).getLogs_locks_name());
		keyNameText.setText(logInfo.getLogs().get(position).getLogs_keys_name());
		taskTypeText.setText(logInfo.getLogs().get(position).getLogs_task_type());
		statusText.setText(logInfo.getLogs().get(position).getLogs_status());
		operationTimeText.setText(logInfo.getLogs().get(position).getOperation_time());
		uploadTimeText.setText(logInfo.getLogs().get(position).getLogs_upload_time());
		// The dialog is built and shown only while none has been created yet;
		// SearchLogDialogClickListener handles its close button.
		if (detailDialog == null) {
			CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
			builder.setTitle("日志详情")
					.setContentView(detail)
					.setButton("关闭", new SearchLogDialogClickListener(this));
			detailDialog = builder.create();
			detailDialog.show();
		}
	}


	/**
	 * Maps the two gestures onto page numbers: pull-down reloads from page 1, and pull-up asks for
	 * the next page, so after pages 1 and 2 a pull-up requests page 3.
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			pageNumber = 1;
			loadLogs(pullToRefreshLayout);
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			pageNumber++;
			loadLogs(pullToRefreshLayout);
		}
	}
}
