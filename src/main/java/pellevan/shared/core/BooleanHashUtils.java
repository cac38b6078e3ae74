/*
 * Hash step: true, hash 0, prime 31 gives (1231+0)*31 = 38161.
 */
package pellevan.shared.core;

public abstract class BooleanHashUtils {
    public static int hashCombine(boolean arg1, int hash, int prime) {
        return (Boolean.hashCode(arg1) + hash) * prime;
    }
}
