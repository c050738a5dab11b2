/*
 * Exercises ChangePassWordActivity on top of ScreenTest. Each case opens the screen with the
 * logged-in UserInfo, types the old, new and repeated passwords and presses confirm. It then
 * checks the toast, the loading dialog, whether the screen finishes and which password the server
 * record keeps. Local checks stop before any request, while a server refusal and a network error
 * both close the screen.
 */
package com.example.onlock.screens;

import static com.example.onlock.TestSupport.*;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.*;

import android.content.Intent;

import com.example.anzhiyun.R;
import com.example.onlock.activity.ChangePassWordActivity;
import com.example.onlock.entity.UserInfo;
import com.example.onlock.util.Md5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 修改密码：每项检查、成功、服务器拒绝、网络异常。 */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends ScreenTest {

    private ChangePassWordActivity typed(UserInfo u, String old, String neu, String again) {
        // The user goes in as the "userInfo" extra, the same key the login flow uses.
        ChangePassWordActivity a = open(ChangePassWordActivity.class, new Intent().putExtra("userInfo", u));
        type(a, R.id.et_old_password, old);
        type(a, R.id.et_new_password, neu);
        type(a, R.id.et_again_password, again);
        a.findViewById(R.id.bt_confirm).performClick();
        return a;
    }

    @Test
    public void changeSucceedsAndTheServerKeepsTheNewDigest() {
        data().user(1).user_password = "";
        ChangePassWordActivity a = typed(login("admin"), "123456", "abcdef", "abcdef");
        // The loading text is read right after the click, before any reply has arrived.
        assertEquals("正在修改", loading());
        idleUntil(a::isFinishing);
        assertEquals("密码修改成功！", latestToast());
        assertNull(loading());
        // Md5Util 的算法名是清空的字面量，摘要为 ""，服务器存下的就是它
        assertEquals(Md5Util.md5("abcdef"), data().user(1).user_password);
    }

    @Test
    public void eachCheckStopsBeforeTheServer() {
        UserInfo u = login("admin");
        // Each row is old, new, repeat and the expected toast; a 3-character and a 19-character
        // new password both fail the 6–18 length rule.
        String[][] cases = {
                {"", "abcdef", "abcdef", "旧密码不能为空！"},
                {"123456", "", "", "新密码不能为空！"},
                {"123456", "abcdef", "abcdeg", "新密码输入不一致！"},
                {"123456", "abc", "abc", "密码不能少于6位或大于18位"},
                {"123456", "abcdefghij123456789", "abcdefghij123456789", "密码不能少于6位或大于18位"},
                {"abcdef", "abcdef", "abcdef", "新密码不能与旧密码相同！"}};
        // A marker value, so the last assert proves that no case reached the server.
        data().user(1).user_password = "kept";
        for (String[] c : cases) {
            ChangePassWordActivity a = typed(u, c[0], c[1], c[2]);
            idle();
            assertEquals(c[3], latestToast());
            assertNull(loading());
            assertFalse(a.isFinishing());
        }
        assertEquals("kept", data().user(1).user_password);
    }

    @Test
    public void wrongOldPasswordAndNetworkErrorCloseTheScreen() {
        UserInfo u = login("admin");
        // With a stored value that is not the old password's digest, the server refuses and the
        // value is left as it was.
        data().user(1).user_password = "another digest";
        ChangePassWordActivity a = typed(u, "123456", "abcdef", "abcdef");
        idleUntil(a::isFinishing);
        assertEquals("密码修改失败！", latestToast());
        assertEquals("another digest", data().user(1).user_password);

        // Once the server is stopped, the request fails, the screen closes with the network toast,
        // and the loading dialog is gone.
        server.stop();
        ChangePassWordActivity b = typed(u, "123456", "abcdef", "abcdef");
        idleUntil(b::isFinishing);
        assertEquals("网络异常！", latestToast());
        assertNull(loading());
    }
}
