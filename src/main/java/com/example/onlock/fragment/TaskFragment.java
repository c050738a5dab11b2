package com.example.onlock.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.activity.TaskLoadActivity;
import com.example.onlock.adapter.TaskListAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.TasksInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.example.onlock.util.JsonParse;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TaskFragment extends BaseFragment implements AdapterView.OnItemClickListener {

	private View view;
	private PullToRefreshLayout mViews;
	PullableListView mListView;
	int page = 1;
	UserInfo userInfo;
	TasksInfo tasksInfo;
	TaskListAdapter adapter;
	// 用于显示加载任务进条
	LoadingDialog mdialog;
	long mtime;

	// 任务数据
	List<TasksInfo.TasksBean> tasks = new ArrayList<>();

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
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		view = paramLayoutInflater.inflate(R.layout.task_fragment, null);
		// 获取Activity传递过来的参数
		Bundle b = this.getArguments();
		userInfo = (UserInfo) b.getSerializable("userInfos");
		page = 1;
		// 初始化控件
		initViews(view);
		if (mdialog == null) {
			mdialog = new LoadingDialog(getActivity(), "正在加载");
			mdialog.show();
		}
		if (userInfo != null) {
			loadTasks(userInfo, null);
			loadPendingTasks(userInfo, null);
		} else {
			if (mdialog != null) {
				mdialog.dismiss();
				mdialog = null;
			}
		}
		//注册广播接收
		registerReceivers();
		return view;
	}

	private void registerReceivers() {
		LocalBroadcastManager localManager = LocalBroadcastManager
				.getInstance(getActivity());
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
		mViews = (PullToRefreshLayout) view.findViewById(R.id.refresh_view);
		mViews.setOnRefreshListener(new RefreshListener());
		mListView = (PullableListView) view.findViewById(R.id.xListView_task);
		mListView.setOnItemClickListener(this);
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
			page++;
			loadTasks(userInfo, pullToRefreshLayout);
		}

	}

	// 初始化任务和刷新任务
	final void loadTasks(UserInfo userInfo, final PullToRefreshLayout view) {
		ServerApi.findTask(userInfo.getUser().getUser_id(), 0, page,
				1, new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						tasksInfo = JsonParse.parseTasks(TaskFragment.this, response);
						if (tasksInfo != null) {
							if (tasksInfo.getErrcode() == 1) {
								if (adapter == null) {
									adapter = new TaskListAdapter(getActivity(), tasksInfo);
									mListView.setAdapter(adapter);
								} else {
									adapter.setTasksInfo(tasksInfo);
									adapter.notifyDataSetChanged();
								}
							}
						}
						if (mdialog != null) {
							mdialog.dismiss();
							mdialog = null;
						}
						if (view != null) {
							if (page == 1) {
								view.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}
					}

				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (mdialog != null) {
							mdialog.dismiss();
							mdialog = null;
						}
						if (view != null) {
							if (page == 1) {
								view.refreshFinish(PullToRefreshLayout.FAIL);
							} else {
								view.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
						}
					}
				});
	}

	// 请求第一条数据是否存在准备提交的任务
	final void loadPendingTasks(UserInfo userInfo, final PullToRefreshLayout view) {
		ServerApi.findTask(userInfo.getUser().getUser_id(), 1, null, 1,
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						int isTrue = JsonParse.parseTaskOffline(
								TaskFragment.this, response);
						if (isTrue == 1) {
							CustomDialogSingle tipDialog = new CustomDialogSingle.Builder(
									TaskFragment.this.getActivity()).setTitle("提示")
									.setMessage("存在离线任务或轨迹，请您先提交完成!")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											dialog.cancel();
										}
									}).create();
							tipDialog.show();
						}
						if (mdialog != null) {
							mdialog.dismiss();
							mdialog = null;
						}
						if (view != null) {
							if (page == 1) {
								view.refreshFinish(PullToRefreshLayout.SUCCEED);
							} else {
								view.loadmoreFinish(PullToRefreshLayout.SUCCEED);
							}
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError volleyError) {
						if (mdialog != null) {
							mdialog.dismiss();
							mdialog = null;
						}
						if (view != null) {
							if (page == 1) {
								view.refreshFinish(PullToRefreshLayout.FAIL);
							} else {
								view.loadmoreFinish(PullToRefreshLayout.FAIL);
							}
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(getActivity(), TaskLoadActivity.class);
		intent.putExtra("position", position);
		AppState.currentTasks = tasksInfo;
		intent.putExtra("userInfo", userInfo);
		this.getActivity().startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(
				mReceiver);
	}
}
