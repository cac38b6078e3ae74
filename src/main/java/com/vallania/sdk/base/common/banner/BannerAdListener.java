/*
 * Banner listener that also hears state changes, refreshes and closes.
 */
package com.vallania.sdk.base.common.banner;

public interface BannerAdListener extends BannerListener {
    void onStateChanged(int state);

    void onRefresh();

    void onClose();
}
