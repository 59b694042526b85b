/*
 * Holds one fixed int constant naming a layout, used as given.
 */
package com.solletor.notification;

public final class NotificationLayouts {
    public static final int status_bar_ongoing_event_progress_bar = 2130903068;
}
