package com.pelnelix.ventures.base;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the app's screens: a click listener, and a theme hook that subclasses fill in and that
 * runs once the screen is created and again on each theme change.
 */
public class TMActivity extends AppCompatActivity implements View.OnClickListener {

    protected final String TAG = getClass().getSimpleName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        onThemeChanged();
    }

    public void onThemeChanged() {
        initTheme();
    }

    protected void initTheme() {
    }

    @Override
    public void onClick(View v) {
    }
}
