package game.behavior;

import game.screen.GameTables;

/**
 * Screen tile statistics for the game viewport.<br>
 * {@code tileCols} = number of horizontal tiles (viewWidth / 16).<br>
 * {@code tileRows} = number of vertical tiles (viewHeight / 16).
 */
public interface ScreenTiles {

    /**
     * The shift floors, so a width of 250 gives 15 and a partial tile is dropped.
     */
    public final int tileCols = GameTables.viewWidth >> 4;
    public final int tileRows = GameTables.viewHeight >> 4;

}
