/*
 * NamedType always named "Game", with a type number fixed at construction; AnrTracker's kill
 * policy checks for this class.
 */
package pellevan.saykit.core;

public final class GameTarget implements NamedType {
    public final int type;

    public GameTarget(int i) {
        this.type = i;
    }

    @Override
    public final String getName() {
        return "Game";
    }

    @Override
    public final int getType() {
        return this.type;
    }
}
