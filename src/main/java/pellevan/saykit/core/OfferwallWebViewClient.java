/*
 * Reports offerwall WebView page results to the activity's view model. A finished page moves the
 * state from loading to loaded. A load error passes the error description on after
 * StringKt.getTrimOrNullIfBlank.
 */
package pellevan.saykit.core;

import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import pellevan.saykit.feature.offerwall.OfferwallActivity;
import pellevan.shared.util.StringKt;

public final class OfferwallWebViewClient extends WebViewClient {

	public final OfferwallActivity activity;

	public OfferwallWebViewClient(OfferwallActivity activity) {;
		this.activity = activity;
	}

	//Overrides from WebViewClient
	public void onPageFinished(WebView webView, String str) {
		OfferwallViewModel b = OfferwallActivity.getViewModel(activity);
		// Only a LoadingState is replaced, so a finish that arrives once the state has moved past
		// loading changes nothing.
		if (b.state.getValue() instanceof LoadingState) {
			((SayKitLogger) b.logger).logDebug("[OfferwallViewModel][loadSuccess]");
			b.state.setValue(new LoadedState());
		}
	}

	//Overrides from WebViewClient
	public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
		String str;
		// getDescription can return null, and that null is passed on through the trim helper.
		CharSequence description = webResourceError.getDescription();
		if (description != null) {
			str = description.toString();
		} else {
			str = null;
		}
		OfferwallActivity.getViewModel(activity).onLoadError(StringKt.getTrimOrNullIfBlank(str));
	}
}
