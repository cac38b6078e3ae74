package pellevan.saykit.core

// The banner side of the ad manager (AdManagerImpl.dependencies.adBannerManager).
interface AdBannerManager
