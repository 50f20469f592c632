package game.behavior;

import game.screen.GameTables;

/**
 * Screen tile statistics for the game viewport.<br>
 * {@code tileCols} = number of horizontal tiles (spareF / 16).<br>
 * {@code tileRows} = number of vertical tiles (spareG / 16).
 */
public interface ScreenTiles {

    /**
     * The shift floors, so a width of 250 gives 15 and a partial tile is dropped.
     */
    public final int tileCols = GameTables.spareF >> 4;
    public final int tileRows = GameTables.spareG >> 4;

}
