package pellevan.saykit.core;

public interface NetworkRequests {
}
