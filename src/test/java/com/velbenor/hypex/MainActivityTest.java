/*
 * Drives MainActivity end to end with Robolectric. It signs in through the "user" preferences,
 * seeds rows with DatabaseHelper, then clicks views and reads list rows, toasts, dialogs and
 * started intents. It covers history listing and deletion, the schedule form's checks and its
 * calendar intent, and joining a scheduled meeting, which writes the history through
 * MeetingViewActivity. The main looper is idled after clicks so that posted fragment transactions
 * and layouts have run before assertions. ServerTest reuses the static helpers.
 */
package com.velbenor.hypex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.util.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Today's date in the same dd-MM-yyyy form the rows store, so a row carrying it counts as
     * today's.
     */
    static final String TODAY = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(new Date());

    /** Signs in as sign-in would, through MyApplication's preferences. */
    static void signIn(String id, String name, String photo) {
        // commit writes synchronously, so MyApplication reads the signed-in user as soon as the
        // activity is built.
        RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
                .putBoolean("is_login", true).putString("user_id", id)
                .putString("user_name", name).putString("user_photo", photo).commit();
    }

    /**
     * Arguments alternate key and value, so ("id", "111", "user_db_id", "7") gives two columns; an
     * odd count throws ArrayIndexOutOfBoundsException on i + 1.
     */
    static void addRow(String table, String... keysAndValues) {
        ContentValues cv = new ContentValues();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            cv.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        new DatabaseHelper(RuntimeEnvironment.getApplication()).addFavourite(table, cv, null);
    }

    static void idle() {
        // Runs the tasks posted to the main looper, such as fragment commits and RecyclerView
        // layouts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static RecyclerView list(Activity activity) {
        // Idles first, so the list belongs to the fragment set by the last click and its rows are
        // laid out.
        idle();
        return activity.findViewById(R.id.vertical_courses_list);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        idle();
    }

    @Test
    public void historyListsTheUsersMeetingsNewestFirstAndDeleteRemovesOne() {
        signIn("7", "Ann", "");
        // User 7 gets an older row and a row dated today, and user 8's row must stay hidden.
        addRow("favourite", "id", "111", "DbDate", "01-01-2026 10:00", "DbTotalTime", "30", "DbTodayDate", "01-01-2026", "user_db_id", "7");
        addRow("favourite", "id", "222", "DbDate", TODAY + " 09:00", "DbTotalTime", "45", "DbTodayDate", TODAY, "user_db_id", "7");
        addRow("favourite", "id", "333", "user_db_id", "8");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        RecyclerView list = list(activity);
        // Only user 7's two rows show, with today's first.
        assertEquals(2, list.getAdapter().getItemCount());
        View newest = list.getChildAt(0);
        assertEquals("222", text(newest, R.id.text_join_id));
        assertEquals(TODAY + " 09:00", text(newest, R.id.text_date));
        // The total time is shown as seconds with a "(s)" suffix.
        assertEquals("45(s)", text(newest, R.id.text_time));
        // Join is visible only on the row whose DbTodayDate equals today, and hidden on the older
        // row.
        assertEquals(View.VISIBLE, newest.findViewById(R.id.btn_his_join).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.btn_his_join).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.lyt_not_found).getVisibility());

        View delete = newest.findViewById(R.id.card_view_del);
        // Two clicks on the delete card remove exactly one row, from both the list and the
        // database.
        delete.performClick();
        delete.performClick();
        idle();
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("111", text(list.getChildAt(0), R.id.text_join_id));
        assertEquals(1, new DatabaseHelper(activity).getFavourite(true, "7").size());
    }

    @Test
    public void historyIsEmptyForANewUserAndNotLoadedSignedOut() {
        // A row exists for user 7, but no one is signed in, so the history fragment never sets an
        // adapter.
        addRow("favourite", "id", "111", "user_db_id", "7");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(list(activity).getAdapter());

        // A signed-in user with no rows gets an empty adapter and the not-found view.
        signIn("9", "Bob", "");
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(0, list(activity).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_not_found).getVisibility());
    }

    /**
     * Opens the field's picker and sets a date (year, zero-based month, day) or a time (hour,
     * minute, with the third value ignored), then confirms with the positive button.
     */
    private static void pick(View field, int first, int second, int third) {
        field.performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        if (picker instanceof DatePickerDialog) {
            ((DatePickerDialog) picker).updateDate(first, second, third);
        } else {
            ((TimePickerDialog) picker).updateTime(first, second);
        }
        ((android.app.AlertDialog) picker).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static Dialog openScheduleDialog(Activity activity) {
        // The schedule button swaps in ScheduleFragment, whose card_schedule opens the form
        // dialog.
        click(activity, R.id.btn_schedule);
        click(activity, R.id.card_schedule);
        return ShadowDialog.getLatestDialog();
    }

    private static void click(Activity activity, int id) {
        click(activity.getWindow().getDecorView(), id);
    }

    @Test
    public void scheduleSavesAMeetingOnlyWithTitleDateAndTimeAndAddsItToTheCalendar() {
        signIn("7", "Ann", "");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Dialog dialog = openScheduleDialog(activity);
        View form = dialog.getWindow().getDecorView();
        // The prefilled meeting id is twelve digits followed by the user id, here "7".
        assertTrue(text(form, R.id.edit_con_m_id).matches("\\d{12}7"));

        // Each check stops the save: the title comes first, then the date, then the time, each
        // with its own toast.
        click(form, R.id.btn_dia_sch_save);
        assertEquals(activity.getString(R.string.add_schedule_title), ShadowToast.getTextOfLatestToast());
        ((TextView) form.findViewById(R.id.edit_con_title)).setText("Standup");
        click(form, R.id.btn_dia_sch_save);
        assertEquals(activity.getString(R.string.add_schedule_date), ShadowToast.getTextOfLatestToast());
        Calendar now = Calendar.getInstance();
        pick(form.findViewById(R.id.edit_date), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
        assertEquals(TODAY, text(form, R.id.edit_date));
        // The add-to-calendar button applies the same checks, and nothing is stored until all
        // three fields are set.
        click(form, R.id.btn_dia_sch_save_add_cal);
        assertEquals(activity.getString(R.string.add_schedule_time), ShadowToast.getTextOfLatestToast());
        assertEquals(0, new DatabaseHelper(activity).getFavouriteSchedule("7").size());

        // 23:59 is shown in 12-hour form as "11 : 59 PM".
        pick(form.findViewById(R.id.edit_time), 23, 59, 0);
        assertEquals("11 : 59 PM", text(form, R.id.edit_time));
        // Once saved, the meeting is listed by its title, and its join button is visible because
        // it is dated today.
        click(form, R.id.btn_dia_sch_save);
        View row = list(activity).getChildAt(0);
        assertEquals("Standup", text(row, R.id.text_join_id));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_his_join).getVisibility());

        form = openScheduleDialog(activity).getWindow().getDecorView();
        ((TextView) form.findViewById(R.id.edit_con_title)).setText("Review");
        // Calendar.MARCH is 2 because months are zero-based, so the event falls on 04-03-2030.
        pick(form.findViewById(R.id.edit_date), 2030, Calendar.MARCH, 4);
        pick(form.findViewById(R.id.edit_time), 9, 30, 0);
        // Saves the row, then starts an ACTION_INSERT calendar intent for it.
        click(form, R.id.btn_dia_sch_save_add_cal);
        assertEquals(2, list(activity).getAdapter().getItemCount());
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The event title is the meeting title prefixed with "Hypex=".
        assertEquals("Hypex=Review", calendar.getStringExtra(CalendarContract.Events.TITLE));
        Calendar begin = Calendar.getInstance();
        begin.setTimeInMillis(calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals("04-03-2030 09:30", new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(begin.getTime()));
        // The end time lies ten minutes after the begin time.
        assertEquals(10, Math.round((calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - begin.getTimeInMillis()) / 60000.0));
    }

    @Test
    public void todaysScheduledMeetingJoinsCopiesSharesAndIsThenInTheHistory() {
        signIn("7", "Ann", "");
        // Today's row carries meeting id 5150, and the second row is dated in 2030, so it is
        // listed second.
        addRow("schedule", "sctitle", "Standup", "scdate", TODAY, "sctime", "9 : 30 AM", "meid", "5150", "user_db_id", "7");
        addRow("schedule", "sctitle", "Review", "scdate", "04-03-2030", "user_db_id", "7");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Activity activity = controller.get();
        click(activity, R.id.btn_schedule);
        // Join on today's row opens a dialog that shows the meeting id.
        click(list(activity).getChildAt(0), R.id.btn_his_join);
        View form = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("5150", text(form, R.id.text_id_auto));

        click(form, R.id.btn_dia_copy);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // Copy puts the meeting link, DEEP_API_URL followed by the id, on the clipboard.
        assertEquals(Constant.DEEP_API_URL + "5150", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        click(form, R.id.image_share_join);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Share sends a text/plain ACTION_SEND intent whose text contains that same link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(Constant.DEEP_API_URL + "5150"));

        // Join starts MeetingViewActivity with the meeting id and the signed-in user's name and id
        // as extras.
        click(form, R.id.btn_dia_join);
        Intent meeting = shadowOf(activity).getNextStartedActivity();
        assertEquals(MeetingViewActivity.class.getName(), meeting.getComponent().getClassName());
        assertEquals("5150", meeting.getStringExtra("ID"));
        assertEquals("Ann", meeting.getStringExtra("UNAME"));
        assertEquals("7", meeting.getStringExtra("UID"));

        // Pausing MainActivity, leaving the meeting through onBackPressed and resuming it mirrors
        // a real return from the meeting, and the meeting then heads the history with join
        // visible.
        controller.pause();
        Robolectric.buildActivity(MeetingViewActivity.class, meeting).setup().get().onBackPressed();
        controller.resume();
        click(activity, R.id.btn_history);
        View row = list(activity).getChildAt(0);
        assertEquals("5150", text(row, R.id.text_join_id));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btn_his_join).getVisibility());

        click(activity, R.id.btn_schedule);
        View delete = list(activity).getChildAt(0).findViewById(R.id.card_view_del);
        // Two clicks on the first row's delete card remove only "Standup", and "Review" stays in
        // the list and the database.
        delete.performClick();
        delete.performClick();
        assertEquals("Review", text(list(activity).getChildAt(0), R.id.text_join_id));
        assertEquals(1, list(activity).getAdapter().getItemCount());
        assertEquals(1, new DatabaseHelper(activity).getFavouriteSchedule("7").size());
    }
}
