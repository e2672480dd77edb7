package com.gardanex.ingenium.fts.Activity.Model;

/**
 * One received notification. time_of_notification holds epoch seconds as text. The no-arg
 * constructor lets Gson fill the fields by name.
 */
public class Notification {

    public String notification_title, notification_text, time_of_notification;

    public Notification() {
    }
}
