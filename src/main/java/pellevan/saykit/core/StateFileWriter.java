/*
 * Acts as a flow collector that persists the current consent and user state each time any value
 * arrives.
 */
package pellevan.saykit.core;

import com.google.gson.reflect.TypeToken;

import java.io.File;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.io.FilesKt;
import kotlin.text.Charsets;

import kotlinx.coroutines.flow.FlowCollector;

import pellevan.saykit.platform.CrashReporterImpl;

/**
 * On each notification (value ignored) snapshots the stored state under its lock,
 * serializes it to JSON and writes it to the state file. Failures are logged and reported.
 */
public final class StateFileWriter implements FlowCollector {
    /**
     * A single shared instance is enough because emit keeps no state between calls.
     */
    public final static StateFileWriter instance = new StateFileWriter();

    @Override
    public final Object emit(Object obj, Continuation continuation) {
        StoredState storedState;
        // Copying every field while holding the shared lock gives a consistent snapshot, provided
        // other writers use the same lock. Serialization and file I/O then run outside the lock.
        synchronized (ConsentState.LOCK) {
            storedState = new StoredState();
            storedState.setConsetWasGranted(ConsentState.consentWasGranted);
            storedState.setIdfv(ConsentState.idfv);
            storedState.setPremium(ConsentState.premium);
            storedState.setSmartUser(ConsentState.smartUser);
            storedState.setOverriddenSystemLanguage(ConsentState.overriddenSystemLanguage);
            storedState.setPlayerId(ConsentState.playerId);
            storedState.setRateAppPopupWasShowed(ConsentState.rateAppPopupWasShowed);
        }
        String serializeData;
        try {
            JsonConverterImpl jsonConverter = (JsonConverterImpl) ServiceLocator.jsonConverter.getValue();
            // The TypeToken gives Gson the concrete StoredState type to serialize with.
            TypeToken<StoredState> token = new StoredStateTypeToken();
            serializeData = jsonConverter.getDependencies().getGson().toJson(storedState, token.getType());
        } catch (Throwable e) {
            ((SayKitLogger) ServiceLocator.logger.getValue()).logError("[Storage][serializeData]", e);
            Analytics.logEvent((Analytics) ServiceLocator.analytics.getValue(), "sk_exception", 0, 0, 0, "[Storage][serializeData]", e.getMessage(), 638);
            ((CrashReporterImpl) ServiceLocator.crashReporter.getValue()).report(e);
            // A null result skips the write, so a failed serialization leaves the existing file
            // untouched.
            serializeData = null;
        }
        if (serializeData != null) {
            try {
                // Resolves the file handler before writing.
                ServiceLocator.fileHandler.getValue();
                File file = ConsentState.file;
                File parentFile = file.getParentFile();
                // getParentFile is null for a bare filename. mkdirs creates any missing
                // directories, and its boolean result is ignored.
                if (parentFile != null) {
                    parentFile.mkdirs();
                }
                // Replaces the whole file contents with the new JSON in UTF-8 rather than
                // appending.
                FilesKt.writeText(file, serializeData, Charsets.UTF_8);
            } catch (Throwable e) {
                ((SayKitLogger) ServiceLocator.logger.getValue()).logError("[Storage][writeFile]", e);
                Analytics.logEvent((Analytics) ServiceLocator.analytics.getValue(), "sk_exception", 0, 0, 0, "[Storage][writeFile]", e.getMessage(), 638);
                ((CrashReporterImpl) ServiceLocator.crashReporter.getValue()).report(e);
            }
        }
        // Always returns Unit and never rethrows, so the collecting flow keeps running for later
        // notifications.
        return Unit.INSTANCE;
    }
}
