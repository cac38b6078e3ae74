/*
 * Static helpers for ad views. They attach a click handler in the way a remote setting chooses.
 * They place a full-size click mask inside a container and remove it again, decide from remote
 * timeouts and the ad type whether that mask should be shown, and drop clicks that come too soon
 * after the last accepted one. Settings are read from SettingManager.instance on every call, so
 * the remote config in force at call time applies. The only shared state is the static
 * lastClickTime, which handleQuickClick reads and updates for every ad in the process.
 * showLoadingView first calls hideLoadingView, so the container is emptied before each new mask is
 * added.
 */
package com.vallania.sdk.flow.components.helper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.setting.model.config.ClickApiConfig;
import com.vallania.sdk.base.common.view.ClickMaskView;

/**
 * 广告视图工具类
 * 
 */
public abstract class AdViewHelper {

    /**
     * Epoch milliseconds of the last click accepted by handleQuickClick. Starting at 0, the first
     * click's gap is the whole epoch time, which exceeds any int threshold, so that click passes.
     */
    public static long lastClickTime;

    /**
     * 绑定点击事件监听器
     * @param onClickListener 点击事件监听器
     * @param view            视图
     */
    public static void bindClickListener(final View.OnClickListener onClickListener, final View view) {
        // With a null view or listener, nothing is bound and no setting is read.
        if (view == null|| onClickListener == null) return;
        final int viewClickType = SettingManager.instance.settings.viewClickType;
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, " viewClickType=" + viewClickType);
        // 配置值为 1 时使用普通点击监听，否则使用 OnTouchListener
        if (viewClickType == 1) {
            view.setOnClickListener(new TargetClickListener(onClickListener, view));
        } else {
            // Any setting other than 1, including 0, takes this touch-driven path, with the click
            // wrapped in BoundClickListener.
            BoundClickListener boundClickListener = new BoundClickListener(onClickListener, view);
            // A one-element array gives TouchClickListener a mutable flag it can change in place,
            // starting as false.
            boolean[] isClickUp = new boolean[1];
            isClickUp[0] = false;
            view.setOnTouchListener(new TouchClickListener(isClickUp, boundClickListener));
        }
    }

    /**
     * 显示屏蔽视图
     */
    public static boolean showLoadingView(View loadingContainer) {
        // This stays false unless every step through scheduling the dismissal completes. Any
        // throwable is logged and reported as false.
        boolean isLoadingShow = false;
        try {
            if (loadingContainer == null) {
                return false;
            }
            // Only a ViewGroup can host the mask as a child.
            if (!(loadingContainer instanceof ViewGroup)) {
                return false;
            }
            // 二次校验，删除已存在的视图
            hideLoadingView(loadingContainer);
            ViewGroup vg = (ViewGroup) loadingContainer;
            ClickMaskView clickMaskView = new ClickMaskView(loadingContainer.getContext());
            // MATCH_PARENT in both directions makes the mask cover the whole container.
            ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            clickMaskView.setLayoutParams(vlp);
            vg.addView(clickMaskView);
            int delayTime = SettingManager.instance.getRemoteConfig().getClickApiConfig().redirectTimeOutWithLoading;
            clickMaskView.removeCallbacks(clickMaskView.dismissRunnable);
            // The mask's dismissRunnable runs one second after redirectTimeOutWithLoading. For
            // example, a 3000 ms setting runs it after 4000 ms.
            clickMaskView.postDelayed(clickMaskView.dismissRunnable, delayTime + 1000);
            isLoadingShow = true;
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> showLoadingView, Failed: ", e));
        }
        return isLoadingShow;
    }

    /**
     * 隐藏屏蔽视图
     */
    public static void hideLoadingView(View loadingContainer) {
        try {
            if (loadingContainer == null) {
                return;
            }
            if (!(loadingContainer instanceof ViewGroup)) {
                return;
            }
            ViewGroup vg = (ViewGroup) loadingContainer;
            // Only the first child is checked for a mask. This matches showLoadingView, which adds
            // its mask to a container it has just emptied.
            View clickMaskView = vg.getChildAt(0);
            if (clickMaskView instanceof ClickMaskView) {
                ClickMaskView maskView = (ClickMaskView) clickMaskView;
                // Cancelling the pending dismissRunnable keeps it from running after the mask has
                // been removed here.
                maskView.removeCallbacks(maskView.dismissRunnable);
                ViewParent parent = maskView.getParent();
                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(maskView);
                }
            }
            // Every child is removed whether or not a mask was found, so any other content in the
            // container is cleared too.
            vg.removeAllViews();
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> handleLoadingFinish, Failed: ", e));
        }
    }

    /**
     * 判断是否需要显示Loading屏蔽广告点击的加载View
     */
    public static boolean needShowLoading(View loadingContainer, String adType) {
        try {
            if (loadingContainer == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> needShowLoading, loadingContainer is null, return false ");
                return false;
            }
            if (!(loadingContainer instanceof ViewGroup)) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> needShowLoading, loadingContainer is not a ViewGroup, return false ");
                return false;
            }
            // The config is fetched on each call. A failure in the lookup is caught below and
            // yields false.
            ClickApiConfig launchInterruptSetting = SettingManager.instance.getRemoteConfig().getClickApiConfig();
            // 重定向最大超时时间（有Loading时）小于等于 （无Loading时），不显示Loading
            if (launchInterruptSetting.redirectTimeOutWithLoading <= launchInterruptSetting.redirectTimeOut) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> needShowLoading, redirectTimeOutWithLoading is equal or less redirectTimeOut, return false ");
                return false;
            }
            boolean result;
            // A null adType makes the string switch throw a NullPointerException, which the catch
            // below turns into false.
            switch (adType) {
                // Only these three exact, case-sensitive type strings return true. Any other
                // string falls to default.
                case "reward":
                case "interstitial-video":
                case "interstitial-banner":
                    // 以上类型的广告有屏蔽视图
                    result = true;
                    break;
                default:
                    result = false;
                    break;
            }
            if (result) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> needShowLoading, return true, adType = " + adType);
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> needShowLoading, return false, adType = " + adType);
            }
            return result;
        } catch (Throwable e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> needShowLoading, return false, Failed: ", e));
            return false;
        }
    }

    /**
     * 处理广告点击，过滤快速重复点击；有效点击立即回调
     * @param redirectUrl 广告跳转Url
     * @param clickView   广告点击View
     * @param loadingResultCallback 结果回调
     */
    public static void handleQuickClick(String redirectUrl, View clickView, LoadingResultCallback loadingResultCallback) {
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> handleAdClick, start");
        // The handler is built before the timing check, but onLoadingResult is called only for an
        // accepted click.
        AdClickHandler adClickHandler = new AdClickHandler(redirectUrl, clickView, loadingResultCallback);
        try {
            long adClickTime = System.currentTimeMillis();
            // The same redirectTimeOut used by needShowLoading serves here as the minimum gap, in
            // milliseconds, between accepted clicks.
            int quickClickThreshold = SettingManager.instance.getRemoteConfig().getClickApiConfig().redirectTimeOut;
            // With a threshold of 1000 and lastClickTime 10000, a click at 10800 (gap 800) is
            // dropped and lastClickTime stays put. A click at 11200 (gap 1200) is accepted and
            // becomes the new lastClickTime. Because dropped clicks do not move the window, steady
            // tapping still lets one click through per threshold.
            if (adClickTime - lastClickTime > quickClickThreshold) {
                lastClickTime = adClickTime;
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "blockQuickClick，Valid click, callback immediately.");
                // An accepted click gets the result at once with false, without any loading delay.
                adClickHandler.onLoadingResult(false);
            } else {
                // A dropped click gets no callback at all.
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "blockQuickClick， Invalid click，click too soon after the previous click.");
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> blockQuickClick Failed: ", e));
        }
    }

}
