/*
 * Opens LockMapctivity after login with a lock name and a navigation flag, then reads the AMap
 * state directly: markers, camera target, zoom, my-location flag and click listeners. It covers
 * marking the located locks, centring the named one with its info window, a lock without a
 * position, a network error, and the navigation dialog that opens an installed map app by URI. Map
 * apps are made "installed" by registering packages with Robolectric's package manager.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;
import com.example.anzhiyun.R;
import com.example.onlock.map.LockMapctivity;
import com.example.onlock.util.CoordinateTransform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 锁具地图：各锁的标记、所选锁居中并显示信息窗、没有位置的锁、导航地图选择。 */
@RunWith(RobolectricTestRunner.class)
public class LockMapTest extends ScreenTest {

    private LockMapctivity openMap(String lockName, boolean navigation) {
        login("admin");
        // The extras name the lock to centre and say whether navigation mode, with my location and
        // the maps button, is on.
        return open(LockMapctivity.class, new Intent().putExtra("lock_name", lockName)
                .putExtra("lock_map_navigation", navigation));
    }

    private static AMap mapOf(LockMapctivity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    private static void installApp(String pkg) {
        // Registering the PackageInfo makes the screen see that map app as installed.
        PackageInfo p = new PackageInfo();
        p.packageName = pkg;
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(p);
    }

    @Test
    public void locksAreMarkedAndTheNamedLockIsCentredWithItsInfoWindow() {
        LockMapctivity a = openMap("2号机柜锁", false);
        AMap map = mapOf(a);
        // Three locks have positions; marker 1 is the named lock.
        idleUntil(() -> map.markers.size() == 3);
        Marker named = map.markers.get(1);
        assertEquals("2号机柜锁", named.options.title);
        assertEquals("上海市/浦东站", named.options.snippet);
        assertTrue(named.infoWindowShown);
        assertFalse(map.markers.get(0).infoWindowShown);
        // With navigation off, the camera centres on the named lock at zoom 16, my location stays
        // off and the maps button is hidden.
        assertEquals(31.223, map.target.latitude, 1e-9);
        assertEquals(121.546, map.target.longitude, 1e-9);
        assertEquals(16f, map.zoom, 0f);
        assertFalse(map.myLocationEnabled);
        assertEquals(View.GONE, a.findViewById(R.id.bt_maps).getVisibility());

        // 点另一个标记显示它的信息窗，点信息窗收起
        Marker other = map.markers.get(2);
        // The listeners are called directly instead of through a tap on the map.
        map.markerClickListener.onMarkerClick(other);
        assertTrue(other.infoWindowShown);
        map.infoWindowClickListener.onInfoWindowClick(other);
        assertFalse(other.infoWindowShown);
    }

    @Test
    public void lockWithoutPositionOffersNoNavigationAndNetworkErrorShowsAToast() {
        LockMapctivity a = openMap("4号门锁", true);
        AMap map = mapOf(a);
        // This lock has no position, so a toast appears, the other three locks are still marked,
        // and the maps button opens no dialog.
        idleUntil(() -> "该锁具没有上传位置".equals(latestToast()));
        assertEquals(3, map.markers.size());
        assertTrue(map.myLocationEnabled);
        a.findViewById(R.id.bt_maps).performClick();
        assertNull(shownDialog());

        server.stop();
        // A second screen opened after the server stops gets no lock list and places no markers.
        LockMapctivity b = open(LockMapctivity.class, new Intent().putExtra("lock_name", "1号机柜锁"));
        idleUntil(() -> "网络请求异常".equals(latestToast()));
        assertTrue(mapOf(b).markers.isEmpty());
    }

    @Test
    public void navigationDialogOpensTheInstalledMapApp() {
        LockMapctivity a = openMap("1号机柜锁", true);
        idleUntil(() -> mapOf(a).markers.size() == 3);
        a.findViewById(R.id.bt_maps).performClick();
        View d = shownDialog().getWindow().getDecorView();
        assertEquals("选择导航地图", text(d, R.id.dialog_title));
        // Before any install, each button only shows a toast naming the missing app.
        d.findViewById(R.id.gd).performClick();
        idle();
        assertEquals("未安装高德地图", latestToast());
        d.findViewById(R.id.bd).performClick();
        idle();
        assertEquals("未安装百度地图", latestToast());

        installApp("com.autonavi.minimap");
        installApp("com.baidu.BaiduMap");
        d.findViewById(R.id.gd).performClick();
        // After install, the first button's URI uses the lock's stored coordinates as they are,
        // while the second converts them with CoordinateTransform.offsetCoordinate first; the
        // expected URI is built from the same call.
        assertEquals("androidamap://viewMap?sourceApplication=&poiname=1号机柜锁&lat=31.2215&lon=121.544&dev=0",
                shadowOf(a).getNextStartedActivity().getDataString());
        d.findViewById(R.id.bd).performClick();
        double[] bd = CoordinateTransform.offsetCoordinate(31.2215, 121.544);
        assertEquals("baidumap://map/marker?location=" + bd[0] + "," + bd[1] + "&title=1号机柜锁&content=1号机柜锁&traffic=on",
                shadowOf(a).getNextStartedActivity().getDataString());
        d.findViewById(R.id.dialog_negative).performClick();
        assertNull(shownDialog());
    }
}
