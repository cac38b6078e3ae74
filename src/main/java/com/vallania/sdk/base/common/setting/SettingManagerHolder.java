/*
 * Holds one shared AdTypeSettingManager, created when the class loads.
 */
package com.vallania.sdk.base.common.setting;

public abstract class SettingManagerHolder {
    public static final AdTypeSettingManager settingManager = new AdTypeSettingManager();
}
