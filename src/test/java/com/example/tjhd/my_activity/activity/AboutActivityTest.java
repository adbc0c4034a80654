/*
 * Tests the about screen's version check: before each test an account is logged in and the screen
 * is built, then the check button asks the backend for the Android version. With the seeded
 * version the upgrade dialog opens and its update button queues one download. With the server
 * version set to 5.55.0 the screen reports that there is no new version.
 */
package com.example.tjhd.my_activity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;

import com.example.tjhd.R;
import com.example.tjhd.TestBackend;
import com.example.tjhd.dialog.Upgrade_dialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {
    @Rule
    public TestBackend backend = new TestBackend();

    private AboutActivity about;

    @Before
    public void openAbout() {
        backend.loginAs("13800000001");
        about = Robolectric.setupActivity(AboutActivity.class);
    }

    @Test
    public void newerVersionOpensTheUpgradeDialogWhichDownloads() throws Exception {
        about.findViewById(R.id.chek_newest_version).performClick();
        // The check is answered asynchronously, so the test waits for the dialog rather than
        // asserting right after the click.
        TestBackend.waitFor(() -> ShadowDialog.getLatestDialog() instanceof Upgrade_dialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.dialog_upgrade_update).performClick();
        assertEquals("文件下载中...", ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // The shadow DownloadManager counts enqueued requests, so a count of one means the update
        // button started a single download.
        assertEquals(1, shadowOf(downloads).getRequestCount());
    }

    @Test
    public void sameVersionShowsNoNewVersion() throws Exception {
        // Edits the seeded android version before the click, so the check reads the new value.
        backend.server.data().getAsJsonObject("app_version").getAsJsonObject("android").addProperty("version", "5.55.0");
        about.findViewById(R.id.chek_newest_version).performClick();
        TestBackend.waitFor(() -> "当前没有新版本".equals(ShadowToast.getTextOfLatestToast()));
    }
}
