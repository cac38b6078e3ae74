/*
 * Declares no methods; any class may implement it as a tag.
 */
package pellevan.saykit.core;

public interface ProductListener {
}
