package com.vallania.sdk.flow.executor;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.ComponentRegistry;
import com.vallania.sdk.flow.api.ApiCallConfig;
import com.vallania.sdk.flow.api.ApiRegistry;
import com.vallania.sdk.flow.components.AdRequestComponent;
import com.vallania.sdk.flow.components.AssetDownloadComponent;
import com.vallania.sdk.flow.components.BannerVideoComponent;
import com.vallania.sdk.flow.components.BannerViewComponent;
import com.vallania.sdk.flow.components.CacheVerifyComponent;
import com.vallania.sdk.flow.components.EndCard1DisplayComponent;
import com.vallania.sdk.flow.components.EndCard2DisplayComponent;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.components.LoadAdComponent;
import com.vallania.sdk.flow.components.NativeImageComponent;
import com.vallania.sdk.flow.components.NativeVideoComponent;
import com.vallania.sdk.flow.components.SceneComponent;
import com.vallania.sdk.flow.components.VideoDisplayComponent;
import com.vallania.sdk.flow.config.AdFlowConfig;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs a scene of the ad flow config (adFlow.scenes.NAME.subScenes) for an ad's type (AdResponse.getAdType, or
 * the type the ad is loaded for): each subScene's component, found by its sceneId in ComponentRegistry, in
 * order, on the thread its SceneComponent names, with the subScene as its params and the context's extras.
 * A subScene's "adTypes" limits it to those types; its "apiCalls" (@{Provider.method(arg)}) run when it
 * succeeds; "onSuccess": "finish" ends the scene there; "onError": "next" goes on to the next subScene
 * instead of failing the scene. The callback is told the scene's end, its error and its components'
 * intermediate states.
 */
public final class SceneRunner {
    private static final Class<?>[] COMPONENTS = {LoadAdComponent.class, CacheVerifyComponent.class,
            AdRequestComponent.class, AssetDownloadComponent.class, BannerVideoComponent.class, NativeVideoComponent.class,
            EndCard1DisplayComponent.class, EndCard2DisplayComponent.class, BannerViewComponent.class,
            NativeImageComponent.class, VideoDisplayComponent.class};
    private static volatile ComponentExecutor executor;

    private SceneRunner() {
    }

    public static void run(String scene, String adType, ComponentContext context, IComponent.ComponentCallback callback) {
        if (executor == null) {
            synchronized (SceneRunner.class) {
                if (executor == null) {
                    for (Class<?> component : COMPONENTS) {
                        ComponentRegistry.getInstance().registerComponent(component);
                    }
                    executor = new ComponentExecutor();
                }
            }
        }
        JSONObject config = AdFlowConfig.getInstance().getSceneConfig(scene);
        JSONArray subScenes = config == null ? null : config.optJSONArray("subScenes");
        if (subScenes == null) {
            callback.onError(ComponentError.createCustomInternalMsg(ComponentError.LOAD_FAILED_INTERNAL_ERROR, "no scene " + scene));
            return;
        }
        runFrom(subScenes, 0, adType, context, callback);
    }

    private static void runFrom(JSONArray subScenes, int index, String adType, ComponentContext context,
                                IComponent.ComponentCallback callback) {
        while (index < subScenes.length() && !isFor(subScenes.optJSONObject(index), adType)) {
            index++;
        }
        if (index == subScenes.length()) {
            callback.onComplete();
            return;
        }
        JSONObject subScene = subScenes.optJSONObject(index);
        int next = index + 1;
        IComponent component;
        Class<?> type = ComponentRegistry.getInstance().getComponent(subScene.optString("sceneId"));
        try {
            component = (IComponent) type.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            callback.onError(ComponentError.createCustomInternalMsg(ComponentError.LOAD_FAILED_INTERNAL_ERROR,
                    "no component for " + subScene.optString("sceneId") + ": " + e));
            return;
        }
        VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [SceneRunner] ", subScene.optString("sceneId"));
        context.extras = subScene;
        SceneComponent scene = type.getAnnotation(SceneComponent.class);
        boolean onMain = scene == null || scene.threadMode() == SceneComponent.ThreadMode.MAIN;
        executor.execute(component, context, new IComponent.ComponentCallback() {
            @Override
            public void onComplete() {
                JSONArray apiCalls = subScene.optJSONArray("apiCalls");
                for (int i = 0; apiCalls != null && i < apiCalls.length(); i++) {
                    String call = apiCalls.optString(i);
                    ApiRegistry.instance.execute(new ApiCallConfig(call, true), context,
                            result -> VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [SceneRunner] ", call, ": ", result));
                }
                if ("finish".equals(subScene.optString("onSuccess"))) {
                    callback.onComplete();
                } else {
                    runFrom(subScenes, next, adType, context, callback);
                }
            }

            @Override
            public void onIntermediateState(ApiCallOptions options) {
                callback.onIntermediateState(options);
            }

            @Override
            public void onError(ComponentError error) {
                if ("next".equals(subScene.optString("onError"))) {
                    runFrom(subScenes, next, adType, context, callback);
                } else {
                    callback.onError(error);
                }
            }
        }, onMain, subScene);
    }

    private static boolean isFor(JSONObject subScene, String adType) {
        JSONArray adTypes = subScene.optJSONArray("adTypes");
        if (adTypes == null) {
            return true;
        }
        for (int i = 0; i < adTypes.length(); i++) {
            if (adTypes.optString(i).equals(adType)) {
                return true;
            }
        }
        return false;
    }
}
