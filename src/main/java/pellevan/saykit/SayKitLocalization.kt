package pellevan.saykit

/** Result of a localization lookup: the current language's text, the default language's text, or the key. */
public sealed class SayKitLocalization {
    public data class Default(val text: String) : SayKitLocalization()

    public data class NotFound(val key: String) : SayKitLocalization()

    public data class Translated(val text: String) : SayKitLocalization()
}
