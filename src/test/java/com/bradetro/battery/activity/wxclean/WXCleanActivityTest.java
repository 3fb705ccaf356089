/*
 * Lays out files under the MicroMsg folder of Robolectric's external storage, then drives the
 * WeChat clean screen and its scan engine and checks row sizes, the ticked total and which files
 * survive a clean. Each test writes its files through write and grants storage permissions where a
 * scan must run. idle then drains the main looper so that results posted back reach the views.
 * AsyncTask background work runs inline, on the calling thread, because of setUp.
 */
package com.bradetro.battery.activity.wxclean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.TextView;

import com.bradetro.battery.activity.wxclean.chatvideo.ChatVideoActivity;
import com.bradetro.battery.engine.clean.wechat.WXScanEngine;
import com.feiyu.speed.cleaner.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Scans and cleans a WeChat folder laid out in Robolectric's external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class WXCleanActivityTest {

    /**
     * Every relative path passed to write is resolved against this folder.
     */
    private final File root = new File(Environment.getExternalStorageDirectory(), "tencent/MicroMsg");

    @Before
    public void setUp() {
        // Background work of any AsyncTask runs on the calling thread, so no pool needs waiting
        // on; whatever the task posts back still goes through the main looper, which idle drains.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void scansTicksAndCleans() throws IOException {
        File junk = write("xlog/log1.xlog", 1024);
        File cache = write("acc/sns/s1", 512);
        File video = write("acc/video/v1.mp4", 3000);
        write("acc/video/v2.mp4", 2000);
        File picture = write("acc/image2/ab/p1.jpg", 400);
        write("Download/doc.pdf", 500);
        write("acc/voice2/a1.amr", 60);
        // The six expected row sizes below leave these 7 bytes out, so this file must count
        // towards none of them.
        write("acc/other.dat", 7);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        ActivityController<WXCleanActivity> controller = Robolectric.buildActivity(WXCleanActivity.class).setup();
        WXCleanActivity activity = controller.get();
        // The test relies on a scan that starts during setup; idling lets its posted results fill
        // the size rows.
        idle();
        int[] ids = {R.id.wx_junk_size, R.id.cache_file_size, R.id.wx_video_size, R.id.wx_chat_pic_size,
                R.id.receive_file_size, R.id.wx_audio_size};
        // Bytes per row, in the order of ids; the video row sums both clips: 3000 + 2000 = 5000.
        long[] sizes = {1024, 512, 5000, 400, 500, 60};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(Formatter.formatFileSize(activity, sizes[i]), text(activity, ids[i]));
        }
        // Junk and cache start ticked and the other rows do not: 1024 + 512 = 1536 bytes, shown as
        // 1.5 KB.
        assertEquals("1.5", text(activity, R.id.tv_junk_size));
        assertEquals("KB", text(activity, R.id.tv_junk_size_unit));

        activity.findViewById(R.id.wx_video_junk).performClick();
        // The detail screen is built from the intent that the click on the video row started.
        ChatVideoActivity detail = Robolectric.buildActivity(ChatVideoActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        ListView list = (ListView) detail.findViewById(R.id.file_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The test does not fix the order of files in the list, so it reads the first row's text
        // to learn which clip was ticked.
        String ticked = ((TextView) list.getChildAt(0)).getText().toString();
        detail.finish();
        // After the detail screen closes, a pause and resume of the main screen is expected to
        // leave the video row showing only the ticked clip's size, in red.
        controller.pause().resume();
        TextView videoSize = (TextView) activity.findViewById(R.id.wx_video_size);
        // Example: a row starting with v1 means 3000 bytes were ticked; any other text means v2's
        // 2000.
        long tickedSize = ticked.startsWith("v1") ? 3000 : 2000;
        assertEquals(Formatter.formatFileSize(activity, tickedSize), videoSize.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.boostTextRed), videoSize.getCurrentTextColor());

        // This unticks cache, so the clean takes only junk and the one ticked clip.
        activity.findViewById(R.id.wx_cache_select_status).performClick();
        activity.findViewById(R.id.btn_clean).performClick();
        idle();
        // Junk is gone, while cache and the unticked picture stay; v1 remains only when v2 was the
        // ticked clip, and the video row falls to 5000 minus the ticked size.
        assertFalse(junk.exists());
        assertTrue(cache.exists());
        assertEquals(!ticked.startsWith("v1"), video.exists());
        assertTrue(picture.exists());
        assertEquals(Formatter.formatFileSize(activity, 0), text(activity, R.id.wx_junk_size));
        assertEquals(Formatter.formatFileSize(activity, 5000 - tickedSize), videoSize.getText().toString());
        assertEquals("0", text(activity, R.id.tv_junk_size));
    }

    @Test
    public void deniedPermissionClosesScreen() {
        // No storage permission is granted here, so setup shows a dialog whose positive button
        // requests permission with code 17.
        WXCleanActivity activity = Robolectric.buildActivity(WXCleanActivity.class).setup().get();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(17, shadowOf(activity).getLastRequestedPermission().requestCode);

        // A denial delivered for that request code finishes the screen.
        activity.onRequestPermissionsResult(17, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(activity.isFinishing());
    }

    @Test
    public void ticksSetTheTotalAndACleanWithNoTickDoesNothing() throws IOException {
        // 1536 KiB of junk shows as 1.5 MB; the 1023 cache bytes stay under 1 KB and show in
        // bytes.
        File junk = write("crash/c1", 1536 * 1024);
        File cache = write("avatar/a1", 1023);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WXCleanActivity activity = Robolectric.setupActivity(WXCleanActivity.class);
        idle();
        // Both rows start ticked: 1572864 + 1023 bytes still rounds to 1.5 MB.
        assertTotal(activity, "1.5", "MB");
        activity.findViewById(R.id.wx_junk_select_status).performClick();
        assertTotal(activity, "1023", "B");
        activity.findViewById(R.id.wx_cache_select_status).performClick();
        assertTotal(activity, "0", "B");

        // With nothing ticked, the clean shows no toast and deletes nothing; re-ticking junk
        // brings back 1.5 MB, so the found sizes outlive the empty clean.
        activity.findViewById(R.id.btn_clean).performClick();
        idle();
        assertNull(ShadowToast.getLatestToast());
        assertTrue(junk.exists() && cache.exists());
        assertTotal(activity, "0", "B");
        activity.findViewById(R.id.wx_junk_select_status).performClick();
        assertTotal(activity, "1.5", "MB");
    }

    @Test
    public void stopKeepsWhatWasFoundAndTheNextScanWalksAll() throws IOException {
        write("xlog/j1", 100);
        write("sns/s1", 10);
        write("acc/video/cache/v1.mp4", 5);
        // The engine is a singleton that is used here directly, without the screen.
        WXScanEngine engine = WXScanEngine.getInstance();
        long[] reached = new long[2];
        engine.scan((path, size) -> {
            reached[0]++;
            reached[1] = size;
            // Stopping from inside the first callback ends the walk there.
            engine.stop();
        });
        assertEquals(1, reached[0]);
        // The size passed with that one callback equals the sum of the totals counted so far, so a
        // stop keeps what was already found.
        assertEquals(reached[1], engine.getJunkSize() + engine.getCacheSize() + engine.getSize(WXScanEngine.TYPE_VIDEO));

        engine.scan((path, size) -> { });
        // The second scan's totals match a single pass over the three files, not the first scan's
        // counts added on top.
        assertEquals(100, engine.getJunkSize());
        assertEquals(10, engine.getCacheSize());
        assertEquals(5, engine.getSize(WXScanEngine.TYPE_VIDEO));
    }

    private static void assertTotal(WXCleanActivity activity, String value, String unit) {
        // The value and the unit are joined, so a failure message shows both.
        assertEquals(value + " " + unit, text(activity, R.id.tv_junk_size) + " " + text(activity, R.id.tv_junk_size_unit));
    }

    /**
     * Creates missing parent folders and fills the file with size zero bytes; the file is returned
     * so a test can later check whether a clean removed it.
     */
    private File write(String path, int size) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        return file;
    }

    private static void idle() {
        // Runs tasks due within five seconds of Robolectric's clock, delayed posts included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String text(WXCleanActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
