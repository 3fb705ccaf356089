/*
 * Checks three engine pieces under Robolectric: the white list manager's default seeding, its
 * single-entry adds and its removal; how the residue data source groups rows of its junk_path_list
 * table by package; and that the icon loader puts a drawable into an ImageView. Each test builds
 * its own input and reads the result back through the same public calls.
 */
package com.bradetro.battery.engine.whitelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bradetro.battery.engine.icon.AppIconLoader;
import com.bradetro.battery.engine.residue.ResidueDataSource;
import com.bradetro.battery.engine.residue.common.JunkItem;
import com.bradetro.battery.entity.model.WhiteListApp;
import com.feiyu.speed.cleaner.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * The white list over Sugar, the shipped residue database and the app icon loader.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListResidueIconTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void whiteListSeedsDefaultsAddsOnceAndRemoves() {
        WhiteListManager manager = WhiteListManager.getInstance();
        // A fresh list must equal the default_core_list resource array exactly, in the same order.
        assertEquals(Arrays.asList(app.getResources().getStringArray(R.array.default_core_list)),
                packages(manager.getWhiteList()));

        manager.addToWhiteList(new WhiteListApp("Demo", "com.example.demo"));
        // The second add of the same package is the duplicate case under test.
        manager.addToWhiteList(new WhiteListApp("Demo", "com.example.demo"));
        List<String> stored = packages(manager.getWhiteList());
        // First and last index match only when the package is stored exactly once, so together
        // with the contains check this asserts a single entry.
        assertEquals(stored.indexOf("com.example.demo"), stored.lastIndexOf("com.example.demo"));
        assertTrue(stored.contains("com.example.demo"));

        // The app name is null here, so removal has to match on the package name alone for the
        // next assertion to hold.
        manager.removeFromWhiteList(new WhiteListApp(null, "com.example.demo"));
        assertTrue(!packages(manager.getWhiteList()).contains("com.example.demo"));
    }

    @Test
    public void parseJunkPathsGroupsRowsByPackageInCursorOrder() {
        ResidueDataSource source = new ResidueDataSource();
        SQLiteDatabase db = source.createOpenHelper(app).getWritableDatabase();
        insert(db, "a", "cache");
        insert(db, "b", "logs");
        insert(db, "a", "temp");

        // The rows went in as a, b, a, so grouping must merge the two "a" rows into one list
        // (cache, then temp) and leave two keys.
        Map<String, List<JunkItem>> junk = source.parseJunkPaths(db);
        db.close();
        assertEquals(2, junk.size());
        assertEquals("cache", junk.get("a").get(0).junkName);
        assertEquals("/sdcard/a/temp", junk.get("a").get(1).filePath);
        assertEquals("logs", junk.get("b").get(0).junkName);
    }

    @Test
    public void loadAppIconShowsInstalledPackageIcon() {
        ImageView imageView = new ImageView(app);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(48, 48));
        AppIconLoader.loadAppIcon(app, app.getPackageName(), imageView);
        // The loop gives the loader up to 5 seconds of uptime, idling the main looper so that work
        // posted there can set the drawable.
        long end = SystemClock.uptimeMillis() + 5000;
        while (imageView.getDrawable() == null && SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(imageView.getDrawable());
    }

    /**
     * For ("a", "temp") this writes file_path "/sdcard/a/temp" and root_path "/sdcard/a", which
     * the grouping test reads back.
     */
    private static void insert(SQLiteDatabase db, String pkg, String junkName) {
        ContentValues values = new ContentValues();
        values.put("app_name", pkg.toUpperCase());
        values.put("pkg_name", pkg);
        values.put("junk_name", junkName);
        values.put("file_path", "/sdcard/" + pkg + "/" + junkName);
        values.put("root_path", "/sdcard/" + pkg);
        db.insert("junk_path_list", null, values);
    }

    private static List<String> packages(List<WhiteListApp> apps) {
        List<String> pkgs = new ArrayList<>();
        for (WhiteListApp whiteApp : apps) {
            pkgs.add(whiteApp.getAppPkgName());
        }
        return pkgs;
    }
}
