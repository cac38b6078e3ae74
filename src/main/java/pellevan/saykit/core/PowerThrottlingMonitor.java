/*
 * Reports the device's power save mode and thermal throttling status to callbacks.
 * observePowerSaveMode sends the current mode at once, then sends each change through a broadcast
 * receiver. observeThermalStatus registers a platform thermal listener, and mapThermalStatus turns
 * its integer levels into ThermalStatus objects with a name and description. The logger,
 * analytics, crash reporting and context all come from the component passed to the constructor.
 */
package pellevan.saykit.core;

import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PowerThrottlingMonitor implements PowerHandler, PowerHandlerDependencies {
    public final PowerManager powerManager;
    public final PowerHandlerDependencies base;

    public PowerThrottlingMonitor(AppComponent2 component) {
        super();
        this.base = component;
        // The component's application must be an android.app.Application. The power service is
        // looked up once here and kept.
        Object system = ((Application) component.getApplication()).getSystemService(Context.POWER_SERVICE);
        this.powerManager = (PowerManager) system;
    }

    /**
     * Maps a platform thermal level to its code, short name and description; for example,
     * THERMAL_STATUS_SEVERE gives the name "severe". The result is passed straight to the
     * consumer.
     */
    public static final void mapThermalStatus(PowerThrottlingMonitor thermalMonitor, Function1<? super ThermalStatus, Unit> consumer, int status) {
        ThermalStatus result;
        switch (status) {
            case PowerManager.THERMAL_STATUS_NONE: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_NONE, "none", "Not under throttling");
                break;
            }
            case PowerManager.THERMAL_STATUS_LIGHT: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_LIGHT, "light", "Light throttling where UX is not impacted");
                break;
            }
            case PowerManager.THERMAL_STATUS_MODERATE: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_MODERATE, "moderate", "Moderate throttling where UX is not largely impacted");
                break;
            }
            case PowerManager.THERMAL_STATUS_SEVERE: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_SEVERE, "severe", "Severe throttling where UX is largely impacted");
                break;
            }
            case PowerManager.THERMAL_STATUS_CRITICAL: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_CRITICAL, "critical", "Platform has done everything to reduce power");
                break;
            }
            case PowerManager.THERMAL_STATUS_EMERGENCY: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_EMERGENCY, "emergency", "Key components in platform are shutting down due to thermal condition. Device functionalities will be limited.");
                break;
            }
            case PowerManager.THERMAL_STATUS_SHUTDOWN: {
                result = new ThermalStatus(PowerManager.THERMAL_STATUS_SHUTDOWN, "shutdown", "Need shutdown immediately");
                break;
            }
            default: {
                // Levels outside the known constants keep their raw code, with the name "unknown".
                result = new ThermalStatus(status, "unknown", "Unknown");
            }
        }
        consumer.invoke(result);
    }

    @Override
    public final Logger getLogger() {
        return base.getLogger();
    }

    @Override
    public final Analytics getAnalytics() {
        return base.getAnalytics();
    }

    @Override
    public final CrashReporter getPlatform() {
        return base.getPlatform();
    }

    @Override
    public final Context getContext() {
        return base.getContext();
    }

    public final void observePowerSaveMode(Function1<? super Boolean, Unit> onChange) {
        // The current mode is delivered before registering, so the callback always gets an initial
        // value even if no broadcast ever arrives.
        onChange.invoke(powerManager.isPowerSaveMode());
        PowerSaveReceiver receiver = new PowerSaveReceiver(onChange, this);
        IntentFilter filter = new IntentFilter(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);
        // Each call registers a new receiver, so calling this twice delivers every change twice.
        base.getContext().registerReceiver(receiver, filter);
    }

    public final void observeThermalStatus(Function1<? super ThermalStatus, Unit> onChange) {
        // Thermal listeners exist only from Android 10 (API 29). Older versions get the name
        // "unsupported" with code THERMAL_STATUS_NONE.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                powerManager.addThermalStatusListener((status) -> mapThermalStatus(this, onChange, status));
            } catch (Throwable e) {
                ((SayKitLogger) this.getLogger()).logError("[PowerHandler][initThermalState]", e);
                // On failure, the error is logged, sent as an sk_exception analytics event and
                // reported to the crash reporter. A fallback status named "error" is then
                // delivered, so onChange still receives one value.
                String message = e.getMessage();
                Analytics.logEvent(this.getAnalytics(), "sk_exception", 0, 0, 0, "[PowerHandler][initThermalState]", message, 638);
                this.getPlatform().report(e);
                onChange.invoke(new ThermalStatus(PowerManager.THERMAL_STATUS_NONE, "error", ""));
            }
        } else {
            onChange.invoke(new ThermalStatus(PowerManager.THERMAL_STATUS_NONE, "unsupported", ""));
        }
    }
}
