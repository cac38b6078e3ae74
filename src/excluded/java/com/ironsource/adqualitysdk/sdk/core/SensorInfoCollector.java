package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Samples the accelerometer, gyroscope, pressure and magnetic-field sensors for a short time and
 * reports missing sensors, missing or near-static accelerometer data and a zero screen brightness.
 *
 * <p>The final JSON contains the collected statistics on every run (even with zero reasons).</p>
 */
public final class SensorInfoCollector implements HostCheck {

    /* Reported when the sensor service or accelerometer data is unavailable */
    private static final int CODE_SUSPICIOUS_ACCEL_SENSOR = 60;

    /* Reported when most accelerometer samples are near zero */
    private static final int CODE_STATIC_DEVICE           = 63;

    /* Standalone reasons */
    private static final int CODE_NO_GYROSCOPE = 61;
    private static final int CODE_NO_PRESSURE_SENSOR = 62;
    private static final int CODE_ZERO_BRIGHTNESS = 64;

    /** Share of near-zero samples above which the device counts as static. */
    private static final float STATIC_RATIO_THRESHOLD = 0.9f;

    /** Threshold for |x|+|y|+|z| to consider nearly static motion. */
    private static final float ALMOST_ZERO_THRESHOLD = 0.05f;

    /** How long to sample sensors for (ms). */
    private static final long SAMPLING_DELAY_MS = 500;

    /** Maximum wait for latch (ms). Should be > SAMPLING_DELAY_MS. */
    private static final long MAX_WAIT_MS = 600;

    /** Context. */
    private final Context context;

    /**
     * Creates a new collector.
     *
     * @param context base Android context
     */
    public SensorInfoCollector(final Context context) {
        this.context = context;
    }

    /** {@inheritDoc} */
    @Override
    public final String getName() {
        return StringFog.decrypt(
                "WOX7lnHK2atb7MCSadDZqw==\n",
                "OoCT9wejttk=\n"
        );
    }

    /** {@inheritDoc} */
    @Override
    public final CollectionResult collect() {
        final List<Integer> reasons = new ArrayList<>();

        final SensorManager sm = (SensorManager) context.getSystemService(StringFog.decrypt(
                "bL0ZcLfq\n",
                "H9h3A9iY1Rc=\n"
        ));
        if (sm == null) {
            reasons.add(CODE_SUSPICIOUS_ACCEL_SENSOR);
            return new CollectionResult(false, reasons, null, StringFog.decrypt(
                    "i0hKU2ugaKW2TENFdvJQqrlbRUlos0eovQ==\n",
                    "2C0kIATSJcQ=\n"
            ));
        }

        final Sensor accel = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        final Sensor gyro  = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        final Sensor pressure = sm.getDefaultSensor(Sensor.TYPE_PRESSURE);
        final Sensor magnet = sm.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

         if (gyro == null) reasons.add(CODE_NO_GYROSCOPE);
        if (pressure == null) reasons.add(CODE_NO_PRESSURE_SENSOR);

        /* Thread‑safe storage */
        final CopyOnWriteArrayList<float[]> samples = new CopyOnWriteArrayList<>();
        final CopyOnWriteArrayList<float[]> gyroSamples = new CopyOnWriteArrayList<>();
        final float[] lastGyro = {Float.NaN};
        final float[] lastLightLux = {Float.NaN};

        final CountDownLatch latch = new CountDownLatch(1);

        /* Create dedicated background thread + handler */
        final HandlerThread thread = new HandlerThread(
                StringFog.decrypt("tnpGuHgBKbiVc328YBspuKd+Q6liDTQ=\n",
                        "9B8u2Q5oRso=\n"));
        thread.start();
        final Handler handler = new Handler(thread.getLooper());

        final SensorCollector collector = new SensorCollector(samples, gyroSamples, lastGyro, lastLightLux);

        try {
            if (accel != null) {
                sm.registerListener(collector, accel, SensorManager.SENSOR_DELAY_FASTEST, handler);
            }
            if (gyro != null) {
                sm.registerListener(collector, gyro, SensorManager.SENSOR_DELAY_FASTEST, handler);
            }
            if (pressure != null) {
                sm.registerListener(collector, pressure, SensorManager.SENSOR_DELAY_FASTEST, handler);
            }
            if (magnet != null) {
                sm.registerListener(collector, magnet, SensorManager.SENSOR_DELAY_FASTEST, handler);
            }

            /* Stop after fixed delay, independent of samples count */
            final TimeoutRunnable timeoutRunnable = new TimeoutRunnable(latch);
            handler.postDelayed(timeoutRunnable, SAMPLING_DELAY_MS);

            /* Failsafe bound wait */
            latch.await(MAX_WAIT_MS, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            sm.unregisterListener(collector);
            thread.quitSafely();
        }

        /* Signal 1: acceleration variance */
        final double variance = computeVariance(samples);

        /* Signal 2: stationary ratio */
        final float stationaryRatio;
        if (samples.isEmpty()) {
            stationaryRatio = 0f;
        } else {
            int countAlmostStatic = 0;
            for (final float[] s : samples) {
                float total = Math.abs(s[0]) + Math.abs(s[1]) + Math.abs(s[2]);
                if (total < ALMOST_ZERO_THRESHOLD) countAlmostStatic++;
            }
            stationaryRatio = (float) countAlmostStatic / samples.size();
        }

        if (samples.isEmpty() && accel != null) {
              reasons.add(CODE_SUSPICIOUS_ACCEL_SENSOR);
         }

        if (stationaryRatio > STATIC_RATIO_THRESHOLD) {
            reasons.add(CODE_STATIC_DEVICE);
        }

        /* Signal 3: gyroscope variance */
        final double gyroVariance = computeVariance(gyroSamples);

        /* Screen brightness setting */
        final Float brightness = getBrightness();
        if (brightness != null && brightness == 0f) {
            reasons.add(CODE_ZERO_BRIGHTNESS);
        }

        /* JSON with raw signals */
        String json;
        try {
            JSONObject o = new JSONObject();
            o.put(StringFog.decrypt(
                    "UlSgDPZlQ6BeUrcM6FZQvVpWrQr/\n",
                    "MzfDaZoAMc8=\n"
            ), variance);

            o.put(StringFog.decrypt(
                    "khtIgdPawliQNFucydjDS5A=\n",
                    "9WI67qC5rSg=\n"
            ), gyroVariance);

            o.put(StringFog.decrypt(
                    "p5tb4TBe/IeykHvvCVjn\n",
                    "3f4pjn0xiO4=\n"
            ), stationaryRatio);

            if (brightness != null) {
                o.put(StringFog.decrypt(
                        "+7Fsd6gz9WPqsA==\n",
                        "mcMFEMBHmwY=\n"
                ), brightness.floatValue());
            }

            o.put(StringFog.decrypt(
                    "dLDLkRAE+Ddpo90=\n",
                    "HNG4wWJhi0Q=\n"
            ), pressure != null);

            if (!Float.isNaN(lastLightLux[0])) {
                o.put(StringFog.decrypt(
                        "EtOm2HoZTBI526Taez5RAxrcpsJ3\n",
                        "f7LBth9tJXE=\n"
                ), lastLightLux[0]);
            }

            json = o.toString();
        } catch (final Exception e) {
            json = StringFog.decrypt(
                    "XLA=\n",
                    "J81SF71mXCU=\n"
            );
        }

        return new CollectionResult(reasons.isEmpty(), reasons, json, null);
    }

    /**
     * Computes variance across 3 axes as average of per-axis variances.
     *
     * @param samples list of x,y,z samples
     * @return variance as a single double
     */
    public static double computeVariance(final CopyOnWriteArrayList<float[]> samples) {
        if (samples.size() < 2) return 0.0; // cannot compute variance reliably

        double totalVariance = 0.0;
        for (int axis = 0; axis <= 2; axis++) {
            double sum = 0.0;
            for (final float[] sample : samples) sum += sample[axis];
            final double mean = sum / samples.size();

            double axisVariance = 0.0;
            for (final float[] sample : samples) {
                final double diff = sample[axis] - mean;
                axisVariance += diff * diff;
            }
            axisVariance /= samples.size();
            totalVariance += axisVariance;
        }
        return totalVariance / 3.0;
    }

    /**
     * Reads current screen brightness (0.0-1.0).
     * Supports convert   [0..255] to  [0.0..1.0]
     *
     * @return normalized brightness (0.0-1.0) or {@code null} if it cannot be read
     */
    private Float getBrightness() {
        try {
            final int raw = Settings.System.getInt(context.getContentResolver(),
                    StringFog.decrypt("kWfIKc1yY5iQbd0k3HJZiZE=\n",
                            "4gS6TKgcPPo=\n"), -1);

            if (raw >= 0) {
                return raw / 255.0f;
            }
        } catch (final Exception ignored) {
        }
        return null;
    }
}
