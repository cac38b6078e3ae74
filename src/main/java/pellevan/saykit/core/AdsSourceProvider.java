/*
 * Supplies a Logger; each implementer decides which logger instance it returns.
 */
package pellevan.saykit.core;

public interface AdsSourceProvider {
   Logger getLogger();
}
