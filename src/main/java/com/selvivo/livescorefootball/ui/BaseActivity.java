package com.selvivo.livescorefootball.ui;

import android.support.v7.app.AppCompatActivity;

/**
 * The app's screens, each with the name under which it is reported.
 */
public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Subclasses return a fixed name, such as "Play Live".
     */
    public abstract String getScreenName();
}
