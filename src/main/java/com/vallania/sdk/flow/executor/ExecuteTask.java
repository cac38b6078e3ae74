package com.vallania.sdk.flow.executor;

import com.vallania.sdk.base.common.executor.RejectableTask;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.model.ComponentError;

import org.json.JSONObject;

/**
 * Task for executing components
 */
public final class ExecuteTask implements RejectableTask {

    public final ComponentExecutor executor;
    public final IComponent.ComponentCallback callback;
    public final IComponent component;
    public final ComponentContext context;
    public final JSONObject params;


    /**
     * Constructor for creating an ExecuteTask
     * @param executor Executor that runs the component
     * @param callback Callback to notify of events
     * @param component Component to execute
     * @param context Context shared between components
     * @param params Parameters for the component
     */
    public ExecuteTask(ComponentExecutor executor, IComponent.ComponentCallback callback, IComponent component, ComponentContext context, JSONObject params) {
        this.executor = executor;
        this.callback = callback;
        this.component = component;
        this.context = context;
        this.params = params;
    }
    @Override
    public void run() {
        // The static method is called through the instance; it runs on whichever thread
        // TaskExecutor picks.
        executor.runComponentOnBackground(component, context, callback, params );
    }


    @Override
    public void onRejected() {
        // With no callback, a rejection goes unreported.
        if (callback == null) {
            return;
        }
        String errorMsg = "Rejected Error on background executing component: ";
        // If the class name cannot be read, the message without it is used.
        try{
            if (component != null) {
                errorMsg = "Rejected Error on background executing component: " + component.getClass().getSimpleName();
            }
        } catch (Throwable ignored) {}
        // Called on the rejecting thread; it is not wrapped in MainThreadCallback.
        callback.onError(ComponentError.createCustomInternalMsg(ComponentError.LOAD_FAILED_TOO_MANY_TASKS,errorMsg));
    }


}
