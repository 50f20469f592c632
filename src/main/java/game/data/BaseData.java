package game.data;

/**
 * Base class for game data holders.
 */
public abstract class BaseData {

    /**
     * Empty constructor; GameData makes its own private and hands out one instance.
     */
    public BaseData() {
    }

}
