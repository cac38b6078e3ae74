package pellevan.saykit.core

import java.io.File

/** Where SayKit keeps its files. */
class AppDirectoriesImpl(val dependencies: AppComponent2) {
    val filesDir: File get() = dependencies.context.filesDir
}
