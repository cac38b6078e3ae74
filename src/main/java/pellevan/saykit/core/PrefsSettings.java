package pellevan.saykit.core;

/** The names of the preference files SayKit and the game keep. */
public interface PrefsSettings {
}
