package pellevan.saykit.core

interface SdkInfo

/** SayKit's version code, as the app's manifest gives it (`pellevan.saykit.version`). */
class SdkInfoImpl(val dependencies: AppComponent2) : SdkInfo {
    val code: Int get() = dependencies.manifestHolder.manifestParameters.sayKitVersion ?: 0
}
