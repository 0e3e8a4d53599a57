package com.soltelor.milemex.dao;

import android.os.Looper;

import com.soltelor.milemex.response.LoginResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The login call, posted to the backend stand-in through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {
    private LoginResponse answer;

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(LoginResponse response) {
        answer = response;
    }

    /** A visitor logs in with the device id alone and gets a member, the car in use and the home data. */
    @Test
    public void visitorLoginParsesTheMemberAndHomeData() {
        login(null);
        assertEquals(0, answer.getErrorCode());
        assertEquals(0, answer.getMember().getFlag());
        assertTrue(answer.getMember().getMemberId() > 0);
        assertEquals(answer.getCurrrentCar().getCarModelId(), answer.getMember().getCurrentCar().getCarModelId());
        assertFalse(answer.getCityListInfo().isEmpty());
        assertFalse(answer.getRouteBannerList().isEmpty());
    }

    /** A refused login is posted with its message and no member to set up. */
    @Test
    public void refusedLoginKeepsTheServersMessage() {
        login("123");
        assertEquals(1, answer.getErrorCode());
        assertEquals("手机号格式错误", answer.getErrorMsg());
        assertNull(answer.getMember());
    }

    private void login(String mdn) {
        Map<String, String> params = new HashMap<String, String>();
        if (mdn != null) params.put("mdn", mdn);
        params.put("uuid", "test-device");
        params.put("os", "0");
        params.put("location", "010");
        LoginDao.login(RuntimeEnvironment.getApplication(), params);
        long deadline = System.currentTimeMillis() + 10000;
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
