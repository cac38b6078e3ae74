/*
 * Mixes a string's hash code with a base value, then scales it by a seed.
 */
package pellevan.shared.core;

public abstract class HashMixer {

    public static int mixHash(String str, int baseHash, int seed)
    {
        // Int arithmetic wraps on overflow; for "a" (hash 97), base 3 and seed 31 the result is
        // (97 + 3) * 31 = 3100, and a seed of 0 always yields 0.
        return (str.hashCode() + baseHash) * seed;
    }
}
