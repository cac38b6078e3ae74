/*
 * Instructions the view model sends to the screen: load the ad content, or close.
 */
package pellevan.saypromo.screen

internal interface AdScreenViewCallback {
    fun setData(resourceId: String, creativeSettings: String, templateSettings: String)

    fun closeScreen()
}
