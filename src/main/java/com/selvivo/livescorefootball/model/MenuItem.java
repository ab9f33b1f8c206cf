/*
 * One sliding-menu row with its title and two icon resources.
 */
package com.selvivo.livescorefootball.model;

/**
 * A row of the sliding menu.
 */
public class MenuItem {
    public String title;
    public int iconResId;
    /**
     * The icon used when this row is the selected one.
     */
    public int selectedIconResId;

    public MenuItem(String title, int iconResId, int selectedIconResId) {
        this.title = title;
        this.iconResId = iconResId;
        this.selectedIconResId = selectedIconResId;
    }
}
