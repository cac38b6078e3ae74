package com.vallania.sdk.base.common;

/** Told whether a click's URL was opened (ClickUrlHandler), and by which action. */
public interface RedirectCallback {
    void onSuccess(RedirectResult result);

    void onFailure(RedirectResult result);
}
