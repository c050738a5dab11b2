package com.example.onlock.bluetooth;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.example.anzhiyun.R;
import com.example.onlock.TestSupport;
import com.example.onlock.activity.LoginActivity;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.device.DeviceStandIn;
import com.example.onlock.server.LockServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void smoke() {
        LockServer server = LockServer.start(0);
        TestSupport.allowSounds();
        DeviceStandIn.install();
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_ip)).setText("127.0.0.1");
        ((EditText) a.findViewById(R.id.et_port)).setText(String.valueOf(server.port()));
        ((EditText) a.findViewById(R.id.et_userName)).setText("admin");
        ((EditText) a.findViewById(R.id.et_password)).setText("1");
        a.findViewById(R.id.bt_login).performClick();
        idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent i = shadowOf(a).getNextStartedActivity();
        MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
        System.out.println("service=" + MainActivity.bluetoothService);
        MainActivity.bluetoothService.connect(DeviceStandIn.KEY01_MAC);
        try {
            idleUntil(() -> "蓝牙钥匙已连接".equals(latestToast()));
        } finally {
            System.out.println("toast " + latestToast());
            System.out.println("recv " + DeviceStandIn.key01.received);
        }
        server.stop();
    }
}
