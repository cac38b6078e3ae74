package pellevan.saykit.core;

/**
 * Mutable list node that links to the next node and carries an active flag and a timestamp.
 */
public final class ChainNode {

    public ChainNode next;
    public boolean active;
    public long timestamp;

    public ChainNode() {;
    }
}
