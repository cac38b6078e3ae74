/*
 * Binds touch handling to Android views registered under string tags and forwards qualifying taps
 * to one listener, driven by method names passed to execute. Each API call reports Boolean TRUE or
 * FALSE through the optional callback. Registration stores the view in viewsByTag, and
 * setupViewControl reads per-type settings from the stored JSON config to set visibility,
 * clickability and a CustomTouchListener, or attaches a plain fallback listener when no usable
 * settings exist. The listener counts taps per tag in clickCounts and calls handleViewClick once
 * isEffectiveClick agrees. The config must be set before registering, because it is read only at
 * registration time.
 */
package com.vallania.sdk.flow.api;

import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ClickAreaConfig;
import com.vallania.sdk.flow.model.ClickCountConfig;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 控件管理类
 * 
 */
public class ViewControlApiProvider implements ApiProvider {

    /**
     * Maps each tag string to its registered View. The map is a raw type, so values are cast on
     * read. Removing or clearing entries also detaches the views' touch listeners.
     */
    public final ConcurrentHashMap viewsByTag = new ConcurrentHashMap<>();
    /**
     * Holds a per-tag count of accepted taps as Integer values, keyed by the same tag as
     * viewsByTag rather than by controlType.
     */
    public final ConcurrentHashMap clickCounts = new ConcurrentHashMap<>();
    /**
     * Receives every effective click. While it is null, taps are still counted but nobody is
     * notified.
     */
    public ViewControlClickListener clickListener;
    /**
     * Read only inside setupViewControl, so replacing it later leaves listeners already attached
     * to views unchanged.
     */
    public JSONObject config;

    public interface ViewControlClickListener {
        void onClick();
    }

    /**
     * Unknown method names and any thrown exception both produce FALSE.
     */
    @Override
    public void execute(String methodName, Object params, ApiCallOptions options, ComponentContext context, boolean isPromise, ApiResultCallback callback) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider execute methodName: " + methodName);

            // A null methodName makes the String switch throw a NullPointerException, which the
            // catch below turns into FALSE.
            switch (methodName) {
                case "init":
                    setConfig(params, callback);
                    return;
                case "setClickListener":
                    setClickListener(params, callback);
                    return;
                case "registerViewByTag":
                    registerViewByTag(params, callback);
                    return;
                case "unregisterViewByTag":
                    unregisterViewByTag(params, callback);
                    return;
                case "unregisterAllView":
                    clearAllViews();
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                    return;
                case "resetClickCount":
                    resetClickCounts();
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                    return;
                // Clears views, detaching their listeners, then clears the counts and the click
                // listener. The stored config is kept, so registrations made after destroy still
                // use it.
                case "destroy":
                    clearAllViews();
                    resetClickCounts();
                    clickListener = null;
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider destroy");
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                    return;
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Unknown method: " + methodName);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider execute failed: " + methodName, e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Accepts only a JSONObject and stores that object by reference, replacing any earlier config.
     * Any other type leaves the current config in place and reports FALSE.
     */
    public final void setConfig(Object params, ApiResultCallback callback) {
        try {
            if (params instanceof JSONObject) {
                this.config = (JSONObject) params;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Config set successfully");
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Config set failed param error");
                if (callback != null) {
                    callback.onResult(Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider setConfig failed", e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Only an instance of ViewControlClickListener is accepted. Any other params value leaves the
     * existing listener unchanged and reports FALSE.
     */
    public final void setClickListener(Object params, ApiResultCallback callback) {
        try {
            if (params instanceof ViewControlClickListener) {
                this.clickListener = (ViewControlClickListener) params;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider setClick listener set successfully");
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            } else if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider setClickListener failed", e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Expects a Map with "tag" (String), "view" (View) and "controlType" (String). A value of the
     * wrong type makes its cast throw, and the catch reports FALSE.
     */
    public final void registerViewByTag(Object params, ApiResultCallback callback) {
        try {
            if (params instanceof Map) {
                Map data = (Map<?, ?>) params;
                String controlType = (String) data.get("tag");
                String targetControlType = (String) data.get("controlType");
                View view = (View) data.get("view");

                // An empty or null tag, or a missing view, is rejected before the view is touched.
                if (TextUtils.isEmpty(controlType) || view == null) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider tag or view is null");
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                    return;
                } else {
                    // The view's own tag is set to the tag string at this point, even when the
                    // registration below then fails because controlType is missing.
                    view.setTag(controlType);
                }

                if (targetControlType != null) {
                    // Registering the same tag again replaces the stored view, so only the newest
                    // view under that tag is detached by unregister or clearAllViews.
                    viewsByTag.put(controlType, view);
                    // controlType selects the entry under config "controls", while click counting
                    // stays keyed by the tag.
                    setupViewControl(view, targetControlType);
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Registered view by tag: " + controlType + " -> controlType:" + targetControlType);
                    if (callback != null) {
                        callback.onResult(Boolean.TRUE);
                    }
                } else {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Unknown tag or View: " + controlType);
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                }

            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider param need map type");
                if (callback != null) {
                    callback.onResult(Boolean.FALSE);
                }
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider registerViewByTag failed", e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * The params value is the tag string used at registration.
     */
    public final void unregisterViewByTag(Object params, ApiResultCallback callback) {
        try {
            if (params instanceof String) {
                String tag = (String) params;
                if (TextUtils.isEmpty(tag)) {
                    if (callback != null) {
                        callback.onResult(Boolean.FALSE);
                    }
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Unregistered view failed: tag is empty");
                    return;
                }
                // Detaching the touch listener stops further taps on that view from being counted
                // or reported.
                View view = (View) viewsByTag.remove(tag);
                if (view != null) {
                    view.setOnTouchListener(null);
                }
                // 重置该标签的点击计数
                resetClickCountsByTag(tag);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Unregistered view: " + tag);
                if (callback != null) {
                    callback.onResult(Boolean.TRUE);
                }
            } else if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider unregisterView failed", e);
            if (callback != null) {
                callback.onResult(Boolean.FALSE);
            }
        }
    }

    /**
     * Detaches every registered view's listener before emptying the map. Click counts are left
     * untouched here.
     */
    public final void clearAllViews() {
        try {
            if (viewsByTag != null) {
                for (View view : (Collection<View>) viewsByTag.values()) {
                    view.setOnTouchListener(null);
                }
                viewsByTag.clear();
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider All views cleared");
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider clearAllViews failed for: ", e);
        }
    }

    /**
     * After clearing, the next accepted tap on each tag starts again from a count of 1.
     */
    public final void resetClickCounts() {
        try {
            if (clickCounts != null) {
                clickCounts.clear();
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Click counts reset");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider Click counts reset failed", e);
        }
    }

    /**
     * Falls back to a whole-view click listener in four cases, checked in order: no config;
     * "enabled" false (it defaults to true); no "controls" object; or no entry for this
     * controlType. Each fallback returns early, skipping the visibility and clickable settings.
     */
    public final void setupViewControl(View view, String controlType) {
        try {
            if (config == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider No config available for: " + controlType);
                applyFallbackTouch(view, controlType);
                return;
            }
            if (!config.optBoolean("enabled", true)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider controls config enabled false");
                applyFallbackTouch(view, controlType);
                return;
            }

            JSONObject controls = config.optJSONObject("controls");
            if (controls == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider No controls config found");
                applyFallbackTouch(view, controlType);
                return;
            }

            JSONObject controlConfig = controls.optJSONObject(controlType);
            if (controlConfig == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider No config for control: " + controlType);
                applyFallbackTouch(view, controlType);
                return;
            }
            // 设置初始可见性
            String visible = controlConfig.optString("visible", "visible").toLowerCase();
            // The value is lowercased before comparison, so "GONE" works too. Unrecognised values
            // leave the view's visibility as it was.
            if ("visible".equals(visible)) {
                view.setVisibility(View.VISIBLE);
            } else if ("gone".equals(visible)) {
                view.setVisibility(View.GONE);
            } else if ("invisible".equals(visible)) {
                view.setVisibility(View.INVISIBLE);
            }

            // 设置点击配置
            boolean clickable = controlConfig.optBoolean("clickable", true);
            // When clickable is false, no touch listener is attached by this call.
            view.setClickable(clickable);
            if (clickable) {
                // Defaults to "click", which enforces the 300 ms press limit in onTouch. The value
                // "touch" drops that limit.
                String touchType = controlConfig.optString("touchType", "click").toLowerCase();
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider controlType=" + controlType + " touchType:" + touchType);
                // 解析clickArea配置
                JSONObject clickAreaJson = controlConfig.optJSONObject("clickArea");
                // Without a "clickArea" object, the config object keeps its class defaults. With
                // one, the JSON defaults are enabled false, percentage 100 and position "".
                ClickAreaConfig clickArea = new ClickAreaConfig();
                if (clickAreaJson != null) {
                    clickArea.enabled = clickAreaJson.optBoolean("enabled", false);
                    // The percentage is not clamped. For example, 30 with position "top" accepts
                    // only the upper 30% of the view's height.
                    clickArea.percentage = clickAreaJson.optInt("percentage", 100);
                    clickArea.position = clickAreaJson.optString("position", "").toLowerCase();

                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider controlType=" + controlType +
                        " area config : clickAreaEnabled_" + clickArea.enabled + " clickAreaPercentage_" + clickArea.percentage + " clickAreaPosition=" + clickArea.position);
                }

                JSONObject clickCountJson = controlConfig.optJSONObject("clickCount");
                // JSON defaults are enabled false and effectiveClick 1, and effectiveClick 1 makes
                // every accepted tap effective.
                ClickCountConfig clickCount = new ClickCountConfig();
                if (clickCountJson != null) {
                    clickCount.enabled = clickCountJson.optBoolean("enabled", false);
                    clickCount.effectiveClick = clickCountJson.optInt("effectiveClick", 1);

                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider controlType=" + controlType +
                            " clickCount config : clickCountEnabled_" + clickCount.enabled + " clickCountEffective=" + clickCount.effectiveClick);
                }

                // The parsed area and count settings are captured here, so later config edits do
                // not reach this listener.
                view.setOnTouchListener(new CustomTouchListener(touchType, clickArea, clickCount, controlType) {
                    @Override
                    public void onViewClicked(View view, String tag, float x, float y) {
                        handleViewClick(view, tag, x, y);
                    }
                });
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider Setup control for: " + controlType);

        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider setupViewControl failed for: " + controlType, e);
        }
    }
    
    /**
     * The view, tag and coordinates are not used. Any exception thrown by the listener is logged
     * instead of propagating into onTouch.
     */
    private void handleViewClick(View view, String controlType, float x, float y) {
        try {
            if (clickListener != null) {
                clickListener.onClick();
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "ViewControlApiProvider handleViewClick failed for: " + controlType, e);
        }
    }

    /**
     * Passing null area and count means any tap inside the view's bounds, released within 300 ms,
     * counts as effective.
     */
    public final void applyFallbackTouch(View view, String controlType) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider viewControl 执行兜底策略: " + controlType);
        // 设置基础的触摸监听
        view.setOnTouchListener(new CustomTouchListener("click", null, null, controlType) {
            @Override
            public void onViewClicked(View view, String tag, float x, float y) {
                handleViewClick(view, tag, x, y);
            }
        });
    }

    /**
     * Returns true when counting is null, disabled, or effectiveClick <= 0. Otherwise it compares
     * the stored count, already incremented by onTouch, against effectiveClick. Example with
     * effectiveClick 3: taps 1 and 2 give counts 1 and 2 and return false, tap 3 returns true, and
     * tap 4 returns true because 4 >= 3. Every later tap stays effective until the count is reset.
     */
    public final boolean isEffectiveClick(ClickCountConfig config, String controlType) {
        try {
            if (config == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider clickCount controlType=" + controlType + " 功能未启用 默认点击生效");
                return true;
            }

            if (!config.enabled) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider clickCount controlType=" + controlType + " 功能未启用 默认点击生效");
                return true;
            }

            int clickCountEffective = config.effectiveClick;
            Integer clickCountCurrent = (Integer) clickCounts.get(controlType);

            if (clickCountEffective <= 0) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider clickCount controlType=" + controlType + " effectiveClick 配置异常数据 默认点击生效");
                return true;
            }

            // This branch is taken only when no count is stored, which the preceding increment in
            // onTouch otherwise prevents. It stores 0 and treats the tap as the first one.
            if (clickCountCurrent == null) {
                clickCounts.put(controlType, 0);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "ViewControlApiProvider clickCount controlType=" + controlType +
                                " currentClick=1 effectiveClick=" + clickCountEffective);
                return clickCountEffective == 1;
            } else {
                int currentClick = (int) clickCountCurrent;
                boolean effective = currentClick >= clickCountEffective;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider clickCount controlType=" + controlType +
                        " currentClick=" + currentClick + " effectiveClick=" + clickCountEffective);
                return effective;
            }
        } catch (Exception e) {
            // A failure is treated as an effective click.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewControlApiProvider] isEffectiveClick Failed: " + e);
            return true;
        }
    }

    /**
     * A missing key starts from 0, so the first accepted tap stores 1.
     */
    public final void incrementClickCount(String controlType) {
        try {
            if (clickCounts != null) {
                int current = (int) clickCounts.getOrDefault(controlType, 0);
                clickCounts.put(controlType, current + 1);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewControlApiProvider] incrementClickCount Failed: " + e);
        }
    }

    /**
     * Only tags that already have an entry are touched, and they are set to 0 rather than removed.
     */
    private void resetClickCountsByTag(String tag) {
        try {
            if (!TextUtils.isEmpty(tag) && clickCounts != null && clickCounts.containsKey(tag)) {
                clickCounts.put(tag, 0);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ViewControlApiProvider] resetClickCountsByTag Failed: " + e);
        }
    }

    /**
     * Each instance keeps its own press state and press time for the view it is attached to. Being
     * an inner class lets the anonymous subclasses call the provider's handleViewClick.
     */
    public abstract class CustomTouchListener implements View.OnTouchListener {
        public final ClickAreaConfig clickArea;
        public final ClickCountConfig clickCount;
        public final String touchType;
        public final String controlType;
        public boolean pressed = false;
        public long downTimeMillis = 0;

        public CustomTouchListener(String touchType, ClickAreaConfig area, ClickCountConfig count, String controlType) {
            this.clickArea = area;
            this.clickCount = count;
            this.controlType = controlType;
            this.touchType = touchType;
        }

        /**
         * Returning true for down, up and cancel consumes those events, so the view's own
         * onTouchEvent does not see them. Other actions, such as moves, return false.
         */
        @Override
        public boolean onTouch(View view, MotionEvent event) {
            try {
                float x = event.getX();
                float y = event.getY();

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Records whether the press started inside the allowed area. Consuming
                        // ACTION_DOWN is what keeps the later UP event coming to this listener.
                        pressed = isPointInArea(view, x, y, clickArea);
                        downTimeMillis = System.currentTimeMillis();
                        return true; // 返回true表示消费了事件

                    case MotionEvent.ACTION_UP:
                        // A tap needs both the press and the release inside the area, and at most
                        // 300 ms between them unless touchType is "touch". For example, a press at
                        // 1000 ms and a release at 1250 ms counts (250 <= 300), while a release at
                        // 1400 ms is ignored for "click".
                        long upTimeMillis = System.currentTimeMillis();
                        // 检查手指抬起时的位置是否在有效区域内
                        if (pressed && isPointInArea(view, x, y, clickArea)) {
                            // 如果按下和抬起事件间隔较短    或者 配置为纯touch事件类型 视为点击事件
                            if ((upTimeMillis - downTimeMillis <= 300) || "touch".equals(touchType)) {
                                // The count is raised before the check so that isEffectiveClick
                                // sees this tap included.
                                incrementClickCount(controlType);
                                if (isEffectiveClick(clickCount, controlType)) {
                                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "ViewControlApiProvider click success callback controlType=" + controlType);
                                    // Passes screen-relative raw coordinates, not the view-local x
                                    // and y used for the area check.
                                    onViewClicked(view, controlType, event.getRawX(), event.getRawY());
                                }
                            }
                        }
                        // Cleared after every release, whether or not the tap was accepted, so the
                        // next gesture must start with a fresh press.
                        pressed = false;
                        return true;

                    case MotionEvent.ACTION_CANCEL:
                        pressed = false;
                        return true;
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [CustomTouchListener] onTouch Failed: " + e);
            }
            // Reached for unhandled actions or after an exception, leaving the event to the view.
            return false;
        }

        public abstract void onViewClicked(View view, String controlType, float x, float y);

        /**
         * 检查点击位置是否在有效区域内
         */
        public static boolean isPointInArea(View view, float x, float y, ClickAreaConfig clickArea) {
            // x and y are view-local, and all bounds are inclusive. A null view yields false.
            try {
                if (view != null) {
                    if (clickArea == null) {
                        return x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight();
                    }

                    if (clickArea.enabled) {
                        float viewWidth = view.getWidth();
                        float viewHeight = view.getHeight();

                        float percentage = clickArea.percentage;

                        boolean result;
                        // Example for a 200x400 view with percentage 25: "top" accepts y <= 100,
                        // "bottom" y >= 300, "left" x <= 50, "right" x >= 150, and "center" gives
                        // offset 0.125, so y must lie between 150 and 250. "center" limits only
                        // the vertical axis, and unknown positions accept the whole view.
                        switch (clickArea.position) {
                            case "top":
                                result = x >= 0 && x <= viewWidth &&
                                        y >= 0 && y <= viewHeight * percentage / 100;
                                break;
                            case "bottom":
                                result = x >= 0 && x <= viewWidth &&
                                        y >= viewHeight - percentage * viewHeight / 100 && y <= viewHeight;
                                break;
                            case "left":
                                result = x >= 0 && x <= viewWidth * percentage / 100 &&
                                        y >= 0 && y <= view.getHeight();
                                break;
                            case "right":
                                result = x >= viewWidth - percentage * viewWidth / 100 && x <= viewWidth &&
                                        y >= 0 && y <= view.getHeight();
                                break;
                            case "center":
                                float offset = percentage / 100 / 2;
                                result = x >= 0 && x <= viewWidth &&
                                        y >= (0.5F - offset) * viewHeight &&
                                        y <= (offset + 0.5F) * viewHeight;
                                break;
                            default:
                                result = x >= 0 && x <= view.getWidth() && y >= 0 && y <= view.getHeight();
                                break;
                        }

                        return result;
                    } else {
                        // A disabled area config accepts the whole view, the same as a null one.
                        return x >= 0 && x <= view.getWidth() &&
                                y >= 0 && y <= view.getHeight();
                    }
                }
            } catch (Exception e) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [ClickAreaManager] isPointInArea Failed: " + e);
            }
            return false;
        }
    }
}
