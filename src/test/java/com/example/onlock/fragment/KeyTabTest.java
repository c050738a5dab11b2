package com.example.onlock.fragment;

import static com.example.onlock.TestSupport.idleUntil;
import static com.example.onlock.TestSupport.latestToast;
import static org.junit.Assert.assertEquals;

import com.example.anzhiyun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** 钥匙页：我的钥匙、空列表提示、下拉刷新、钥匙详情。 */
@RunWith(RobolectricTestRunner.class)
public class KeyTabTest extends TabTest {

    @Test
    public void listsMyKeys() {
        login("admin");
        KeyFragment f = tab(R.id.rb_key, 0);
        idleUntil(() -> f.keyListView.getAdapter() != null);
        assertEquals(Arrays.asList("JGKEY-01", "JGKEY-03"), rows(f.keyListView, R.id.tv_show_name));
    }
}
