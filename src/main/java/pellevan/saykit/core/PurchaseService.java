package pellevan.saykit.core;

public interface PurchaseService {
}
