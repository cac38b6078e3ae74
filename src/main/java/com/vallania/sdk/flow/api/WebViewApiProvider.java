/*
 * Exposes one web ad view per ComponentContext through named operations that execute dispatches:
 * create, load, setListener, clearListener, getView, is_ready, paused, resumed and destroy. Each
 * call first rebuilds a DataInfo from the context's "webViewParams" map and its "show_ad"
 * AdResponse. "create" builds a BaseAdView and stores it under "temp_webView". Every other
 * operation fetches that view again through getWebView, so create must run before them. Results go
 * back through ApiResultCallback as true, false, an exception, a String or the view itself,
 * depending on the operation and the failure.
 */
package com.vallania.sdk.flow.api;

import android.content.Context;
import android.text.TextUtils;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.banner.BannerAdView;
import com.vallania.sdk.base.common.banner.BannerListener;
import com.vallania.sdk.base.common.banner.DisplayType;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.mraid.LegacyMraidView;
import com.vallania.sdk.base.common.mraid.v2.AdHost;
import com.vallania.sdk.base.common.mraid.v2.MraidV2Builder;
import com.vallania.sdk.base.common.view.BaseAdView;
import com.vallania.sdk.base.common.webview.HtmlContentValidator;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;

import java.util.Map;

/**
 * WebViewApiProvider
 * <p>
 * 处理 WebView（BaseAdView）的创建、加载、状态管理等操作。
 */
public class WebViewApiProvider implements ApiProvider {

    /**
     * Picks one of three view types. When getEnabledMraidRefactor() is 1, it configures an
     * MraidV2Builder and wraps it in AdHost. Any other value takes the legacy path: mraidMode 0
     * gives a BannerAdView, and any other mode gives a LegacyMraidView. Example: refactor flag 0,
     * mraidMode 2, displayType END_CARD gives a LegacyMraidView built with b = true and isEndCard
     * = true. The listener is attached before createWebView() is called on the chosen view.
     */
    public static BaseAdView createWebView(DataInfo dataInfo, Context contextTemp, AdResponse adResponse) {
        boolean isInterstitial = DisplayType.INTERSTITIAL == dataInfo.displayType;
        boolean isEndCard = DisplayType.END_CARD == dataInfo.displayType;
        // An end card counts as interstitial for the builder and for LegacyMraidView; BannerAdView
        // receives only isEndCard.
        boolean b = isInterstitial | isEndCard;
        BaseAdView item;
        if (adResponse.getEnabledMraidRefactor() == 1) {
            MraidV2Builder create = new MraidV2Builder(contextTemp, adResponse);
            create.isInterstitial = b;
            create.isEndCard = isEndCard;
            create.mraidMode = dataInfo.mraidMode;
            item = new AdHost(create);
        } else {
            if (dataInfo.mraidMode == 0) {
                // BannerAdView is given null where the other view types receive the Context.
                item = new BannerAdView(null, adResponse, isEndCard);
            } else {
                item = new LegacyMraidView(contextTemp, adResponse, b, isEndCard);
            }
        }
        item.setAdWebViewListener(dataInfo.listener);
        item.createWebView();
        return item;
    }

    /**
     * Plain holder filled by parseDataInfo. A field keeps its default (null, or 0 for mraidMode)
     * when its entry is absent or has the wrong type, and mraidMode 0 selects BannerAdView on the
     * legacy path.
     */
    public static class DataInfo {
        public AdResponse adResponse;
        public int mraidMode;
        public BannerListener listener;
        public DisplayType displayType;
        public String templateUrl;
    }

    /**
     * Returns null when either the "webViewParams" map or the "show_ad" response is missing. The
     * other entries are optional and are copied only when their runtime type matches. For example,
     * an "mraidParams" value stored as a Long 1L is not an Integer, so mraidMode stays 0.
     */
    public static DataInfo parseDataInfo(ComponentContext context) {
        // This cast is unchecked, so a non-Map value under this key throws ClassCastException,
        // which execute catches.
        Map<String, Object> webViewParams = (Map<String, Object>) context.get("webViewParams");
        if (webViewParams == null) {
            return null;
        }
        DataInfo result = new DataInfo();
        AdResponse adResponse = (AdResponse) context.get("show_ad");
        if (adResponse == null) {
            return null;
        }
        final Object url = webViewParams.get("urlParams");
        final Object mraidMode = webViewParams.get("mraidParams");
        final Object bannerListener = webViewParams.get("listenerParams");
        final Object displayTypeObj = webViewParams.get("displayTypeParams");
        result.adResponse = adResponse;
        if (url instanceof String) {
            result.templateUrl = (String) url;
        }
        if (mraidMode instanceof Integer) {
            result.mraidMode = (int) mraidMode;
        }
        if (bannerListener instanceof BannerListener) {
            result.listener = (BannerListener) bannerListener;
        }
        if (displayTypeObj instanceof DisplayType) {
            result.displayType = (DisplayType) displayTypeObj;
        }
        return result;
    }

    /**
     * Reports an IllegalArgumentException when the response is null. Any exception raised while
     * building the view is passed to the callback itself, not converted to false.
     */
    public static void handleCreate(DataInfo param, ComponentContext context, ApiResultCallback cb) {
        BaseAdView webView;
        try {
            AdResponse adResponse = param.adResponse;
            if (adResponse == null) {
                IllegalArgumentException exception = new IllegalArgumentException("create, adResponse is null");
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            // The Android Context comes from the AppContextHolder singleton, not from the
            // ComponentContext.
            Context contextTemp = AppContextHolder.getInstance().getContext();
            if (contextTemp == null) {
                IllegalArgumentException exception = new IllegalArgumentException("create, contextTemp is null");
                if (cb != null) {
                    cb.onResult(exception);
                }
            }
            webView = createWebView(param, contextTemp, adResponse);
            // Stores the view under the key that getWebView reads, replacing any view already
            // stored there.
            context.put("temp_webView", webView);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider create WebView ");
            if (cb != null) {
                cb.onResult(true);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider handleCreate failed", e);
            if (cb != null) {
                cb.onResult(e);
            }
        }
    }

    /**
     * Detaches the listener from the view and removes "listenerParams", so a later parseDataInfo
     * no longer picks that listener up again. A missing view is reported as an
     * IllegalArgumentException carrying getWebView's message; a thrown exception is reported as
     * false.
     */
    public static void handleClearListener(ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            // getWebView returns either a BaseAdView or a String, so this check is the counterpart
            // of the instanceof String checks in the other handlers.
            if (webView instanceof BaseAdView) {
                ((BaseAdView) webView).setAdWebViewListener(null);
                // 清除 webViewParams 中的 listener
                Map<String, Object> webViewParams = (Map<String, Object>) context.get("webViewParams");
                if (webViewParams != null) {
                    webViewParams.remove("listenerParams");
                }
            } else {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            if (cb != null) {
                cb.onResult(true);
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider WebView setListener");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider destroy failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
    }

    /**
     * Signals failure with a descriptive String instead of null, and callers tell the outcomes
     * apart with instanceof String. The String distinguishes a null context, a missing or wrongly
     * typed entry, and an exception from the lookup.
     */
    public static Object getWebView(ComponentContext context) {
        try {
            if (context == null) {
                return "getWebView, context is null";
            }
            Object o = context.get("temp_webView");
            if (!(o instanceof BaseAdView)) {
                return "getWebView, webView is not a BaseAdView";
            }
            return o;
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [WebViewApiProvider] getWebView Failed: ", e));
        }
        // Reached only when the lookup above throws.
        return "getWebView, default";
    }

    /**
     * Needs a view stored by create and a templateUrl that is non-empty and accepted by
     * HtmlContentValidator.isValid; only then is it passed to loadUrl.
     */
    public static void handleLoad(DataInfo param, ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            String templateUrl = param.templateUrl;
            // TextUtils.isEmpty treats both null and "" as empty.
            if (TextUtils.isEmpty(templateUrl) || !HtmlContentValidator.isValid(templateUrl)) {
                IllegalArgumentException exception = new IllegalArgumentException("templateUrl is null or not base64");
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            ((BaseAdView) webView).loadUrl(templateUrl);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider WebView load");
            if (cb != null) {
                cb.onResult(true);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider handleLoad failed", e);
            if (cb != null) {
                cb.onResult(e);
            }
        }
    }

    /**
     * Empties and removes the params map, then destroys the view. After the first try block
     * finishes, normally or through its catch, the second one removes "temp_webView". The early
     * return when no view is stored skips that removal and the final log.
     */
    public static void handleDestroy(ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            Map<String, Object> webViewParams = (Map<String, Object>) context.get("webViewParams");
            if (webViewParams != null){
                // clear() empties the map object in place, so any other holder of the same map
                // also sees it empty.
                webViewParams.clear();
            }
            // Once this key is gone, parseDataInfo returns null, so every later execute call
            // reports false until "webViewParams" is put back.
            context.remove("webViewParams");
            ((BaseAdView) webView).destroy();
            if (cb != null) {
                cb.onResult(true);
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider destroy failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
        try {
            if (context != null) {
                context.remove("temp_webView");
            }
        } catch (Exception ignore) {}
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider WebView destroyed");
    }

    /**
     * Installs param.listener, which is null when "listenerParams" was absent or not a
     * BannerListener; in that case any current listener is detached.
     */
    public static void handleSetListener(DataInfo param, ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            ((BaseAdView) webView).setAdWebViewListener(param.listener);
            if (cb != null) {
                cb.onResult(true);
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider WebView setListener");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider destroy failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
    }

    /**
     * Hands the BaseAdView object itself to the callback. The closing log runs after success or a
     * caught exception, but not after the early return.
     */
    public static void handleGetView(ComponentContext context, ApiResultCallback cb) {
        try {
            Object webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            if (cb != null) {
                cb.onResult(((BaseAdView) webView));
            }
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider getView failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider handleGetView");
    }

    /**
     * Reports the Boolean from isReadyToShow(); an exception is passed to the callback as the
     * exception object.
     */
    public static void handleIsReady( ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            boolean isReady = ((BaseAdView) webView).isReadyToShow();
            if (cb != null) {
                cb.onResult(isReady);
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider isReady = " + isReady);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider pause failed", e);
            if (cb != null) {
                cb.onResult(e);
            }
        }
    }

    /**
     * Calls pause() on the stored view. A thrown exception is reported as false.
     */
    public static void handlePaused(ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            ((BaseAdView) webView).pause();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider handlePaused");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider pause failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
    }

    /**
     * Calls resume() on the stored view. A thrown exception is reported as false.
     */
    public static void handleResumed(ComponentContext context, ApiResultCallback cb) {
        Object webView;
        try {
            webView = getWebView(context);
            if (webView instanceof String) {
                IllegalArgumentException exception = new IllegalArgumentException(String.valueOf(webView));
                if (cb != null) {
                    cb.onResult(exception);
                }
                return;
            }
            ((BaseAdView) webView).resume();
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider handleResumed");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "WebViewApiProvider resume failed", e);
            if (cb != null) {
                cb.onResult(false);
            }
        }
    }

    /**
     * Parses DataInfo before dispatching, for every method. Even getView, is_ready or destroy
     * therefore report false without reaching their handler when "webViewParams" or "show_ad" is
     * missing. The param and options arguments and fromUser are not read here; the data comes only
     * from the context.
     */
    @Override
    public final void execute(final String method, final Object param, final ApiCallOptions options, final ComponentContext context, boolean fromUser, final ApiResultCallback cb) {
        try {
            final DataInfo dataInfo = parseDataInfo(context);
            if (dataInfo == null) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,
                        "WebViewApiProvider  " + "Execute failed: " + method + "  param is not a DataInfo");
                if (cb != null){
                    cb.onResult(false);
                }
                return;
            }

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider execute: " + method);

            // Matching is exact and case-sensitive, and "is_ready" uses an underscore where the
            // other names are camel case. A null method throws NullPointerException in the switch,
            // and the catch below reports it as an error String.
            switch (method) {
                case "create":
                    handleCreate(dataInfo, context, cb);;
                    break;
                case "paused":
                    handlePaused(context, cb);;
                    break;
                case "setListener":
                    handleSetListener(dataInfo, context, cb);;
                    break;
                case "getView":
                    handleGetView(context, cb);;
                    break;
                case "load":
                    handleLoad(dataInfo, context, cb);;
                    break;
                case "is_ready":
                    handleIsReady(context, cb);
                    break;
                case "clearListener":
                    handleClearListener(context, cb);
                    break;
                case "resumed":
                    handleResumed(context, cb);;
                    break;
                case "destroy":
                    handleDestroy(context, cb);
                    break;
                default:
                    String error = "Unknown method: " + method;
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "WebViewApiProvider  " + error);
                    if (cb != null) {
                        // An unknown method is reported as a String message rather than false or
                        // an exception.
                        cb.onResult(error);
                    }
                    break;
            }
        } catch (Exception e) {
            // The String passed to the callback embeds the exception's toString(), while the log
            // entry carries the full throwable.
            String error = " execute failed: " + method + "  Exception = " + e;
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE,
                    ThrowableFormatter.format("WebViewApiProvider execute failed: ", method), e);
            if (cb != null) {
                cb.onResult(error);
            }
        }
    }
}
