/*
 * Checks that the DoctorDbHelper singleton creates a database at schema version 9 holding five
 * named tables. The test reads the table names from sqlite_master under Robolectric.
 */
package c.a.a.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DoctorDbHelperTest {

    @Test
    public void freshDatabaseHasEveryTableAtVersion9() {
        Application app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = DoctorDbHelper.getInstance(app).getWritableDatabase();
        assertEquals(9, db.getVersion());
        Set<String> tables = new HashSet<>();
        // Filtering on type='table' keeps indexes, views and triggers out of the name set.
        Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null);
        while (c.moveToNext()) {
            tables.add(c.getString(0));
        }
        c.close();
        for (String t : new String[]{"t_user_info", "t_home_page_banner_info", "t_appointment_info",
                "t_message_info", "t_material_upload_task"}) {
            // The failure message includes the whole set found, so a missing table shows what was
            // created instead.
            assertTrue(t + " in " + tables, tables.contains(t));
        }
    }
}
