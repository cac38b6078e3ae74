package com.vallania.sdk.base.common.webview;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.util.HashUtil;

import java.io.File;
import java.io.FileInputStream;

/** Checks an ad's markup (Base64) before it is loaded, and serves the ad's files the SDK has cached. */
public final class HtmlContentValidator {
    private HtmlContentValidator() {
    }

    /** Whether [data] is Base64 that decodes. */
    public static boolean isValid(String data) {
        if (TextUtils.isEmpty(data) || !data.matches("[A-Za-z0-9+/=_\\-\\s]+")) {
            return false;
        }
        try {
            Base64.decode(data, Base64.DEFAULT);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }

    /** The cached copy of [url] (the SDK's download cache, a file named by the URL's MD5), or null. */
    public static WebResourceResponse lookupResponse(String url) {
        Context context = AppContextHolder.getInstance().getContext();
        if (context == null || url == null || !url.startsWith("http")) {
            return null;
        }
        File file = new File(new File(context.getCacheDir(), "vallania"), HashUtil.md5(url));
        if (!file.isFile()) {
            return null;
        }
        try {
            String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(url));
            return new WebResourceResponse(mime == null ? "application/octet-stream" : mime, null, new FileInputStream(file));
        } catch (Exception e) {
            return null;
        }
    }
}
