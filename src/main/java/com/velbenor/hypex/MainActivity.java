/*
 * Hosts one screen at a time in R.id.container, replacing it with a new History, Schedule or Live
 * fragment whenever a button's onClick calls show. On first creation it shows History by passing
 * the history button to show. After a recreation the fragment manager restores the fragment that
 * was showing, so nothing is replaced.
 */
package com.velbenor.hypex;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velbenor.fragment.HistoryFragment;
import com.velbenor.fragment.LiveFragment;
import com.velbenor.fragment.ScheduleFragment;

/**
 * The launcher: shows the History screen, and the screen of each button pressed.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            show(findViewById(R.id.btn_history));
        }
    }

    /**
     * The buttons' android:onClick.
     */
    public void show(View button) {
        // Any id other than schedule or live, the history button included, gives HistoryFragment.
        Fragment fragment = button.getId() == R.id.btn_schedule ? new ScheduleFragment()
                : button.getId() == R.id.btn_live ? new LiveFragment() : new HistoryFragment();
        // No back stack entry is added, so Back does not return to the previous screen.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
