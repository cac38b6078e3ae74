/*
 * Interface with no methods, so implementing it adds no obligations.
 */
package pellevan.saykit.core;

public interface AdsListener {
}
