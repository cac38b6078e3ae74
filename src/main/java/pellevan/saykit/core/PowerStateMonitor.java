/*
 * Turns power-save and thermal changes from the component's PowerStateSource into analytics
 * events. Nothing is observed until subscribe() is called. Each power-save change logs
 * "sk_save_mode" with an enabled or disabled label. Each thermal change logs "sk_thermal_state"
 * with its level, state and description, and also stores the latest state string in thermalState.
 */
package pellevan.saykit.core;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PowerStateMonitor implements PowerTracker, PowerStateDependencies {
    /**
     * The AppComponent2 passed in; both getters forward to it, so analytics and the power source
     * always come from the component.
     */
    public final PowerStateDependencies delegate;
    public String thermalState;

    public PowerStateMonitor(AppComponent2 appComponent) {
        this.delegate = appComponent;
        // Holds "none" until the first thermal callback arrives.
        this.thermalState = "none";
    }

    public static Unit onSaveModeChanged(PowerStateMonitor powerStateMonitor, boolean enabled) {
        Analytics.logEvent(powerStateMonitor.delegate.getAnalytics(), "sk_save_mode", 0, 0, 0, enabled ? "save_mode_enabled" : "save_mode_disabled", null, 894);
        return Unit.INSTANCE;
    }

    public static Unit onThermalStateChanged(PowerStateMonitor powerStateMonitor, ThermalStatus status) {
        // The state is stored before the event is logged, so thermalState already reflects this
        // change while the event is sent.
        powerStateMonitor.thermalState = status.state;
        Analytics.logEvent(powerStateMonitor.delegate.getAnalytics(), "sk_thermal_state", status.level, 0, 0, status.state, status.description, 622);
        return Unit.INSTANCE;
    }

    @Override
    public final Analytics getAnalytics() {
        return this.delegate.getAnalytics();
    }

    @Override
    public final PowerStateSource getPowerStateSource() {
        return this.delegate.getPowerStateSource();
    }

    public final void subscribe() {
        ((PowerThrottlingMonitor) getPowerStateSource()).observePowerSaveMode(new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return PowerStateMonitor.onSaveModeChanged(PowerStateMonitor.this, ((Boolean) obj).booleanValue());
            }
        });
        ((PowerThrottlingMonitor) getPowerStateSource()).observeThermalStatus(new Function1() {
            @Override
            public final Object invoke(Object obj) {
                return PowerStateMonitor.onThermalStateChanged(PowerStateMonitor.this, (ThermalStatus) obj);
            }
        });
    }
}
