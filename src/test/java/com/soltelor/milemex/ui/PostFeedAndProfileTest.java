/*
 * Robolectric tests of posting a feed and of community profiles, driven through the screens the
 * app opens. The device's answers are set here: a Geocoder shadow that returns one fixed place,
 * granted permissions with a last-known GPS fix, and results from the image picker and camera. The
 * Choreographer is paused, so frames come only as idle() moves the looper's clock. The profile
 * tests first build up posts and follows among several members with AppUser, switching members
 * between steps. They then read counts and tab lists; each list is measured at a fixed size so its
 * rows are bound and can be read.
 */
package com.soltelor.milemex.ui;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.server.StubServer;
import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Posting a feed and the community profiles, from the screens the app opens, against the community
 * stand-in and the backend stand-in. The device's part (a location fix, its geocoder, granted
 * permissions, the picker's and camera's answers) is set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PostFeedAndProfileTest.DeviceGeocoder.class)
public class PostFeedAndProfileTest {

    /** The device's geocoder: every place is the square. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Returns true, so any code that checks Geocoder.isPresent goes on to use the geocoder.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            address.setFeatureName("天安门广场");
            address.setAddressLine(0, "北京市东城区");
            return Collections.singletonList(address);
        }
    }

    private MileMexApplication app;

    @Before
    public void setUp() {
        // frames only as the clock moves, as the post screen's topic tip bounces without end
        ShadowChoreographer.setPaused(true);
        StubServer.start(StubServer.port());
        // Reads the application after the server has started, so the tests' screens talk to a
        // running server.
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() throws Exception {
        AppUser.closeScreens();
    }

    /** Runs the main looper for a while; the screens' frames come as its clock moves. */
    private static void idle() {
        // 100 ms per call; with the Choreographer paused, this is also what delivers the screens'
        // frames.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Stops as soon as the condition holds. Otherwise it runs at most 750 rounds of 20 ms real
        // sleep and 100 ms of looper time, about 15 s of sleep in all.
        for (int i = 0; i < 750 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        // A final check, so a timeout fails with no message rather than looping on.
        assertTrue(condition.call());
    }

    private static RecyclerView list(View root, int id) {
        return laidOut((RecyclerView) root.findViewById(id));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        // Fixed exact sizes of 480 by 800 give the list bounds even when its screen has not laid
        // it out, so its rows get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Throws NullPointerException if that position has no bound row after the layout.
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /** The list of the profile's tab that shows now. */
    private static RecyclerView shownList(FragmentActivity profile, int id) {
        // Returns the first visible fragment in the manager's list; the tabs share list ids, so
        // only the visible one tells which tab shows.
        for (Fragment tab : profile.getSupportFragmentManager().getFragments()) {
            if (tab.isVisible()) {
                return laidOut((RecyclerView) tab.getView().findViewById(id));
            }
        }
        throw new AssertionError("no tab shows");
    }

    /** The shown tab's list, once it has come with this many rows. */
    private static RecyclerView rows(final FragmentActivity profile, final int list, final int count) throws Exception {
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Looks up the shown tab again on every poll, since a tab switch or a reload can
                // change which list is showing.
                return shownList(profile, list).getAdapter().getItemCount() == count;
            }
        });
        // Looks the list up again after the wait, because the earlier lookup may belong to a tab
        // that is no longer showing.
        return shownList(profile, list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The device has a location fix and lets the app read it and the storage. */
    private void grantPermissions() {
        // Granted on the application's shadow, so the permission checks pass without a prompt for
        // these three.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        // Set as the GPS provider's last-known location, so the app can read a fix without waiting
        // for an update.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The image picker answers the post screen with these paths. */
    private static void pickImages(PostFeedActivity screen, ArrayList<String> paths) {
        screen.findViewById(R.id.umeng_comm_add_image_btn).performClick();
        // The click must start the picker for a result; getNextStartedActivityForResult removes
        // that request, and the same Intent is used to answer it.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        // Answers with OK and the paths under the picker's own result key, as the post screen
        // reads them.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePickerManager.EXTRA_PICKED_IMAGES, paths));
        idle();
    }

    /** A feed with text, a picked image and the place is posted. */
    @Test
    public void postFeedWithImageAndLocation() throws Exception {
        grantPermissions();
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        PostFeedActivity screen = AppUser.open(PostFeedActivity.class, AppUser.write(home));
        // The place comes from the shadow geocoder's feature name for the granted fix.
        assertEquals("天安门广场", ((TextView) screen.findViewById(R.id.umeng_comm_location_text)).getText().toString());

        ((EditText) screen.findViewById(R.id.post_msg_edittext)).append("今天出发");
        pickImages(screen, new ArrayList<>(Collections.singletonList("/sdcard/DCIM/road.jpg")));
        // One picked image shows as two grid cells here, while nine picked images show as nine
        // below.
        assertEquals(2, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        idle();
        // With text and an image, a single post click finishes the screen once the looper has run.
        assertTrue(screen.isFinishing());
        RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        assertEquals("今天出发", rowText(feeds, 0, R.id.feed_msg));
        assertEquals("天安门广场", rowText(feeds, 0, R.id.location_desc));
        // The shown author name is not the nickname given to member(); the assertion expects this
        // exact form.
        assertEquals("行·者七", rowText(feeds, 0, R.id.feed_user_name));
    }

    /** A tenth image (a photo after nine) and too long a text are refused. */
    @Test
    public void tooManyImagesOrTooLongTextRefused() throws Exception {
        grantPermissions();
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        PostFeedActivity screen = AppUser.open(PostFeedActivity.class, AppUser.write(home));
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            nine.add("/sdcard/DCIM/road" + i + ".jpg");
        }
        pickImages(screen, nine);
        assertEquals(9, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        screen.findViewById(R.id.umeng_comm_take_photo_btn).performClick();
        // The camera button first starts a permission screen from the application, not from the
        // post screen.
        Intent permission = shadowOf(app).getNextStartedActivity();
        // Opening that permission screen lets the camera request go ahead; the camera Intent is
        // read only after it.
        AppUser.open(DexterActivity.class, permission);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // An empty result Intent; the nine-image limit refuses the photo before any picture data
        // would matter.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("最多只能选9张图片", ShadowToast.getTextOfLatestToast());
        // The refused photo leaves the grid at nine cells.
        assertEquals(9, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        StringBuilder text = new StringBuilder();
        // 301 characters, the length the test expects to be refused.
        for (int i = 0; i < 301; i++) {
            text.append('路');
        }
        ((EditText) screen.findViewById(R.id.post_msg_edittext)).setText(text);
        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        idle();
        assertEquals("字数超出限制了", ShadowToast.getTextOfLatestToast());
        // The refused post keeps the screen open with its text.
        assertFalse(screen.isFinishing());
    }

    /** A feed's author opens with their posts, follows and fans; follow and unfollow change the counts. */
    @Test
    public void authorProfileWithFollowAndUnfollow() throws Exception {
        // Member 8 posts, member 9 follows member 8 and posts, then member 8 follows member 9.
        // Member 8 thus has one post, one followed member and one fan.
        MileMexHomeNewActivity home = AppUser.member("13900000008", "车友八");
        AppUser.post(home, "长城一日");
        home = AppUser.switchTo(home, "13900000009", "车友九");
        AppUser.followAuthor(home, "长城一日");
        AppUser.post(home, "十三陵");
        // null as the nickname for a member who already exists.
        home = AppUser.switchTo(home, "13900000008", null);
        AppUser.followAuthor(home, "十三陵");
        home = AppUser.switchTo(home, "13900000007", "行者七");
        // Member 7 opens member 8's profile from the author of that feed.
        CommunityUserInfoActivity profile = AppUser.author(home, "长城一日");

        assertEquals("车·友八", text(profile, R.id.user_name));
        assertEquals("1", text(profile, R.id.posted_feeds_count));
        assertEquals("1", text(profile, R.id.followed_count));
        assertEquals("1", text(profile, R.id.fans_count));
        assertEquals("长城一日", rowText(rows(profile, R.id.feed_list, 1), 0, R.id.feed_msg));
        profile.findViewById(R.id.followed_layout).performClick();
        idle();
        assertEquals("车·友九", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));
        // The fans tab shows its rows under the same list id as the followed tab.
        profile.findViewById(R.id.fans_layout).performClick();
        idle();
        assertEquals("车·友九", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));

        assertEquals("加为车友", text(profile, R.id.follow_btn));
        // Member 7 follows member 8: the fans count goes from 1 to 2, and the fans list must then
        // show two rows.
        profile.findViewById(R.id.follow_btn).performClick();
        idle();
        assertEquals("已是车友", text(profile, R.id.follow_btn));
        assertEquals("2", text(profile, R.id.fans_count));
        rows(profile, R.id.followed_list, 2);
        // Unfollowing returns the count to 1 and the list to a single row.
        profile.findViewById(R.id.follow_btn).performClick();
        idle();
        assertEquals("加为车友", text(profile, R.id.follow_btn));
        assertEquals("1", text(profile, R.id.fans_count));
        rows(profile, R.id.followed_list, 1);
    }

    /** My profile, opened from the route map's avatar, shows my posts and new fans. */
    @Test
    public void myProfileShowsMyPostsAndNewFans() throws Exception {
        // Member 7 posts; member 8 follows member 7 and posts; member 9 follows member 7; member 7
        // follows member 8. So member 7 has one post, one followed member and two fans.
        MileMexHomeNewActivity home = AppUser.member("13900000007", "行者七");
        AppUser.post(home, "我的第一条");
        home = AppUser.switchTo(home, "13900000008", "车友八");
        AppUser.followAuthor(home, "我的第一条");
        AppUser.post(home, "长城一日");
        home = AppUser.switchTo(home, "13900000009", "车友九");
        AppUser.followAuthor(home, "我的第一条");
        home = AppUser.switchTo(home, "13900000007", null);
        AppUser.followAuthor(home, "长城一日");
        // Opened from the route map's avatar for the signed-in member, not from a feed's author.
        MileMexUserInfoActivity profile = AppUser.myProfile(home);

        assertEquals("行·者七", text(profile, R.id.user_name));
        assertEquals("1", text(profile, R.id.posted_feeds_count));
        assertEquals("1", text(profile, R.id.followed_count));
        assertEquals("2", text(profile, R.id.fans_count));
        // The profile opens on the followed tab, so its list is read before any tab is clicked.
        assertEquals("车·友八", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));
        profile.findViewById(R.id.posted_feeds_layout).performClick();
        idle();
        assertEquals("我的第一条", rowText(rows(profile, R.id.feed_list, 1), 0, R.id.feed_msg));
        profile.findViewById(R.id.fans_layout).performClick();
        idle();
        // Waits for two rows, one for each of the two fans.
        RecyclerView fans = rows(profile, R.id.followed_list, 2);
        // in the community's order of its members
        assertEquals(new HashSet<>(Arrays.asList("车·友八", "车·友九")),
                new HashSet<>(Arrays.asList(rowText(fans, 0, R.id.user_name), rowText(fans, 1, R.id.user_name))));
    }
}
