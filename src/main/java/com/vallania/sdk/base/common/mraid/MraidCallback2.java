/*
 * UrlClickListener calls onUrlSelected, and ControllerDismissListener calls onClose.
 */
package com.vallania.sdk.base.common.mraid;

public interface MraidCallback2
{
    void onUrlSelected(MraidController controller, String url);

    void onClose();
}
