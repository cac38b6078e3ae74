/*
 * Base ConstraintLayout that paints itself with one GradientDrawable, a dark rounded rectangle,
 * and converts dp to pixels through an injected DensityProvider. Subclasses change that same
 * drawable through the setters, so a radius change shows directly.
 */
package com.chartboost.sdk.impl

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

internal abstract class StyledBackgroundLayout
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        val backgroundDrawable: GradientDrawable = GradientDrawable(),
        private val densityProvider: DensityProvider = DefaultDensityProvider(context),
    ) : ConstraintLayout(context, attrs, defStyleAttr) {
        init {
            applyDefaultStyle()
        }

        fun applyDefaultStyle() {
            backgroundDrawable.apply {
                shape = GradientDrawable.RECTANGLE
                // The value 16 is used directly as pixels, with no dp conversion.
                cornerRadius = 16f
                setColor(0xFF171C26.toInt())
            }
            setBackgroundColor(Color.TRANSPARENT)
            background = backgroundDrawable
        }

        fun setCornerRadius(cornerRadius: Int) {
            backgroundDrawable.cornerRadius = cornerRadius.toFloat()
        }

        fun setBackgroundVisible(visible: Boolean) {
            // Hiding drops the background but keeps the drawable and its settings, so showing it
            // again restores the same look.
            background = if (visible) backgroundDrawable else null
        }

        fun toPx(dp: Int): Int = densityProvider.dpToPx(dp)

        fun toPxFloat(dp: Double): Int = densityProvider.dpToPx(dp)
    }
