/*
 * Loads flyer tables from the bin/flyer.bin asset and turns spawn-table rows into live entries in
 * a pool of 50 slots. loadFlyerData must run first: it reads five sections in fixed order into
 * static tables, and spawnGroup then reads spawnTable. spawnGroup picks a row from the spawner's
 * parameter index and facing, mirrors each entry for facings 1, 5 and 7, and resolves its start
 * point against the camera. It then copies the 31 fields of each entry into a free slot along with
 * a new Actor. All state is static and shared by every caller.
 */
package game.behavior;

import com.game.anim.data.PositionedActor;

import game.CGame;
import game.GameUtils;
import game.camera.Camera;
import game.data.GameData;
import game.screen.GameTables;

import java.io.DataInputStream;
import java.io.IOException;

public final class FlyerTables extends Actor {
    /**
     * Facing from the most recent spawnGroup call; stored into field 22 of each entry.
     */
    static int currentType;
    static short[][][] shapeTable;
    static short[][][] spawnTable;
    static short[][][] bulletTable;
    static short[][] pathTable;
    static short[][][] effectTable;
    static Actor[] actors;
    /**
     * 31 ints per slot, copied from a spawn entry; field 0 holds -100 when the slot is free and
     * the entry kind otherwise.
     */
    static int[][] slotState;
    /**
     * Set to half of screenHeight, along with slotActive and slotPositions, only when the
     * spawner's group is 0.
     */
    static int[] slotTimers;
    static int[][] slotPositions;
    static boolean[] slotActive;
    static short[] tmpA;
    static short[] tmpB;

    static {
        FlyerTables.slotState = new int[50][31];
        FlyerTables.slotTimers = new int[50];
        FlyerTables.slotPositions = new int[50][2];
        FlyerTables.slotActive = new boolean[50];
        FlyerTables.tmpA = new short[2];
        FlyerTables.tmpB = new short[4];
    }

    public FlyerTables() {
        super();
    }

    /**
     * Facings 0 and 1 take row paramIndex * 3, facings 2 and 3 the next row, and facings 4 to 7
     * the row after, so paramIndex 2 with facing 5 reads row 8. Any other facing, or a row past
     * the table, spawns nothing.
     */
    public static void spawnGroup(Actor spawner, int paramIndex, int offsetX, int offsetY, int facingDir, int attackPower) {
        short[][][] table = FlyerTables.spawnTable;
        FlyerTables.currentType = facingDir;
        int row;
        switch(facingDir) {
            case 0:
            case 1: {
                row = paramIndex * 3;
                break;
            }
            case 2: {
                row = paramIndex * 3 + 1;
                break;
            }
            case 3: {
                row = paramIndex * 3 + 1;
                break;
            }
            case 4:
            case 5: {
                row = paramIndex * 3 + 2;
                break;
            }
            case 6:
            case 7: {
                row = paramIndex * 3 + 2;
                break;
            }
            default: {
                row = -1;
                break;
            }
        }

        if(row < table.length && row >= 0) {
            int linkId = spawner.linkId;
            int[] components = new int[2];
            table = FlyerTables.spawnTable;
            int count = table[row].length;
            // Room for six entries, so a row is expected to hold at most six.
            int[][] entries = new int[6][31];
            for(int entry = 0; entry < count; entry++) {
                entries[entry][0] = table[row][entry][0];
                entries[entry][1] = table[row][entry][1];
                entries[entry][2] = table[row][entry][2];
                // Field 3 comes from the spawner's stats[4] and field 30 from attackPower, not
                // from the table.
                entries[entry][3] = spawner.stats[4];
                entries[entry][4] = table[row][entry][4];
                entries[entry][5] = table[row][entry][5];
                entries[entry][7] = table[row][entry][7];
                entries[entry][8] = table[row][entry][8];
                entries[entry][30] = attackPower;
                entries[entry][11] = table[row][entry][11];
                entries[entry][22] = FlyerTables.currentType;
                // Field 7 is negated for facings 1, 5 and 7. Facing 1 also negates the speed,
                // facing 5 sets the angle to 384 - a and facing 7 sets it to 128 - a on the
                // 256-step scale, so an angle of 64 becomes 320 or 64.
                switch(FlyerTables.currentType) {
                    case 1: {
                        entries[entry][7] = -entries[entry][7];
                        entries[entry][5] = -entries[entry][5];
                        break;
                    }
                    case 5: {
                        entries[entry][7] = -entries[entry][7];
                        entries[entry][4] = 256 - (entries[entry][4] - 128);
                        break;
                    }
                    case 7: {
                        entries[entry][7] = -entries[entry][7];
                        entries[entry][4] = 256 - (entries[entry][4] + 128);
                        break;
                    }
                }

                entries[entry][6] = table[row][entry][6];
                entries[entry][28] = table[row][entry][9];
                entries[entry][29] = table[row][entry][10];
                // Field 28 keeps the x offset, negated for mirrored facings, and field 29 keeps
                // the y offset.
                if(FlyerTables.currentType == 7 || FlyerTables.currentType == 5 || FlyerTables.currentType == 1) {
                    entries[entry][28] = (short) -table[row][entry][9];
                }

                // -1 places at the far screen edge, -2 at a random spot on screen
                if(table[row][entry][9] == -1) {
                    entries[entry][9] = Camera.camX + GameTables.screenHeight;
                }
                else if(table[row][entry][9] == -2) {
                    entries[entry][9] = Camera.camX + (int) (Math.random() * GameTables.screenHeight);
                }
                else {
                    // The sentinel test reads the raw table value, so mirroring never turns -1 or
                    // -2 into a plain offset; other x offsets are added to offsetX after
                    // mirroring, while y offsets are never mirrored.
                    entries[entry][9] = entries[entry][28] + offsetX;
                }

                if(table[row][entry][10] == -1) {
                    entries[entry][10] = Camera.camY + GameTables.screenWidth;
                }
                else if(table[row][entry][10] == -2) {
                    entries[entry][10] = Camera.camY + (int) (Math.random() * GameTables.screenWidth);
                }
                else {
                    entries[entry][10] = table[row][entry][10] + offsetY;
                }

                entries[entry][12] = table[row][entry][12];
                entries[entry][13] = table[row][entry][13];
                // Fields 14 and 16 start at -1 and field 15 holds the spawner's link id; the
                // remaining runtime fields start at zero.
                entries[entry][14] = -1;
                entries[entry][15] = linkId;
                entries[entry][16] = -1;
                entries[entry][17] = 0;
                entries[entry][18] = 0;
                entries[entry][19] = 0;
                entries[entry][20] = 0;
                entries[entry][21] = 0;
                entries[entry][23] = 0;
                // Only entry kind 0 gets a velocity: the speed in field 5 and the angle in field 4
                // become x and y parts in fields 17 and 18.
                switch(entries[entry][0]) {
                    case 0: {
                        int speed = entries[entry][5];
                        int angle = entries[entry][4];
                        // Zero speed yields zero components without calling cosFixed or sinFixed.
                        if(speed == 0) {
                            components[1] = 0;
                            components[0] = 0;
                        }
                        else {
                            components[0] = GameUtils.cosFixed(speed, angle);
                            components[1] = GameUtils.sinFixed(speed, angle);
                        }

                        entries[entry][17] = components[0];
                        entries[entry][18] = components[1];
                        break;
                    }
                }
            }

            // Free slots are marked with -100 in their first field
            int filled = 0;
            // Entries fill free slots in ascending order; when fewer than count slots are free,
            // the remaining entries are dropped.
            for(int slot = 0; slot < 50 && filled < count; slot++) {
                if(FlyerTables.slotState[slot][0] == -100) {
                    FlyerTables.slotState[slot][0] = 0;
                    FlyerTables.actors[slot] = new Actor();
                    // Each new actor starts at the spawn origin in 8.8 fixed point, while the
                    // entry's own start point goes to slotPositions.
                    FlyerTables.actors[slot].posX = offsetX << 8;
                    FlyerTables.actors[slot].posY = offsetY << 8;
                    FlyerTables.actors[slot].anim = new PositionedActor(GameData.sprites[entries[filled][1]], FlyerTables.actors[slot].posX >> 8, FlyerTables.actors[slot].posY >> 8);
                    if(GameData.groupEnd[spawner.classId] == 0) {
                        FlyerTables.slotTimers[slot] = GameTables.screenHeight >> 1;
                        FlyerTables.slotActive[slot] = true;
                        FlyerTables.slotPositions[slot][0] = entries[filled][9];
                        FlyerTables.slotPositions[slot][1] = entries[filled][10];
                    }

                    // Copies all fields, so field 0 becomes the entry kind and the slot no longer
                    // reads as free.
                    for(int field = 0; field < 31; field++) {
                        FlyerTables.slotState[slot][field] = entries[filled][field];
                    }

                    filled++;
                }
            }

            return;
        }
    }

    /**
     * Each section starts with a short group count; each group then has a short row count followed
     * by rows, here of four shorts.
     */
    private static short[][][] readShapes(DataInputStream in) throws IOException {
        short count = in.readShort();
        short[][][] table = new short[count][][];
        for(int group = 0; group < count; group++) {
            short length = in.readShort();
            short[][] rows = new short[length][];
            for(int index = 0; index < length; index++) {
                rows[index] = new short[]{in.readShort(), in.readShort(), in.readShort(), in.readShort()};
            }

            table[group] = rows;
        }

        return table;
    }

    /**
     * Rows are 14 shorts, and field 4 is read as an angle in degrees.
     */
    private static short[][][] readSpawns(DataInputStream in) throws IOException {
        short count = in.readShort();
        short[][][] table = new short[count][][];
        for(int group = 0; group < count; group++) {
            short length = in.readShort();
            short[][] rows = new short[length][];
            for(int index = 0; index < length; index++) {
                short[] values = new short[14];
                values[0] = in.readShort();
                values[1] = in.readShort();
                values[2] = in.readShort();
                values[3] = in.readShort();
                values[4] = in.readShort();
                // Negative degrees are shifted up by 360, and the value then becomes 256 - deg *
                // 256 / 360 in integer math: 90 gives 192, 0 gives 256, and -90 becomes 270 and
                // then 64.
                if(values[4] < 0) {
                    values[4] += 360;
                }

                // Degrees to the 256-step angle scale
                values[4] = ((short)(256 - values[4] * 256 / 360));
                values[5] = in.readShort();
                values[6] = in.readShort();
                values[7] = in.readShort();
                values[8] = in.readShort();
                values[9] = in.readShort();
                values[10] = in.readShort();
                values[11] = in.readShort();
                values[12] = in.readShort();
                values[13] = in.readShort();
                rows[index] = values;
            }

            table[group] = rows;
        }

        return table;
    }

    /**
     * Rows of five shorts; loadFlyerData stores the result in bulletTable.
     */
    private static short[][][] readPaths(DataInputStream in) throws IOException {
        short count = in.readShort();
        short[][][] table = new short[count][][];
        for(int group = 0; group < count; group++) {
            short length = in.readShort();
            short[][] rows = new short[length][];
            for(int index = 0; index < length; index++) {
                rows[index] = new short[]{in.readShort(), in.readShort(), in.readShort(), in.readShort(), in.readShort()};
            }

            table[group] = rows;
        }

        return table;
    }

    /**
     * Each group is a flat array of twice its stored count, filled one signed byte at a time. The
     * group is stored only inside the loop, so a zero count leaves it null. loadFlyerData stores
     * the result in pathTable.
     */
    private static short[][] readBullets(DataInputStream in) throws IOException {
        short count = in.readShort();
        short[][] table = new short[count][];
        for(int group = 0; group < count; group++) {
            int length = in.readShort() << 1;
            short[] values = new short[length];
            for(int index = 0; index < length; index++) {
                values[index] = in.readByte();
                table[group] = values;
            }
        }

        return table;
    }

    public static void loadFlyerData() {
        try {
            // The five sections are read back to back, so the order of these calls must match the
            // file. Any failure is printed and loading stops, leaving the tables not yet read as
            // they were.
            DataInputStream in = new DataInputStream(CGame.appContext.getAssets().open("bin/flyer.bin"));
            FlyerTables.shapeTable = FlyerTables.readShapes(in);
            FlyerTables.spawnTable = FlyerTables.readSpawns(in);
            FlyerTables.bulletTable = FlyerTables.readPaths(in);
            FlyerTables.pathTable = FlyerTables.readBullets(in);
            FlyerTables.effectTable = FlyerTables.readEffects(in);
            in.close();
        }
        catch(Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Rows of three shorts.
     */
    private static short[][][] readEffects(DataInputStream in) throws IOException {
        short count = in.readShort();
        short[][][] table = new short[count][][];
        for(int group = 0; group < count; group++) {
            short length = in.readShort();
            short[][] rows = new short[length][];
            for(int index = 0; index < length; index++) {
                System.out.println("");
                rows[index] = new short[]{in.readShort(), in.readShort(), in.readShort()};
            }

            table[group] = rows;
        }

        return table;
    }
}
