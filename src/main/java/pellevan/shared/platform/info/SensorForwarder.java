/*
 * Routes sensor readings into the holder's state flows. Gravity events replace tiltFlow with the
 * angle computed from the event values. Gyroscope events combine the previous motionFlow value
 * with the new values in decayMotion. Events of any other type, or without a sensor, are ignored.
 */
package pellevan.shared.platform.info;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import kotlinx.coroutines.flow.MutableStateFlow;

public final class SensorForwarder implements SensorEventListener {
    public final InfoLifecycleHolder tracker;

    public SensorForwarder(InfoLifecycleHolder tracker) {
        this.tracker = tracker;
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        Integer num = null;

        if (sensor != null) {
            num = sensor.getType();
        }
        Integer num2 = num;

        // 9 = gravity sensor, 4 = gyroscope
        if ((num2 == null || num2.intValue() != 9) && (num2 == null || num2.intValue() != 4)) {
            return;
        }
        // The tilt value depends only on the current event, so no earlier state is read.
        if (num2 != null && num2.intValue() == 9) {
            tracker.tiltFlow.setValue(SensorInfoProviderKt.calculateTiltAngle(event.values));
            return;
        }

        if (num2 != null && num2.intValue() == 4) {
            MutableStateFlow motionFlow = tracker.motionFlow;
            Float returned = (Float) motionFlow.getValue();

            // A motionFlow that has not been set yet is treated as 0.
            float f = returned != null ? returned.floatValue() : 0.0f;

            // The result is computed from the previous value, so each gyroscope event builds on
            // the last stored one, using a factor of 0.75.
            motionFlow.setValue(SensorInfoProviderKt.decayMotion(f, event.values, 0.75f));
            return;
        }
    }
}
