package pellevan.saykit.core;

import pellevan.saykit.SayKitSupportCallback;

/**
 * Every call is keyed by requestId, the same one that was passed to register.
 */
public interface SupportRepository {
    /** Keeps an opened page's request: its extra for the token and the game's callback for its messages. */
    void register(String requestId, String extra, SayKitSupportCallback callback);

    /** The support session token of the request, from SayKit's support server. */
    String fetchToken(String requestId) throws Exception;

    /** Hands a message of the page to the game's callback of the request. */
    void deliver(String requestId, String json);
}
