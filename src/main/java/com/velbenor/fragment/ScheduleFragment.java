/*
 * Lists the signed-in user's saved schedule entries and adds new ones through a dialog with a
 * title, a date, a time and a prefilled ID. The date and time pickers write their text into the
 * dialog's fields. They also store their numbers in the fragment fields mYear, mMonth, mDay, mHour
 * and mMinute. Both save buttons insert a row into the "schedule" table, reload the list and
 * redraw it through displayData. The second button also uses those stored numbers to send a
 * calendar insert intent. onResume repeats the reload each time the fragment returns, but only
 * while a user is signed in.
 */
package com.velbenor.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.velbenor.adapter.ScheduleListAdapter;
import com.velbenor.favorite.DatabaseHelper;
import com.velbenor.hypex.MyApplication;
import com.velbenor.hypex.R;
import com.velbenor.item.ItemDbSchedule;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ScheduleFragment extends Fragment {

    MyApplication myApplication;
    private RecyclerView recyclerView;
    private LinearLayout lyt_not_found;
    ScheduleListAdapter scheduleListAdapter;
    private ArrayList<ItemDbSchedule> mListSch;
    DatabaseHelper databaseHelper;

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_schedule, container, false);
        setHasOptionsMenu(true);

        databaseHelper = new DatabaseHelper(requireActivity());
        mListSch = new ArrayList<>();

        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf1 = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date currentDate = new Date();
        TodayDate = sdf1.format(currentDate);

        myApplication = MyApplication.getInstance();

        lyt_not_found = root.findViewById(R.id.lyt_not_found);

        recyclerView = root.findViewById(R.id.vertical_courses_list);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        // Tapping this card is the only way into the add dialog. Each tap builds a new dialog.
        card_schedule = root.findViewById(R.id.card_schedule);
        card_schedule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showScheduleDialog();
            }
        });
        return root;
    }

    /**
     * These dialog views are reassigned each time showScheduleDialog runs, so they always point at
     * the most recently opened dialog.
     */
    CardView card_view_con_title, card_view_date, card_view_time, card_schedule;
    EditText edit_con_title;
    TextView edit_date, edit_time;
    MaterialButton btn_dia_sch_save, btn_dia_sch_save_add_cal;
    ImageView image_m_close;
    EditText editTextMId;
    String TodayDate, str_unique_id;

    private void showScheduleDialog() {
        // The dialog owns its views, and the listeners below reach them through these fields.
        final Dialog mDialog = new Dialog(requireActivity(), R.style.Theme_AppCompat_Translucent);
        mDialog.setContentView(R.layout.dialog_schedule);

        card_view_con_title = mDialog.findViewById(R.id.card_view_con_title);
        edit_con_title = mDialog.findViewById(R.id.edit_con_title);

        card_view_date = mDialog.findViewById(R.id.card_view_date);
        edit_date = mDialog.findViewById(R.id.edit_date);

        card_view_time = mDialog.findViewById(R.id.card_view_time);
        edit_time = mDialog.findViewById(R.id.edit_time);

        btn_dia_sch_save = mDialog.findViewById(R.id.btn_dia_sch_save);
        image_m_close = mDialog.findViewById(R.id.image_m_close);
        btn_dia_sch_save_add_cal = mDialog.findViewById(R.id.btn_dia_sch_save_add_cal);
        editTextMId = mDialog.findViewById(R.id.edit_con_m_id);

        // The ID is twelve digits, two each for year, month, day, hour, minute and second, with
        // the user id appended. Two dialogs opened by the same user in the same second therefore
        // get the same ID.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("yyMMddHHmmss");
        str_unique_id = sdf.format(Calendar.getInstance().getTime()) + myApplication.getUserId_2();
        editTextMId.setText(str_unique_id);

        edit_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // The picker opens on today; the chosen date changes only when one is set, so a
                // cancelled picker leaves it as it was.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);

                int color = ContextCompat.getColor(v.getContext(), R.color.picker_bg);

                DatePickerDialog dp = new DatePickerDialog(requireActivity(), R.style.AppTheme2,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                String month_text;
                                // DatePicker months start at 0, so the picker's month 2 becomes
                                // "03". mMonth keeps this 1-based value, which is why the calendar
                                // code subtracts 1 again.
                                int mont = monthOfYear + 1;
                                if (mont < 10) {
                                    month_text = "0" + mont;
                                } else {
                                    month_text = String.valueOf(mont);
                                }
                                // Only the day and month are padded, so the text is always
                                // dd-MM-yyyy. For example, day 5 of monthOfYear 2 gives "05-03-"
                                // followed by the year.
                                if (dayOfMonth < 10) {
                                    edit_date.setText(("0" + dayOfMonth) + "-" + month_text + "-" + year);
                                } else {
                                    edit_date.setText(dayOfMonth + "-" + month_text + "-" + year);
                                }
                                mYear = year;
                                mMonth = mont;
                                mDay = dayOfMonth;
                            }
                        }, year, month, day);
                dp.show();
                // Setting the minimum to one second before now blocks every earlier day while
                // still allowing today.
                dp.getDatePicker().setMinDate(System.currentTimeMillis() - 1000);
                // Dialog buttons exist only after show(), so the colours must be set after that
                // call.
                dp.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(color);
                dp.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(color);

            }
        });

        edit_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                final Calendar c = Calendar.getInstance();
                int hour = c.get(Calendar.HOUR_OF_DAY);
                int minute = c.get(Calendar.MINUTE);

                int color = ContextCompat.getColor(v.getContext(), R.color.picker_bg);
                TimePickerDialog mTimePicker = new TimePickerDialog(requireActivity(), R.style.AppTheme2, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker timePicker, int selectedHour, int selectedMinute) {
                        // The 24-hour values are stored unchanged for the calendar event. Only the
                        // displayed text is converted.
                        mHour = selectedHour;
                        mMinute = selectedMinute;

                        String time_update;
                        String minute_text = mMinute < 10 ? "0" + mMinute : String.valueOf(mMinute);
                        // Hour 0 shows as "12 : mm AM", 12 shows as "12 : mm PM", and 15 becomes
                        // "3 : mm PM". Minutes are padded to two digits, but hours are not.
                        if (mHour >= 0 && mHour < 12) {
                            time_update = (mHour == 0 ? 12 : mHour) + " : " + minute_text + " AM";
                        } else if (mHour == 12) {
                            time_update = mHour + " : " + minute_text + " PM";
                        } else {
                            int new_hour = mHour - 12;
                            time_update = new_hour + " : " + minute_text + " PM";

                        }
                        edit_time.setText(time_update);
                    }
                }, hour, minute, false);
                mTimePicker.show();
                mTimePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE).setTextColor(color);
                mTimePicker.getButton(DatePickerDialog.BUTTON_POSITIVE).setTextColor(color);
            }
        });

        btn_dia_sch_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in a fixed order. The first empty one shows its own toast
                // and stops the save. The ID field is prefilled, so it is empty only if the user
                // cleared it.
                if (editTextMId.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_title_mid), Toast.LENGTH_SHORT).show();
                } else if (edit_con_title.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_title), Toast.LENGTH_SHORT).show();
                } else if (edit_date.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_date), Toast.LENGTH_SHORT).show();
                } else if (edit_time.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_time), Toast.LENGTH_SHORT).show();
                } else {

                    // The keys are the "schedule" table's column names, and the row is tied to the
                    // current user through user_db_id.
                    ContentValues cv = new ContentValues();
                    cv.put("sctitle", edit_con_title.getText().toString());
                    cv.put("scdate", edit_date.getText().toString());
                    cv.put("sctime", edit_time.getText().toString());
                    cv.put("meid", editTextMId.getText().toString());
                    cv.put("user_db_id", myApplication.getUserId_2());
                    databaseHelper.addFavourite("schedule", cv, null);
                    mDialog.dismiss();

                    // Reloading from the database, instead of adding to the list in memory, keeps
                    // the list in the same order and content as onResume would show.
                    mListSch = databaseHelper.getFavouriteSchedule(myApplication.getUserId_2());
                    displayData();

                    mDialog.dismiss();
                }
            }
        });
        btn_dia_sch_save_add_cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This check and insert match the plain save button, so both buttons leave the
                // same row in the database.
                if (editTextMId.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_title_mid), Toast.LENGTH_SHORT).show();
                } else if (edit_con_title.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_title), Toast.LENGTH_SHORT).show();
                } else if (edit_date.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_date), Toast.LENGTH_SHORT).show();
                } else if (edit_time.length() == 0) {
                    Toast.makeText(requireActivity(), getString(R.string.add_schedule_time), Toast.LENGTH_SHORT).show();
                } else {

                    ContentValues cv = new ContentValues();
                    cv.put("sctitle", edit_con_title.getText().toString());
                    cv.put("scdate", edit_date.getText().toString());
                    cv.put("sctime", edit_time.getText().toString());
                    cv.put("meid", editTextMId.getText().toString());
                    cv.put("user_db_id", myApplication.getUserId_2());
                    databaseHelper.addFavourite("schedule", cv, null);
                    mDialog.dismiss();

                    mListSch = databaseHelper.getFavouriteSchedule(myApplication.getUserId_2());
                    displayData();

                    // Calendar event
                    Calendar cal = Calendar.getInstance();
                    // The month is turned back into Calendar's 0-based value. set() leaves the
                    // seconds and milliseconds from the current time in place.
                    cal.set(mYear, (mMonth - 1), mDay, mHour, mMinute);
                    Calendar endTime = Calendar.getInstance();
                    // The event lasts ten minutes. Because Calendar is lenient by default, a start
                    // at minute 55 gives minute 65, which rolls over to minute 5 of the next hour.
                    endTime.set(mYear, (mMonth - 1), mDay, mHour, (mMinute + 10));

                    // ACTION_INSERT on the Events URI opens a calendar app's new-event screen,
                    // prefilled with these values. The event title is the app name, then "=", then
                    // the entered title.
                    Intent intent = new Intent(Intent.ACTION_INSERT)
                            .setData(CalendarContract.Events.CONTENT_URI)
                            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, cal.getTimeInMillis())
                            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                            .putExtra(CalendarContract.Events.TITLE, getResources().getString(R.string.app_name) + "=" + edit_con_title.getText().toString())
                            .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
                    startActivity(intent);

                }

            }
        });

        // Closing throws away the entered values, but any date or time already picked stays in the
        // fragment fields.
        image_m_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });

        mDialog.show();

    }

    /**
     * These values live on the fragment rather than the dialog, so they carry over from one dialog
     * to the next. They stay at 0 until a picker sets them.
     */
    private int mHour, mMinute, mYear, mMonth, mDay;

    @Override
    public void onResume() {
        super.onResume();
        // The list is refreshed on every resume, including a return from the calendar app after
        // the second save button.
        if (myApplication.getIsLogin()) {
            mListSch = databaseHelper.getFavouriteSchedule(myApplication.getUserId_2());
            displayData();
        }
    }

    private void displayData() {
        // A new adapter is attached on each call. The not-found layout is shown only when that
        // adapter reports zero items.
        scheduleListAdapter = new ScheduleListAdapter(requireActivity(), mListSch);
        recyclerView.setAdapter(scheduleListAdapter);
        if (scheduleListAdapter.getItemCount() == 0) {
            lyt_not_found.setVisibility(View.VISIBLE);
        } else {
            lyt_not_found.setVisibility(View.GONE);
        }
    }
}
