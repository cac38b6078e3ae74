/*
 * Detects shakes from sensor events and, when the debug menu is enabled, runs the host's shake
 * action. Each event is classified as accelerating or not and appended to a time-ordered linked
 * queue, and old samples are trimmed from its head. Node objects are recycled through a pool
 * instead of being reallocated. start registers for the default sensor of type 1, and stop drains
 * the queue and unregisters.
 */
package pellevan.saykit.core;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public final class ShakeDetector implements SensorEventListener {
    public SensorManager sensorManager;
    public Sensor sensor;
    public final ShakeListener host;
    /**
     * Compared with the squared magnitude, so the default 13 means a sample accelerates when
     * x²+y²+z² exceeds 169.
     */
    public int threshold;
    public final SampleQueue window;

    public ShakeDetector(DebugManagerImpl shakeHandler) {
        this.host = shakeHandler;
        this.threshold = 13;
        this.window = new SampleQueue();
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int i) {
    }

    @Override
    public final void onSensorChanged(SensorEvent sensorEvent) {
        float f = sensorEvent.values[0];
        float f2 = sensorEvent.values[1];
        float f3 = sensorEvent.values[2];
        int i = this.threshold;
        // For example, values 9, 9 and 3 give 81+81+9 = 171, above 169, so the sample counts as
        // accelerating; no square root is taken.
        boolean z = ((double) ((f3 * f3) + ((f2 * f2) + (f * f)))) > ((double) (i * i));
        long j = sensorEvent.timestamp;
        SampleQueue queue = this.window;
        // Sensor timestamps are in nanoseconds, so this cutoff is half a second before the current
        // event.
        long j2 = j - 500000000;
        // drop samples older than half a second, keeping at least four
        while (true) {
            // A sample is removed only while at least four are queued, so as few as three may
            // remain before the new one is appended. A head at or after the cutoff stops the loop.
            int i2 = queue.size;
            if (i2 < 4) {
                break;
            }
            Sample oldest = queue.head;
            if (oldest == null || j2 - oldest.timestamp <= 0) {
                break;
            }
            if (oldest.accelerating) {
                queue.acceleratingCount--;
            }
            queue.size = i2 - 1;
            Sample next = oldest.next;
            queue.head = next;
            if (next == null) {
                queue.tail = null;
            }
            // Removed nodes go onto the pool's head. acceleratingCount is lowered first so that it
            // keeps matching the accelerating samples still queued.
            SamplePool pool = queue.pool;
            oldest.next = pool.head;
            pool.head = oldest;
        }
        SamplePool pool2 = queue.pool;
        // A node is taken from the pool when one exists; only an empty pool allocates a new
        // Sample.
        Sample sample = pool2.head;
        if (sample == null) {
            sample = new Sample();
        } else {
            pool2.head = sample.next;
        }
        sample.timestamp = j;
        sample.accelerating = z;
        sample.next = null;
        Sample tail = queue.tail;
        if (tail != null) {
            tail.next = sample;
        }
        queue.tail = sample;
        if (queue.head == null) {
            queue.head = sample;
        }
        queue.size++;
        if (z) {
            queue.acceleratingCount++;
        }
        SampleQueue queue2 = this.window;
        Sample last = queue2.tail;
        Sample first;
        // Nothing is judged until the queue spans at least a quarter second, 250000000 ns, from
        // head to tail.
        if (last == null || (first = queue2.head) == null || last.timestamp - first.timestamp < 250000000) {
            return;
        }
        // With the shifts, 10 samples need 5+2 = 7 accelerating and 4 samples need 2+1 = 3.
        int i3 = queue2.acceleratingCount;
        int i4 = queue2.size;
        // a shake is at least three quarters of the samples accelerating
        if (i3 >= (i4 >> 1) + (i4 >> 2)) {
            // After a shake the whole queue goes back to the pool and both counts reset, so the
            // next shake must build up from new samples.
            while (true) {
                Sample drained = queue2.head;
                if (drained == null) {
                    break;
                }
                queue2.head = drained.next;
                SamplePool pool3 = queue2.pool;
                drained.next = pool3.head;
                pool3.head = drained;
            }
            queue2.tail = null;
            queue2.size = 0;
            queue2.acceleratingCount = 0;
            DebugManagerImpl handler = (DebugManagerImpl) this.host;
            // Detection and reset happen even when the debug menu is disabled; only running the
            // action depends on it.
            if (((Boolean) handler.dependencies.getDebugMenu().enabled.getValue()).booleanValue()) {
                TapAction action = handler.shakeAction;
                if (action != null) {
                    ActionRunner.run(action.owner, action.callback);
                }
            }
        }
    }

    /**
     * Does nothing once a sensor is set. If the device has no such sensor, sensor stays null and
     * nothing registers, so a later call tries again.
     */
    public final void start(SensorManager sensorManager2) {
        if (this.sensor == null) {
            Sensor defaultSensor = sensorManager2.getDefaultSensor(1);
            this.sensor = defaultSensor;
            if (defaultSensor != null) {
                this.sensorManager = sensorManager2;
                sensorManager2.registerListener(this, defaultSensor, 3);
            }
        }
    }

    /**
     * Returns every queued node to the pool, clears the counters, unregisters, and nulls both
     * references so start can register again. A second stop returns at once.
     */
    public final void stop() {
        if (this.sensor == null) {
            return;
        }
        SampleQueue queue = this.window;
        while (true) {
            Sample sample = queue.head;
            if (sample == null) {
                queue.tail = null;
                queue.size = 0;
                queue.acceleratingCount = 0;
                SensorManager sensorManager2 = this.sensorManager;
                sensorManager2.getClass();
                sensorManager2.unregisterListener(this, this.sensor);
                this.sensorManager = null;
                this.sensor = null;
                return;
            }
            queue.head = sample.next;
            SamplePool pool = queue.pool;
            sample.next = pool.head;
            pool.head = sample;
        }
    }
}
