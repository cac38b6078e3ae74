/*
 * SecureStorage implementation that declares nothing of its own.
 */
package pellevan.saykit.core;

public final class AdsNoOp implements SecureStorage {
}
