/*
 * Builds the banner view during a flow phase. It takes the content view and the ad response that
 * earlier steps placed in the shared ComponentContext, creates a BannerContainer, wires a
 * BannerPresenter to it and attaches the container's root view to the content view. execute
 * signals success through the MainThreadCallback only after the presenter has started. Any failure
 * is logged and reported to the context as a component error, and the callback is not invoked.
 * destroy tears down the presenter, then the container view, then releases the flow context and
 * tracks the destroy reason.
 */
package com.vallania.sdk.flow.components;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import com.vallania.sdk.base.common.AppContextHolder;
import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.base.common.util.ComponentErrorReporter;
import com.vallania.sdk.base.network.AdResponse;
import com.vallania.sdk.flow.components.banner.BannerContainer;
import com.vallania.sdk.flow.components.banner.BannerPresenter;
import com.vallania.sdk.flow.components.banner.VisibilityTrackingView;
import com.vallania.sdk.flow.components.helper.BannerTrackerHelper;
import com.vallania.sdk.flow.context.ComponentContext;
import com.vallania.sdk.flow.executor.MainThreadCallback;
import com.vallania.sdk.flow.model.ComponentError;
import com.vallania.sdk.track.TrackHelper;
import com.vallania.sdk.utils.ContextUtils;

import org.json.JSONObject;

/**
 * Component: banner draw
 * 
 * Editor:本phase中只进行 banner Container创建运作
 * <p>
 * 依赖：banner_content_view、show_ad
 */
@SceneComponent("banner_view")
public class BannerViewComponent extends BannerBaseComponent {
    /**
     * Read from the context's "show_ad" entry in execute and handed to both the presenter and the
     * banner tracking calls.
     */
    public AdResponse adResponse;
    /**
     * The params JSON given to execute, kept so it can be passed on to the presenter.
     */
    public JSONObject bannerParams;
    public BannerPresenter bannerPresenter;
    public BannerContainer bannerContainer;

    /**
     * Steps run in a fixed order: validate the context and inputs, consume the content view, build
     * the container and presenter, attach the view, start the presenter, then call onComplete.
     */
    @Override
    public final void execute(ComponentContext context, MainThreadCallback executor, JSONObject params) {
        try {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerViewComponent] Creating banner view for load phase");
            
            // A null context returns early without onComplete and without an error report, because
            // the error reporter below needs a context.
            if (context == null) {
                TrackHelper.trackComponentContextNull("BannerViewComponent");
                VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerViewComponent] context is null, return!");
                return;
            }
            // Stored before the checks that can throw, so destroy can still release the context
            // when execute failed partway.
            this.flowContext = context;
            if (AppContextHolder.getInstance().getContext() == null) {
                throw new Exception("App context is null");
            }
            // A missing or wrongly typed content view throws, and the catch block reports it like
            // every other failure here.
            Object bannerContentViewObj = context.get("banner_content_view");
            if (!(bannerContentViewObj instanceof VisibilityTrackingView)) {
                throw new Exception("Banner Content View is not VisibilityTrackingView");
            }
            // The entry is removed once read, so this component takes the content view out of the
            // shared context.
            context.remove("banner_content_view");
            VisibilityTrackingView bannerContentView = (VisibilityTrackingView) bannerContentViewObj;
            bannerContentView.setDravivanTag(this);
            // A value of another type under "show_ad" throws ClassCastException, which is caught
            // and reported the same way as a missing value.
            adResponse = (AdResponse) context.get("show_ad");
            if (adResponse == null) {
                throw new Exception("AdResponse not found in context");
            }
            this.bannerParams = params;
            bannerContainer = new BannerContainer();
            
            BannerTrackerHelper.trackBannerCreate(adResponse, this.flowContext);
            
            bannerPresenter = new BannerPresenter(bannerContainer, this.flowContext, adResponse, executor, this.bannerParams);
            
            // The presenter is created before the root view is attached and started after it, so
            // start runs with the container already in the content view.
            bannerContentView.addView(bannerContainer.rootView);
            if (bannerPresenter != null) {
                bannerPresenter.start();
            }
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, "    >> [BannerViewComponent] Banner view created successfully");
            // Reached only when every step above succeeded; on any exception the executor is never
            // called back.
            executor.onComplete();
        } catch (Exception e) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM_WITH_THROWABLE, "Failed to execute BannerViewComponent", e);
            if (context != null) {
                ComponentErrorReporter.report(context,
                        ComponentError.createCustomInternalMsg(30102, "BannerViewComponent failed: " + e.getMessage()));
            }
        }
    }

    /**
     * Teardown order is presenter, then container view detachment, then context release; each step
     * is skipped when its object is null.
     */
    @Override
    public final void destroy(String reason) {
        try {
            if(bannerPresenter != null){
                bannerPresenter.destroy();
            }
            if(bannerContainer != null){
                bannerContainer.destroy();
            }
            if(flowContext != null){
                
                ContextUtils.release(flowContext);
            }
            
            BannerTrackerHelper.trackBannerDestroy( flowContext, reason);
            
        }catch (Exception e){
            // Exceptions during teardown are only logged, so destroy never throws to its caller.
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [BannerViewComponent] trackBannerContainerCreateSuccess Failed: ", e));
        }
    }
}
