/*
 * WebView chrome client that hands every file chooser request, with its result callback, to the
 * support page activity.
 */
package pellevan.saykit.core;

import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import pellevan.saykit.feature.support_page.SupportPageActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final SupportPageActivity activity;

    public FileChooserChromeClient(SupportPageActivity activity) {
        this.activity = activity;
    }

    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // The returned boolean tells the WebView whether the request was taken; when true, the
        // activity must later call the callback, with null to cancel.
        return SupportPageActivity.showFileChooser(this.activity, filePathCallback, fileChooserParams);
    }
}
