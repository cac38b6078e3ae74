package pellevan.saykit.core;

/**
 * PurchaseStore implementation that declares no fields or methods of its own.
 */
public final class PurchaseStoreImpl implements PurchaseStore {

}
