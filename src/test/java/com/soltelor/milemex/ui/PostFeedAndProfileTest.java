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
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.karumi.dexter.DexterActivity;
import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.common.GlobalDataUtil;
import com.soltelor.milemex.dialog.CommunityActivityDialog;
import com.soltelor.milemex.model.user.User;
import com.soltelor.milemex.server.StubServer;
import com.umeng.comm.core.CommunitySDK;
import com.umeng.comm.core.beans.CommUser;
import com.umeng.comm.core.beans.FeedItem;
import com.umeng.comm.core.beans.Topic;
import com.umeng.comm.core.impl.CommunityFactory;
import com.umeng.comm.core.listeners.Listeners;
import com.umeng.comm.core.login.LoginListener;
import com.umeng.comm.core.nets.responses.FeedItemResponse;
import com.umeng.comm.core.sdkmanager.ImagePickerManager;
import com.umeng.comm.ui.imagepicker.PhotoSelectorActivity;

import org.junit.After;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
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
    private CommunitySDK sdk;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() {
        // frames only as the clock moves, as the post screen's topic tip bounces without end
        ShadowChoreographer.setPaused(true);
        StubServer.start(StubServer.port());
        app = (MileMexApplication) RuntimeEnvironment.getApplication();
        sdk = CommunityFactory.getCommSDK(app);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        screens.add(controller);
        idle();
        return controller.get();
    }

    /** The app's user: member 7, a member (flag 1) or a visitor (flag 0). */
    private void signIn(int flag) {
        User user = new User();
        user.setMemberId(7);
        user.setFlag(flag);
        user.setAlias("行者");
        app.setUser(user);
        GlobalDataUtil.getInstance().setUmengUser(commUser("7"));
    }

    private static CommUser commUser(String id) {
        CommUser user = new CommUser(id);
        user.name = "车友" + id;
        user.iconUrl = "http://app-server.example/icon/" + id + ".png";
        return user;
    }

    private void communityLogin(String id) {
        sdk.loginToUmengServer(app, commUser(id), new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int stCode, CommUser commUser) {
            }
        });
        idle();
    }

    /** Community member id posts a feed, under the topic if there is one, and logs out. */
    private void post(String id, String text, String topicName) {
        communityLogin(id);
        FeedItem feed = new FeedItem();
        feed.text = text;
        if (topicName != null) {
            Topic topic = new Topic();
            topic.name = topicName;
            feed.topics.add(topic);
        }
        sdk.postFeed(feed, new Listeners.SimpleFetchListener<FeedItemResponse>() {
            @Override
            public void onComplete(FeedItemResponse response) {
            }
        });
        sdk.logout(app, null);
        idle();
    }

    /** Runs the main looper for a while; the screens' frames come as its clock moves. */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static void waitUntil(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 750 && !condition.call(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.call());
    }

    private static RecyclerView list(View root, int id) {
        return laidOut((RecyclerView) root.findViewById(id));
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private MileMexHomeNewActivity openCommunityTab() throws Exception {
        MileMexHomeNewActivity home = open(MileMexHomeNewActivity.class, null);
        home.findViewById(R.id.shequ_layout).performClick();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() instanceof CommunityActivityDialog;
            }
        });
        ShadowDialog.getLatestDialog().dismiss();
        idle();
        return home;
    }

    /** The community tab's write button opens this screen. */
    private Intent write(MileMexHomeNewActivity home) {
        home.findViewById(R.id.write_btn).performClick();
        return shadowOf(app).getNextStartedActivity();
    }

    /** Community member id follows the others. */
    private void follow(String id, String... others) {
        communityLogin(id);
        for (String other : others) {
            sdk.followUser(new CommUser(other), null);
        }
        sdk.logout(app, null);
        idle();
    }

    /** The list of the profile's tab that shows now. */
    private static RecyclerView shownList(FragmentActivity profile, int id) {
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
                return shownList(profile, list).getAdapter().getItemCount() == count;
            }
        });
        return shownList(profile, list);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** The device has a location fix and lets the app read it and the storage. */
    private void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9087);
        fix.setLongitude(116.3975);
        fix.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** The image picker answers the post screen with these paths. */
    private static void pickImages(PostFeedActivity screen, ArrayList<String> paths) {
        screen.findViewById(R.id.umeng_comm_add_image_btn).performClick();
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(ImagePickerManager.EXTRA_PICKED_IMAGES, paths));
        idle();
    }

    /** Job 1: a feed with text, a picked image, the place and a topic is posted. */
    @Test
    public void postFeedWithImageLocationAndTopic() throws Exception {
        signIn(1);
        post("8", "长城一日", "自驾游");
        grantPermissions();
        MileMexHomeNewActivity home = openCommunityTab();
        PostFeedActivity screen = open(PostFeedActivity.class, write(home));
        assertEquals("天安门广场", ((TextView) screen.findViewById(R.id.umeng_comm_location_text)).getText().toString());

        ((EditText) screen.findViewById(R.id.post_msg_edittext)).append("今天出发");
        pickImages(screen, new ArrayList<>(Collections.singletonList("/sdcard/DCIM/road.jpg")));
        assertEquals(2, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        screen.findViewById(R.id.umeng_comm_topic_layout).performClick();
        idle();
        RecyclerView topics = laidOut((RecyclerView) ((ViewGroup) screen.findViewById(R.id.umeng_comm_select_layout)).getChildAt(0));
        assertEquals("自驾游", rowText(topics, 0, R.id.topic_name));
        topics.findViewHolderForAdapterPosition(0).itemView.performClick();
        idle();
        assertTrue(((EditText) screen.findViewById(R.id.post_msg_edittext)).getText().toString().contains("自驾游"));

        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        idle();
        assertTrue(screen.isFinishing());
        RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        assertTrue(rowText(feeds, 0, R.id.feed_msg).startsWith("今天出发"));
        assertTrue(rowText(feeds, 0, R.id.feed_msg).contains("自驾游"));
        assertEquals("天安门广场", rowText(feeds, 0, R.id.location_desc));
        assertEquals("车·友7", rowText(feeds, 0, R.id.feed_user_name));
        assertEquals("长城一日", rowText(feeds, 1, R.id.feed_msg));
    }

    /** Job 1: a visitor is sent to login; a tenth image (a photo after nine) and too long a text are refused. */
    @Test
    public void visitorToLoginAndTooManyImagesOrTooLongTextRefused() throws Exception {
        signIn(0);
        grantPermissions();
        MileMexHomeNewActivity home = openCommunityTab();
        assertEquals(LoginActivity.class.getName(), write(home).getComponent().getClassName());
        signIn(1);
        PostFeedActivity screen = open(PostFeedActivity.class, write(home));
        ArrayList<String> nine = new ArrayList<>();
        for (int i = 1; i <= 9; i++) {
            nine.add("/sdcard/DCIM/road" + i + ".jpg");
        }
        pickImages(screen, nine);
        assertEquals(9, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        screen.findViewById(R.id.umeng_comm_take_photo_btn).performClick();
        Intent permission = shadowOf(app).getNextStartedActivity();
        open(DexterActivity.class, permission);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("最多只能选9张图片", ShadowToast.getTextOfLatestToast());
        assertEquals(9, ((GridView) screen.findViewById(R.id.prev_images_gv)).getAdapter().getCount());

        StringBuilder text = new StringBuilder();
        for (int i = 0; i < 301; i++) {
            text.append('路');
        }
        ((EditText) screen.findViewById(R.id.post_msg_edittext)).setText(text);
        screen.findViewById(R.id.umeng_comm_post_ok_btn).performClick();
        idle();
        assertEquals("字数超出限制了", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }

    /** Job 2: a feed's author opens with their posts, follows and fans; follow and unfollow change the counts. */
    @Test
    public void authorProfileWithFollowAndUnfollow() throws Exception {
        signIn(1);
        post("8", "长城一日", null);
        follow("9", "8");
        follow("8", "9");
        MileMexHomeNewActivity home = openCommunityTab();
        RecyclerView feeds = list(home.getWindow().getDecorView(), R.id.feed_list);
        feeds.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.feed_user_ico).performClick();
        Intent author = shadowOf(app).getNextStartedActivity();
        assertEquals(CommunityUserInfoActivity.class.getName(), author.getComponent().getClassName());
        CommunityUserInfoActivity profile = open(CommunityUserInfoActivity.class, author);

        assertEquals("车·友8", text(profile, R.id.user_name));
        assertEquals("1", text(profile, R.id.posted_feeds_count));
        assertEquals("1", text(profile, R.id.followed_count));
        assertEquals("1", text(profile, R.id.fans_count));
        assertEquals("长城一日", rowText(rows(profile, R.id.feed_list, 1), 0, R.id.feed_msg));
        profile.findViewById(R.id.followed_layout).performClick();
        idle();
        assertEquals("车·友9", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));
        profile.findViewById(R.id.fans_layout).performClick();
        idle();
        assertEquals("车·友9", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));

        assertEquals("加为车友", text(profile, R.id.follow_btn));
        profile.findViewById(R.id.follow_btn).performClick();
        idle();
        assertEquals("已是车友", text(profile, R.id.follow_btn));
        assertEquals("2", text(profile, R.id.fans_count));
        rows(profile, R.id.followed_list, 2);
        profile.findViewById(R.id.follow_btn).performClick();
        idle();
        assertEquals("加为车友", text(profile, R.id.follow_btn));
        assertEquals("1", text(profile, R.id.fans_count));
        rows(profile, R.id.followed_list, 1);
    }

    /** Job 3: my profile, opened as the map's profile button opens it, shows my posts and new fans. */
    @Test
    public void myProfileShowsMyPostsAndNewFans() throws Exception {
        signIn(1);
        post("7", "我的第一条", null);
        follow("8", "7");
        follow("9", "7");
        follow("7", "8");
        Intent mine = new Intent(app, MileMexUserInfoActivity.class);
        mine.putExtra("user", GlobalDataUtil.getInstance().getUmengUser());
        mine.putExtra("init_position", 1);
        MileMexUserInfoActivity profile = open(MileMexUserInfoActivity.class, mine);

        assertEquals("车·友7", text(profile, R.id.user_name));
        assertEquals("1", text(profile, R.id.posted_feeds_count));
        assertEquals("1", text(profile, R.id.followed_count));
        assertEquals("2", text(profile, R.id.fans_count));
        assertEquals("车·友8", rowText(rows(profile, R.id.followed_list, 1), 0, R.id.user_name));
        profile.findViewById(R.id.posted_feeds_layout).performClick();
        idle();
        assertEquals("我的第一条", rowText(rows(profile, R.id.feed_list, 1), 0, R.id.feed_msg));
        profile.findViewById(R.id.fans_layout).performClick();
        idle();
        RecyclerView fans = rows(profile, R.id.followed_list, 2);
        assertEquals("车·友8", rowText(fans, 0, R.id.user_name));
        assertEquals("车·友9", rowText(fans, 1, R.id.user_name));
    }
}
