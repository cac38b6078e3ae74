/*
 * Works out how much of a container stays empty when content is scaled by one uniform factor so
 * that it fits inside. The result is kept between 0 and 1, and it is 0 when any size is zero or
 * negative.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.linear.blur;

import kotlin.ranges.RangesKt;

public final class BlurFillCalculator {
	
	public static final int DEFAULT_FLAGS;
	public static final BlurFillCalculator INSTANCE;

	// Fraction of the container left uncovered when the content is scaled to fit inside it.
	public final float computeEmptyAreaFraction(int contentWidth, int contentHeight, int containerWidth, int containerHeight) {
		float fraction = 0.0F;
		if (contentWidth > 0 && contentHeight > 0 && containerWidth > 0 && containerHeight > 0) {
			float containerW = (float)containerWidth;
			float contentW = (float)contentWidth;
			float containerH = (float)containerHeight;
			float contentH = (float)contentHeight;
			// The smaller ratio makes the content fit. For example, 1920x1080 content in a
			// 1080x1920 container gives scale 0.5625, which covers 1080x607.5 and leaves about
			// 0.684 empty.
			float scale = Math.min(containerW / contentW, containerH / contentH);
			fraction = 1.0F - contentW * scale * (contentH * scale) / (containerW * containerH);
		}

		// The clamp keeps float rounding from pushing the result just outside 0 to 1.
		return RangesKt.coerceIn(fraction, 0.0F, 1.0F);
	}

	static {
		BlurFillCalculator instance = new BlurFillCalculator();
		INSTANCE = instance;
		DEFAULT_FLAGS = 0;
	}
}
