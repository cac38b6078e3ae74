/*
 * Wraps a component callback so that completion and error reports reach the delegate on the
 * Android main thread. onComplete and onError call the delegate directly when already on the main
 * looper, and otherwise post to the shared main handler in ComponentExecutor. onIntermediateState
 * passes straight through on whatever thread calls it. Exceptions are caught and logged instead of
 * reaching the component that reported.
 */
package com.vallania.sdk.flow.executor;

import android.os.Looper;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.IComponent;
import com.vallania.sdk.flow.model.ApiCallOptions;
import com.vallania.sdk.flow.model.ComponentError;

/**
 * Callback wrapper that ensures completion and error callbacks are executed on the main thread
 */
public final class MainThreadCallback implements IComponent.ComponentCallback {

    public final IComponent.ComponentCallback delegate;

    /**
     * 使用给定的委托创建一个新回调
     * @param delegate 委托回调
     */
    public MainThreadCallback(IComponent.ComponentCallback delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onComplete() {
        try {
            // 如果已在主线程，直接调用，否则发布到主线程
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onComplete();
            } else {
                // Once posted, the delegate runs later on the main thread outside this try, so an
                // exception it throws is not caught or logged here.
                ComponentExecutor.mainHandler.post(() -> delegate.onComplete());
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor]  wrapCallback onComplete callBack Failed: ",e));

        }

    }

    @Override
    public void onIntermediateState(ApiCallOptions options) {
        try {
            // There is no thread hop here, so the delegate may be called from a background thread
            // and has to cope with that.
            delegate.onIntermediateState(options);
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor]  wrapCallback onIntermediateState callBack Failed: ",e));
        }

    }

    @Override
    public void onError(ComponentError error) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                delegate.onError(error);
            } else {
                ComponentExecutor.mainHandler.post(() -> delegate.onError(error));
            }
        }catch (Exception e){
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM,ThrowableFormatter.format("    >> [DefaultComponentExecutor]  wrapCallback onError callBack Failed: ",e));
        }

    }
}
