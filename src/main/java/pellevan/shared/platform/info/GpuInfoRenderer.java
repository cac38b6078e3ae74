/*
 * A one-shot GL renderer. When its surface is created, it reads the GPU renderer and vendor
 * strings and stores them on the shared GpuInfoCollector. It then removes its own GLSurfaceView
 * from the container. The resize and draw callbacks do nothing, since only the creation callback
 * is used.
 */
package pellevan.shared.platform.info;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.ViewGroup;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public final class GpuInfoRenderer implements GLSurfaceView.Renderer {
   public final GpuInfoCollector gpuInfo;
   public final Activity activity;
   public final ViewGroup container;
   public final GLSurfaceView surfaceView;

   public GpuInfoRenderer(GpuInfoCollector gpuInfo, Activity activity, ViewGroup container, GLSurfaceView surfaceView) {
      this.gpuInfo = gpuInfo;
      this.activity = activity;
      this.container = container;
      this.surfaceView = surfaceView;
   }

   @Override
   public final void onSurfaceCreated(GL10 gl, EGLConfig config) {
      // 7937 = GL_RENDERER, 7936 = GL_VENDOR
      this.gpuInfo.gpuInfo = new GpuInfoProvider.GpuInfo(gl.glGetString(7937), gl.glGetString(7936));
      // onSurfaceCreated runs on the GL thread, while views may only be changed on the UI thread,
      // so the removal is posted through runOnUiThread.
      ViewGroup container = this.container;
      GLSurfaceView surfaceView = this.surfaceView;
      this.activity.runOnUiThread(() -> removeSurfaceView(container, surfaceView));
   }

   @Override
   public final void onSurfaceChanged(GL10 gl, int width, int height) {
   }

   @Override
   public final void onDrawFrame(GL10 gl) {
   }

   public static final void removeSurfaceView(ViewGroup container, GLSurfaceView surfaceView) {
      container.removeView(surfaceView);
   }
}
