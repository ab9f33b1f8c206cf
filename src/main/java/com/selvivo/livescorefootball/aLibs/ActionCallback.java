package com.selvivo.livescorefootball.aLibs;

/**
 * What to do once an ad has been shown and closed.
 */
public class ActionCallback {
    /**
     * Does nothing by default; callers override it with the step to run.
     */
    public void onAction() {
    }
}
