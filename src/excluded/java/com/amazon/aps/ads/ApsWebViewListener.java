package com.amazon.aps.ads;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebView;

import androidx.annotation.NonNull;

import com.amazon.aps.ads.metrics.ApsEventMetricConfig;
import com.amazon.aps.shared.APSAnalytics;
import com.amazon.aps.shared.analytics.APSEventSeverity;
import com.amazon.aps.shared.analytics.APSEventType;
import com.amazon.device.ads.DTBAdUtil;

import java.lang.ref.WeakReference;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApsWebViewListener {
    private final static String EVENT_KEY = "wvl";
    private static final String TAG = "WebViewListeners";
    private static final int SWIPE_VELOCITY_THRESHOLD = 100; // px/sec
    private static final int SWIPE_THRESHOLD = DTBAdUtil.pixelsToDeviceIndependenPixels(100);
    private final SessionEventCounters counters = new SessionEventCounters();
    private final String sessionId = UUID.randomUUID().toString();
    private JSONArray eventPayloads = new JSONArray();
    private JSONObject placement = new JSONObject();
    private GestureDetector gestureDetector;
    private WeakReference<WebView> webView;
    private JSONObject clickEventPayload;

    public ApsWebViewListener(final WeakReference<WebView> webView) {
        this.webView = webView;
    }

    public void resetSession() {
        counters.reset();
        eventPayloads = null;
        placement = null;
        webView = null;
    }

    public String getSessionId() {
        return sessionId;
    }

    public JSONObject getPlacement() {
        return placement;
    }

    @SuppressLint("ClickableViewAccessibility")
    public void attachListeners(Context context) {
        if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)
                || this.webView == null || this.webView.get() == null) {
            return;
        }
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(@NonNull MotionEvent e) {
                emit("gesture.down",
                        "GESTURE",
                        counters.incGestureDown(),
                        pointPayload(e));
                return true;
            }

            @Override
            public void onLongPress(@NonNull MotionEvent e) {
                emit("gesture.long_press",
                        "GESTURE",
                        counters.incGestureLongPress(),
                        pointPayload(e));
            }

            @Override
            public boolean onSingleTapUp(@NonNull MotionEvent e) {
                emit("gesture.single_tap_up",
                        "GESTURE",
                        counters.incGestureSingleTapUp(),
                        pointPayload(e));
                return true;
            }

            @Override
            public boolean onDoubleTap(@NonNull MotionEvent e) {
                emit("gesture.double_tap",
                        "GESTURE",
                        counters.incGestureDoubleTap(),
                        pointPayload(e));
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, @NonNull MotionEvent e2, float distanceX, float distanceY) {
                final int idx = counters.incScroll(distanceX, distanceY);
                final JSONObject payload = new JSONObject();
                final JSONObject direction = new JSONObject();
                try {
                    payload.put("dx", distanceX);
                    payload.put("dy", distanceY);
                    direction.put("horizontal",
                            distanceX == 0 ? "NONE" : distanceX > 0 ? "RIGHT" : "LEFT");
                    direction.put("vertical",
                            distanceY == 0 ? "NONE" : distanceY > 0 ? "DOWN" : "UP");
                    payload.put("direction", direction);
                } catch (JSONException e) {
                    APSAnalytics.logEvent(
                            APSEventSeverity.FATAL,
                            APSEventType.EXCEPTION,
                            "Error in creating Scroll Payload",
                            e);
                }
                emit("gesture.scroll_change", "SCROLL", idx, payload);
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1,
                                   @NonNull MotionEvent e2,
                                   float velocityX,
                                   float velocityY) {
                try {
                    if (e1 == null || e2 == null) return false;

                    float x1 = DTBAdUtil.pixelsToDeviceIndependenPixels((int) e2.getX())
                            - DTBAdUtil.pixelsToDeviceIndependenPixels((int) e1.getX());
                    float y1 = DTBAdUtil.pixelsToDeviceIndependenPixels((int) e2.getY())
                            - DTBAdUtil.pixelsToDeviceIndependenPixels((int) e1.getY());

                    String direction = null;
                    int index = 0;
                    boolean isHorizontal = false;
                    isHorizontal = Math.abs(x1) > Math.abs(y1)
                            && Math.abs(x1) > SWIPE_THRESHOLD
                            && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD;
                    if (isHorizontal) {
                        if (x1 > 0) {
                            direction = "RIGHT";
                            index = counters.incFlingRight();
                        } else {
                            direction = "LEFT";
                            index = counters.incFlingLeft();
                        }
                    } else {
                        boolean isVertical = Math.abs(x1) <= Math.abs(y1)
                                && Math.abs(y1) > SWIPE_THRESHOLD
                                && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD;
                        if (isVertical) {
                            if (y1 > 0) {
                                direction = "DOWN";
                                index = counters.incFlingDown();
                            } else {
                                direction = "UP";
                                index = counters.incFlingUp();
                            }
                        }
                    }

                    if (direction == null) return false;
                    JSONObject payload = swipePayload(
                            direction,
                            isHorizontal,
                            e1,
                            e2,
                            x1,
                            y1,
                            velocityX,
                            velocityY);
                    emit("gesture.fling.swipe", "SWIPE", index, payload);
                    return true;
                } catch (Exception e) {
                    APSAnalytics.logEvent(
                            APSEventSeverity.FATAL,
                            APSEventType.EXCEPTION,
                            "Fling error",
                            e);
                }
                return false;
            }
        });

        this.webView.get().setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                emit("view.long_click", "CLICK", counters.incLongClick(), new JSONObject());
                return false;
            }
        });
    }

    public void collectTouchEvent(MotionEvent event) {
        boolean eventConfigAllowed = ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY);
        try {
            if (eventConfigAllowed) {
                gestureDetector.onTouchEvent(event);
                int action = event.getActionMasked();
                String eventType;
                int index;
                switch (action) {
                    case MotionEvent.ACTION_DOWN:
                        eventType = "touch.action_down";
                        index = counters.incTouchDown();
                        break;
                    case MotionEvent.ACTION_UP:
                        eventType = "touch.action_up";
                        index = counters.incTouchUp();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        eventType = "touch.action_cancel";
                        index = counters.incTouchCancel();
                        break;
                    default:
                        return;
                }
                emit(eventType, "TOUCH", index, touchPayload(event, action));
            }
        } catch (Exception e) {
            APSAnalytics.logEvent(
                    APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to capture Touch Event",
                    e);
        }
    }

    public void collectClickEvent() {
        boolean eventConfigAllowed = ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY);
        if (!eventConfigAllowed) {
            return;
        }
        final int idx = counters.incClick();
        clickEventPayload = new JSONObject();
        final JSONArray clickThruPayload = new JSONArray();
        try {
            clickEventPayload.put("clickThru", clickThruPayload);
        } catch (JSONException e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to collect click Event",
                    e);
        }
        emit("view.click", "CLICK", idx, clickEventPayload);
    }

    public void appendClickThru(String clickUrl, boolean canLoadUrl) {
        boolean eventConfigAllowed = ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY);
        if (!eventConfigAllowed) {
            return;
        }
        if (clickEventPayload == null) collectClickEvent();
        try {
            final JSONObject clickThruObj = new JSONObject();
            clickThruObj.put("url", clickUrl);
            clickThruObj.put("navigationStatus", canLoadUrl ? "SUCCESS" : "FAILURE");
            clickEventPayload.getJSONArray("clickThru").put(clickThruObj);
        } catch (JSONException e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to collect click Event metadata",
                    e);
        }
    }

    public void detachListeners() {
        boolean eventConfigAllowed = ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY);
        if (!eventConfigAllowed) return;
        if (webView == null) {
            gestureDetector = null;
            return;
        }
        if (this.webView.get() == null) {
            gestureDetector = null;
            return;
        }
        try {
            this.webView.get().setOnLongClickListener(null);
        } catch (Exception e) {
            Log.e(TAG, "Failed to detach listeners", e);
        }
        resetSession();
        gestureDetector = null;
    }

    private JSONObject pointPayload(@NonNull final MotionEvent e) {
        final JSONObject payload = new JSONObject();
        final JSONObject motion = new JSONObject();
        try {
            payload.put("eventX", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e.getX()));
            payload.put("eventY", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e.getY()));
            motion.put("downTimeMs", e.getDownTime());
            motion.put("eventTimeMs", e.getEventTime());
            payload.put("motionEvent", motion);
            return payload;
        } catch (JSONException ex) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to create gesture payload",
                    ex);
        }
        return payload;
    }

    private JSONObject swipePayload(String direction,
                                    boolean isHorizontal,
                                    MotionEvent e1,
                                    @NonNull MotionEvent e2,
                                    float dx,
                                    float dy,
                                    float velocityX,
                                    float velocityY) throws JSONException {
        final JSONObject payload = new JSONObject();
        final JSONObject start = new JSONObject();
        final JSONObject end = new JSONObject();
        final JSONObject delta = new JSONObject();
        final JSONObject velocity = new JSONObject();
        final JSONObject thresholds = new JSONObject();
        start.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e1.getX()));
        start.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e1.getY()));
        start.put("eventTimeMs", e1.getEventTime());
        end.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e2.getX()));
        end.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e2.getY()));
        end.put("eventTimeMs", e2.getEventTime());
        delta.put("dx", dx);
        delta.put("dy", dy);
        velocity.put("vx", velocityX);
        velocity.put("vy", velocityY);
        thresholds.put("swipeThresholdPx", SWIPE_THRESHOLD);
        thresholds.put("swipeVelocityThresholdPx", SWIPE_VELOCITY_THRESHOLD);
        payload.put("direction", direction);
        payload.put("axis", isHorizontal ? "HORIZONTAL" : "VERTICAL");
        payload.put("start", start);
        payload.put("end", end);
        payload.put("delta", delta);
        payload.put("velocity", velocity);
        payload.put("thresholds", thresholds);
        payload.put("durationMs", e2.getEventTime() - e1.getEventTime());
        return payload;
    }

    private JSONObject touchPayload(@NonNull MotionEvent e, int action) {
        final JSONObject payload = new JSONObject();
        try {
            payload.put("action", actionName(action));
            payload.put("actionCode", action);
            payload.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e.getX()));
            payload.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels((int) e.getY()));
            payload.put("pointerCount", e.getPointerCount());
            payload.put("pointerType", getPointerType(e.getToolType(0)));
            payload.put("size", e.getSize());
            payload.put("pressure", e.getPressure());
            payload.put("downTimeMs", e.getDownTime());
            payload.put("eventTimeMs", e.getEventTime());
            payload.put("forwardedToGestureDetector", true);
        } catch (JSONException ex) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to create touch payload",
                    ex);
        }
        return payload;
    }

    private String getPointerType(int pointerToolType) {

        switch (pointerToolType) {
            case MotionEvent.TOOL_TYPE_FINGER:
                return "FINGER";
            case MotionEvent.TOOL_TYPE_UNKNOWN:
                return "UNKNOWN";
            case MotionEvent.TOOL_TYPE_MOUSE:
                return "MOUSE";
            case MotionEvent.TOOL_TYPE_STYLUS:
                return "STYLUS";
            case MotionEvent.TOOL_TYPE_ERASER:
                return "ERASER";
        }
        return "UNKNOWN";
    }

    private String actionName(int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                return "ACTION_DOWN";
            case MotionEvent.ACTION_MOVE:
                return "ACTION_MOVE";
            case MotionEvent.ACTION_UP:
                return "ACTION_UP";
            case MotionEvent.ACTION_CANCEL:
                return "ACTION_CANCEL";
            default:
                return "ACTION_" + action;
        }
    }

    public void recordWebViewPlacement(WebView webView) {
        if (!ApsEventMetricConfig.getInstance().containsEvent(EVENT_KEY)) {
            return;
        }
        if (webView == null || !webView.isAttachedToWindow() || webView.getParent() == null) {
            return;
        }
        if (placement == null)
            return;
        try {
            // Bounds + size in DIP
            JSONObject bounds = new JSONObject();
            bounds.put("left", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getLeft()));
            bounds.put("top", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getTop()));
            bounds.put("right", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getRight()));
            bounds.put("bottom", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getBottom()));
            placement.put("bounds", bounds);

            JSONObject size = new JSONObject();
            size.put("width", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getWidth()));
            size.put("height", DTBAdUtil.pixelsToDeviceIndependenPixels(webView.getHeight()));
            placement.put("size", size);

            // Position on screen / within window (DIP)
            int[] screen = new int[2];
            webView.getLocationOnScreen(screen);
            JSONObject onScreen = new JSONObject();
            onScreen.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels(screen[0]));
            onScreen.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels(screen[1]));
            placement.put("locationOnScreen", onScreen);

            int[] win = new int[2];
            webView.getLocationInWindow(win);
            JSONObject inWindow = new JSONObject();
            inWindow.put("x", DTBAdUtil.pixelsToDeviceIndependenPixels(win[0]));
            inWindow.put("y", DTBAdUtil.pixelsToDeviceIndependenPixels(win[1]));
            placement.put("locationInWindow", inWindow);

            // Transform & visibility
            JSONObject tx = new JSONObject();
            tx.put("translationX", webView.getTranslationX());
            tx.put("translationY", webView.getTranslationY());
            tx.put("scaleX", webView.getScaleX());
            tx.put("scaleY", webView.getScaleY());
            tx.put("rotation", webView.getRotation());
            tx.put("alpha", webView.getAlpha());
            placement.put("transform", tx);
            placement.put("visibility", visibilityName(webView.getVisibility()));
            placement.put("shown", webView.isShown());

            // Parent info
            ViewParent p = webView.getParent();
            JSONObject parent = new JSONObject();
            parent.put("class", p.getClass().getName());
            if (p instanceof ViewGroup) {
                ViewGroup vg = (ViewGroup) p;
                parent.put("width", DTBAdUtil.pixelsToDeviceIndependenPixels(vg.getWidth()));
                parent.put("height", DTBAdUtil.pixelsToDeviceIndependenPixels(vg.getHeight()));
                parent.put("childCount", vg.getChildCount());
            }
            placement.put("parent", parent);

            // Layout params (human-friendly)
            ViewGroup.LayoutParams lp = webView.getLayoutParams();
            if (lp != null) {
                JSONObject lpm = new JSONObject();
                lpm.put("width", layoutParamSize(lp.width));
                lpm.put("height", layoutParamSize(lp.height));
                placement.put("layoutParams", lpm);
            }
        } catch (JSONException e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to build placement payload",
                    e);
        }
    }

    private static String visibilityName(int v) {
        switch (v) {
            case View.VISIBLE:
                return "VISIBLE";
            case View.INVISIBLE:
                return "INVISIBLE";
            case View.GONE:
                return "GONE";
            default:
                return "UNKNOWN_" + v;
        }
    }

    private static String layoutParamSize(int v) {
        if (v == ViewGroup.LayoutParams.MATCH_PARENT) return "MATCH_PARENT";
        if (v == ViewGroup.LayoutParams.WRAP_CONTENT) return "WRAP_CONTENT";
        return String.valueOf(DTBAdUtil.pixelsToDeviceIndependenPixels(v));
    }

    private void emit(String eventType,
                      String category,
                      int idx,
                      JSONObject payload) {
        try {
            boolean eventConfigAllowed =
                    ApsEventMetricConfig.getInstance().payloadContains(EVENT_KEY, category);
            if (!eventConfigAllowed || eventPayloads == null) return;

            final JSONObject sequence = new JSONObject();
            sequence.put("typeIndex", idx);
            sequence.put("globalIndex", counters.currentGlobalIndex());
            payload.put("sequence", sequence);

            final JSONObject event = new JSONObject();
            final long timestampMs = System.currentTimeMillis();
            event.put("eventId", UUID.randomUUID().toString());
            event.put("eventType", eventType);
            event.put("category", category);
            event.put("timestampMs", timestampMs);
            event.put("sessionId", sessionId);
            event.put("payload", payload);
            eventPayloads.put(event);
        } catch (JSONException e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to emit event",
                    e);
        }

    }

    public JSONObject getSessionSummary() {
        JSONObject sessionSummary = new JSONObject();
        final long endMs = System.currentTimeMillis();
        final long sessionStartMs = counters.sessionStartMs();
        final int totalEvents = counters.currentGlobalIndex();
        try {
            sessionSummary.put("sessionStartMs", sessionStartMs);
            sessionSummary.put("sessionEndMs", endMs);
            sessionSummary.put("durationMs", endMs - sessionStartMs);
            sessionSummary.put("totalEvents", totalEvents);
            sessionSummary.put("sessionEventCounts", counters.snapshot());
            sessionSummary.put("events", eventPayloads);
        } catch (JSONException e) {
            APSAnalytics.logEvent(APSEventSeverity.FATAL,
                    APSEventType.EXCEPTION,
                    "Failed to build session summary",
                    e);
        }

        return sessionSummary;
    }
}
