/*
 * Finds and finishes the first live AdActivity in the current process by reading the framework's
 * private activity table through reflection. It gets the ActivityThread singleton through its
 * hidden static accessor, reads the activity map from it, and walks each record's activity field
 * until a matching instance turns up. Any reflection, lookup or cast failure is caught and logged,
 * so callers get no result and never see an exception.
 */
package com.vallania.sdk.flow.components.helper;

import android.app.Activity;
import android.util.ArrayMap;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.AdActivity;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Iterator;

public abstract class ActivityCloseHelper {

    /**
     * 通过反射关闭activity
     */
    public static void closeAdActivity() {
        try {
            Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThreadMethod = activityThreadClass
                    .getDeclaredMethod("currentActivityThread");
            currentActivityThreadMethod.setAccessible(true);
            // Passing null as the receiver works because currentActivityThread is a static method.
            Object activityThread = currentActivityThreadMethod.invoke(null);

            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Object activities = activitiesField.get(activityThread);

            // Only an ArrayMap is walked. If the field holds any other type, the method ends
            // quietly without finishing anything.
            if (activities instanceof ArrayMap) {
                Iterator<?> it = ((ArrayMap<?, ?>) activities).values().iterator();
                while (it.hasNext()) {
                    Object activityRecord = it.next();

                    Field activityField = activityRecord.getClass().getDeclaredField("activity");
                    activityField.setAccessible(true);
                    Activity activity = (Activity) activityField.get(activityRecord);

                    if (activity != null) {
                        String activityClassName = activity.getClass().getName();
                        // Both checks must hold: the class name must contain AdActivity and the
                        // instance must be an AdActivity. A subclass whose name lacks that text is
                        // skipped.
                        if (activityClassName.contains("AdActivity") && activity instanceof AdActivity) {
                            // An activity that is already finishing is not finished again and
                            // nothing is logged, but the search still ends here.
                            if (!activity.isFinishing()) {
                                activity.finish();
                                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ActivityFinishHelper] Close activity by reflection");
                            }
                            // Only the first matching activity is handled
                            return;
                        }
                    }
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [ActivityFinishHelper] finishAdActivity Failed: ", e));
        }
    }
}
