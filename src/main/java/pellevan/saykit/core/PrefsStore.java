package pellevan.saykit.core;

public interface PrefsStore {
}
