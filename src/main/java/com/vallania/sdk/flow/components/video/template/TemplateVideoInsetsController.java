/*
 * Keeps an anchor view clear of the views placed around it by growing the anchor's margins by
 * their sizes. attach resolves each named view by resource id name, registers a layout-change
 * listener on it and posts a first recompute; each later change in a watched view's bounds posts
 * recomputeInsets again on the main thread. recomputeInsets writes base margin plus the largest
 * visible view size on each side, trimmed when top and bottom would leave too little height.
 * attach always calls detach first, so one instance tracks one anchor at a time.
 */
package com.vallania.sdk.flow.components.video.template;

import com.vallania.sdk.ads.banner.ThrowableFormatter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.vallania.sdk.base.common.logging.VallaniaLog;
import com.vallania.sdk.flow.components.video.template.style.TemplateInsetsListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class TemplateVideoInsetsController implements TemplateInsetsListener {

    /**
     * Recomputes are posted here so they run later on the UI thread instead of inside the layout
     * callback that triggered them.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Maps each resolved name to its view; listeners maps each watched view to the exact listener
     * instance added to it.
     */
    public final HashMap views = new HashMap();
    public final HashMap listeners = new HashMap();

    /**
     * Copy of the name-to-CtaAnchor map from attach; null until a non-empty map is attached and
     * after detach, and recomputeInsets does nothing while it is null or empty.
     */
    public HashMap viewTypes;
    public View anchorView;

    /**
     * Anchor margins captured at attach; each recompute starts from these plus the watched views'
     * sizes, so repeated recomputes do not accumulate.
     */
    public int baseTopMargin;
    public int baseLeftMargin;
    public int baseRightMargin;
    public int baseBottomMargin;

    public final Runnable recomputeTask = () -> this.recomputeInsets();

    public final void recomputeInsets() {
        try {
            if (anchorView != null) {
                HashMap map = viewTypes;
                if (map != null) {
                    if (map.isEmpty()) return;

                    int top = 0;
                    int bottom = 0;
                    int left = 0;
                    int right = 0;

                    Iterator it = map.entrySet().iterator();
                    while (it.hasNext()) {
                        Map.Entry entry = (Map.Entry) it.next();

                        View view = (View) views.get(entry.getKey());
                        // Missing or not VISIBLE views reserve nothing, so a hidden view frees its
                        // space at the next recompute.
                        if (!(view == null || view.getVisibility() != View.VISIBLE)) {
                            int size = view.getHeight();
                            int width = view.getWidth();

                            // Ordinal 1 reserves height on top, 2 height at the bottom, 3 width on
                            // the left and 4 width on the right; each side keeps the largest size
                            // among its views, not the sum, and other ordinals reserve nothing.
                            int ordinal = ((CtaAnchor) entry.getValue()).ordinal();
                            if (ordinal != 1) {
                                if (ordinal != 2) {
                                    if (ordinal != 3) {
                                        if (ordinal == 4) {
                                            int size2 = width;
                                            right = Math.max(right, size2);
                                        }
                                    } else {
                                        left = Math.max(left, width);
                                    }
                                } else {
                                    bottom = Math.max(bottom, size);
                                }
                            } else {
                                top = Math.max(top, size);
                            }
                        }
                    }

                    ViewGroup.LayoutParams params = anchorView.getLayoutParams();
                    if (params instanceof ViewGroup.MarginLayoutParams) {
                        ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;

                        int reservedTop = this.baseTopMargin + top;
                        int reservedBottom = this.baseBottomMargin + bottom;
                        int reservedLeft = this.baseLeftMargin + left;
                        int reservedRight = this.baseRightMargin + right;

                        if (anchorView.getParent() instanceof View) {
                            int parentHeight = ((View) anchorView.getParent()).getHeight();
                            if (parentHeight > 0) {
                                // 至少保留 160dp 或父视图高度 28% 的可用高度，超出时先压缩底部再压缩顶部
                                int safetyHeight = Math.max((int) (anchorView.getResources().getDisplayMetrics().density * 160.0F + 0.5f), (int) ((0.28f * parentHeight) + 0.5f));
                                // With density 2 and a 1000 px parent, safety is max(320, 280) =
                                // 320 and allowed is 680; base 20 top and bottom with a 300 px top
                                // view and a 500 px bottom view gives 320 + 520 = 840, so bottom
                                // drops by 160 to 360 and top stays 320.
                                int actualAllowedHeight = Math.max(0, parentHeight - safetyHeight);

                                if ((reservedTop + reservedBottom) > actualAllowedHeight) {
                                    int excessHeight = (reservedTop + reservedBottom) - actualAllowedHeight;
                                    // Only the part added above the base margin can be shrunk, so
                                    // the base margins stay and the result may still exceed the
                                    // allowed height.
                                    int bottomShrink = Math.min(excessHeight, Math.max(0, reservedBottom - baseBottomMargin));

                                    reservedBottom -= bottomShrink;
                                    int remainingExcess = excessHeight - bottomShrink;

                                    if (remainingExcess > 0) {
                                        int topShrink = Math.min(remainingExcess, Math.max(0, reservedTop - baseTopMargin));
                                        reservedTop -= topShrink;
                                    }
                                }
                            }
                        }

                        // Params are written and layout requested only when a margin differs, so a
                        // recompute that finds the same values triggers no new layout.
                        if (marginParams.topMargin != reservedTop || marginParams.bottomMargin != reservedBottom || marginParams.leftMargin != reservedLeft || marginParams.rightMargin != reservedRight) {
                            marginParams.topMargin = reservedTop;
                            marginParams.bottomMargin = reservedBottom;
                            marginParams.leftMargin = reservedLeft;
                            marginParams.rightMargin = reservedRight;
                            anchorView.setLayoutParams(marginParams);
                        }
                    }
                }
            }
        } catch (Throwable th) {
            VallaniaLog.log(VallaniaLog.AdLogEvent.CUSTOM, ThrowableFormatter.format("    >> [TemplateVideoInsetsController] recompute failed: ", th));
        }
    }

    public final void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Only a real change of bounds schedules work; removing the pending task before posting
        // merges several changes into one recompute.
        if (!(left == oldLeft && top == oldTop && right == oldRight && bottom == oldBottom)) {
            handler.removeCallbacks(recomputeTask);
            handler.post(recomputeTask);
        }
    }

    public final void attach(View anchorView, Map<String, CtaAnchor> map, View rootView, FrameLayout parent) {
        detach();

        if (anchorView != null) {
            this.anchorView = anchorView;

            ViewGroup.LayoutParams params = anchorView.getLayoutParams();
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
                baseTopMargin = marginParams.topMargin;
                baseBottomMargin = marginParams.bottomMargin;
                baseLeftMargin = marginParams.leftMargin;
                baseRightMargin = marginParams.rightMargin;
            }

            if (map != null) {
                // An empty map returns before viewTypes is set, so no listener or recompute is
                // added; a null map likewise posts nothing.
                if (map.isEmpty()) return;

                viewTypes = new HashMap(map);

                Context context = rootView.getContext();
                String packageName = context.getPackageName();

                Iterator it = viewTypes.entrySet().iterator();
                while (it.hasNext()) {
                    Map.Entry entry = (Map.Entry) it.next();
                    String typeName = (String) entry.getKey();
                    CtaAnchor anchor = (CtaAnchor) entry.getValue();

                    if (typeName != null && anchor != null) {
                        // NONE entries get no view or listener, so they never reserve space.
                        if (anchor == CtaAnchor.NONE) continue;

                        // Names are resource id names in the app package; an unknown name gives 0
                        // and is skipped, and the view is searched in rootView first and in parent
                        // only as a fallback.
                        int resId = context.getResources().getIdentifier(typeName, "id", packageName);
                        if (resId != 0) {
                            View foundView = rootView.findViewById(resId);
                            if (foundView == null && parent != null) {
                                foundView = parent.findViewById(resId);
                            }

                            if (foundView != null) {
                                views.put(typeName, foundView);

                                // The listener reference is kept because removal needs the same
                                // instance that was added.
                                View.OnLayoutChangeListener listener = this::onLayoutChange;
                                foundView.addOnLayoutChangeListener(listener);
                                listeners.put(foundView, listener);
                            }
                        }
                    }
                }

                // The first recompute is posted to the main thread; the listeners cover later size
                // changes.
                handler.removeCallbacks(recomputeTask);
                handler.post(recomputeTask);
            }
        }
    }

    public final void detach() {
        handler.removeCallbacks(recomputeTask);

        Iterator it = listeners.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry entry = (Map.Entry) it.next();
            // Each removal is guarded on its own so one failing view does not keep the rest
            // attached.
            try {
                ((View) entry.getKey()).removeOnLayoutChangeListener((View.OnLayoutChangeListener) entry.getValue());
            } catch (Throwable th) {
            }
        }
        listeners.clear();

        views.clear();
        viewTypes = null;
        anchorView = null;
    }
}
