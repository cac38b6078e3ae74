/*
 * Opens a URL in whatever app handles a VIEW intent. It uses the context, logger, event tracker
 * and crash reporter from the component passed to its constructor, and every getter delegates to
 * that component.
 */
package pellevan.saykit.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import pellevan.saykit.platform.CrashReporterImpl;
import pellevan.saykit.util.SayKitThrowable;

public final class ExternalBrowser implements ExternalBrowserApi, ExternalBrowserDependencies {
    public final ExternalBrowserDependencies dependencies;

    public ExternalBrowser(AppComponent2 appComponent2) {
        this.dependencies = appComponent2;
    }

    @Override
    public final Logger getLogger() {
        return this.dependencies.getLogger();
    }

    /**
     * Returns true once startActivity returns, and false on any Throwable, including a malformed
     * URI or no activity to handle it. On failure the error is logged, sent as an sk_exception
     * event with its message, and reported wrapped in a SayKitThrowable that carries the same url
     * text.
     */
    public final boolean openUrl(String str) {
        String m = "[ExternalBrowser][open] url=" + str;
        ((SayKitLogger) this.dependencies.getLogger()).logDebug(m);
        try {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(str));
            intent.addFlags(268435456);
            this.dependencies.getContext().startActivity(intent);
            return true;
        } catch (Throwable th) {
            ((SayKitLogger) this.dependencies.getLogger()).logError(m, th);
            Analytics.logEvent(this.dependencies.getEventTracker(), "sk_exception", 0, 0, 0, m, th.getMessage(), 638);
            ((CrashReporterImpl) this.dependencies.getCrashReporter()).report(new SayKitThrowable(th, m));
            return false;
        }
    }

    @Override
    public final Analytics getEventTracker() {
        return this.dependencies.getEventTracker();
    }

    @Override
    public final CrashReporter getCrashReporter() {
        return this.dependencies.getCrashReporter();
    }

    @Override
    public final Context getContext() {
        return this.dependencies.getContext();
    }
}
