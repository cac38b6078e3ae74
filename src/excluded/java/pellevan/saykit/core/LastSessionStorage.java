/*
 * Keeps what the SDK remembers about the previous run in SharedPreferences. The constructor reads
 * the stored session id, app session id, app session number and last time snapshot once into final
 * fields. Later save calls therefore change the stored values but not these fields of the same
 * instance. The save methods write through the delegate's preferences, and app start times
 * accumulate as a JSON list of longs. The four getters forward to the delegate, which is the
 * component passed to the constructor.
 */
package pellevan.saykit.core;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.time.Duration;
import kotlin.time.DurationKt;
import kotlin.time.DurationUnit;

import pellevan.shared.platform.CurrentDuration;
import pellevan.shared.platform.TimeSnapshot;
import pellevan.shared.util.StringKt;

public final class LastSessionStorage implements LastSessionStore, LastSessionDependencies {
    public final LastSessionDependencies delegate;
    public final String lastSessionId;
    public final String lastAppSessionId;
    public final Integer lastAppSessionNumber;
    public final TimeSnapshot lastSnapshot;

    @Override
    public final CurrentDuration getCurrentDuration() {
        return this.delegate.getCurrentDuration();
    }

    @Override
    public final SharedPreferences getPreferences() {
        return this.delegate.getPreferences();
    }

    @Override
    public final Logger getLogger() {
        return this.delegate.getLogger();
    }

    @Override
    public final ErrorHandler getErrorHandler() {
        return this.delegate.getErrorHandler();
    }

    /**
     * A missing key returns null before the text reaches StringKt.trimOrNullIfBlank, which handles
     * any stored string.
     */
    public static String readString(SharedPreferences preferences, String key) {
        String string_root = preferences.getString(key, null);
        if (string_root == null) {
            return null;
        }
        return StringKt.trimOrNullIfBlank(string_root);
    }

    /**
     * Appends one start time to the stored list; for example, a stored list of 100 and 200 plus
     * time_start 300 is written back as 100, 200, 300. Unreadable JSON is logged and replaced by
     * an empty list, so the old data is dropped rather than blocking the write.
     */
    public final void saveAppStart(long time_start) {
        // Exceptions from the read, parse or write are logged and passed to the error handler
        // instead of reaching the caller.
        try {
            String jsonPrefs = readString(this.delegate.getPreferences(), "SAYKIT_APP_STARTS_TIME");
            List existingAppStartTimes;
            if (jsonPrefs != null) {
                try {
                    int index = JsonUtil.INDEX;
                    existingAppStartTimes = (List) JsonUtil.fromJsonString(jsonPrefs, new AppStartTimesReadType().getType());
                } catch (Exception e) {
                    ((DefaultLogger) this.delegate.getLogger())
                            .logError("[LastDataStorage][saveNewAppStart] Error parsing app start times JSON, resetting.", e);
                    existingAppStartTimes = CollectionsKt.emptyList();
                }
            } else {
                existingAppStartTimes = CollectionsKt.emptyList();
            }
            // Copied into a new ArrayList because CollectionsKt.emptyList cannot take add, and the
            // parsed list is treated the same way.
            ArrayList updatedAppStartTimes = new ArrayList<>(existingAppStartTimes);
            updatedAppStartTimes.add(Long.valueOf(time_start));
            SharedPreferences.Editor editor = this.delegate.getPreferences().edit();
            int index = JsonUtil.INDEX;
            editor.putString("SAYKIT_APP_STARTS_TIME", JsonUtil.toJsonString(updatedAppStartTimes, new AppStartTimesWriteType().getType()));
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the next read sees the new list right away.
            editor.apply();
        } catch (Throwable throwable) {
            ((DefaultLogger) this.delegate.getLogger()).logError("[LastDataStorage][saveNewAppStart]", throwable);
            ((pellevan.saykit.platform.CrashReporter) this.delegate.getErrorHandler()).report(throwable);
        }
    }

    /**
     * Removes the whole start-time list; the next saveAppStart then begins a new list with one
     * entry.
     */
    public final void clearAppStarts() {
        SharedPreferences.Editor editor = this.delegate.getPreferences().edit();
        editor.remove("SAYKIT_APP_STARTS_TIME");
        editor.apply();
    }

    public final void saveSession(String sessionId) {
        SharedPreferences.Editor editor = this.delegate.getPreferences().edit();
        // Overwrites the stored session id; lastSessionId on this instance keeps the value read at
        // construction.
        editor.putString("SAYKIT_LAST_SESSION", sessionId);
        editor.apply();
    }

    public final void saveSnapshot(TimeSnapshot time) {
        SharedPreferences.Editor editor = this.delegate.getPreferences().edit();
        // Stores both the time and the time zone offset as whole milliseconds; the constructor
        // reads them back in the same unit.
        editor.putLong("SAYKIT_LAST_TIMESTAMP", Duration.getInWholeMilliseconds_impl(time.getTime_UwyO8pc()));
        editor.putLong("SAYKIT_LAST_TIMEZONE",
                Duration.getInWholeMilliseconds_impl(time.getTimeZoneOffset_UwyO8pc()));
        // Removing the older text entry keeps it from being read again; the constructor uses it
        // only when both numeric values are zero.
        editor.remove("SAYKIT_LAST_TIME");
        editor.apply();
    }

    public LastSessionStorage(AppComponent2 component) {
        this.delegate = component;
        this.lastSessionId = readString((SharedPreferences) component.sessionPreferences.getValue(), "SAYKIT_LAST_SESSION");
        this.lastAppSessionId = readString((SharedPreferences) component.sessionPreferences.getValue(), "SAYKIT_LAST_APP_SESSION");
        // A missing key gives -1, and any value of zero or below becomes null; for example, 0
        // yields null and 3 yields 3.
        int sessionNumber = ((SharedPreferences) component.sessionPreferences.getValue()).getInt("SAYKIT_LAST_APP_SESSION_NUMBER", -1);
        Integer num = sessionNumber;
        TimeSnapshot snapshot = null;
        this.lastAppSessionNumber = sessionNumber <= 0 ? null : num;
        long timeStampMs = ((SharedPreferences) component.sessionPreferences.getValue()).getLong("SAYKIT_LAST_TIMESTAMP", 0L);
        long timezoneMs = ((SharedPreferences) component.sessionPreferences.getValue()).getLong("SAYKIT_LAST_TIMEZONE", 0L);
        // Both values being 0 counts as nothing stored, so a saved snapshot whose time and offset
        // are both exactly zero milliseconds would also take this path.
        if (timeStampMs == 0L && timezoneMs == 0L) {
            // Fall back to the older text format of the last time
            String lastTimeJson = readString((SharedPreferences) component.sessionPreferences.getValue(), "SAYKIT_LAST_TIME");
            if (lastTimeJson != null) {
                Object parsed;
                try {
                    // Parsing runs inside try, so any throwable becomes a failed Result instead of
                    // escaping the constructor.
                    parsed = Result.constructor_impl(Duration.box_impl(component.platform.getDateTimeFormatter().parseDateTime_5sfh64U(lastTimeJson)));
                } catch (Throwable e) {
                    parsed = Result.constructor_impl(ResultKt.createFailure(e));
                }
                // A failed Result yields null, while a successful one holds the boxed Duration
                // itself.
                Duration duration = (Duration) (Result.isFailure_impl(parsed) ? null : parsed);
                if (duration != null) {
                    long time = duration.unbox_impl();
                    // The text form carries no offset, so the device's current offset is used in
                    // its place.
                    long timeZoneOffset = this.delegate.getCurrentDuration().getSnapshot().getTimeZoneOffset_UwyO8pc();
                    snapshot = new TimeSnapshot(time, timeZoneOffset, null);
                }
            }
        } else {
            DurationUnit durationUnit = DurationUnit.MILLISECONDS;
            // Stored milliseconds turn back into Durations; for example, 1500 becomes 1.5 seconds.
            long time = DurationKt.toDuration(timeStampMs, durationUnit);
            long timeZoneOffset = DurationKt.toDuration(timezoneMs, durationUnit);
            snapshot = new TimeSnapshot(time, timeZoneOffset, null);
        }
        this.lastSnapshot = snapshot;
    }
}
