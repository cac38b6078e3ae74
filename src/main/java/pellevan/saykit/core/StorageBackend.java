/*
 * Declares no methods; it serves as the storage type in ServiceContext.
 */
package pellevan.saykit.core;

public interface StorageBackend {
}
