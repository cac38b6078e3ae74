package pellevan.saykit.core

import pellevan.shared.SharedExternalDependencies

/** What SayKit takes from the shared module (and, as their areas bring them, its other dependencies). */
class SayKitDependencies(val shared: SharedExternalDependencies) {
    // --- debug menu ---
    val debugManager: Lazy<DebugManagerImpl> get() = ServiceLocator.debugManager
}
