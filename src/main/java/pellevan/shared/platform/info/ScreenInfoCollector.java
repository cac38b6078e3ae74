/*
 * Builds a ScreenInfo snapshot from display metrics, configuration, system settings and window
 * insets. captureWindowParameters must run against an activity first: it attaches a zero-sized
 * view whose insets callback stores cutout, navigation-bar and status-bar insets per orientation.
 * getInfo then picks the entry for the current orientation and fills everything else from live
 * queries on each call. Brightness, display, corner-radius and rotation lookups are wrapped so
 * that a failure yields -1 or null instead of an exception. Accessibility flags are read once and
 * cached.
 */
package pellevan.shared.platform.info;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.RoundedCorner;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import java.util.concurrent.ConcurrentHashMap;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.ranges.RangesKt;

import pellevan.shared.core.AccessibilitySettingsReader;
import pellevan.shared.core.ApplyInsetsOnAttachListener;

public final class ScreenInfoCollector implements ScreenInfoProvider, ScreenInfoProvider.Dependencies {

    public final Dependencies dependencies;

    /**
     * Keys are Configuration.orientation values and values are ScreenInsets, written by
     * onApplyWindowInsets. An orientation never seen by the listener has no entry, so getInfo
     * reports null insets for it.
     */
    public final ConcurrentHashMap insetsByOrientation = new ConcurrentHashMap();

    /**
     * Evaluated on the first getAccessibilityFlags call only; later calls return the cached value
     * even if the settings change.
     */
    public final Lazy accessibilityFlags = LazyKt.lazy(() -> computeAccessibilityFlags(this));

    public ScreenInfoCollector(Dependencies dependencies) {
        this.dependencies = dependencies;
    }

    @Override
    public final void captureWindowParameters(final Activity activity) {
        try {
            Result.Companion companion = Result.Companion;
            // Without a content view there is nowhere to attach the listener, so no insets are
            // ever recorded.
            final ViewGroup viewGroup = (ViewGroup) activity.findViewById(android.R.id.content);
            if (viewGroup == null) {
                return;
            }
            // Zero-sized helper view used only to receive window insets
            final View listenerView = new View(viewGroup.getContext());
            ViewCompat.setOnApplyWindowInsetsListener(
                    listenerView,
                    (view, windowInsets) -> onApplyWindowInsets(this, view, windowInsets)
                    );
            viewGroup.addView(listenerView, new ViewGroup.LayoutParams(0, 0));

            // Insets are dispatched only to attached views. An already attached view can request
            // them now; otherwise ApplyInsetsOnAttachListener is handed the view for when it
            // attaches.
            if (listenerView.isAttachedToWindow()) {
                ViewCompat.requestApplyInsets(listenerView);
            } else {
                listenerView.addOnAttachStateChangeListener(new ApplyInsetsOnAttachListener(listenerView));
            }
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            ResultKt.createFailure(th);
        }
    }

    @Override
    public final long getAccessibilityFlags() {
        return ((Number) this.accessibilityFlags.getValue()).longValue();
    }

    @Override
    public final Context getContext() {
        return this.dependencies.getContext();
    }

    @Override
    public final ScreenInfo getInfo() {
        int brightnessPercent;
        int sdkInt;
        Integer rotation;
        double diagonalInches;
        ScreenSize screenSize;
        CornerRadii corners;
        // Width, height, density and dpi below all come from this single getScreenSize call, so
        // they describe the same display state.
        screenSize = getScreenSize();
        Configuration config = this.dependencies.getContext().getResources().getConfiguration();
        ConcurrentHashMap map = this.insetsByOrientation;
        int orientation = config.orientation;
        // Keyed by the orientation at the moment of the call. Insets captured in portrait are
        // therefore not reused while in landscape.
        ScreenInsets insets = (ScreenInsets) map.get(orientation);
        Insets displayCutout;
        Insets navigationBars;
        Insets statusBars;
        Object brightness_andSdkInt;
        if (insets != null) {
            displayCutout = insets.displayCutout;
        } else {
            displayCutout = null;
        }

        Object brightness;
        try {
            Result.Companion companion = Result.Companion;
            brightness_andSdkInt = 
                    Settings.System.getInt(this.dependencies.getContext().getContentResolver(), "screen_brightness")
            ;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            brightness_andSdkInt = ResultKt.createFailure(th);
        }
        if (brightness_andSdkInt instanceof Result.Failure) {
            brightness = null;
        } else {
            brightness = brightness_andSdkInt;
        }

        // System brightness is 0..255, reported as a percentage
        Integer baseBrightness = (Integer) brightness;
        if (baseBrightness != null) {
            // Example: a stored value of 128 gives 128/255 = 0.502, then 50.2, truncated to 50.
            // coerceIn clamps out-of-range stored values to 0..100.
            brightnessPercent = RangesKt.coerceIn((int) ((baseBrightness / 255f) * 100), 0, 100);
        } else {
            // -1 marks a brightness setting that could not be read.
            brightnessPercent = -1;
        }

        sdkInt = Build.VERSION.SDK_INT;

        // Display.getRoundedCorner exists only from API 31, so older devices report -1 for all
        // four corners.
        if (sdkInt < 31) {
            corners = new CornerRadii(-1, -1, -1, -1);
        } else {
            Object display_andSdkInt;
            try {
                Result.Companion companion = Result.Companion;
                DisplayManager displayManager = (DisplayManager) this.dependencies.getContext().getSystemService(DisplayManager.class);
                if (displayManager != null) {
                    // Display id 0 is the default display.
                    display_andSdkInt = displayManager.getDisplay(0);
                } else {
                    display_andSdkInt = null;
                }
                display_andSdkInt = display_andSdkInt;
            } catch (Throwable th2) {
                Result.Companion companion3 = Result.Companion;
                display_andSdkInt = ResultKt.createFailure(th2);
            }

            Object display;

            if (display_andSdkInt instanceof Result.Failure) {
                display = null;
            } else {
                display = display_andSdkInt;
            }


            if (display == null) {
                corners = new CornerRadii(-1, -1, -1, -1);
            } else {
                int bottomLeft = getRoundedCornerRadius((Display) display, RoundedCorner.POSITION_BOTTOM_LEFT);
                int bottomRight = getRoundedCornerRadius((Display) display, RoundedCorner.POSITION_BOTTOM_RIGHT);
                int topLeft = getRoundedCornerRadius((Display) display, RoundedCorner.POSITION_TOP_LEFT);
                int topRight = getRoundedCornerRadius((Display) display, RoundedCorner.POSITION_TOP_RIGHT);
                // The argument order is bottom-left, bottom-right, top-left, top-right, which must
                // match the CornerRadii constructor.
                corners = new CornerRadii(bottomLeft, bottomRight, topLeft, topRight);
            }
        }

        float density = screenSize.getDensity();

        if (insets != null) {
            navigationBars = insets.navigationBars;
        } else {
            navigationBars = null;
        }

        int dpi = screenSize.getDpi();
        float fontScale = config.fontScale;
        int heightPx = screenSize.getHeight();
        // Pixels are converted to dp with rounding to nearest. Example: 2400 px at density 2.75
        // gives 872.7, plus 0.5 gives 873.2, truncated to 873.
        int heightDp = (int) (screenSize.getHeight() / screenSize.getDensity() + 0.5f);
        boolean isDark = (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES;
        boolean isHdr = config.isScreenHdr();

        int sdkInt2 = Build.VERSION.SDK_INT;
        Object rotationObj = null;
        // From API 30 the rotation comes from DisplayManager's default display, wrapped so a
        // failure yields null. Older versions use WindowManager.getDefaultDisplay.
        if (sdkInt2 >= 30) {


            Object result_andSdkInt;
            try {
                Result.Companion companion = Result.Companion;
                DisplayManager displayManager = (DisplayManager) this.dependencies.getContext().getSystemService(DisplayManager.class);
                if (displayManager != null) {
                    rotationObj = displayManager.getDisplay(0);
                }
                if (rotationObj != null) {
                    rotationObj = Integer.valueOf(((Display) rotationObj).getRotation());
                } else {
                    rotationObj = null;
                }
                result_andSdkInt = rotationObj;
            } catch (Throwable th3) {
                Result.Companion companion2 = Result.Companion;
                result_andSdkInt = ResultKt.createFailure(th3);
            }

            Object result;

            if (result_andSdkInt instanceof Result.Failure) {
                result = null;
            } else {
                result = result_andSdkInt;
            }


            rotation = (Integer) result;
        } else {
            Display defaultDisplay = ((WindowManager) this.dependencies.getContext().getSystemService(WindowManager.class)).getDefaultDisplay();
            if (defaultDisplay != null) {
                rotation = Integer.valueOf(defaultDisplay.getRotation());
            } else {
                rotation = null;
            }
        }

        // Orientation is resolved from the rotation, which may be null, together with the pixel
        // height and width, so there is still input when the rotation is unknown.
        ScreenOrientation orientation2 = ScreenInfoProviderKt.resolveScreenOrientation(
                rotation,
                screenSize.getHeight(),
                screenSize.getWidth()
        );
        // Zero or negative dpi would divide into infinity or a negative size, so the diagonal
        // falls back to 0.0. Example: 1080x2400 px at 420 dpi on both axes gives 2.571 and 5.714
        // inches, and sqrt(6.61 + 32.65) is about 6.27.
        if (screenSize.getXdpi() <= 0.0f || screenSize.getYdpi() <= 0.0f) {
            diagonalInches = 0.0;
        } else {
            double d = (double) screenSize.getWidth() / screenSize.getXdpi();
            double d2 = (double) screenSize.getHeight() / screenSize.getYdpi();
            diagonalInches = Math.sqrt((d2 * d2) + (d * d));
        }

        if (insets != null) {
            statusBars = insets.statusBars;
        } else {
            statusBars = null;
        }

        // The full screen pixel width is reported here, and insets are passed separately.
        int useableWidth = screenSize.getWidth();
        int widthDp = (int) (screenSize.getWidth() / screenSize.getDensity() + 0.5f);
        return new ScreenInfo(
                brightnessPercent,
                corners,
                density,
                displayCutout,
                dpi,
                fontScale,
                heightPx,
                heightDp,
                isDark,
                isHdr,
                navigationBars,
                orientation2,
                diagonalInches,
                statusBars,
                useableWidth,
                widthDp
        );
    }

    @Override
    public final ScreenSize getScreenSize() {
        WindowManager manager = (WindowManager) this.dependencies.getContext().getSystemService(WindowManager.class);
        // From API 30 the size is the maximum window bounds, while density and dpi come from the
        // resources' metrics. Earlier versions take everything from the default display's real
        // metrics, which include system bar areas.
        if (Build.VERSION.SDK_INT >= 30) {
            DisplayMetrics metrics = this.dependencies.getContext().getResources().getDisplayMetrics();
            Rect bounds = manager.getMaximumWindowMetrics().getBounds();
            return new ScreenSize(
                    metrics.density,
                    metrics.densityDpi,
                    bounds.height(),
                    bounds.width(),
                    metrics.xdpi,
                    metrics.ydpi
            );
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            manager.getDefaultDisplay().getRealMetrics(metrics);
            return new ScreenSize(
                    metrics.density,
                    metrics.densityDpi,
                    metrics.heightPixels,
                    metrics.widthPixels,
                    metrics.xdpi,
                    metrics.ydpi
            );
        }
    }


    /**
     * Returns the radius in pixels, or -1 when the display has no rounded corner at that position
     * or the query throws.
     */
    public static int getRoundedCornerRadius(Display display, int position) {
        Object radius_andSdkInt;
        try {
            Result.Companion companion = Result.Companion;
            RoundedCorner corner = display.getRoundedCorner(position);
            Integer radius = null;
            if (corner != null) {
                radius = Integer.valueOf(corner.getRadius());
            }
            radius_andSdkInt = radius;
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            radius_andSdkInt = ResultKt.createFailure(th);
        }

        Integer radius = (Integer) (radius_andSdkInt instanceof Result.Failure ? null : radius_andSdkInt);
        return radius != null ? radius.intValue() : -1;
    }

    public static final long computeAccessibilityFlags(ScreenInfoCollector collector) {
        return AccessibilitySettingsReader.INSTANCE.readFlags(collector.dependencies.getContext());
    }

    /**
     * Reads the root window insets rather than the dispatched ones, and stores them under the
     * view's current orientation, replacing any earlier entry. The dispatched insets are returned
     * unchanged, so dispatch continues normally.
     */
    public static final WindowInsetsCompat onApplyWindowInsets(ScreenInfoCollector collector, View view, WindowInsetsCompat windowInsetsCompat) {
        WindowInsetsCompat rootInsets = ViewCompat.getRootWindowInsets(view);
        if (rootInsets != null) {
            collector.insetsByOrientation.put(
                    view.getResources().getConfiguration().orientation,
                    new ScreenInsets(
                            toInsets(rootInsets, WindowInsetsCompat.Type.displayCutout()),
                            toInsets(rootInsets, WindowInsetsCompat.Type.navigationBars()),
                            toInsets(rootInsets, WindowInsetsCompat.Type.statusBars())
                    )
            );
        }
        return windowInsetsCompat;
    }

    public static Insets toInsets(WindowInsetsCompat windowInsetsCompat, int type) {
        Object result;
        try {
            Result.Companion companion = Result.Companion;
            result = windowInsetsCompat.getInsetsIgnoringVisibility(type);
        } catch (Throwable th) {
            Result.Companion companion2 = Result.Companion;
            result = ResultKt.createFailure(th);
        }
        // getInsetsIgnoringVisibility throws for some types; fall back to the visible insets
        if ((result instanceof Result.Failure ? ((Result.Failure) result).exception : null) != null) {
            result = windowInsetsCompat.getInsets(type);
        }
        Object object = result;
        androidx.core.graphics.Insets insets = (androidx.core.graphics.Insets) object;
        // Fields are passed as bottom, left, right, top, which must match the Insets constructor
        // order.
        return new Insets(
                insets.bottom,
                insets.left,
                insets.right,
                insets.top
        );
    }

}
