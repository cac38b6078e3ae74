package com.pellevan.saypromo.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

class SayPromoFrameLayout : FrameLayout {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)


    private var aspectWidth = 0
    private var aspectHeight = 0

    /**
     * Height comes first, unlike the usual width-by-height order. A zero or negative value in
     * either clears the padding.
     */
    fun setAspectRatio(height: Int, width: Int) {
        aspectHeight = height
        aspectWidth = width
        requestLayout()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (aspectWidth > 0 && aspectHeight > 0) {
            val pWidth = View.MeasureSpec.getSize(widthMeasureSpec)
            val pHeight = View.MeasureSpec.getSize(heightMeasureSpec)
            // Cross products compare the two ratios without dividing. For a 1000x500 parent at
            // 16:9, 8000 < 9000, so the width is padded: 8000/9 = 888, leaving 56 on each side.
            val pNum = pHeight * aspectWidth
            val pDen = pWidth * aspectHeight
            if (pNum < pDen) {
                // parent is wider than we want; pad left and right only if
                // the content keeps more than half of the width
                val neededWidth = pNum / aspectHeight
                if (neededWidth > pWidth / 2) {
                    val horizontalPadding = (pWidth - neededWidth) / 2
                    setPadding(horizontalPadding, 0, horizontalPadding, 0)
                } else {
                    setPadding(0, 0, 0, 0)
                }
            } else if (pNum > pDen) {
                // parent is taller than we want; pad top and bottom only if
                // the content keeps more than half of the height
                val neededHeight = pDen / aspectWidth
                if (neededHeight > pHeight / 2) {
                    val verticalPadding = (pHeight - neededHeight) / 2
                    setPadding(0, verticalPadding, 0, verticalPadding)
                } else {
                    setPadding(0, 0, 0, 0)
                }
            } else {
                // ratios match
                setPadding(0, 0, 0, 0)
            }
        } else {
            setPadding(0, 0, 0, 0)
        }
        // The padding is set first so the children are measured inside it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
