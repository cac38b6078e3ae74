package pellevan.saykit

/**
 * The start settings the game passes to [SayKit.initIfNeeded]. The game builds it with 16 values
 * (core/SayKitConfigHolder's default: ten flags, two texts, a flag, two numbers, a text); of them this tree
 * reads only [disableInterstitial] (AdManagerFullscreen); the others keep their places, their roles unnamed here.
 */
data class SayKitConfig @JvmOverloads constructor(
    val disableInterstitial: Boolean = false,
    val option2: Boolean = false,
    val option3: Boolean = false,
    val option4: Boolean = false,
    val option5: Boolean = false,
    val option6: Boolean = false,
    val option7: Boolean = false,
    val option8: Boolean = false,
    val option9: Boolean = false,
    val option10: Boolean = false,
    val option11: String? = null,
    val option12: String? = null,
    val option13: Boolean = false,
    val option14: Int = 0,
    val option15: Int = 16383,
    val option16: String? = null,
)
