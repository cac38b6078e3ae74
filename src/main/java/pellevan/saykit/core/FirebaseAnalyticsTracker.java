/*
 * Sends analytics events to Firebase Analytics and fetches the app instance id asynchronously.
 * Construction initialises FirebaseApp for the application before getting the FirebaseAnalytics
 * instance from the same Application. Results of the id lookup reach the caller only through the
 * two supplied callbacks, invoked from the Task's listeners.
 */
package pellevan.saykit.core;

import android.app.Application;
import android.os.Bundle;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import pellevan.shared.util.StringKt;

public final class FirebaseAnalyticsTracker implements AnalyticsEventTracker {
    public final FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsTracker(AppComponent2 appComponent) {
        // FirebaseApp is initialised first, so the default app exists before the analytics
        // instance is requested.
        FirebaseApp.initializeApp((Application) appComponent.getApplication());
        this.firebaseAnalytics = FirebaseAnalytics.getInstance((Application) appComponent.getApplication());
    }

    public void logEvent(String str, EventParams eventParams) {
        // Null params become a null bundle, so the event is logged without parameters.
        Bundle bundle = eventParams != null ? eventParams.toBundle() : null;
        this.firebaseAnalytics.logEvent(str, bundle);
    }

    public void fetchAppInstanceId(final Function1 onSuccess, final Function1 onFailure) {
        Task<String> appInstanceId = this.firebaseAnalytics.getAppInstanceId();
        // A failed lookup hands its Exception directly to onFailure.
        appInstanceId.addOnFailureListener(exception -> deliverError(onFailure, exception));
        Function1 deliverTrimmed = (Function1<String, Unit>) id -> deliverTrimmedString(onSuccess, id);
        // On success the id passes from deliverResult to the deliverTrimmed lambda, then through
        // StringKt.getTrimOrNullIfBlank in deliverTrimmedString, before onSuccess sees it.
        appInstanceId.addOnSuccessListener(id -> deliverResult(deliverTrimmed, (Object) id));
    }

    public static void deliverError(Function1 function1, Exception exc) {
        function1.invoke(exc);
    }

    public static void deliverResult(Function1 function1, Object obj) {
        function1.invoke(obj);
    }

    public static Unit deliverTrimmedString(Function1 function1, String str) {
        function1.invoke(StringKt.getTrimOrNullIfBlank(str));
        return Unit.INSTANCE;
    }
}
