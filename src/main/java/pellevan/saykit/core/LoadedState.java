package pellevan.saykit.core;

// The offerwall page finished loading (OfferwallWebViewClient.onPageFinished).
public final class LoadedState implements OfferwallState {
}
