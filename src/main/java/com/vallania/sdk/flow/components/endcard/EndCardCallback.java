/*
 * Declares the callback fired when the end card's ad icon is tapped.
 */
package com.vallania.sdk.flow.components.endcard;

/**
 * EndCard 回调接口。
 */
public interface EndCardCallback {
    void onAdIconClicked();
}
