package com.selvivo.livescorefootball.model;

import java.io.Serializable;

/**
 * An in-app notification under "notifications" in the database; read is kept on the device.
 */
public class NotificationItem implements Serializable {
    public String id;
    public String title;
    public long updated_time;
    /**
     * Not set from the database, so it starts false, meaning unread.
     */
    public boolean read;
}
