package pellevan.saykit.core

/** SayKit's user tracker; SayKit.kt reads its language manager (privacy-policy link). */
interface UserTracker

class UserTrackerImpl(val dependencies: AppComponent2) : UserTracker
