/*
 * Shows the positions of locks on an AMap map and offers navigation to one named lock. onCreate
 * reads the lock name and a navigation flag from the intent, sets up the map and requests all lock
 * points. LockMapResponseListener then calls showLockMarkers, which records the named lock's
 * coordinates and sets foundLock. The maps button opens a selector whose two entries route back
 * into onClick and launch an external map app; MapView lifecycle calls are forwarded from the
 * activity's own callbacks.
 */
package com.example.onlock.map;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.example.anzhiyun.R;
import com.example.onlock.activity.BaseActivity;
import com.example.onlock.api.ServerApi;
import com.example.onlock.entity.FavoritePointInfo;
import com.example.onlock.ui.CustomDialogSingle;
import com.example.onlock.ui.LoadingDialog;
import com.example.onlock.util.CoordinateTransform;

import java.net.URISyntaxException;

public class LockMapctivity extends BaseActivity implements View.OnClickListener, AMap.OnInfoWindowClickListener, AMap.OnMarkerClickListener {
    private int markerIcon = R.drawable.icon_mark_lock;
    /**
     * Coordinates of the named lock, filled only when showLockMarkers finds it; otherwise they
     * stay 0.0, which is why the maps button checks foundLock first.
     */
    private double longitude;
    private double latitude;
    private LatLng location;
    private Button backButton;
    private Button mapsButton;
    MapView mapView = null;
    private AMap aMap;
    private UiSettings uiSettings;
    private MarkerOptions markerOptions;
    private Marker marker;
    private String lockName;
    /**
     * Set once a point's name equals lockName and never reset; with several matches, the last
     * match's coordinates are kept.
     */
    boolean foundLock = false;
    private boolean navigationEnabled;
    /**
     * Non-null while the navigation selector exists; MapSelectorCloseListener nulls it so that
     * showMapSelector can build a new one.
     */
    CustomDialogSingle mapDialog;
    /**
     * Package-visible so the lock-map listeners can dismiss it and null it.
     */
    LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock_mapctivity);
        Intent intent= getIntent();
        // showLockMarkers calls lockName.equals, so this extra must be present.
        lockName = intent.getStringExtra("lock_name");
        navigationEnabled = intent.getBooleanExtra("lock_map_navigation", false);
        mapView = (MapView) findViewById(R.id.bmapView);
        backButton = (Button) findViewById(R.id.bt_back);
        mapsButton = (Button) findViewById(R.id.bt_maps);
        // Without the flag, the maps button keeps whatever visibility the layout gives it.
        if (navigationEnabled) {
            mapsButton.setVisibility(View.VISIBLE);
        }

        backButton.setOnClickListener(this);
        mapsButton.setOnClickListener(this);
        // The MapView must receive onCreate before initMap calls getMap, and loadData runs after
        // initMap so aMap exists when markers are drawn.
        mapView.onCreate(savedInstanceState);
        initMap();
        loadData();
    }

    /**
     * 获取锁具位置数据
     */

    private void loadData() {
        loadingDialog = new LoadingDialog(this, "正在获取数据");
        loadingDialog.show();

        ServerApi.lockMap(new LockMapResponseListener(this),
                new LockMapErrorListener(this));
    }

    /**
     * 初始化地图参数
     */
    private void initMap() {
        // 初始化地图
        if (aMap == null) {
            aMap = mapView.getMap();
            uiSettings = aMap.getUiSettings();
        }
        uiSettings.setScaleControlsEnabled(true);
        uiSettings.setZoomControlsEnabled(true);
        uiSettings.setTiltGesturesEnabled(false);
        // 定位一次，且将视角移动到地图中心点。
        aMap.setMyLocationType(1);
        // Zoom 16 is set here; the later changeLatLng in showLockMarkers moves the center without
        // changing this zoom.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(16));
        aMap.setOnMarkerClickListener(this);
        aMap.setOnInfoWindowClickListener(this);
    }

    /**
     * 展示地图上的锁位置
     */
    void showLockMarkers(FavoritePointInfo data) {
        // Each point in the response becomes a marker titled with its lock name, with its area
        // name as the snippet.
        for (int i = 0; i < data.getLockMap().size(); i++) {
            location = new LatLng(
                    data.getLockMap().get(i).getLatitude(), data
                    .getLockMap().get(i).getLongitude());
            if (lockName.equals(data.getLockMap().get(i).getLocks_name())) {
                markerIcon = R.drawable.icon_mark_lock;
            } else {
                markerIcon = R.drawable.icon_mark_lock_sel;
            }
            ImageView imageView = new ImageView(this);
            imageView.setImageResource(markerIcon);
            markerOptions = new MarkerOptions()
                    .icon(BitmapDescriptorFactory.fromView(imageView))
                    .position(location)
                    .title(data.getLockMap().get(i).getLocks_name())
                    .snippet(data.getLockMap().get(i).getArea_name()).draggable(true);
            marker = aMap.addMarker(markerOptions);
            if (lockName.equals(data.getLockMap().get(i).getLocks_name())) {
                // For the named lock, the my-location layer is turned off, its info window is
                // opened and the camera is centered on it, so the map starts on that lock.
                aMap.setMyLocationEnabled(false);
                marker.showInfoWindow();
                aMap.moveCamera(CameraUpdateFactory
                        .changeLatLng(new LatLng(data.getLockMap().get(i)
                                .getLatitude(), data.getLockMap().get(i)
                                .getLongitude())));
                longitude = data.getLockMap().get(i).getLongitude();
                latitude = data.getLockMap().get(i).getLatitude();
                foundLock = true;
            }
        }

        // When there is no match, the user's own location is shown instead and a toast says the
        // lock has no uploaded position.
        if (!foundLock) {
            aMap.setMyLocationEnabled(true);
            showToast("该锁具没有上传位置");
        }

    }


    /**
     * Returns true only when getApplicationInfo finds the package; a null or empty name returns
     * false without a lookup, and NameNotFoundException maps to false.
     */
    public boolean isAppInstalled(Context context, String packageName) {
        boolean installed = false;
        try {
            if (packageName != null && !"".equals(packageName)) {
                context.getPackageManager().getApplicationInfo(packageName,
                        PackageManager.GET_UNINSTALLED_PACKAGES);
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 在activity执行onDestroy时执行mapView.onDestroy()，销毁地图
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // AMap's MapView needs each activity lifecycle step forwarded; onPause, onDestroy and
        // onSaveInstanceState do the same.
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }


    @Override
    public boolean onMarkerClick(Marker clickedMarker) {

        // Returning false leaves the click unconsumed, so the map's own marker handling still runs
        // after the info window is shown.
        clickedMarker.showInfoWindow();
        return false;
    }

    @Override
    public void onInfoWindowClick(Marker clickedMarker) {
        clickedMarker.hideInfoWindow();
    }


    @Override
    public void onClick(View view) {
        // One handler serves the back and maps buttons and also the gd and bd entries of the
        // selector view, which showMapSelector wires to this activity.
        switch (view.getId()) {
            case R.id.bt_back:
                finish();
                break;
            case R.id.bt_maps:
                // without the lock's position there is nothing to navigate to
                if (!foundLock) {
                    showToast("该锁具没有上传位置");
                    break;
                }
                showMapSelector();
                break;
            case R.id.gd:
                // Each entry checks for its map app's package first and only shows a toast when it
                // is missing.
                if (isAppInstalled(this, "com.autonavi.minimap")) {
                    openAmapNavigation(this.latitude, this.longitude);
                } else {
                    showToast("未安装高德地图");
                }
                break;
            case R.id.bd:
                if (isAppInstalled(this, "com.baidu.BaiduMap")) {
                    openBaiduNavigation(this.latitude, this.longitude);
                } else
                    showToast("未安装百度地图");
                break;
        }
    }

    /**
     * 显示地图种类选择器
     */
    private void showMapSelector() {
        // The view is inflated and wired on every call but used only when no dialog exists yet; an
        // open dialog keeps its first view.
        View selectorView = LayoutInflater.from(this).inflate(R.layout.map_selector, null);
        TextView amapText = (TextView) selectorView.findViewById(R.id.gd);
        TextView baiduText = (TextView) selectorView.findViewById(R.id.bd);
        amapText.setOnClickListener(this);
        baiduText.setOnClickListener(this);
        if (this.mapDialog == null) {
            CustomDialogSingle.Builder builder = new CustomDialogSingle.Builder(this);
            builder.setTitle("选择导航地图").setContentView(selectorView).setNegativeButton("关闭", new MapSelectorCloseListener(this));
            this.mapDialog = builder.create();
            this.mapDialog.show();
        }
    }

    /**
     * 打开高德地图导航
     */
    private void openAmapNavigation(double lat, double lon)
    {
        String uri = "androidamap://viewMap?sourceApplication=&poiname=" + this.lockName + "&lat=" + lat + "&lon=" + lon + "&dev=0";
        try {
            // A malformed string throws URISyntaxException, which is only printed, so nothing
            // opens.
            Intent intent = Intent.getIntent(uri);
            startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开百度地图导航
     */
    private void openBaiduNavigation(double lat, double lon) {
        // Index 0 of the converted pair is used as latitude and index 1 as longitude, whereas the
        // AMap call gets the raw values.
        double[] converted = CoordinateTransform.offsetCoordinate(lat, lon);
        double baiduLat = converted[0];
        double baiduLon = converted[1];
        Intent intent = new Intent();
        StringBuilder uriBuilder = new StringBuilder();
        uriBuilder.append("baidumap://map/marker?");
        uriBuilder.append("location=");
        uriBuilder.append(baiduLat + "," + baiduLon);
        uriBuilder.append("&title=");
        uriBuilder.append(this.lockName);
        uriBuilder.append("&content=");
        uriBuilder.append(this.lockName);
        uriBuilder.append("&traffic=on");
        intent.setData(Uri.parse(uriBuilder.toString()));
        // onClick reaches this only after confirming that the target package is installed.
        startActivity(intent);
    }
}
