/*
 * Calls SplashDao.checkVersion and collects the CheckVersionResponse posted on EventBus;
 * checkVersion pumps the main looper until an answer arrives or 10 s pass, and each test then
 * asserts on it.
 */
package com.soltelor.milemex.dao;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.soltelor.milemex.response.CheckVersionResponse;
import com.soltelor.milemex.ui.BuildConfig;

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
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The splash screen's version check, posted to the backend stand-in through the JVM's proxy setting. */
@RunWith(RobolectricTestRunner.class)
public class SplashDaoTest {
    /**
     * JUnit makes a new instance per test, so this starts null in each.
     */
    private CheckVersionResponse answer;

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        // Unregistered after each test so an instance from a finished test gets no later posts.
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(CheckVersionResponse response) {
        answer = response;
    }

    /** The installed version is the latest: no update, and the splash ad to fetch. */
    @Test
    public void checkVersionParsesTheServersAnswer() {
        checkVersion();
        assertEquals(0, answer.getErrorCode());
        assertEquals("1", answer.getVersionControl().getUpdateTag());
        // The server must report back the same version that was sent as currentVersion.
        assertEquals(BuildConfig.VERSION_NAME, answer.getVersionControl().getVersion());
        assertNotNull(answer.getVersionControl().getFlashImg1());
    }

    /** Without a network the check ends in code 8002, which the splash screen shows as a toast. */
    @Test
    public void checkVersionWithoutNetworkPostsNoNetwork() {
        // A null active network is how the test takes the network away.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        checkVersion();
        assertEquals(8002, answer.getErrorCode());
    }

    private void checkVersion() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("os", "0");
        params.put("currentVersion", BuildConfig.VERSION_NAME);
        SplashDao.checkVersion(RuntimeEnvironment.getApplication(), params);
        long deadline = System.currentTimeMillis() + 10000;
        // Without an answer after 10 s the loop ends and the assertions fail on a null answer.
        while (answer == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
