package com.vallania.sdk.flow.components.helper;

/**
 * 视图可见性监听器。
 */
public interface VisibilityListener {

    /**
     * 视图可见时调用。
     */
    void onVisible();

}
