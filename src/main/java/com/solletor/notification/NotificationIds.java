/*
 * Holds fixed int constants under view-like names. The values are used as given and nothing here
 * computes or checks them.
 */
package com.solletor.notification;

public final class NotificationIds {
    public static final int appIcon = 2131296376;
    public static final int description = 2131296382;
    public static final int notificationLayout = 2131296375;
    public static final int progress_bar = 2131296381;
    public static final int progress_bar_frame = 2131296380;
    public static final int progress_text = 2131296377;
    public static final int time_remaining = 2131296379;
    public static final int title = 2131296378;
}
