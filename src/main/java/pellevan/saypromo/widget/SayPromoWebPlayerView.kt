/*
 * Internal subclass of the base WebPlayerView that only forwards two constructors.
 */
package pellevan.saypromo.widget

import android.content.Context
import android.util.AttributeSet

import pellevan.saypromo.widget.base.WebPlayerView as BaseWebPlayerView

internal class SayPromoWebPlayerView : BaseWebPlayerView {

    constructor(context: Context) : super(context)
    /**
     * The AttributeSet constructor lets Android inflate the view from layout XML.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
}
