/*
 * Checks that leaving a meeting screen stores one history row for user UID, holding the meeting
 * id, the seconds spent and today's date, and then finishes the activity.
 */
package com.velbenor.hypex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.item.ItemDbHis;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MeetingViewActivityTest {

    @Test
    public void leavingStoresTheMeetingInTheUsersHistoryAsToday() {
        Intent intent = new Intent().putExtra("ID", "4242").putExtra("UNAME", "Ann").putExtra("UID", "7");
        MeetingViewActivity activity = Robolectric.buildActivity(MeetingViewActivity.class, intent).setup().get();

        // Advancing the main looper by 42 seconds also advances SystemClock.elapsedRealtime under
        // Robolectric, so the stored total is "42".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        // The leave button goes through onBackPressed, which writes the row and then finishes.
        activity.findViewById(R.id.btn_leave).performClick();

        assertTrue(activity.isFinishing());
        List<ItemDbHis> history = new DatabaseHelper(activity).getFavourite(true, "7");
        assertEquals(1, history.size());
        assertEquals("4242", history.get(0).getDbId());
        assertEquals("42", history.get(0).getDbTotalTime());
        assertEquals(new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date()), history.get(0).getDbTodayDate());
    }
}
