/*
 * Drives the settings screen through its menu rows in one Robolectric test. The test first seeds a
 * zip file and an unzipped file under the external storage's Milemex/Scenic folder. It opens the
 * screen, taps rows by adapter position and reads the newest dialog, confirms the cache clear and
 * polls for its toast. It then flips the audio switch and checks the application, the shared
 * preferences and a second opened screen. Each helper idles the main looper after it acts, so
 * posted work such as dialog display and row binding has run before the next assertion.
 */
package com.soltelor.milemex.ui;

import android.app.Dialog;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.soltelor.milemex.application.MileMexApplication;
import com.soltelor.milemex.widget.ToggleButton;
import com.milemex.common.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The older settings screen, started by its Intent: its menu rows open the about and copyright
 * dialogs and clear the cache; the audio switch is kept between visits.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        // setup() runs create, start and resume, and the extra idle lets the RecyclerView lay out
        // its rows, so findViewHolderForAdapterPosition in tapRow finds a holder.
        SettingActivity page = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return page;
    }

    private static void tapRow(SettingActivity page, int position) {
        RecyclerView menu = (RecyclerView) page.findViewById(R.id.menu_list);
        // Only rows already laid out have a view holder; a position without one returns null here
        // and the click throws a NullPointerException.
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String titleOfLatestDialog(int id) {
        // ShadowDialog returns the most recently created dialog, so the test closes each dialog
        // before the next tap to keep this pointing at the new one.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void clearsCacheTogglesAudioAndShowsAboutAndCopyright() throws Exception {
        // With the state mounted, getExternalStorageDirectory gives a writable folder for the seed
        // files. mkdirs and createNewFile both return false when the path already exists, so files
        // left by an earlier run fail here rather than in the later checks.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File scenic = new File(Environment.getExternalStorageDirectory(), "Milemex/Scenic");
        File zip = new File(scenic, "zipFiles/1.zip");
        File unzipped = new File(scenic, "unZipFiles/1/map.png");
        assertTrue(zip.getParentFile().mkdirs() && zip.createNewFile());
        assertTrue(unzipped.getParentFile().mkdirs() && unzipped.createNewFile());

        SettingActivity page = open();

        tapRow(page, 2);
        assertEquals("关于米乐", titleOfLatestDialog(R.id.about_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();
        tapRow(page, 1);
        assertEquals("版权声明", titleOfLatestDialog(R.id.copy_right_title));
        ShadowDialog.getLatestDialog().findViewById(R.id.close_btn).performClick();

        tapRow(page, 3);
        ShadowDialog.getLatestDialog().findViewById(R.id.clean_right_btn).performClick();
        // One idle does not finish the clearing, so the loop idles the looper and sleeps 20 ms
        // between checks of the newest toast, for at most 10 seconds; after a timeout the
        // assertEquals below fails on the toast text.
        long end = System.currentTimeMillis() + 10000;
        while (!"清除完成！".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("清除完成！", ShadowToast.getTextOfLatestToast());
        // Both the zipFiles folder and unZipFiles, the grandparent of map.png, must be gone, not
        // just the seeded files.
        assertFalse(zip.getParentFile().exists());
        assertFalse(unzipped.getParentFile().getParentFile().exists());

        ToggleButton audio = (ToggleButton) page.findViewById(R.id.audio_toggle);
        // With no stored preference the switch starts on. One click turns it off.
        assertTrue(audio.isToggleOn());
        audio.performClick();
        MileMexApplication app = (MileMexApplication) RuntimeEnvironment.getApplication();
        // Turning it off is recorded as 1 both in the application and in the audio_auto_play
        // preference (default 0), and a freshly opened screen reads it back as off.
        assertEquals(1, app.getAudioAutoPlay(app));
        assertEquals(1, SPUtils.get(app, "audio_auto_play", 0));
        assertFalse(((ToggleButton) open().findViewById(R.id.audio_toggle)).isToggleOn());
    }
}
