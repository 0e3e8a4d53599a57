package com.soltelor.milemex.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/**
 * The community user is the app's member, named as the app names them, in one run from the launcher.
 */
@RunWith(RobolectricTestRunner.class)
public class CommunityMemberTest {

    @After
    public void tearDown() throws Exception {
        AppUser.closeScreens();
    }

    /** Visitor → SMS login with a nickname → post under it, my profile; sign out → another member follows the first and posts under their own name. */
    @Test
    public void postsShowUnderTheLoggedInMembersName() throws Exception {
        MileMexHomeNewActivity home = AppUser.member("13900000021", "川A21");
        AppUser.post(home, "第一次出发");
        assertEquals("川A·21", feedRow(home, 0, R.id.feed_user_name));
        assertEquals("第一次出发", feedRow(home, 0, R.id.feed_msg));

        MileMexUserInfoActivity profile = AppUser.myProfile(home);
        assertEquals("川A·21", ((TextView) profile.findViewById(R.id.user_name)).getText().toString());

        home = AppUser.switchTo(home, "13800000001", null);
        AppUser.followAuthor(home, "第一次出发");
        AppUser.post(home, "老路新走");
        assertEquals("老·司机", feedRow(home, 0, R.id.feed_user_name));
        assertEquals("川A·21", feedRow(home, 1, R.id.feed_user_name));
    }

    private static String feedRow(MileMexHomeNewActivity home, int position, int id) {
        RecyclerView feeds = laidOut((RecyclerView) home.findViewById(R.id.feed_list));
        return ((TextView) feeds.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    private static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }
}
