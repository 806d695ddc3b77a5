package com.bradenex.amariswillard;

import android.app.Application;

import com.bradenex.amariswillard.utility.CustomPreferences;

/**
 * Starts with the app and gives CustomPreferences its Context before any screen reads it.
 */
public class BradeNexApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before any activity is created, so every screen finds the preferences ready.
        CustomPreferences.init(this);
    }
}
