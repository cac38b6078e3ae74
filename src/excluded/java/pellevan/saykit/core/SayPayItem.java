package pellevan.saykit.core;

public interface SayPayItem {
    ItemDetails getDetails();

    String getId();

    String getName();

    BillingProductType getType();
}
