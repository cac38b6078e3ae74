/*
 * Declares an empty abstract base class with no members.
 */
package pellevan.saykit.core;

public abstract class BaseRequest {
}
