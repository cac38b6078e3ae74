package com.vallania.sdk.flow.components.endcard;

import android.app.Activity;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.endcard.template.EndCard2601View;
import com.vallania.sdk.flow.context.ComponentContext;

/**
 * Renders an ad's native end card into its fullscreen container: template 2601 (the product card), filled from
 * the ad's template data; its button is the ad's icon click, and the container's close button shows with it.
 */
public final class EndCardView {
    public final Activity activity;
    private EndCard2601View template;

    public EndCardView(Activity activity) {
        this.activity = activity;
    }

    public void show(ComponentContext context, FrameLayout containerView, EndCard endCard, AdResponse adResponse,
                     BaseFullscreenContainer.ContainerCallback containerCallback, EndCardCallback callback,
                     BaseFullscreenContainer container, ShowCallback showCallback) {
        if (endCard == null || !"2601".equals(endCard.templateId) || endCard.templateData == null) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [EndCardView] no native end card for ", adResponse.getId());
            showCallback.onResult(false);
            return;
        }
        template = new EndCard2601View(activity);
        template.delegate.templateData = endCard.templateData;
        template.delegate.containerCallback = containerCallback;
        template.ctaView.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdIconClicked();
            }
        });
        containerView.addView(template.containerView, new FrameLayout.LayoutParams(-1, -1));
        template.show();
        container.showCloseButton();
        showCallback.onResult(true);
    }

    public void destroy() {
        if (template != null) {
            template.release();
            template.delegate.destroy();
            template = null;
        }
    }
}
