package com.ironsource.adqualitysdk.sdk.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class EmulatorDetector2 implements HostCheck {

    public static final String[] emulatorProducts = {
            StringFog.decrypt("ZFqK\n", "Fz7hgf3BWJA=\n"),
            StringFog.decrypt("tJ5Pt5Fhfau3mg==\n", "0/Eg0P0EItg=\n"),
            StringFog.decrypt("KFUw7OkhMI81VA==\n", "WzFbs45RWOA=\n")
    };

    public static final String[] emulatorModels = {
            StringFog.decrypt("vf7p8XG0V2o=\n", "+JOcnRDAOBg=\n"),
            StringFog.decrypt("o2u58kC1rPWxQZY=\n", "4gXdgC/cyNU=\n"),
    };

    public static boolean isEmulator() {
        final String product = Build.PRODUCT.toLowerCase();
        final String model = Build.MODEL;
        for (String s : emulatorProducts)
            if (product.contains(s.toLowerCase())) return true;
        for (String s : emulatorModels)
            if (model.toLowerCase().contains(s.toLowerCase())) return true;
        return false;
    }

    public final Context context;

    public EmulatorDetector2(Context context) {
        this.context = context;
    }

    @Override
    public String getName() {
        return StringFog.decrypt("8LAPcmg0/YXZpAl+ejv7ifu4CW8=\n", "mNF9Fh9Vj+A=\n");
    }

    @Override
    public CollectionResult collectInfo() {
        final ArrayList<Integer> reasons = new ArrayList<>();

        final int numberOfCores = Runtime.getRuntime().availableProcessors();
        if (numberOfCores < 3) {
            reasons.add(50);
        }

        long totalMemSize = 0;
        try {
            final ActivityManager activityManager =
                    (ActivityManager) this.context.getSystemService(StringFog.decrypt("XSZj3qYEaQo=\n", "PEUXt9BtHXM=\n"));
            if (activityManager != null) {
                final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                totalMemSize = memoryInfo.totalMem / (1024L * 1024L);
            }
        } catch (Exception ignored) {}

        if (totalMemSize < 1024) {
            reasons.add(51);
        }

        long[] timings = calculateCpuExecutionTimes(5);
        long mean = timings[0];
        long variance = timings[1];
        boolean randomTimings = false;
        if (variance > 0 && mean > 0) {
            double std = Math.sqrt(variance);
            double coefficientOfVariation = std / mean;
            randomTimings = coefficientOfVariation > 0.5;
        }

        if (randomTimings) {
            reasons.add(52);
        }

        if (isEmulator()) {
            reasons.add(53);
        }

        final String fingerprint = Build.FINGERPRINT.toLowerCase();
        if (fingerprint.contains(StringFog.decrypt("ofHhDSvOMQ==\n", "xpSPaFmnUkk=\n")) || fingerprint.contains(StringFog.decrypt("PO/NQV6fvKk7\n", "SIq+NXP02dA=\n"))) {
            reasons.add(54);
        }

        int sensorCount = 0;
        try {
            final SensorManager sensorManager = (SensorManager) context.getSystemService(StringFog.decrypt("Im1ByqHG\n", "UQgvuc60PK0=\n"));
            if (sensorManager != null) {
                List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_ALL);
                sensorCount = sensors.size();
            }
        } catch (Exception ignored) {}

        if (sensorCount < 5) {
            reasons.add(55);
        }

        int batteryTemp = -1;
        try {
            final IntentFilter ifilter = new IntentFilter(StringFog.decrypt("EEXPXgUKWsMYRd9JBBcQjBJfwkMETXysJX/ufjM8faUwZexpLg==\n", "cSurLGpjPu0=\n"));
            final Intent batteryStatus = context.registerReceiver(null, ifilter);
            if (batteryStatus != null) {
                batteryTemp = batteryStatus.getIntExtra(StringFog.decrypt("Kci5wUSHJcEo37E=\n", "Xa3UsSH1RLU=\n"), -1);
            }
        } catch (Exception ignored) {}

        if (batteryTemp == 250) {
            reasons.add(56);
        }


        JSONObject customJsonObject = new JSONObject();
        try {
            customJsonObject.put(StringFog.decrypt("GTTac35TzuwfNQ==\n", "cEefHgs/r5g=\n"), isEmulator() || fingerprint.contains(StringFog.decrypt("ofHhDSvOMQ==\n", "xpSPaFmnUkk=\n")) || fingerprint.contains(StringFog.decrypt("PO/NQV6fvKk7\n", "SIq+NXP02dA=\n")));
        } catch (Exception ignored) {
        }

        String customJson;
        try {
            final JSONObject jObj = new JSONObject();
            jObj.put(StringFog.decrypt("x0Gvieh5wizFcK+f434=\n", "tzPA6o0KsUM=\n"), numberOfCores);
            jObj.put(StringFog.decrypt("wKXH4+Qt/p7buMrPyg==\n", "tMqzgohgm/M=\n"), totalMemSize);
            jObj.put(StringFog.decrypt("XzwRA8w6BzJZPB0EwTgfIA==\n", "K1V8aqJdUVM=\n"), variance);
            jObj.put(StringFog.decrypt("rbX5FZjF+HOrvuM=\n", "3tCXZve3uxw=\n"), sensorCount);
            jObj.put(StringFog.decrypt("22xpVASYNtzcYG0=\n", "uQ0dIGHqT4g=\n"), batteryTemp);
            jObj.put(StringFog.decrypt("f5fVIJBXDGZjmdQ1j00QdA==\n", "F/amZf0iYAc=\n"), customJsonObject.optBoolean(StringFog.decrypt("xO030Wcag13C7A==\n", "rZ5yvBJ24ik=\n"), false));
            customJson = jObj.toString();
        } catch (Exception e) {
            customJson = StringFog.decrypt("C20=\n", "cBAdHipgDIU=\n");
        }

        return new CollectionResult(reasons.isEmpty(), reasons, customJson, null);
    }

    private long[] calculateCpuExecutionTimes(int iterations) {
        final double[] executionTimes = new double[iterations];

        try {

            for (int i = 0; i < iterations; i++) {
                long startTime = System.nanoTime();

                long result = 0L;
                for (int j = 0; j < 10000; j++) {
                    result += (long) j * j;
                }

                long endTime = System.nanoTime();
                executionTimes[i] = endTime - startTime;

                if (result == Long.MIN_VALUE) {
                    throw new RuntimeException(StringFog.decrypt("qPUZlbEZele/9w4=\n", "3Ztr8NB6EjY=\n"));
                }
            }

            double sum = 0;
            for (double time : executionTimes) {
                sum += time;
            }

            double mean = sum / iterations;

            if (mean == 0) {
                return new long[]{0, 0};
            }

            double squaredDiffSum = 0;
            for (double time : executionTimes) {
                double diff = time - mean;
                squaredDiffSum += diff * diff;
            }

            double variance = squaredDiffSum / iterations;

            return new long[]{(long) mean, (long) variance};

        } catch (Exception e) {
            return new long[]{0, -1};
        }
    }

}
