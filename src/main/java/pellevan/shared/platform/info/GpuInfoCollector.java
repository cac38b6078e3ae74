/*
 * Attaches a GLSurfaceView to the activity's content view, with a GpuInfoRenderer given this
 * collector, the activity, the container and the surface. getInfo only returns the current gpuInfo
 * field. If the content view is missing, nothing is attached, and any exception during setup is
 * caught and dropped.
 */
package pellevan.shared.platform.info;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;

import pellevan.shared.util.StringKt;

public final class GpuInfoCollector implements GpuInfoProvider {
    /**
     * Public and mutable; holds two StringKt.emptyString() values until something else assigns it.
     */
    public GpuInfo gpuInfo = new GpuInfo(StringKt.emptyString(), StringKt.emptyString());

    @Override
    public final void captureWindowParameters(Activity activity) {
        try {
            Result.Companion companion = Result.Companion;
            ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            // No content view yet means no surface is added, so gpuInfo keeps whatever value it
            // already had.
            if (viewGroup == null) {
                return;
            }
            // A GL surface is needed to query the renderer strings from a live GL context
            GLSurfaceView surface = new GLSurfaceView(activity);
            surface.setRenderer(new GpuInfoRenderer(this, activity, viewGroup, surface));
            viewGroup.addView(surface);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final GpuInfo getInfo() {
        return this.gpuInfo;
    }
}
