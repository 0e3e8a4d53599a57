/*
 * Runs the launcher screen end to end under Robolectric: the guide pages, the version check and
 * its update dialog, the APK download and install, a stored member's login, and a login after a
 * location fix. Before each test, newProcess resets the process-wide singletons and grants fine
 * location. start then builds the splash screen and, when Dexter has launched its permission
 * activity, builds that too so the request completes. Asynchronous work is advanced by waitFor,
 * which idles the main looper in 100 ms steps for up to 15 real seconds; waitForDialog and
 * assertNextScreen are built on it.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.DexterActivity;
import com.milemex.common.SPUtils;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dao.DbDao;
import com.soltelor.milemex.model.user.User;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    /**
     * The Robolectric application, fetched again before each test by newProcess.
     */
    private MileMexApplication app;
    /**
     * Set by onEvent when EventBus reports an exception thrown in a subscriber while this test is
     * registered.
     */
    private Throwable failure;

    @Before
    public void newProcess() throws Exception {
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        startProcess(app);
        // Granted after the reset, so the location permission that Dexter requests is already held
        // when the screens ask for it.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /**
     * Each test runs as a new process of the app would: the event bus, the signed-in user, the
     * login's city list and Dexter start empty, as other tests' screens left them set.
     */
    static void startProcess(Application app) throws Exception {
        // EventBus.getDefault() creates defaultInstance lazily, so nulling it by reflection makes
        // the next call build a bus with no subscribers left from earlier tests.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        GlobalDataUtil.getInstance().setUser(null);
        GlobalDataUtil.getInstance().setPrepareProdSearchInfo(null);
        // Dexter keeps a static instance; clearing it lets initialize create one for this test's
        // application.
        Field dexter = Dexter.class.getDeclaredField("instance");
        dexter.setAccessible(true);
        dexter.set(null, null);
        Dexter.initialize(app);
    }

    /** First start: the guide pages show, and go on the last one logs in a visitor and opens the home screen. */
    @Test
    public void firstStartShowsGuideAndGoesHomeAsVisitor() throws Exception {
        // Nothing stored in preferences or the database yet, so the splash takes the first-start
        // path and fills the guide pager later; the wait is for its adapter.
        final ActivityController<SplashActivity> splash = start(app);
        final ViewPager pager = (ViewPager) splash.get().findViewById(R.id.guide_viewpage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertEquals(4, pager.getAdapter().getCount());
        // Item 3 is the last of the 4 pages. The pager also keeps neighbouring pages as children,
        // so the loop takes the last child whose go button is visible rather than a fixed child
        // index.
        pager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        View goBtn = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.go_btn);
            if (button.getVisibility() == View.VISIBLE) {
                goBtn = button;
            }
        }
        assertEquals("开始车游", ((TextView) goBtn).getText().toString());
        goBtn.performClick();
        assertNextScreen(splash, MileMexHomeNewActivity.class);
        // Flag 0 is expected after the guide's visitor login, where laterStartLogsInStoredMember
        // stores a member with flag 1.
        assertEquals(0, app.getUser_2().getFlag());
    }

    /** An optional update asks first: cancel goes on; a forced update's cancel closes the app. */
    @Test
    public void versionCheckShowsUpdateDialog() throws Exception {
        // The test expects an optional update with 4.1.0 installed, so the left button lets the
        // guide load and the splash keeps running. With 3.9.0 the update is forced, and the same
        // button finishes the splash.
        setInstalledVersion("4.1.0");
        ActivityController<SplashActivity> splash = start(app);
        Dialog dialog = waitForDialog("新版本修复了路线详情的已知问题，建议升级");
        dialog.findViewById(R.id.dialog_left_btn).performClick();
        final ViewPager pager = (ViewPager) splash.get().findViewById(R.id.guide_viewpage);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pager.getAdapter() != null;
            }
        });
        assertFalse(splash.get().isFinishing());
        // The first splash is torn down before the second start, so only one splash is alive when
        // waitForDialog reads the newest dialog.
        splash.pause().stop().destroy();

        setInstalledVersion("3.9.0");
        splash = start(app);
        waitForDialog("新版本修复了路线详情的已知问题，建议升级").findViewById(R.id.dialog_left_btn).performClick();
        assertTrue(splash.get().isFinishing());
        splash.pause().stop().destroy();
    }

    /** Download in the update dialog has the update service ask the DownloadManager for the server's APK in /Milemex/Update/; once done it is installed. */
    @Test
    public void updateDownloadsAndInstallsApk() throws Exception {
        setInstalledVersion("4.1.0");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ActivityController<SplashActivity> splash = start(app);
        // Robolectric binds the manifest's own UploadService only when asked.
        System.setProperty("robolectric.bindRealServices", "true");
        // The property is set only around the right-button click, where the update service gets
        // bound, and is cleared in finally so no later test binds real services.
        try {
            waitForDialog("新版本修复了路线详情的已知问题，建议升级").findViewById(R.id.dialog_right_btn).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            System.clearProperty("robolectric.bindRealServices");
        }

        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // The shadow records each enqueued request; exactly one is expected, with its destination
        // file under Milemex/Update named after the APK in the URL.
        assertEquals(1, downloads.getRequestCount());
        ShadowDownloadManager.ShadowRequest request = shadowOf(downloads.getRequest(0));
        assertEquals("http://app-server.example/apk/milemex-4.2.2.apk", request.getUri().toString());
        File apk = new File(Environment.getExternalStorageDirectory(), "Milemex/Update/milemex-4.2.2.apk");
        assertEquals(apk.getAbsolutePath(), request.getDestination().getPath());
        // The device's download: this app's own package, built by aapt beside the tests.
        Properties built = new Properties();
        // The android_resource_apk key of test_config.properties names the resource package built
        // for these tests. Copying it to the destination gives the install step a real file whose
        // size can be compared.
        built.load(getClass().getResourceAsStream("/com/android/tools/test_config.properties"));
        Files.copy(Paths.get(built.getProperty("android_resource_apk")), apk.toPath());
        // A successful status plus ACTION_DOWNLOAD_COMPLETE carrying the request's id is what a
        // finished download delivers. The idle lets the receiver run and start the install
        // activity.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, request.getId()));
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Android 7+ lets the installer read the APK only through the app's FileProvider.
        assertEquals("content", install.getData().getScheme());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Opening the content URI through the resolver and matching its size with the copied file
        // shows that the URI resolves to that very APK.
        assertEquals(apk.length(), app.getContentResolver().openFileDescriptor(install.getData(), "r").getStatSize());
        splash.pause().stop().destroy();
    }

    /** A later start with a stored member logs in with the stored phone, gets the Youzan token and opens the home screen. */
    @Test
    public void laterStartLogsInStoredMember() throws Exception {
        // A member in the database with flag 1, plus the guide4.2.2 preference set to 1, makes the
        // splash skip the guide and the visitor login.
        User stored = new User();
        stored.setMemberId(900);
        stored.setFlag(1);
        stored.setMobilePhone("13800000001");
        DbDao.saveOrUpDateUser(app.getDbUtils(), stored);
        SPUtils.put(app, "guide4.2.2", 1);
        ActivityController<SplashActivity> splash = start(app);
        assertNextScreen(splash, MileMexHomeNewActivity.class);
        // The alias and the token are expected back from the login, while the database row keeps
        // the phone that was stored.
        assertEquals("老司机", app.getUser_2().getAlias());
        assertNotNull(app.getUser_2().getYzTokenModel().getAccess_token());
        assertEquals("13800000001", app.getDbUtils().findFirst(User.class).getMobilePhone());
    }

    /** The device's geocoder: every place lies in Chengdu. */
    @Implements(Geocoder.class)
    public static class ChengduGeocoder {
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setAdminArea("四川省");
            address.setLocality("成都市");
            return Collections.singletonList(address);
        }
    }

    /** A fix in Chengdu: the first login, before the app holds the city list, asks for the default city; a later start's login sends Chengdu's code and gets its route. */
    @Test
    @Config(shadows = ChengduGeocoder.class)
    public void loginAfterFixSendsItsCityCode() throws Exception {
        // The fix carries the current time and becomes the GPS provider's last known location,
        // which the app can read during login.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6586);
        fix.setLongitude(104.0648);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        SPUtils.put(app, "guide4.2.2", 1);
        assertNextScreen(start(app), MileMexHomeNewActivity.class);
        // At this first login the location event's city code is still empty, and the route the
        // test expects differs from the one after the code is set.
        assertEquals("", app.getLocationEvent().getCityCode());
        assertEquals("京西古道", app.getPrepareProdSearchInfo().getTr().getRouteName());

        // the route detail's navi button: its fix now has Chengdu's code, and the screen stops where the AMap SDK refused
        Intent naviIntent = new Intent(app, MileMexNaviActivity.class).putExtra("latitude", "30.57").putExtra("longitude", "104.06");
        ActivityController<MileMexNaviActivity> navi = Robolectric.buildActivity(MileMexNaviActivity.class, naviIntent).setup();
        // The test is registered only while the Dexter activity is set up and the looper idles,
        // the window in which the navi screen handles the permission result; an exception in any
        // subscriber then lands in failure.
        EventBus.getDefault().register(this);
        Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        EventBus.getDefault().unregister(this);
        // After the navi screen's location handling the fix carries city code 028, and failure
        // stays null.
        assertEquals("028", app.getLocationEvent().getCityCode());
        assertNull(failure);
        assertFalse(navi.get().isFinishing());
        navi.pause().stop().destroy();

        // A new start now logs in with 028 and receives a different route than the first login.
        assertNextScreen(start(app), MileMexHomeNewActivity.class);
        assertEquals("028", app.getLocationEvent().getCityCode());
        assertEquals("成都美食环线", app.getPrepareProdSearchInfo().getTr().getRouteName());
    }

    /** What a screen's event handler threw: EventBus catches it and posts it. */
    @Subscribe
    public void onEvent(SubscriberExceptionEvent event) {
        // Keeps only the latest throwable; the test expects none.
        failure = event.throwable;
    }

    private void setInstalledVersion(String versionName) {
        // Edits the package manager's own PackageInfo, so the splash reads this version name when
        // it checks for an update.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = versionName;
    }

    /** Starts the launcher screen and lets the system show the location permission that Dexter asks for. */
    static ActivityController<SplashActivity> start(Application app) {
        // peekNextStartedActivity leaves the intent queued, so when it is not Dexter's permission
        // activity, assertNextScreen can still take it. When it is, getNextStartedActivity removes
        // it and the activity is built from it, completing the permission request.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent dexter = shadowOf(app).peekNextStartedActivity();
        if (dexter != null && DexterActivity.class.getName().equals(dexter.getComponent().getClassName())) {
            Robolectric.buildActivity(DexterActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        }
        return splash;
    }

    static Dialog waitForDialog(final String message) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // Only a showing dialog whose R.id.message text matches ends the wait, so a
                // dismissed dialog or one with other text keeps the polling going.
                TextView shown = dialog == null || !dialog.isShowing() ? null : (TextView) dialog.findViewById(R.id.message);
                return shown != null && message.equals(shown.getText().toString());
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    static void assertNextScreen(final ActivityController<?> from, Class<?> next) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Once the splash is finishing, its next started intent is taken and matched by
                // class name, and the controller is then torn down.
                return from.get().isFinishing();
            }
        });
        assertEquals(next.getName(), shadowOf(from.get()).getNextStartedActivity().getComponent().getClassName());
        from.pause().stop().destroy();
    }

    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Each round runs main-looper tasks due within the next 100 ms of Robolectric's clock,
        // then sleeps 10 ms of real time for background threads. After 15 real seconds the
        // assertion fails with "timed out".
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }
}
