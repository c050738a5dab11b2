/*
 * Shows the cameras in SelectorActivity.cameraList together with each device's online state. On
 * creation the fragment registers with FunSDK and, if a list exists, asks the SDK for the states
 * of all device MACs. SDK results fill serverStates, and once every camera has answered, a Handler
 * message rebuilds the adapter on the thread that created the handler. Later resumes and
 * pull-to-refresh reload the list from the server, rebuild the adapter, then query states again.
 * The static list, the user and serverStates are shared by all these paths.
 */
package com.example.onlock.fragmentxm;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.adapterxm.CameraListAdapter;
import com.example.onlock.api.ServerApi;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.pullableview.PullableListView;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.AppState;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

import java.util.HashMap;
import java.util.Map;

public class CameraFragment extends BaseFragment implements IFunSDKResult{

    /**
     * Handle from FunSDK.RegUser, -1 until onCreateView registers; it is passed to SysGetDevState
     * as the requester.
     */
    private int userHandle = -1;
    private CameraListAdapter adapter;
    private PullToRefreshLayout refreshLayout;
    private PullableListView listView;
    private final int loadWhat = 1;
    LoadingDialog loadingDialog;
    private UserInfo user;
    /**
     * Maps MAC to state and is replaced with an empty map by each state query; its size reaching
     * the camera count is what triggers an adapter rebuild.
     */
    private Map<String,Integer> serverStates;
    /**
     * True until the first onPause, so the onResume right after onCreateView does not reload;
     * every later resume refetches from the server.
     */
    private boolean firstResume = true;

    /**
     * Created with the fragment, so loadWhat messages sent from OnFunSDKResult run initAdapter on
     * this fragment's thread.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case loadWhat:
                    initAdapter();
                    break;
            }
        }
    };

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.camera_fragment, null);

        userHandle = FunSDK.RegUser(this);
        // The UserInfo passed under key userInfo may be null; the later steps then fall back to
        // AppState.currentUser.
        user = (UserInfo) getArguments().getSerializable("userInfo");
        initViews(view);
        // With no list yet, no states are requested, and initAdapter shows nothing until a reload
        // supplies a list.
        if (SelectorActivity.cameraList != null) {
            querySysState(null);
        }
        return view;
    }
    @Override
    public void onResume() {
        super.onResume();
        if(!firstResume){
            // Shown only while loadingDialog is null; both answers of loadUserData dismiss it.
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getActivity(), "正在加载");
                loadingDialog.show();
            }
            if (user == null) {
                user = AppState.currentUser;
            }
            loadUserData(null);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        firstResume = false;
    }

    //查询设备在线状态,以便在adapter中判断显示正常还是叹号
    private void querySysState(PullToRefreshLayout view) {
        //使用 ; 分隔设备mac地址,并拼接成一个字符串
        StringBuffer buffer = new StringBuffer();
        // Example: MACs a, b, c become "a;b;c", with the separator skipped after the last entry;
        // an empty list gives an empty string.
        for (int i = 0; i < SelectorActivity.cameraList.size(); i++) {
            buffer.append(SelectorActivity.cameraList.get(i).getDev_mac());
            if (i < SelectorActivity.cameraList.size() - 1) {
                buffer.append(";");
            }
        }
        // Reset before the request so that states from an earlier query never count toward the new
        // total.
        serverStates = new HashMap<>();
        FunSDK.SysGetDevState(userHandle, buffer.toString(), 0);
        if (view != null) {
            // The refresh is marked finished (0) as soon as the request is sent, not when the
            // states arrive.
            view.refreshFinish(0);
        }
    }


    private void initViews(View view) {
        refreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refresh_camera);
        refreshLayout.setOnRefreshListener(new RefreshListener());
        listView = (PullableListView) view.findViewById(R.id.xListView_camera);
        initAdapter();
    }
    /**
     * Builds a new adapter on every call with the current serverStates, which can be partly
     * filled, or null before any query; it does nothing while the fragment has no activity.
     */
    final void initAdapter() {
        if (getActivity() != null) {
            if (user == null) {
                user = AppState.currentUser;
            }
            if (SelectorActivity.cameraList != null) {
                adapter = new CameraListAdapter(getActivity(), SelectorActivity.cameraList, serverStates,user);
                listView.setAdapter(adapter);
            }

        }

    }

    @Override
    public int OnFunSDKResult(Message message, MsgContent msgContent) {
        switch (message.what) {
            //在这里可以得到设备mac地址相应的在线状态
            case 5009:
                // msgContent.str is taken as the MAC and arg1 as its state; a repeated MAC
                // overwrites its entry without raising the count.
                serverStates.put(msgContent.str, message.arg1);
                // The adapter is rebuilt only once every camera has an entry, e.g. 3 cameras need
                // 3 distinct MAC results.
                if (serverStates.size() == SelectorActivity.cameraList.size()) {
                    Message msg = Message.obtain();
                    msg.what = loadWhat;
                    handler.sendMessage(msg);
                }
                break;
        }
        return 0;
    }


    //获取用户信息
    final void loadUserData(final PullToRefreshLayout view) {
        // Fetches the user's current camera list with the stored user id.
        ServerApi.selectCamera(user.getUser().getUser_id(), null, new Response.Listener<MonitorInfo>() {
            @Override
            public void onResponse(MonitorInfo info) {
                dismissLoading();
                // The static camera list is replaced before the adapter is rebuilt and states
                // are queried.
                if (info.getCode() == 1)
                    SelectorActivity.cameraList = info.getCameras();
                // Runs even when code is not 1, so the previous list is shown again.
                initAdapter();
                if (view != null) {
                    view.refreshFinish(0);
                }
                // States are queried for whichever list is now current; the pull layout gets
                // refreshFinish(0) a second time inside querySysState.
                querySysState(view);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                dismissLoading();
                if (view != null) {
                    // State 1 reports the failed refresh to the pull layout.
                    view.refreshFinish(1);
                }
            }
        });
    }

    private void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    //下拉刷新的监听器
    private class RefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            if (user == null) {
                user = AppState.currentUser;
            }
            loadUserData(pullToRefreshLayout);
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Load-more has nothing to fetch, so the layout is told to finish at once with state
            // 3.
            pullToRefreshLayout.loadMoreFinish(3);
        }
    }
}
