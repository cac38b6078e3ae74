package pellevan.saykit.core

/** Asks Google Play for its in-app review ([ReviewLauncher]). */
interface ReviewService
