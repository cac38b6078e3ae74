package com.vallania.sdk.flow.components;

import android.widget.ImageView;

/**
 * Only destroy, showCloseButton and getCloseButton must be implemented. The other hooks default to
 * doing nothing, and isFullscreen defaults to false.
 */
public interface IAdContainer {
    /**
     * 销毁容器
     */
    void destroy();

    /**
     * 屏幕方向改变
     */
    default void setOrientation(int orientation) {
    }

    /**
     * 横屏是否用多一个actionBar
     */
    default boolean isFullscreen() {
        return false;
    }

    /**
     * 显示close按钮
     */
    void showCloseButton();

    /**
     * 返回当前的 CloseButton
     */
    ImageView getCloseButton();

    /**
     * on activity started
     */
    default void onShow() {

    }

    /**
     * on activity resume
     */
    default void onResume() {

    }
}
