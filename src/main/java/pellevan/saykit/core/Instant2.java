package pellevan.saykit.core;

public interface Instant2 {
}
