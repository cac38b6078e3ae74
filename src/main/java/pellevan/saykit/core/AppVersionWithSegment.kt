package pellevan.saykit.core

interface AppVersionWithSegment

/**
 * The app's version name as SayKit reports it in full (SayKit.Version.App.Name.full), next to the original name.
 * Nothing in this tree assigns the install a segment, so the full name is the version name itself.
 */
class AppVersionWithSegmentImpl(val dependencies: AppComponent2) : AppVersionWithSegment {
    fun getFull(): String = dependencies.manifestHolder.appInfo.version.name
}
