package pellevan.saykit.core;

public interface DialogRequester {
}
