package pellevan.saykit.core;

public interface RewardTracker {
}
