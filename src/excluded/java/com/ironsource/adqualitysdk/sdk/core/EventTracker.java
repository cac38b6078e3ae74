package com.ironsource.adqualitysdk.sdk.core;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.ironsource.adqualitysdk.sdk.StringFog;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventTracker {
    public static final String TAG = StringFog.decrypt("4D+ieNLfQMXS\n", "oVHDFKurKaY=\n");
    public static final String SESSION_KEY = StringFog.decrypt("smH3dxHxumOtPf1iWve5Lqd993gN57JjtQ==\n", "xhOWFHST2wA=\n");
    public static final String USER_KEY = StringFog.decrypt("QSfw4gR2tE5XK+3qHDqtXFwp8/YcfvpO\n", "Mkifj2gXmT0=\n");
    public static final String LAUNCH_COUNT_KEY = StringFog.decrypt("JR1fL8xSLe4FFw==\n", "THMrAb83Xp0=\n");
    public static final String SESSION_ID_KEY = StringFog.decrypt("lzAwqZNzmy2LKy+snEHcOg==\n", "5ERCwP0UtV4=\n");
    public final Handler handler;
    public final SdkSettings settings;
    public final SessionStore sessionStore;
    public final Context context;
    public final ConnectivityMonitor connectivityMonitor;
    public final EventQueue eventQueue;
    public final EventSender sender;
    public final ArrayList pendingListeners = new ArrayList<>();
    public final Thread.UncaughtExceptionHandler defaultExceptionHandler;
    public final EventFilter eventFilter;
    public final String sdkKey;
    public final ArrayList pendingCallbacks = new ArrayList<>();
    public ConnectivityListener connectivityListener;
    public boolean started;
    public boolean sendingPaused;
    public boolean sendingEnabled;
    public Retryer retryer;

    public EventTracker(Context context, RequestInfo requestInfo, SessionStore sessionStore,
                        boolean sendingDisabled, String sdkKey, SdkSettings settings) {
        this.settings = settings;
        this.defaultExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));
        this.sessionStore = sessionStore;
        this.context = context;

        PreferenceStore preferences = new PreferenceStore(context, StringFog.decrypt("SxnlOZ72sq5URe8s1fCx414F5TaC4LquTA==\n", "P2uEWvuU080=\n"), StringFog.decrypt("1Vx5ZvbjodjDUGRu7q+4yshSenLu6+/Y\n", "pjMWC5qCjKs=\n"));

        this.sender = new EventSender(preferences, StringFog.decrypt("8DfL1yq1EWA=\n", "uGCOoU/bZRM=\n"), StringFog.decrypt("sdMkVH+r\n", "1KVBOguFAKg=\n"));

        int launches = 1;
        String lc = preferences.get(LAUNCH_COUNT_KEY);
        if (!TextUtils.isEmpty(lc)) {
            launches = Integer.parseInt(lc) + 1;
        }
        preferences.put(LAUNCH_COUNT_KEY, "" + launches);

        String sessionId = preferences.get(SESSION_ID_KEY);
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = UUID.randomUUID().toString();
            preferences.put(SESSION_ID_KEY, sessionId);
        }

        long timestamp = 0;
        String tsStr = ((SdkConfig) SdkCore.getInstance()).storage.get(SdkConfig.timestampKey);
        if (!TextUtils.isEmpty(tsStr)) {
            timestamp = Long.parseLong(tsStr);
        }

        this.eventQueue = new EventQueue(
                context,
                requestInfo,
                launches,
                sessionId,
                timestamp);

        this.connectivityMonitor = new ConnectivityMonitor(context);
        this.started = false;
        HandlerThread handlerThread = new HandlerThread(StringFog.decrypt("RaczbV7kfxBloyN2VMY=\n", "BsZQBTu0DX8=\n"));
        handlerThread.start();
        this.handler = new Handler(handlerThread.getLooper());
        this.eventFilter = new EventFilter(launches);
        this.sendingEnabled = !sendingDisabled;
        this.sdkKey = sdkKey;
        synchronized (this) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(
                    new FlushTask(this),
                    0L);
        }
        registerListeners();
    }

    public static void resumeSending(EventTracker tracker) {
        synchronized (tracker) {
            tracker.sendingPaused = false;
        }
    }

    // Loads the next batch of stored events once the tracker is started, has an id and no batch is in flight.
    public static void flushIfReady(EventTracker tracker) {
        synchronized (tracker) {
            if (tracker.isStarted() && !TextUtils.isEmpty(tracker.eventQueue.deviceInfo.getId()) && !tracker.isPaused()) {
                tracker.pauseSending();
                Logger.log(TAG, StringFog.decrypt("+FeQTJXtrDPORJtGiPDrddldkwif4qh7zg==\n", "qzL+KPyDyxM=\n"));
                EventSender eventSender = tracker.sender;
                int batchSize = tracker.getSessionConfig().getBatchSize();
                SendCallback callback = new SendCallback(tracker);
                PreferenceStore.getHandler().post(new LoadEventsTask(eventSender, batchSize, callback));
            }
        }
    }

    public void clearListeners() {
        ConnectivityListener listener = connectivityListener;
        if (listener != null) {
            ConnectivityReceiver receiver = connectivityMonitor.receiver;
            synchronized (receiver) {
                receiver.listeners.remove(listener);
            }
        }
        retryer.cancel();
        retryer = null;
    }

    public synchronized void stop() {
        started = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        ConnectivityMonitor monitor = connectivityMonitor;
        ConnectivityReceiver receiver = monitor.receiver;
        receiver.context.unregisterReceiver(receiver);
        monitor.stopped = true;
        clearListeners();
    }

    public synchronized void pauseSending() {
        sendingPaused = true;
    }

    public void registerListeners() {

        ConnectivityListener listener = this.connectivityListener = new ConnectivityListener(this);
        ConnectivityReceiver receiver = connectivityMonitor.receiver;
        synchronized (receiver) {
            receiver.listeners.add(listener);
        }

        retryer = new Retryer(new RetryCallback(this));
        LifecycleTracker.getInstance().addListener(new LifecycleListener(this));

        SdkCore core = SdkCore.getInstance();
        ConfigListener configListener = new ConfigListener(this);
        SdkConfig config = (SdkConfig) core;
        Handler configHandler = config.handler;
        if (configHandler != null) {
            configHandler.post(new AddConfigListenerTask(config, configListener));
        }
    }

    public void flushNow() {
        synchronized (this) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            flush(true);
        }
    }

    public void startSafely() {
        try {
            sendingEnabled = true;
            TaskRunner.execute(new StartTask(this));
            flushNow();
        } catch (Exception e) {
            ErrorReporter.report(TAG,
                    StringFog.decrypt("pKXIWoCykUvBuNR0guKsSqO22V6V4JdQj7M=\n", "4de6NfKS+CU=\n"),
                    e,
                    false);
        }
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized boolean isPaused() {
        return sendingPaused;
    }

    public void sendEvent(JSONObject jData) {
        if (SdkState.getInstance().isEnabled()) {
            ArrayList<EventListener> arrayList;
            synchronized (this) {
                arrayList = new ArrayList<>(pendingListeners);
            }
            TaskRunner.submit(new NotifyListenersTask(arrayList, jData));
        }
    }

    public static void sendBatch(
            EventTracker tracker,
            ArrayList<QueuedEvent> events, BatchCallback callback) {

        final JSONArray batch = new JSONArray();
        for (QueuedEvent eventItem : events) {
            JSONObject originalJson;
            synchronized (eventItem) {
                originalJson = eventItem.record.json;
            }

            if (!originalJson.has(StringFog.decrypt("g2AO\n", "5xR9pn43a98=\n"))) {
                try {
                    originalJson.put(StringFog.decrypt("buGK\n", "CpX5WjU+T9s=\n"), originalJson.optLong(EventKeys.TIMESTAMP));
                } catch (JSONException ignored) {
                }
            }

            if (tracker.eventFilter.shouldPersist(originalJson)) {
                tracker.sender.save(eventItem.record, null);
            }

            batch.put(originalJson);
        }

        EventQueue queue = tracker.eventQueue;
        boolean hasNetwork = tracker.connectivityMonitor.receiver.hasNetwork();
        BatchSentCallback sentCallback = new BatchSentCallback(tracker, batch, events, callback);
        queue.handler.post(new SendBatchTask(
                queue,
                hasNetwork,
                batch,
                sentCallback));
    }

    public synchronized void addListener(EventListener listener) {
        pendingListeners.add(listener);
    }

    public synchronized void addCallback(EventCallback callback) {
        pendingCallbacks.add(callback);
    }

    public void sendEvent(String event, JSONObject More) {
        sendEvent(event, More, null, null);
    }

    public void sendEvent(String event, JSONObject More, JSONObject mapObj,
                           EventResultListener fbAttributionListener) {
        Logger.log(TAG, TAG, StringFormatter2.format("5ZMtqM1tf6axliX8zCN8sf8=\n", "xeRE3KVNGt4=\n",
                StringFormatter.format("TYDjdpFKkCl20ul6kUmQOG+X9GvFDQ==\n", "GfKaH/8tsF0=\n", new StringBuilder(),
                        event)), More, true);
        try {
            if (!getSessionConfig().getBlockedEvents().contains(event)) {
                Logger.log(TAG, StringFog.decrypt("8rFqegB63AHJ42B2AHncENCmfWdOapUBzuN9cgN4xlU=\n", "psMTE24d/HU=\n")
                        + event);
                EventQueue queue = eventQueue;
                ConnectivityReceiver receiver = connectivityMonitor.receiver;
                boolean connected;
                synchronized (receiver) {
                    connected = receiver.connected;
                }
                queue.enqueue(event, More, mapObj,
                        connected,
                        new SendResultCallback(this, fbAttributionListener));
            } else {
                Logger.log(TAG, StringFog.decrypt("DaDUaBXujMsqocdoA/2HwTfv1yES48LBIqLFckY=\n", "Q8+gSGaL4q8=\n")
                        + event + StringFog.decrypt("Carl1g7L9DBM5qDMFIfyMVv05dxE\n", "KYKArm2ngVQ=\n"));
            }
        } catch (Exception e) {
            ErrorReporter.report(TAG, StringFog.decrypt("KhFAzH8eectPEFfNaXtmwAEX\n", "b2Myow0+EKU=\n"), e, false, false, true);
        }
    }

    public synchronized SessionConfig getSessionConfig() {
        return ((SdkConfig) SdkCore.getInstance()).sessionConfig;
    }

    public synchronized void flush(boolean forceFlush) {
        if (forceFlush) {
            handler.removeCallbacksAndMessages(null);
            handler.postDelayed(new FlushTask(this), 0);
        } else {
            EventSender eventSender = sender;
            PendingEventsCallback batchLoader = new PendingEventsCallback(this);
            PreferenceStore.getHandler().post(new LoadPendingTask(eventSender, batchLoader));
        }
    }

    public void stripExcludedKeys(JSONObject jsonObject) {
        BaseConfig config = getSessionConfig();
        ConfigSection section = config.section;
        JSONObject sectionJson = section.json;
        String sectionKey = section.key;
        List<String> keysToRemove = new ArrayList<>();
        JSONArray sectionKeys = sectionJson.optJSONArray(sectionKey);
        if (sectionKeys != null) {
            keysToRemove = JsonUtils.toStringList(sectionKeys);
        }
        JSONObject configJson;
        synchronized (config) {
            configJson = config.json;
        }
        String configKey = StringFog.decrypt("y50z\n", "relLpGWAsw4=\n");
        List<String> emptyKeys = new ArrayList<>();
        JSONArray configKeys = configJson.optJSONArray(configKey);
        keysToRemove.addAll(configKeys != null ? JsonUtils.toStringList(configKeys) : emptyKeys);

        for (String key : keysToRemove) {
            jsonObject.remove(key);
        }
    }

}
