/*
 * Function that returns a Notification's message, offered as one shared instance.
 */
package pellevan.saykit.core;

import kotlin.jvm.functions.Function1;

import pellevan.saykit.feature.notification.model.Notification;

public final class NotificationBodyGetter implements Function1 {

    public static final NotificationBodyGetter INSTANCE = new NotificationBodyGetter();

    @Override
    public final Object invoke(Object p0) {
        // Any argument that is not a Notification throws ClassCastException.
        return ((Notification) p0).getMessage();
    }
}
