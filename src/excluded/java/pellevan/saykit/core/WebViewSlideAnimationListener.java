/*
 * Reacts to the end of an animation by loading the stored URL into the screen's WebView. It then
 * sets the activity window's windowAnimations to the slide style and reapplies the window
 * attributes, so that style governs later transitions of that window.
 */
package pellevan.saykit.core;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import pellevan.saykit.R;

public final class WebViewSlideAnimationListener extends AnimatorListenerAdapter {
    public final WebViewScreen webViewProvider;
    public final String url;
    public final WebViewActivity activity;

    public WebViewSlideAnimationListener(WebViewScreen screen, String url, WebViewActivity activity) {
        this.webViewProvider = screen;
        this.url = url;
        this.activity = activity;
    }

    @Override
    public final void onAnimationEnd(Animator animator) {
        WindowManager.LayoutParams attributes;
        ((WebView) this.webViewProvider.webView.getValue()).loadUrl(this.url);
        Window window = this.activity.getWindow();
        if (window != null) {
            Window window2 = this.activity.getWindow();
            // If the attributes cannot be obtained, null is passed to setAttributes instead of a
            // modified copy.
            if (window2 == null || (attributes = window2.getAttributes()) == null) {
                attributes = null;
            } else {
                attributes.windowAnimations = R.style.Sk_Animation_Slide;
            }
            window.setAttributes(attributes);
        }
    }
}
