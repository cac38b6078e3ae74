/*
 * Opens a URI in a Custom Tab using two values from the component's context: the cached
 * "cct_helper", which supplies the session, and "cct_open_type". Type 0, or a missing value, fails
 * at once; type 1 additionally asks for a tab half the screen tall. The method returns normally
 * only after launchUrl. Every failure leaves as a CctOpenException, thrown unchecked through
 * sneakyThrow.
 */
package com.vallania.sdk.base.common.cct;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.browser.customtabs.CustomTabsSession;

import com.vallania.sdk.base.common.FlowComponent;
import com.vallania.sdk.base.common.exception.CctOpenException;
import com.vallania.sdk.base.common.logging.VallaniaLog;

/**
 * Opens a URL in a Chrome Custom Tab, throwing CctOpenException when that is not possible.
 */
public final class CctUrlOpener {

    private static final String ACTION_NAME = "OPEN_CCT_BROWSER";

    private CctUrlOpener() {
    }

    public static void open(Context ctx, Uri parsedUri, FlowComponent component) {
        Throwable error = null;
        try {
            Object cctHelper = component.context.get("cct_helper");
            Object openTypeObj = component.context.get("cct_open_type");
            // Stays 0 when the key is absent or not an Integer, which leads straight to the
            // unsupported exception.
            int openType = 0;
            if (openTypeObj instanceof Integer) {
                openType = (int) openTypeObj;
            }

            final CustomTabsIntent.Builder builder;

            if (openType == 0) {
                // open type 0 means custom tabs are not supported
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support");
                throw new CctOpenException("OPEN_CCT_BROWSER  not open " + parsedUri + "   e = not support cct");
            }

            // Only an Activity context is accepted.
            if (!(ctx instanceof Activity)) {
                throw new CctOpenException("OPEN_CCT_BROWSER  not open " + parsedUri + "   e = not support cct");
            }

            // Without a CustomTabActivityHelper in the context, the builder is created with a null
            // session.
            CustomTabsSession session = null;
            if (cctHelper instanceof CustomTabActivityHelper) {
                session = ((CustomTabActivityHelper) cctHelper).getSession();
            }

            builder = new CustomTabsIntent.Builder(session);

            // optional builder features, each guarded on its own
            try {
                builder.setUrlBarHidingEnabled(false);
            } catch (Throwable t) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support setUrlBarHidingEnabled");
            }

            try {
                builder.setShowTitle(true);
            } catch (Throwable t) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support setShowTitle");
            }

            // Falls back to 1000 if the metrics can't be read; a 2400 px tall display gives 1200.
            int height = 1000;
            try {
                height = (int) (ctx.getResources().getDisplayMetrics().heightPixels * 0.5);
            } catch (Exception e) {
                // ignore
            }

            if (openType == 1) {
                try {
                    builder.setInitialActivityHeightPx(height, CustomTabsIntent.ACTIVITY_HEIGHT_DEFAULT);
                } catch (Throwable t) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support setInitialActivityHeightPx");
                }
            }

            try {
                builder.setShareState(CustomTabsIntent.SHARE_STATE_OFF);
            } catch (Throwable t) {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support setShareState");
            }

            CustomTabsIntent customTabsIntent = builder.build();
            if (openType == 1) {
                try {
                    // The height is also placed directly as an intent extra, alongside the builder
                    // setting.
                    customTabsIntent.intent.putExtra("androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_IN_PIXEL", height);
                } catch (Throwable t) {
                    VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_IN_PIXEL");
                }
            }

            // No package to use means the URL is not launched, and the method throws.
            String packageNameUse = CustomTabsHelper.getPackageNameToUse(ctx);
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> use cct open packageName " + packageNameUse);

            if (!TextUtils.isEmpty(packageNameUse)) {
                customTabsIntent.intent.setPackage(packageNameUse);
                customTabsIntent.launchUrl(ctx, parsedUri);
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> url action=OPEN_CCT_BROWSER handle " + parsedUri + "  success");
                return;
            } else {
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> cct not support");
                throw new CctOpenException("OPEN_CCT_BROWSER  not open " + parsedUri + "   e = not support cct");
            }

        } catch (CctOpenException ex) {
            // propagate as-is
            throw sneakyThrow(ex);
        } catch (Throwable t) {
            // Any failure other than CctOpenException is kept here, then wrapped below with its
            // message.
            error = t;
        }

        // handle failure
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ">>> url action=" + ACTION_NAME + " handle " + parsedUri + "  failed, e = " + error);
        // error is non-null here, since the try block otherwise either returns or throws.
        throw sneakyThrow(new CctOpenException("OPEN_CCT_BROWSER  not open " + parsedUri + "   e = " + error.getMessage()));
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type lets callers write "throw sneakyThrow(...)".
        throw (T) thrown;
    }
}
