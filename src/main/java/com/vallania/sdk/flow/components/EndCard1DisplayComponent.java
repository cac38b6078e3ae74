/*
 * Shows an end card inside the ad activity taken from the shared component context. execute reads
 * the activity, the broadcast id and the show_ad response, builds a WebView-based container
 * carrying the context and a data provider, registers a lifecycle receiver for that broadcast id,
 * then creates and starts an EndCardPresenter that holds the callback. Stop only dismisses the
 * disclaimer popup, and destroy releases presenter, receiver and view in that order.
 */
package com.vallania.sdk.flow.components;

import android.content.res.Configuration;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.logging.VallaniaLog.AdLogEvent;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.endcard.EndCardWebViewContainer;
import com.vallania.sdk.flow.components.endcard.EndCardDataProvider;
import com.vallania.sdk.flow.components.endcard.EndCardPresenter;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * EndCard1DisplayComponent - 显示 EndCard 1
 * 
 * MVP 架构版本：
 * - 使用 EndCard1View 负责 UI
 * - 使用 EndCardPresenter 负责业务逻辑
 * - 使用 EndCardDataProvider 管理数据
 */
@SceneComponent("endcard1_display")
public class EndCard1DisplayComponent extends BaseViewComponent implements AdActivityLifecycleReceiver.Listener {

    // ========== MVP 组件 ==========
    public EndCardPresenter presenter;
    /**
     * Shared with the presenter; execute sets its context and data provider before the presenter
     * is built, and onDestroyed destroys and clears it.
     */
    public EndCardWebViewContainer view;
    
    // ========== Android 组件 ==========
    public AdActivity activity;
    /**
     * Registered on the application context with this component as its listener, and stays
     * registered until onDestroyed unregisters and nulls it.
     */
    public AdActivityLifecycleReceiver broadcastReceiver;

    @Override
    public final void execute(ComponentContext context, MainThreadCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [EndCard1DisplayComponent] start (Refactored with MVP)");
            
            // A null context becomes an exception so the catch reports it through notifyResult
            // instead of returning without a result.
            if (context == null) {
                throw new Exception("ComponentContext is null");
            }

            // ===== 初始化 =====
            activity = (AdActivity) context.get("activity");
            // The cast and unboxing need broadcast_id stored as a Long; a missing entry throws
            // NullPointerException and another type throws ClassCastException, both ending in the
            // 30102 failure.
            long broadcastId = (Long) context.get("broadcast_id");
            
            if (activity == null) {
                throw new Exception("AdActivity not found or already destroyed");
            }
            
            activity.component = this;

            AdResponse adResponse = (AdResponse) context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("adResponse is null");
            }

            // ===== 创建 View =====
            view = new EndCardWebViewContainer(activity);
            view.context = context;  // 保存 context 引用
            
            // ===== 创建 DataProvider =====
            EndCardDataProvider dataProvider = new EndCardDataProvider(context);
            view.dataProvider = dataProvider;
            
            // ===== 注册生命周期监听 =====
            broadcastReceiver = new AdActivityLifecycleReceiver(broadcastId, this);
            broadcastReceiver.registerReceiver(broadcastReceiver, activity.getApplicationContext());
            
            // ===== 创建 Presenter =====
            presenter = new EndCardPresenter(
                view,
                context,
                adResponse,
                callback,
                params
            );
            
            // ===== 启动 Presenter =====
            presenter.start();
            
            // On success execute never calls the callback itself; the callback is handed to the
            // presenter.
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [EndCard1DisplayComponent] Initialized successfully with MVP architecture");
            
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to display endcard", e);
            // Any setup exception is passed on as success false with error 30102, its message
            // ending in the exception text; context is null here when the first check failed.
            notifyResult(callback, false, 
                    ComponentError.createCustomInternalMsg(30102, 
                            "Failed to display endcard " + e.getMessage()),
                    context);
        }
    }

    // ========== 生命周期回调 ==========

    @Override
    public final void onCreated() {
    }

    /**
     * The created, started, resumed and paused callbacks do nothing here; only stop and destroy
     * act.
     */
    @Override
    public final void onStarted() {
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void onStopped() {
        // Activity stopped 时，确保 PopupWindow 被关闭
        if (view != null) {
            // Dismissal errors are swallowed so a stop event never throws out of the listener.
            try {
                if (view.disclaimerPopup != null) {
                    view.disclaimerPopup.dismiss();
                }
            } catch (Exception e) {
                // Ignore
            }
        }
    }

    /**
     * 组件销毁回调，清理所有资源
     */
    @Override
    public final void onDestroyed() {
        // One try covers all three steps, so if presenter.release throws, the receiver stays
        // registered and the view is not destroyed; the exception is only logged. Each field is
        // nulled after its step, so a repeated call skips what was already done.
        try {
            // 1. 释放 Presenter
            if (presenter != null) {
                presenter.release();
                presenter = null;
            }
            
            // 2. 取消注册广播接收器
            if (broadcastReceiver != null) {
                broadcastReceiver.unregisterReceiver(broadcastReceiver);
                broadcastReceiver = null;
            }
            
            // 3. 清理 View
            if (view != null) {
                view.destroy();
                view = null;
            }
            
            VallaniaLog.log(AdLogEvent.CUSTOM, "    >> [EndCard1DisplayComponent] Component destroyed");
            
        } catch (Exception e) {
            VallaniaLog.log(AdLogEvent.CUSTOM,
                    ThrowableFormatter.format("    >> [EndCard1DisplayComponent] onDestroyed Failed: ", e));
        }
    }

    @Override
    public final boolean isAvailable() {
        // 检查组件是否可用
        if (presenter != null) {
            // Before execute creates a presenter, and after onDestroyed clears it, the component
            // reports available; otherwise canShow decides.
            return presenter.canShow();
        }
        return true;
    }

    // ========== 配置变化 ==========
    
    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
    }
}
