/*
 * Helpers for loading ads into a WebView. handleAdUrl appends size query parameters to an ad URL,
 * isInvalidUrl checks http URLs against the configured domain allow list, and loadWebView decodes
 * Base64 ad content and loads it as HTML. The methods share no state, and the allow list is read
 * from SettingManager's config on each call.
 */
package com.vallania.sdk.base.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.base.common.webview.HtmlContentValidator;
import com.vallania.sdk.base.common.webview.LoadResultCode;
import com.vallania.sdk.base.network.AdResponse;

import java.util.Locale;

public class SdkUtil {

    /**
     * These query fragments are appended directly to the url; each starts with &, and finding one
     * already in the url prevents a second append.
     */
    private static final String PARAMS_BANNER_WIDTH = "&rw=";
    private static final String PARAMS_BANNER_HEIGHT = "&rh=";
    private static final String PARAMS_INTERSTITIAL_WIDTH = "&w=";
    private static final String PARAMS_INTERSTITIAL_HEIGHT = "&h=";

    /**
     * Handle the loading url,
     * append the width and height parameters: the render size for banner, the screen size in dp otherwise.
     * @return Returns the appended url string.
     */
    public static String handleAdUrl(Context context,String url, int convertedOrientation, AdResponse adResponse) {
        // A null adResponse or an empty url returns url unchanged. A banner gets its render size,
        // with 320 and 50 substituted for a non-positive width and height, so ...?a=1 with render
        // 0x0 becomes ...?a=1&rw=320&rh=50. If either banner fragment is already present, nothing
        // is added.
        if (adResponse!=null&&!TextUtils.isEmpty(url)) {
            if (adResponse.isBannerAdType()) {
                if (!url.contains(PARAMS_BANNER_WIDTH)&&!url.contains(PARAMS_BANNER_HEIGHT)){
                    int rw = adResponse.getRenderWidth();
                    int rh = adResponse.getRenderHeight();
                    if (rw<=0){
                        rw = 320;
                    }
                    if (rh<=0){
                        rh = 50;
                    }
                    return url+PARAMS_BANNER_WIDTH+rw+PARAMS_BANNER_HEIGHT+rh;
                }
            } else {
                if (!url.contains(PARAMS_INTERSTITIAL_WIDTH)&&!url.contains(PARAMS_INTERSTITIAL_HEIGHT)){
                    float density = context.getResources().getDisplayMetrics().density;
                    // A non-positive density is replaced by 1 so the pixel-to-dp division below
                    // stays meaningful.
                    if (density<=0){
                        density = 1;
                    }
                    int w = (int) (context.getResources().getDisplayMetrics().widthPixels/density);
                    int h = (int) (context.getResources().getDisplayMetrics().heightPixels/density);
                    // Example: 1080x2340 px at density 3.0 gives w=360 and h=780. With
                    // ORIENTATION_LANDSCAPE requested, w < h, so they swap and the url gets
                    // &w=780&h=360. Any other orientation value leaves the measured order.
                    boolean shouldSwap = false;
                    if(convertedOrientation == Configuration.ORIENTATION_PORTRAIT && w > h) {
                        shouldSwap = true;
                    } else if(convertedOrientation == Configuration.ORIENTATION_LANDSCAPE && w < h) {
                        shouldSwap = true;
                    }
                    if (shouldSwap) {
                        int tempSize = w;
                        w = h;
                        h = tempSize;
                    }
                    return url+PARAMS_INTERSTITIAL_WIDTH+w+PARAMS_INTERSTITIAL_HEIGHT+h;
                }
            }
        }
        return url;
    }

    /**
     * Returns true only for a URL that starts with http, when isWeb is false, whose host matches
     * no allow-list entry; every other URL, including any with isWeb true, is reported valid.
     */
    public static boolean isInvalidUrl(String url,boolean isWeb) {
        if (url.startsWith("http") && !isWeb) {
            //域名白名单
            String[] acceptDomains = SettingManager.instance.config.acceptDomains;
            boolean hasDomainWhitelist = false;
            String host = Uri.parse(url).getHost();
            host = host == null ? null : host.toLowerCase(Locale.ROOT);

            // An entry of all accepts every host. Otherwise matching is case-insensitive and
            // covers a domain and its subdomains. With entry example.com, hosts example.com and
            // cdn.example.com match, but badexample.com does not, because a dot must precede the
            // suffix. A URL without a parsable host matches only all, and an empty list rejects
            // every such URL.
            for (String domain : acceptDomains) {
                //是否使用域名白名单对所有url生效
                if ("all".equals(domain)) {
                    hasDomainWhitelist = true;
                    break;
                }

                String lowerDomain = domain.toLowerCase(Locale.ROOT);
                if (host != null && (host.equals(lowerDomain) || host.endsWith("." + lowerDomain))) {
                    hasDomainWhitelist = true;
                    break;
                }
            }

            if (!hasDomainWhitelist) {
                //不在白名单内的url无效
                return true;
            }

        }
        return false;
    }

    /**
     * 加载webview内容
     */
    public static Object[] loadWebView(WebView webview,String baseUrl,String data){
        // Returns a two-element array: a LoadResultCode and, in the iframe case only, the decoded
        // URL, with null otherwise. Content is validated before decoding, so a validation failure
        // reports BASE64_ERROR without touching the WebView.
        if (data == null) {
            return new Object[]{LoadResultCode.DATA_IS_NULL,null};
        } else {
            try {
                //校验base64
                if(!HtmlContentValidator.isValid(data)){
                    return new Object[]{LoadResultCode.BASE64_ERROR,null};
                }
                byte[] byteArray = Base64.decode(data, Base64.DEFAULT);
                // Bytes are turned into text with the platform default charset.
                String htmlContent = new String(byteArray);

                // Decoded content that is itself an http or https URL is framed in a full-page
                // iframe by substituting it for {iframe_url}; anything else is loaded directly as
                // HTML markup.
                boolean isUrl = URLUtil.isHttpsUrl(htmlContent) || URLUtil.isHttpUrl(htmlContent);
                if (isUrl) {
                    final String iframeHtml =
                            "<html>\n" +
                                    "<head>\n" +
                                    "    <meta charset=\"utf-8\">\n" +
                                    "    <title>Acme Ads</title>\n" +
                                    "</head>\n" +
                                    "\n" +
                                    "<body\n" +
                                    "    style='user-select:none;user-drag:none;-webkit-touch-callout:none;touch-callout:none;-o-touch-callout:none;-moz-touch-callout:none;'>\n" +
                                    "    <style>\n" +
                                    "        *,\n" +
                                    "        *::before,\n" +
                                    "        *::after {\n" +
                                    "            margin: 0;\n" +
                                    "            padding: 0;\n" +
                                    "            box-sizing: border-box;\n" +
                                    "        }\n" +
                                    "\n" +
                                    "        .right-bottom-icon {\n" +
                                    "            position: fixed;\n" +
                                    "            bottom: 0px;\n" +
                                    "            right: 0px;\n" +
                                    "            width: 10px;\n" +
                                    "            height: 10px;\n" +
                                    "            z-index: 9999;\n" +
                                    "        }\n" +
                                    "    </style>\n" +
                                    "    <iframe id=\"ad-container\" allow=\"autoplay\" src=\"{iframe_url}\" scrolling=\"no\" frameborder=\"0\" style=\"width:100%;height:100%\"></iframe>\n" +
                                    "</body>\n" +
                                    "\n" +
                                    "</html>";
                    // 替换 URL 为实际的值
                    String finalHtml = iframeHtml.replace("{iframe_url}", htmlContent);
                    // 加载到 WebView
                    webview.loadDataWithBaseURL(baseUrl,finalHtml
                            , "text/html"
                            , "utf-8"
                            , null);
                    return new Object[]{LoadResultCode.NORMAL,htmlContent};
                } else {
                    webview.loadDataWithBaseURL(baseUrl,htmlContent
                            , "text/html"
                            , "utf-8"
                            , null);
                }
            }catch (Throwable throwable){
                // Any failure while decoding or loading, including a Throwable from the WebView,
                // is reported as TRY_CATCH with no detail.
                return new Object[]{LoadResultCode.TRY_CATCH,null};
            }

        }
        return new Object[]{LoadResultCode.NORMAL,null};
    }

}
