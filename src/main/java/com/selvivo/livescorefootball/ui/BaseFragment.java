package com.selvivo.livescorefootball.ui;

import android.support.v4.app.Fragment;

/**
 * The home tabs, each with the name under which it is reported.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Each tab returns its own fixed name for reports.
     */
    public abstract String getScreenName();
}
