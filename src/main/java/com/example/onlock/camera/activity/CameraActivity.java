/*
 * Hosts a three-tab screen in a pager that cannot be swiped: page 0 is the camera list, page 1 the
 * phone space and page 2 the user's own page. It keeps the radio buttons and the add and edit
 * header buttons in step with the current page. On the phone space page, a popup edit bar drives
 * picture selection and deletion through shared state in AppState and
 * BaseApplication.selectedPaths, and it tells other components about changes through local
 * broadcasts. onCreate builds the views, then the adapter, then registers the popup-closing
 * receiver and starts the two alarm notification services.
 */
package com.example.onlock.camera.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.camera.service.ServiceGuideLanAlarmNotification;
import com.example.onlock.camera.service.ServiceGuidePushAlarmNotification;
import com.example.onlock.camera.view.AddDeviceCamera;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.fragmentxm.CameraFragment;
import com.example.onlock.fragmentxm.MeFragment;
import com.example.onlock.fragmentxm.PhoneSpaceFragment;
import com.example.onlock.ui.CustomViewPager;
import com.example.onlock.util.AppState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CameraActivity extends FragmentActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {
	private CustomViewPager viewPager;
	private RadioButton rbCamera, rbPhoneSpace, rbMe;

	private Button btAdd, btEdit;

	private ArrayList<Fragment> fragments;
	private MyPagerAdapter adapter;
	private CameraFragment cameraFragment;
	private PhoneSpaceFragment phoneSpaceFragment;
	private MeFragment meFragment;
	private UserInfo userInfo;//当前登录用户
	public float Width;//屏幕宽度
	public float Height;//屏幕高度
	private Button btCameraCancle;
	/**
	 * Non-null only while the edit popup exists; each close path dismisses it and sets it back to
	 * null, so a "non-null and showing" check is how this class tells whether edit mode is on.
	 */
	PopupWindow window;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		BaseApplication.getInstance().addActivity(this);
		DisplayMetrics dm = this.getResources().getDisplayMetrics();
		// The extra may be absent, so userInfo can be null here; initViews and the add button both
		// fall back to AppState.currentUser.
		userInfo = (UserInfo) getIntent().getSerializableExtra("userInfo");
		Width = dm.widthPixels;
		Height = dm.heightPixels;
		// initViews must run before setAdapter, because setAdapter puts the fragment fields
		// created in initViews into the list; in the other order the list would hold nulls.
		initViews();
		setAdapter();
		
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		setBroadCast();
		startPushAlarmNotification();
		startLanAlarmNotification();
	}

	private void setBroadCast() {
		LocalBroadcastManager.getInstance(this).registerReceiver(popupChangeReceiver, popupIntentFilter());
	}

	/**
	 * Lets other components close the edit bar through a local broadcast; unlike closeEditPopup,
	 * it leaves AppState.editMode as it is and sends no PICTURE_SELECTOR update.
	 */
	private final BroadcastReceiver popupChangeReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			switch (intent.getAction()) {
			case "com.example.onlock.application.COLSE_POPUP_XM":
				if (window != null && window.isShowing()) {
					window.dismiss();
					// Clearing the reference makes the next edit click build a fresh popup instead
					// of toggling a dismissed one.
					window = null;
				}
				break;
			default:
				break;
			}
		}
	};

	private static IntentFilter popupIntentFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.example.onlock.application.COLSE_POPUP_XM");
		return filter;
	}

	private void initViews() {
		viewPager = (CustomViewPager) findViewById(R.id.viewPager_xm);
		// Pages change only through the tab buttons, which call setCurrentItem.
		viewPager.setScanScroll(false);//禁止滑动
		rbCamera = (RadioButton) findViewById(R.id.rb_camera);
		rbPhoneSpace = (RadioButton) findViewById(R.id.rb_phone_space);
		rbMe = (RadioButton) findViewById(R.id.rb_me);
		btAdd=(Button) findViewById(R.id.main_add);
		btEdit=(Button) findViewById(R.id.main_edit);
		btCameraCancle = (Button) findViewById(R.id.camera_cancle);
		
		viewPager.setOnPageChangeListener(this);
		
		if (userInfo == null)
			userInfo = AppState.currentUser;
		//实例化3个fragment
		cameraFragment = new CameraFragment();
		//向CameraFragment传递对象
		Bundle cameraArgs = new Bundle();
		// CameraFragment and MeFragment receive the user through their arguments;
		// PhoneSpaceFragment receives no arguments.
		cameraArgs.putSerializable("userInfo", userInfo);
		cameraFragment.setArguments(cameraArgs);

		phoneSpaceFragment = new PhoneSpaceFragment();
		meFragment = new MeFragment();
		//向MeFragment传递对象
		Bundle meArgs = new Bundle();
		meArgs.putSerializable("userInfo", userInfo);
		meFragment.setArguments(meArgs);
		
		btAdd.setOnClickListener(this);
		btEdit.setOnClickListener(this);
		btCameraCancle.setOnClickListener(this);
		
		// Page 0 is shown first, so the add button starts visible, matching the page 0 case of
		// onPageSelected.
		btAdd.setVisibility(View.VISIBLE);
	}

	private void setAdapter() {
		FragmentManager fm = getSupportFragmentManager();
		//把三个fragment添加进list集合
		fragments = new ArrayList<>();
		// The insertion order fixes the page indexes 0, 1 and 2 that clickMethod and
		// onPageSelected switch on.
		fragments.add(cameraFragment);
		fragments.add(phoneSpaceFragment);
		fragments.add(meFragment);
		adapter = new MyPagerAdapter(fm);
		//设置viewpager的适配器
		viewPager.setAdapter(adapter);
	}

	// 点击事件
	public void clickMethod(View v) {
		// Moving to page 0 or page 2 closes the edit bar first; selecting page 1 leaves any open
		// popup alone.
		switch (v.getId()) {
		case R.id.rb_camera://第一个按钮被点击后
			closeEditPopup();
			viewPager.setCurrentItem(0);//设置0表示在第一页
			btAdd.setVisibility(View.VISIBLE);
			btEdit.setVisibility(View.GONE);
			break;
		case R.id.rb_phone_space:
			viewPager.setCurrentItem(1);//表示要跳到第二页
			btAdd.setVisibility(View.GONE);
			btEdit.setVisibility(View.VISIBLE);
			break;
		case R.id.rb_me:
			closeEditPopup();
			viewPager.setCurrentItem(2);//要跳到第三个页面
			btAdd.setVisibility(View.GONE);
			btEdit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// 离开手机空间时关掉编辑栏，退出编辑状态
	private void closeEditPopup() {
		// Does nothing when no popup is showing, so no PICTURE_SELECTOR broadcast is sent on
		// ordinary tab changes.
		if (window != null && window.isShowing()) {
			window.dismiss();
			window = null;
			AppState.editMode = false;
			broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Sets the same button visibility as clickMethod and checks the matching radio button, but
		// never closes the edit popup.
		switch (position) {
		case 0:
			rbCamera.setChecked(true);
			btAdd.setVisibility(View.VISIBLE);
			btEdit.setVisibility(View.GONE);
			break;
		case 1:
			rbPhoneSpace.setChecked(true);
			btAdd.setVisibility(View.GONE);
			btEdit.setVisibility(View.VISIBLE);
			break;
		case 2:
			rbMe.setChecked(true);
			btAdd.setVisibility(View.GONE);
			btEdit.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	// viewpager的适配器
	class MyPagerAdapter extends FragmentPagerAdapter {
		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		//返回对应位置的fragment
		@Override
		public Fragment getItem(int position) {
			return fragments.get(position);
		}

		//获取fragments的个数
		@Override
		public int getCount() {
			return fragments.size();
		}

	}

	@Override
	public void onClick(View v) {
		// Handles the header buttons: cancel finishes the activity, add opens the device-adding
		// screen, and edit toggles the edit bar.
		switch (v.getId()) {
		case R.id.camera_cancle:
			finish();
			break;
		case R.id.main_add:
			Intent intent=new Intent(CameraActivity.this,AddDeviceCamera.class);
			Bundle bundle=new Bundle();
			if (userInfo == null)
				userInfo=AppState.currentUser;
			
			bundle.putSerializable("userInfo", userInfo);
			intent.putExtras(bundle);
			// The new task flag is added to this activity-start intent.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			
			break;
		case R.id.main_edit:
			// Both entering and leaving edit mode empty the shared selection and set status 2, the
			// same value the cancel-all button sets; select-all sets 1.
			BaseApplication.selectedPaths.clear();
			AppState.status = 2;
			if (window != null && window.isShowing()) {
				window.dismiss();
				window = null;
				AppState.editMode = false;
			} else {
				AppState.editMode = true;
				createPopupWindow();
			}
			// Sent in both branches so listeners can re-read AppState.editMode and status after
			// the toggle.
			broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
			break;
		}
	}

	private void createPopupWindow() {
		View popView = getLayoutInflater().inflate(R.layout.popup_picture_edit, null);
		window = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		popView.measure(0, 0);
		window.setAnimationStyle(R.style.popup_window_anim);
		window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		// With focus and outside touches off, touches outside the bar still reach the activity, so
		// the tabs and the edit button keep working while it shows.
		window.setFocusable(false);
		window.setOutsideTouchable(false);
		window.update();
		// Anchored below the pager at zero offset.
		window.showAsDropDown(viewPager, 0, 0);
		initPopupWindowViews(popView);
	}
	
	private void initPopupWindowViews(View popupView) {
		Button btnAll = (Button) popupView.findViewById(R.id.bt_all);
		Button btnAllCancel = (Button) popupView.findViewById(R.id.bt_all_cancel);
		Button btnDel = (Button) popupView.findViewById(R.id.bt_del);

		btnAll.setOnClickListener(popListener);
		btnAllCancel.setOnClickListener(popListener);
		btnDel.setOnClickListener(popListener);
	}
	
	/**
	 * Handles the three edit bar buttons: select-all and cancel-all only change the shared status
	 * and selection, then notify listeners; delete acts on the files.
	 */
	View.OnClickListener popListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.bt_all:
				AppState.status = 1;
				broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
				break;
			case R.id.bt_all_cancel:
				AppState.status = 2;
				BaseApplication.selectedPaths.clear();
				broadcastUpdates("com.example.onlock.application.PICTURE_SELECTOR");
				break;
			case R.id.bt_del:
				// Delete does nothing when there is no selection.
				if (BaseApplication.selectedPaths != null && BaseApplication.selectedPaths.size() > 0) {
					deletePicture(BaseApplication.selectedPaths);
				}
				break;
			}
		}
	};

	/**
	 * Deletes each listed file that exists, then clears the list it was given (here the shared
	 * selection) and sends DELETE_PHONE_SOURCE once. For example, with two paths of which one is
	 * already gone, one file is deleted and two scan broadcasts are sent.
	 */
	final void deletePicture(List<String> photos) {
		for (int i = 0; i < photos.size(); i++) {
			File file = new File(photos.get(i));
			if (file.exists()) {
				file.delete();
			}
			// Sent for every path, even one that was already missing, so the media index can drop
			// the entry.
			sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
		}
		photos.clear();
		broadcastUpdates("com.example.onlock.application.DELETE_PHONE_SOURCE");
	}

	/**
	 * Sends a local broadcast carrying only the action string and no extras.
	 */
	final void broadcastUpdates(String instruction) {
		Intent intent = new Intent(instruction);
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before the activity window goes away, so the popup is not left attached to it.
		if (window != null && window.isShowing())
			window.dismiss();
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(popupChangeReceiver);
	}
	
	private void startPushAlarmNotification() {

		Intent alarmService = new Intent(this,	ServiceGuidePushAlarmNotification.class);
		alarmService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(alarmService);
	}
	
	private void startLanAlarmNotification() {

		Intent alarmService = new Intent(this,	ServiceGuideLanAlarmNotification.class);
		alarmService.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startService(alarmService);
	}

}
