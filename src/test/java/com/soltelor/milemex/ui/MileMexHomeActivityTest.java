/*
 * Robolectric tests of MileMexHomeActivity, opened by its Intent after AppUser has logged a member
 * in and closed the screens the login left. The first test checks the banners, the subject list
 * and three side-menu targets; the second checks that paging, refreshing and paging again show
 * each subject only once. The tall screen qualifier gives the lists room to lay out many rows in
 * one pass. waitFor works as in the detail tests: 100 ms looper steps with 20 ms sleeps, failing
 * after 20 seconds.
 */
package com.soltelor.milemex.ui;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.widget.flowview.ViewFlow;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The side-menu home, started by its Intent after a login through the app's screens: banners and
 * subjects from the login's answer; the side menu's items open their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class MileMexHomeActivityTest {

    @After
    public void closeScreens() throws Exception {
        AppUser.closeScreens();
    }

    @Test
    public void opensWithBannersAndSubjectsAndItsMenuOpensScreens() throws Exception {
        MileMexHomeActivity home = logIn("13900000164");
        ViewFlow banners = (ViewFlow) home.findViewById(R.id.route_banner);
        // The banners come from the login's answer, so the home shows them without a request of
        // its own.
        assertTrue(banners.getAdapter().getCount() > 0);
        RecyclerView subjects = (RecyclerView) home.findViewById(R.id.route_list);
        // The list holds one more row than the app's route subjects; position 0 is that extra row
        // and subjects start at position 1. With 3 subjects, for example, the adapter counts 4.
        assertEquals(((MileMexApplication) RuntimeEnvironment.getApplication()).getPrepareProdSearchInfo().getRouteSubjects().size() + 1, subjects.getAdapter().getItemCount());
        assertEquals("周末去哪儿", ((TextView) subjects.findViewHolderForAdapterPosition(1).itemView
                .findViewById(R.id.route_subject_desc1)).getText().toString());

        home.findViewById(R.id.title_left_btn).performClick();
        // One second of looper time lets the side menu's opening animation finish before its rows
        // are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        RecyclerView menu = (RecyclerView) home.findViewById(R.id.side_menu_list);
        // The click goes to the row's menu_item child, not the row itself, since that child is
        // what the test clicks to open a screen.
        menu.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.menu_item).performClick();
        Intent medals = shadowOf(home).getNextStartedActivity();
        assertEquals(UserExtraInfoActivity.class.getName(), medals.getComponent().getClassName());
        // getIntExtra defaults to 0, so an Intent without the extra fails this check instead of
        // passing.
        assertEquals(3, medals.getIntExtra("position", 0));
        menu.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.menu_item).performClick();
        // Each getNextStartedActivity call removes one Intent, so each check sees only the screen
        // its own click started.
        assertEquals(CommunityHomeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        home.findViewById(R.id.setting_layout).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    /** After paging, a refresh and paging again, the list holds the server's subjects, each once. */
    @Test
    public void refreshAfterPagingListsEachSubjectOnce() throws Exception {
        MileMexHomeActivity home = logIn("13900000165");
        final RecyclerView subjects = (RecyclerView) home.findViewById(R.id.route_list);
        final int firstPage = subjects.getAdapter().getItemCount();
        // A scroll far past the end reaches the last row, which starts loading the next page; the
        // wait expects exactly one more row.
        subjects.scrollBy(0, 100000);
        waitFor(() -> subjects.getAdapter().getItemCount() == firstPage + 1);
        // The adapter instance is remembered because the refresh is detected by the list receiving
        // a new adapter.
        final RecyclerView.Adapter paged = subjects.getAdapter();
        // Scrolling back to the top first, so the refresh starts from the top of the list.
        subjects.scrollBy(0, -100000);
        home.onRefresh();
        waitFor(() -> subjects.getAdapter() != paged);
        // After the refresh only the first page is listed again; rows paged in earlier are gone.
        assertEquals(firstPage, subjects.getAdapter().getItemCount());
        subjects.scrollBy(0, 100000);
        waitFor(() -> subjects.getAdapter().getItemCount() == firstPage + 1);
        // Two more seconds let any late page or refresh answer land before the rows are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Set<String> shown = new HashSet<>();
        // Position 0 is the extra row, so reading starts at 1.
        for (int i = 1; i < subjects.getAdapter().getItemCount(); i++) {
            subjects.scrollToPosition(i);
            // After scrollToPosition, an exact measure and layout at the list's current size binds
            // the row, so its view holder is not null.
            subjects.measure(View.MeasureSpec.makeMeasureSpec(subjects.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(subjects.getHeight(), View.MeasureSpec.EXACTLY));
            subjects.layout(subjects.getLeft(), subjects.getTop(), subjects.getRight(), subjects.getBottom());
            // Set.add returns false for a text already seen, so any subject listed twice fails
            // here.
            assertTrue(shown.add(((TextView) subjects.findViewHolderForAdapterPosition(i).itemView
                    .findViewById(R.id.route_subject_desc1)).getText().toString()));
        }
        // Also checks that one named subject from the server is among the rows read.
        assertTrue(shown.contains("峡谷穿越"));
    }

    /** Logs this member in through the app's screens, then opens the side-menu home by its Intent in place of the home the login left. */
    private static MileMexHomeActivity logIn(String phone) throws Exception {
        // The plate is "川A" plus the phone from index 9, so "13900000164" gives "川A64".
        AppUser.login(phone, "川A" + phone.substring(9));
        // The home the login left is closed first, so only the side-menu home opened below answers
        // events.
        AppUser.closeScreens();
        MileMexHomeActivity home = AppUser.open(MileMexHomeActivity.class, new Intent(RuntimeEnvironment.getApplication(), MileMexHomeActivity.class));
        // Runs the tasks the new home posted while it was starting.
        shadowOf(Looper.getMainLooper()).idle();
        return home;
    }

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }
}
