package pellevan.saykit.core;

// The offerwall page failed to load (OfferwallViewModel.onLoadError).
public final class ErrorState implements OfferwallState {
    public final String message;

    public ErrorState(String message) {
        this.message = message;
    }
}
