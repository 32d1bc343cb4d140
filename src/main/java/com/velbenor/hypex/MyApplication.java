package com.velbenor.hypex;

import android.app.Application;
import android.content.SharedPreferences;

/**
 * The application. Sign-in is a service this program does not hold: it writes the signed-in user
 * to the SharedPreferences file "user" (is_login, user_id, user_name, user_photo), read here.
 */
public class MyApplication extends Application {

    private static MyApplication mInstance;
    private SharedPreferences preferences;

    @Override
    public void onCreate() {
        super.onCreate();
        // Activities and fragments start after this, so getInstance() is set for them.
        mInstance = this;
        preferences = getSharedPreferences("user", MODE_PRIVATE);
    }

    public static MyApplication getInstance() {
        return mInstance;
    }

    public boolean getIsLogin() {
        // This is false when sign-in has written nothing.
        return preferences.getBoolean("is_login", false);
    }

    public String getUserId_2() {
        // This is null when no user id is stored; LiveFragment sends it as it is.
        return preferences.getString("user_id", null);
    }

    public String getUserName() {
        // The name and photo default to "".
        return preferences.getString("user_name", "");
    }

    public String getUserPhoto() {
        return preferences.getString("user_photo", "");
    }
}
