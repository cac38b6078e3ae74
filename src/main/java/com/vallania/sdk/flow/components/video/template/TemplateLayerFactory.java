/*
 * Picks a template layer class for an ad, inflates its layout into the given parent and binds the
 * ad's template data into it. createLayer maps a template id and a style key to a layer; inflate
 * builds the view, sets the callback and attached flag on the layer, converts the template JSON
 * through AdJsonBody into a CtaConfig, calls bindData and finally wires the click listener.
 */
package com.vallania.sdk.flow.components.video.template;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.base.network.bean.AdJsonBody;
import com.vallania.sdk.base.network.bean.TemplateData;
import com.vallania.sdk.flow.components.BaseFullscreenContainer;
import com.vallania.sdk.flow.components.FullscreenContainerInitConfig;

public abstract class TemplateLayerFactory {

    /**
     * The ad's video template on top of [parent]: its card shows the ad's template_data (AdJsonBody's fields), and
     * a tap on it is [onClick]. Null when the ad has no template or no data.
     */
    public static BaseTemplateLayer inflate(AdResponse adResponse, FrameLayout parent,
                                            BaseFullscreenContainer.ContainerCallback callback, View.OnClickListener onClick) {
        BaseTemplateLayer layer = createLayer(adResponse.getAdTemplateId(), adResponse.getOrt());
        TemplateData data = adResponse.getTemplateData();
        // When no layer matches or data is absent, nothing is inflated or added to the parent.
        if (layer == null || data == null) {
            return null;
        }
        // The layer gets the parent's current orientation to choose its layout.
        View root = LayoutInflater.from(parent.getContext()).inflate(
                layer.getLayoutId(parent.getResources().getConfiguration().orientation), parent, false);
        parent.addView(root);
        // Callback and attached flag are set before bindData runs, so they are already in place
        // during binding.
        layer.containerCallback = callback;
        layer.attached = true;
        AdJsonBody body = AdJsonBody.toAdJsonBody(data.json);
        layer.bindData(root, new FullscreenContainerInitConfig.CtaConfig(body.getTitle(), body.getDescription(), body.getCtaText(),
                body.getIconUrl(), body.getImageUrl(), body.getAppRating(), body.getDownloadCounbt(), body.getUserReviews()), data);
        (layer.getCtaView() == null ? root : layer.getCtaView()).setOnClickListener(onClick);
        return layer;
    }

    /**
     * Ids 1200 to 1210 each map to their own layer; for 1201, 1202 and 1203 a styleKey of 2 gives
     * Template1203Layer2 instead, and every other id returns null. For example (1202, 2) gives
     * Template1203Layer2, (1202, 1) gives Template1202Layer and (1211, 2) gives null.
     */
    public static BaseTemplateLayer createLayer(int templateId, int styleKey) {
        switch (templateId) {
            case 1200:
            case 1201:
            case 1202:
            case 1203:
            case 1204:
            case 1205:
            case 1206:
            case 1207:
            case 1208:
            case 1209:
            case 1210:
                switch (templateId) {
                    case 1200:
                        return new Template1200Layer();
                    case 1201:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1201Layer();
                    case 1202:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1202Layer();
                    case 1203:
                        if (styleKey == 2) {
                            return new Template1203Layer2();
                        }
                        return new Template1203Layer();
                    case 1204:
                        return new Template1204Layer();
                    case 1205:
                        return new Template1205Layer();
                    case 1206:
                        return new Template1206Layer();
                    case 1207:
                        return new Template1207Layer();
                    case 1208:
                        return new Template1208Layer();
                    case 1209:
                        return new Template1209Layer();
                    case 1210:
                        return new Template1210Layer();
                    default:
                        return null;
                }
            default:
                return null;
        }
    }
}
