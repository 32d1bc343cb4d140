package com.velbenor.hypex;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.velbenor.favorite.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the meeting screen: the video call is a service this program does not hold. It
 * shows the meeting id (extra ID) and the user's name (UNAME); leaving, by its button or by back,
 * stores the meeting in the history for the user UID.
 */
public class MeetingViewActivity extends AppCompatActivity {

    private Date joined;
    private long joinedAt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_meeting_view);
        // joined is wall-clock time, used for the stored dates. joinedAt measures the stay and is
        // unaffected by clock changes.
        joined = new Date();
        joinedAt = SystemClock.elapsedRealtime();

        ((TextView) findViewById(R.id.text_meeting_id)).setText(getIntent().getStringExtra("ID"));
        ((TextView) findViewById(R.id.text_user_name)).setText(getIntent().getStringExtra("UNAME"));
        findViewById(R.id.btn_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving by the button goes through onBackPressed, so both ways store the row the
                // same way.
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ContentValues cv = new ContentValues();
        cv.put(DatabaseHelper.KEY_ID, getIntent().getStringExtra("ID"));
        // Whole seconds, truncated: a stay of 42.9 s is stored as "42".
        cv.put(DatabaseHelper.KEY_TOTAL_TIME, String.valueOf((SystemClock.elapsedRealtime() - joinedAt) / 1000));
        cv.put(DatabaseHelper.KEY_USER_NAME, getIntent().getStringExtra("UNAME"));
        // Both dates are taken at joining, not at leaving. The day alone is what History compares
        // with today to offer a join.
        cv.put(DatabaseHelper.KEY_DATE, new SimpleDateFormat("dd-MM-yyyy HH:mm", Locale.getDefault()).format(joined));
        cv.put(DatabaseHelper.KEY_TODAY_DATE, new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).format(joined));
        cv.put(DatabaseHelper.KEY_USER_ID, getIntent().getStringExtra("UID"));
        new DatabaseHelper(this).addFavourite(DatabaseHelper.TABLE_FAVOURITE_NAME, cv, null);
        // finish() closes the screen after the row is written.
        finish();
    }
}
