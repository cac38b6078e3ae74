/*
 * Builds a rounded skip button: a styled background layout with one icon view that is centered by
 * constraints, and a callback that is told when a touch is released. The constructor sets the ids,
 * the corner radius and the content description, adds the icon, and then pins it to all four
 * parent edges. The setters later change the description or the icon in place.
 */
package com.chartboost.sdk.impl

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.chartboost.sdk.R

/**
 * Skip button with a styled background and a centered skip icon.
 *
 * The [onSkipClicked] lambda is invoked when a touch on the button is released.
 */
@SuppressLint("ViewConstructor")
internal class SkipButton
    @JvmOverloads
    constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        private val skipIconResId: Int = R.drawable.cb_skip_icon,
        private val skipButtonContentDescription: String = context.getString(R.string.skip_button_description),
        private val densityProvider: DensityProvider = DefaultDensityProvider(context),
        private val onSkipClicked: () -> Unit = ::doNothing,
    ) : StyledBackgroundLayout(context, attrs, defStyleAttr, densityProvider = densityProvider) {
        val iconView: ImageView

        init {
            id = generateViewId()

            // Converts 14 dp to pixels, replacing the base class default radius of 16.
            setCornerRadius(toPx(14))
            contentDescription = skipButtonContentDescription

            iconView = ImageView(context).apply {
                // ConstraintSet refers to children by id, so the icon must have one before connect
                // is called.
                id = generateViewId()
                // The icon is fixed at 28 dp square, and CENTER_INSIDE scales the image down to
                // fit without cropping it.
                layoutParams = ConstraintLayout.LayoutParams(toPx(28), toPx(28))
                setImageResource(skipIconResId)
                scaleType = ImageView.ScaleType.CENTER_INSIDE
                // importantForAccessibility = 2 to exclude from a11y tree
                importantForAccessibility = 2
            }

            addView(iconView)

            // Clones this layout's current constraints so the four connections are added on top,
            // which centers the icon both horizontally and vertically.
            ConstraintSet().apply {
                clone(this@SkipButton)
                connect(iconView.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
                connect(iconView.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
                connect(iconView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(iconView.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
                applyTo(this@SkipButton)
            }

            isFocusable = true
            isClickable = true
        }

        @SuppressLint("ClickableViewAccessibility")
        override fun onTouchEvent(event: MotionEvent): Boolean {
            // Fires on every release, including one that ends outside the button, because the
            // touch position is not checked; moves and cancels are ignored.
            if (event.action == MotionEvent.ACTION_UP) {
                onSkipClicked.invoke()
            }
            // Always consume the event.
            return true
        }

        fun setContentDescription(description: String) {
            contentDescription = description
        }

        fun setSkipIcon(resId: Int) {
            iconView.setImageResource(resId)
        }

        companion object {
            private fun doNothing() {}
        }
    }
