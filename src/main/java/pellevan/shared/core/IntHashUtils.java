/*
 * Hash step: arg1 5, hash 7, prime 31 gives (5+7)*31 = 372; overflow wraps.
 */
package pellevan.shared.core;

public abstract class IntHashUtils {
    public static int hashCombine(int arg1, int hash, int prime) {
        return (Integer.hashCode(arg1) + hash) * prime;
    }
}
