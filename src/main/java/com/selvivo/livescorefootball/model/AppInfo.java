package com.selvivo.livescorefootball.model;

/**
 * One app of the get-apps list.
 */
public class AppInfo {
    public String bundleId;
    public String name;
    public String description;
    public String icon;
}
