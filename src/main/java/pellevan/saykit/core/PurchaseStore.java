package pellevan.saykit.core;

public interface PurchaseStore {
}
