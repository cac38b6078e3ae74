package com.vallania.sdk.flow.executor;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.vallania.sdk.base.common.executor.TaskExecutor;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.setting.SettingManager;
import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * Executor for running components on appropriate threads
 * Only handles thread management
 */
public final class ComponentExecutor {

    /**
     * Shared by every instance. Posts run on the main thread, and MainThreadCallback uses this
     * handler too.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    // Background thread for parallel component execution
    public HandlerThread backgroundThread = null;
    public Handler backgroundHandler = null;

    /**
     * Creates a new DefaultComponentExecutor; starts a dedicated background thread unless the global task executor is enabled
     */
    public ComponentExecutor() {
        try{
            // When the setting is 1, no thread is created and backgroundHandler stays null, so
            // background work depends on TaskExecutor.
            if(SettingManager.instance.settings.globalTaskExecutor != 1){
                backgroundThread = new HandlerThread("ComponentExecutor");
                backgroundThread.start();
                backgroundHandler = new Handler(backgroundThread.getLooper());
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "DefaultComponentExecutor initialized with" );
        }catch (Throwable e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor] DefaultComponentExecutor Failed: ",e));
        }

    }

    /**
     * Executes a component on the specified thread
     * @param component Component to execute
     * @param callback Callback to notify of results
     * @param runOnMainThread Whether to run on main thread (true) or background thread (false)
     * @param params Parameters for component execution
     */
    public void execute(IComponent component, ComponentContext context, IComponent.ComponentCallback callback, boolean runOnMainThread, JSONObject params) {
        if (runOnMainThread) {
            executeOnMainThread(component, context, callback, params);
        } else {
            executeOnBackgroundThread(component, context, callback,params);
        }
    }

    /**
     * Executes a component on a background thread
     * @param component Component to execute
     * @param callback Callback to notify of results
     * @param params Parameters for component execution
     */
    public void executeOnBackgroundThread(IComponent component, ComponentContext context, IComponent.ComponentCallback callback,JSONObject params) {
        if (SettingManager.instance.settings.globalTaskExecutor == 1) {
            // Global task executor is enabled
            // Execute the task using the global task executor
            TaskExecutor.execute(new ExecuteTask(this,callback, component,context, params), "executeOnBackgroundThread" );
        }else{
            Handler handler = backgroundHandler;
            // With no handler, the post is skipped and the callback gets neither completion nor
            // error. After shutdown, post returns false and the task does not run.
            if (handler != null) {
                handler.post(() -> runComponentOnBackground(component, context, callback,params));
            }
        }
    }

    public void runComponent(IComponent component, ComponentContext context, IComponent.ComponentCallback callback, JSONObject params){
        try {
            // The callback is wrapped so completion and errors reach the main thread even when the
            // component finishes on another thread.
            component.execute(context, new MainThreadCallback(callback), params);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor] runComponent failed: ",e));
            // Here the unwrapped callback is called directly, on the thread running runComponent.
            // The exception message follows the class name with no separator and may read "null".
            callback.onError(ComponentError.createCustomInternalMsg(ComponentError.LOAD_FAILED_INTERNAL_ERROR, "Error on main executing component: " + component.getClass().getSimpleName() + e.getMessage()));
        }
    }

    /**
     * Runs a component on a background thread
     * @param component Component to execute
     * @param callback Callback to notify of results
     * @param params Parameters for component execution
     */
    public static void runComponentOnBackground(IComponent component, ComponentContext context, IComponent.ComponentCallback callback, JSONObject params) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "Executing component on background thread: " + component.getClass().getSimpleName());

            // 包装回调以确保在主线程上执行
            MainThreadCallback wrappedCallback = new MainThreadCallback(callback);

            // 执行组件
            component.execute(context, wrappedCallback, params);
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Error executing component: " + component.getClass().getSimpleName(), e);
            // A synchronous failure is reported on this background thread, not posted to the main
            // thread.
            callback.onError(ComponentError.createCustomInternalMsg(ComponentError.LOAD_FAILED_INTERNAL_ERROR, "Error on background executing component: " + component.getClass().getSimpleName() + e.getMessage()));
        }
    }

    /**
     * Executes a component on the main thread
     * @param component Component to execute
     * @param callback Callback to notify of results
     * @param params Parameters for component execution
     */
    public void executeOnMainThread(IComponent component, ComponentContext context, IComponent.ComponentCallback callback, JSONObject params) {
        try {

            // 如果已在主线程，包装并执行回调；否则发布到主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runComponent(component, context, callback, params);
            } else {
                mainHandler.post(() -> runComponent(component,context,  callback, params));
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor] executeOnMainThread failed: ",e));
        }

    }

    /**
     * Shuts down the background thread
     */
    public void shutdown() {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,"Shutting down DefaultComponentExecutor");

            // quitSafely lets messages already due finish and drops later ones. backgroundHandler
            // is not cleared, so later posts are lost instead of raising an error.
            if (backgroundThread != null && backgroundThread.isAlive()) {
                backgroundThread.quitSafely();
            }

            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,"DefaultComponentExecutor shutdown completed");
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,"DefaultComponentExecutor shutdown completed"+e.getMessage());
        }
    }


}
