/*
 * Checks DatabaseHelper under Robolectric. Rows are added through addFavourite with raw column
 * names, then read back per user, newest first, limited to five, deleted by auto id, and wiped by
 * onUpgrade. Each test assumes its tables start empty.
 */
package com.velbenor.favorite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;


import com.velbenor.item.ItemDbHis;
import com.velbenor.item.ItemDbSchedule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHelperTest {

    /**
     * The helper is built on Robolectric's application context.
     */
    private final DatabaseHelper db = new DatabaseHelper(RuntimeEnvironment.getApplication());

    /**
     * Only the meeting id and the user column are set, and the other history columns stay unset.
     */
    private void addHistory(String id, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("user_db_id", userId);
        db.addFavourite("favourite", cv, null);
    }

    private void addSchedule(String title, String userId) {
        ContentValues cv = new ContentValues();
        cv.put("sctitle", title);
        cv.put("user_db_id", userId);
        db.addFavourite("schedule", cv, null);
    }

    @Test
    public void historyListsTheUsersRowsNewestFirstAllOrTheFiveNewest() {
        // Seven rows for u1 are inserted in the order 1 to 7, then one row for u2, which must not
        // appear in u1's lists.
        for (int i = 1; i <= 7; i++) {
            addHistory(String.valueOf(i), "u1");
        }
        addHistory("99", "u2");

        ArrayList<ItemDbHis> all = db.getFavourite(true, "u1");
        assertEquals(7, all.size());
        // Newest first: "7", the last one inserted, heads the list and "1" ends it.
        assertEquals("7", all.get(0).getDbId());
        assertEquals("1", all.get(6).getDbId());
        // false limits the list to the five newest, 7, 6, 5, 4 and 3, so index 4 is "3".
        ArrayList<ItemDbHis> newest = db.getFavourite(false, "u1");
        assertEquals(5, newest.size());
        assertEquals("3", newest.get(4).getDbId());
        assertEquals("99", db.getFavourite(true, "u2").get(0).getDbId());
        // A null user matches no row.
        assertTrue(db.getFavourite(true, null).isEmpty());

        // Looks up by meeting id alone: "99" is found even though it belongs to u2.
        assertTrue(db.getFavouriteById("99"));
        assertFalse(db.getFavouriteById("100"));
    }

    @Test
    public void scheduleListsTheUsersRowsAndDeleteRemovesByAutoIdFromEachTable() {
        addSchedule("standup", "u1");
        addSchedule("review", "u1");
        addSchedule("other", "u2");
        addHistory("5", "u1");
        addHistory("6", "u1");

        ArrayList<ItemDbSchedule> schedule = db.getFavouriteSchedule("u1");
        assertEquals(2, schedule.size());
        // The schedule lists in insertion order here, so removing index 0 by its auto id drops
        // "standup" and leaves "review".
        db.removeFavouriteById("schedule", schedule.get(0).getScAutoId());
        schedule = db.getFavouriteSchedule("u1");
        assertEquals(1, schedule.size());
        assertEquals("review", schedule.get(0).getScTitle());
        assertEquals("other", db.getFavouriteSchedule("u2").get(0).getScTitle());

        // The newest history row for u1 is "6", so deleting it by auto id leaves only "5".
        db.removeFavouriteById("favourite", db.getFavourite(true, "u1").get(0).getDbAutoId());
        ArrayList<ItemDbHis> history = db.getFavourite(true, "u1");
        assertEquals(1, history.size());
        assertEquals("5", history.get(0).getDbId());
    }

    @Test
    public void anUpgradeRecreatesBothTables() {
        addSchedule("standup", "u1");
        addHistory("5", "u1");
        // Calling onUpgrade directly from 1 to 2 recreates both tables: the schedule accepts a new
        // row, and the history is empty.
        db.onUpgrade(db.getWritableDatabase(), 1, 2);
        addSchedule("review", "u1");
        assertEquals("review", db.getFavouriteSchedule("u1").get(0).getScTitle());
        assertTrue(db.getFavourite(true, "u1").isEmpty());
    }
}
