package pellevan.saykit.core;

public interface WebViewController {
}
