/*
 * Public native ad object handed to the app: it exposes the ad's text, icon, images and media
 * content from the AdResponse, and wires the app's views into the rendering component. bindViews
 * stores the media view, clickable views and itself in the shared ComponentContext and then starts
 * the NativeAdController. destroy runs once: it drops its own references at once and queues the
 * cleanup on TaskExecutor. The cleanup stops impression tracking, destroys the component and
 * visibility tracker kept in the context, removes the cached UI keys and detaches listeners from
 * the bound views. The text getters catch their own failures and return an empty string instead.
 */
package com.vallania.sdk.flow.components.nativead;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.ads.nativead.AdImage;
import com.vallania.sdk.ads.nativead.MediaContent;
import com.vallania.sdk.ads.nativead.MediaView;
import com.vallania.sdk.ads.nativead.NativeAd;
import com.vallania.sdk.base.common.NativeAdController;
import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.NativeResponse;
import com.vallania.sdk.flow.api.ClickHandlerApiProvider;
import com.vallania.sdk.flow.components.NativeBaseComponent;
import com.vallania.sdk.flow.components.helper.ViewVisibilityTracker2;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.utils.ImpressionTrackingUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * @desc Native 广告实现类
 */
public final class NativeAdImpl implements NativeAd {

    /**
     * Set to null by destroy, so deferred work must use a copy captured beforehand.
     */
    public ComponentContext flowContext;
    public NativeAdController component;
    public final AdResponse adResponse;
    /**
     * Filled on the first bindViews call even when the component is null; destroy captures it for
     * cleanup.
     */
    public NativeViews nativeViews;

    /**
     * Becomes true on the first bindViews call; later calls return without doing anything.
     */
    public final AtomicBoolean bindStarted = new AtomicBoolean(false);

    public final NativeMediaContent mediaContent;
    /**
     * Becomes true on the first destroy; it also makes any later bindViews return at once.
     */
    public final AtomicBoolean destroyed = new AtomicBoolean(false);

    public NativeAdImpl(NativeAdController component,
                        ComponentContext flowContext,
                        AdResponse adResponse) {
        this.component = component;
        this.flowContext = flowContext;
        this.adResponse = adResponse;
        this.mediaContent = new NativeMediaContent(adResponse);
    }

    /**
     * 清理 Context 中缓存的 UI 相关引用，防止内存泄漏
     */
    public static void destroyUiSafe(ComponentContext ctx) {
        if (ctx == null) return;
        try {
            // 1) 调用 Component 内部方法
            Object componentObj = ctx.get("native_component");
            Object reasonObj = ctx.get("native_destroy_type");
            // A missing value, a value that is not a String, or an empty string all become "dev";
            // for example, a stored Integer reason yields "dev".
            String destroyType = reasonObj instanceof String ? (String) reasonObj : "dev";
            if (TextUtils.isEmpty(destroyType)) {
                destroyType = "dev"; // 兜底
            }
            // The key is removed even when the stored object is not a NativeBaseComponent, so a
            // value of another type is still dropped.
            if (componentObj instanceof NativeBaseComponent) {
                ((NativeBaseComponent) componentObj).destroy(destroyType);
            }
            // 移除 Component 引用
            ctx.remove("native_component");

            // 2) Tracker 释放观察者
            Object trackerObj = ctx.get("native_visible_tracker");
            if (trackerObj instanceof ViewVisibilityTracker2) {
                ((ViewVisibilityTracker2) trackerObj).stop();
            }
            ctx.remove("native_visible_tracker");

            // 3) Context 里缓存的 UI 引用
            ctx.remove("native_ad");
            ctx.remove("native_clickable_views");
            ctx.remove("native_media_view");
            // The reason key is cleared last, after the component has already read it.
            ctx.remove("native_destroy_type");
        } catch (Exception e) {
            // A failing step skips the remaining removals; the error is only logged.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeAdImpl] destroyUiSafe Failed: ", e));
        }
    }

    /**
     * Returns null when there is no AdResponse; the getters below turn that into empty values.
     */
    public final NativeResponse getNativeResponse() {
        if (adResponse == null) {
            return null;
        }
        return adResponse.getNativeResponse();
    }

    @Override
    public void bindViews(ViewGroup rootView, MediaView mediaView, List<View> clickableViews) {
        // destroy 后禁止再次绑定，避免拿到已释放资源
        if (destroyed.get()) {
            return;
        }
        // 防止同一个 NativeAd 实例被重复 bindViews
        if (!bindStarted.compareAndSet(false, true)) {
            return;
        }
        // Views are stored before the component check so that destroy can still detach their
        // listeners even if nothing was started.
        this.nativeViews = new NativeViews(rootView, mediaView, clickableViews);
        NativeViews views = this.nativeViews;
        // With no controller, the views are stored but nothing starts; bindStarted stays true, so
        // a later call cannot retry.
        if (component == null) {
            return;
        }
        NativeAdController comp = component;
        ComponentContext context = this.flowContext;
        try {
            com.vallania.sdk.callbacks.AdEventCallback callback = comp.adCallback;

            // 视频广告且 mediaView 为空时不允许绑定，直接返回错误
            if (TextUtils.equals((String) context.get("adType"), "native-video") && mediaView == null) {
                // Error 30111 is reported only when the controller has an ad callback; the bind is
                // abandoned either way.
                if (callback != null) {
                    comp.onError(null, ComponentError.create(30111));
                }
                return;
            }
            // NativeAd 接口，传递 mediaView 和 clickableViews
            context.put("native_media_view", mediaView);
            context.put("native_clickable_views", clickableViews);
            context.put("native_ad", this);
            // Called only after the three puts so the keys are present; NativeImagePresenter reads
            // the media view and clickable views from this same context.
            comp.start(context, views);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [NativeAdController] presenter start Failed: ", e));
        }
    }

    @Override
    public void destroy() {
        // destroy 也做保护，只允许执行一次
        if (!destroyed.compareAndSet(false, true)) {
            return;
        }
        // 直接捕获当前持有的引用，避免在 Executor 任务被延迟执行时，NativeAdImpl 的引用已经被置为 null
        ComponentContext ctx = this.flowContext;
        NativeViews views = this.nativeViews;
        // Cleanup runs on the task executor, so destroy returns before any listeners are detached.
        TaskExecutor.INSTANCE.execute(() -> destroyInternal(ctx, views));
        // These fields are cleared right after scheduling so this object stops holding the context
        // and controller; the task uses the ctx and views captured above.
        this.flowContext = null;
        this.component = null;
    }

    /**
     * 实际执行销毁的内部方法
     */
    public final void destroyInternal(ComponentContext ctx, NativeViews views) {
        // Each step uses the context and views passed in, not the fields, which destroy has
        // already cleared; an exception stops the remaining steps silently.
        try {
            // 1. 移除曝光追踪
            ImpressionTrackingUtils.stop(ctx);
            // 2. 清理 MediaContent 持有的引用
            if (mediaContent != null) {
                // Drops the response held by the media content holder.
                mediaContent.holder.response = null;
            }

            // 3. 清理 Component 和 Presenter 引用
            destroyUiSafe(ctx);

            // 4. 解除所有点击监听和引用
            if (views != null) {
                // Both the click and touch listeners are removed from each non-null clickable
                // view.
                if (views.clickableViews != null) {
                    for (View v : (List<View>) views.clickableViews) {
                        if (v != null) {
                            v.setOnClickListener(null);
                            v.setOnTouchListener(null);
                        }
                    }
                }
                // removeAllViews empties the media view of any child views added during rendering.
                if (views.mediaView != null) {
                    views.mediaView.setOnClickListener(null);
                    views.mediaView.removeAllViews();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }

    @Override
    public String getAdvertiser() {
        try {
            NativeResponse nativeResponse = getNativeResponse();
            // A missing response or missing sponsored text both give ""; the three getters below
            // follow the same pattern.
            return nativeResponse == null ? "" : nativeResponse.getSponsoredData() != null ? nativeResponse.getSponsoredData() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getBody() {
        try {
            NativeResponse nativeResponse = getNativeResponse();
            return nativeResponse == null ? "" : nativeResponse.getDescribeData() != null ? nativeResponse.getDescribeData() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getCallToAction() {
        try {
            NativeResponse nativeResponse = getNativeResponse();
            return nativeResponse == null ? "" : nativeResponse.getCtaText() != null ? nativeResponse.getCtaText() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public String getHeadline() {
        try {
            NativeResponse nativeResponse = getNativeResponse();
            return nativeResponse == null ? "" : nativeResponse.getTitle() != null ? nativeResponse.getTitle() : "";
        } catch (Exception e) {
            return "";
        }
    }

    @Override
    public AdImage getIcon() {
        String iconUrl = "";
        try {
            NativeResponse nativeResponse = getNativeResponse();
            // The icon URL is not null-checked, so a null URL is passed to UrlAdImage as is; only
            // a missing response or an exception gives "".
            iconUrl = nativeResponse == null ? "" : nativeResponse.getIconUrl();
        } catch (Exception ignored) {
            iconUrl = "";
        }
        return new UrlAdImage(iconUrl);
    }

    @Override
    public List<AdImage> getImages() {
        // The list is empty when the response or its URL array is missing; an exception part way
        // through keeps the images added before it.
        List<AdImage> list = new ArrayList<>();
        try {
            NativeResponse nativeResponse = getNativeResponse();
            if (nativeResponse != null) {
                String[] urls = nativeResponse.getImageUrls();
                if (urls != null) {
                    for (String url : urls) {
                        list.add(new UrlAdImage(url));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }

    @Override
    public MediaContent getMediaContent() {
        // The same instance for the ad's lifetime, built from the response in the constructor.
        return mediaContent;
    }

    @Override
    public void handleAdChoiceClick() {
        // The outcome of the ad choice click is not needed here, so a no-op callback receives it.
        ClickHandlerApiProvider.handleAdChoiceClick(this.adResponse, new NoOpApiResultCallback());
    }
}
