/*
 * Shows a user's operation logs as a paged list with pull-to-refresh and load-more, and opens a
 * detail dialog for a tapped entry. The user is read from the fragment arguments. loadLogs
 * requests the current page from ServerApi. The pull listener and a local broadcast first reset
 * page to the first page or advance it, then call loadLogs. Results and errors go to listener
 * objects that receive this fragment and the refresh layout that started the load, or null for the
 * initial and broadcast-triggered loads.
 */
package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.anzhiyun.R;
import com.example.onlock.adapter.UserLogAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.LogInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;

public class LogFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    private View view;

	PullableListView listView;

	UserLogAdapter adapter;

	/**
	 * Page number sent with the next log request. It starts at 1, is reset to firstPage on
	 * pull-down and on the broadcast, and is incremented on load-more.
	 */
	int page = 1;

	private final int firstPage = 1;

	private PullToRefreshLayout refreshLayout;

	UserInfo userInfo;

	LogInfo logInfo;

	LoadingDialog loadingDialog;

	/**
	 * Reloads the first page when the log-refresh local broadcast arrives. It does nothing while
	 * no user has been read from the arguments.
	 */
	private final BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// 刷新日志
			if ("com.example.onlock.application.REFRESHVIEW_LOG".equals(intent.getAction())) {
				if (userInfo != null) {
					page = firstPage;
					loadLogs(userInfo, null);
				}
			}
		}
	};

	Handler handler = new LogFragmentHandler(this);

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.log_fragment, null);
		page = 1;

		// 获取Activity传递过来的参数
		Bundle b = this.getArguments();
		// The fragment must be created with an arguments bundle, or this line throws. The user
		// itself may be null, which only disables loading.
		userInfo = (UserInfo) b.getSerializable("userInfos");

		// 初始化控件
		initViews(view);
		// Only one loading dialog is created; one that is already held is left as it is.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(), "正在加载");
			loadingDialog.show();
		}
		if (userInfo != null) {
			loadLogs(userInfo, null);
		} else {
			// With no user nothing is requested, so the dialog is closed here instead of waiting
			// for a load result.
			if (loadingDialog != null) {
				loadingDialog.dismiss();
				loadingDialog = null;
			}
		}
		// 注册广播接收日志更新
		registerReceivers();
		return view;
	}

	private void registerReceivers() {
		LocalBroadcastManager localManager = LocalBroadcastManager
				.getInstance(getActivity());
		// Unregistering first keeps the receiver from being added twice when the view is rebuilt
		// while the fragment lives. LocalBroadcastManager ignores a receiver it does not hold.
		localManager.unregisterReceiver(mReceiver);
		localManager.registerReceiver(mReceiver, buildIntentFilter());
	}

	private static IntentFilter buildIntentFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.example.onlock.application.REFRESHVIEW_LOG");
		return intentFilter;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The receiver is added in onCreateView but removed only here, so it stays active between
		// view destruction and fragment destruction.
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mReceiver);
	}

	// 初始化日志
	final void loadLogs(UserInfo userInfo, final PullToRefreshLayout refreshLayout) {

		// Uses the page field rather than a parameter, so callers must set page before calling.
		// Both listeners get the refresh layout; null means no pull gesture started this load.
		ServerApi.findLogs(getActivity(), userInfo.getUser().getUser_id(),
				page, new LogLoadSuccessListener(this, refreshLayout), new LogLoadErrorListener(this, refreshLayout));
	}

	/**
	 * 初始化控件
	 */
	private void initViews(View view) {
		listView = (PullableListView) view
				.findViewById(R.id.xListView_log);
		refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		refreshLayout.setOnRefreshListener(new RefreshListener());
		listView.setOnItemClickListener(this);
	}

	/**
	 * Pull-down reloads from firstPage and pull-up advances one page. For example, after two
	 * load-mores page is 3, and a pull-down sets it back to 1. Both gestures are ignored while the
	 * user is null.
	 */
	private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			if (userInfo != null) {
				page = firstPage;
				loadLogs(userInfo, pullToRefreshLayout);
			}
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			if (userInfo != null) {
				page++;
				loadLogs(userInfo, pullToRefreshLayout);
			}
		}
	}

	// 详情对话框
	private CustomDialogSingle infoDialog;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		View v = LayoutInflater.from(this.getActivity()).inflate(
				R.layout.log_info_dialog, null);
		TextView tv_task_executor = (TextView) v
				.findViewById(R.id.tv_task_executor);
		TextView tv_lock_name = (TextView) v.findViewById(R.id.tv_lock_name);
		TextView tv_key_name = (TextView) v.findViewById(R.id.tv_key_name);
		TextView tv_operation_type = (TextView) v
				.findViewById(R.id.tv_operation_type);
		TextView tv_state = (TextView) v.findViewById(R.id.tv_state);
		TextView tv_operation_time = (TextView) v
				.findViewById(R.id.tv_operation_time);

		TextView tv_upload_time = (TextView) v
				.findViewById(R.id.tv_upload_time);

		// Every field reads logInfo.getLogs() at the clicked position, so the list rows must match
		// that list index for index.
		tv_task_executor.setText(logInfo.getLogs().get(position)
				.getLogs_user_name());
		tv_lock_name.setText(logInfo.getLogs().get(position)
				.getLogs_locks_name());
		tv_key_name.setText(logInfo.getLogs().get(position).getLogs_keys_name());
		tv_operation_type.setText(logInfo.getLogs().get(position)
				.getLogs_task_type());
		tv_state.setText(logInfo.getLogs().get(position).getLogs_status());
		tv_operation_time.setText(logInfo.getLogs().get(position)
				.getOperation_time());
		tv_upload_time
				.setText(logInfo.getLogs().get(position).getLogs_upload_time());

		// Any earlier detail dialog is cancelled and the field is then replaced, so at most one
		// detail dialog is open at a time.
		if (infoDialog != null) {
			infoDialog.cancel();
		}
		CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(
				getActivity());

		builder.setTitle("日志详情").setContentView(v).setPositiveButton("关 闭", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
			}
		});
		infoDialog = builder.create();
		infoDialog.show();
	}

}
