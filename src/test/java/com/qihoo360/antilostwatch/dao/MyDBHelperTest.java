package com.qihoo360.antilostwatch.dao;

import com.qihoo360.antilostwatch.AppRun;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.qihoo360.antilostwatch.dao.model.User;
import com.qihoo360.antilostwatch.manager.CommonUtils;

import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's database: MyDBHelper builds its tables through the SQLCipher stand-in and keeps the watches. */
@RunWith(RobolectricTestRunner.class)
public class MyDBHelperTest {

    @Before
    public void freshStart() throws Exception {
        AppRun.fresh();
    }

    @Test
    public void theHelperBuildsItsTablesAndKeepsASavedWatch() throws Exception {
        // OpenHelperManager hands out one shared, counted helper. Each getHelper here is matched
        // by the releaseHelper in the finally block, so the next test does not find a helper still
        // held.
        MyDBHelper helper = OpenHelperManager.getHelper(RuntimeEnvironment.getApplication(), MyDBHelper.class);
        try {
            Set<String> tables = new HashSet<String>();
            // sqlite_master lists every table in the file. containsAll lets extra tables through
            // and fails only when one of the app's own tables is missing.
            Cursor cursor = helper.getReadableDatabase().rawQuery(
                    "SELECT name FROM sqlite_master WHERE type = ?", new String[] { "table" });
            while (cursor.moveToNext()) {
                tables.add(cursor.getString(0));
            }
            cursor.close();
            assertTrue(tables.toString(), tables.containsAll(java.util.Arrays.asList(
                    "user", "track", "pushmessage", "settings", "call_records", "kid_search_infos")));

            // A watch as the device list stores it, then the server's copy saved over it: the
            // qid and the list position kept only on the phone are carried over.
            User stored = new User();
            stored.setId("dev-1001");
            stored.setName("Lily");
            stored.setPhone("13800000001");
            stored.setQid("q-77");
            stored.setDeviceOrder(5);
            CommonUtils.saveUser(helper, stored, null);
            User fromServer = new User();
            fromServer.setId("dev-1001");
            fromServer.setName("Lily W");
            fromServer.setPhone("13800000001");
            // The second argument is the earlier stored row. The asserts below expect the name to
            // come from the server's copy, while qid and deviceOrder survive from the stored row.
            CommonUtils.saveUser(helper, fromServer, stored);

            User read = helper.getUserDao().queryBuilder().where().eq("id", "dev-1001").queryForFirst();
            assertEquals("Lily W", read.getName());
            assertEquals("q-77", read.getQid());
            assertEquals(5, read.getDeviceOrder());
            // Saving the same id twice must leave a single row, updated in place.
            assertEquals(1, helper.getUserDao().queryForEq("id", "dev-1001").size());
        } finally {
            OpenHelperManager.releaseHelper();
        }
    }
}
