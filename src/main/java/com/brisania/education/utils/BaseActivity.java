/*
 * Gives each signed-in screen a session object, created in onCreate, through which the stored
 * sign-in token is read.
 */
package com.brisania.education.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's signed-in screens: gives them the session kept by sign-in.
 */
public class BaseActivity extends AppCompatActivity {

    protected Session session;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // session stays null until this line runs, so subclasses must call super.onCreate before
        // using it.
        session = new Session(this);
    }

    /**
     * The sign-in session. Sign-in (not part of these screens) stores the token under
     * {@link #KEY_TOKEN} in the {@link #PREFERENCES} SharedPreferences.
     */
    public static class Session {
        public static final String PREFERENCES = "session";
        public static final String KEY_TOKEN = "token";

        private final SharedPreferences preferences;

        Session(Context context) {
            preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        }

        public String getToken() {
            // Returns null when no token is stored. The preferences are read on every call, so a
            // token written later is seen.
            return preferences.getString(KEY_TOKEN, null);
        }
    }
}
