package pellevan.saykit.core;

public interface GooglePlaySubscriptions {
}
