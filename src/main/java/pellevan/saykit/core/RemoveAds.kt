package pellevan.saykit.core

/** Ads removed for a time (ServiceLocator.removeAds; RemoveAdsImpl.state in SayKit.kt). */
interface NoAdsState

typealias RemoveAds = NoAdsState

typealias RemoveAdsImpl = RemoveAdsState
