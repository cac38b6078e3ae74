package pellevan.saykit.core

import pellevan.shared.SharedExternalDependencies

/** What SayKit takes from the shared module (and, as their areas bring them, its other dependencies). */
class SayKitDependencies(val shared: SharedExternalDependencies) {
    // --- services ---
    val supportShortcut: Lazy<SupportShortcutImpl> = lazy {
        SupportShortcutImpl(object : SupportShortcutImpl.Dependencies {
            override val supportPage get() = ServiceLocator.supportPage.value
            override val uuidGenerator get() = shared.uuidGenerator
            override val coroutineScopeLogic get() = ServiceLocator.coroutineScopeLogic.value
        })
    }


    // --- debug menu ---
    val debugManager: Lazy<DebugManagerImpl> get() = ServiceLocator.debugManager
}
