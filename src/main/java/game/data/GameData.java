/*
 * Reads the game's binary asset tables from the app's assets into static arrays shared by the rest
 * of the game. loadMainConfig() reads bin/config.bin: byte offsets of each scene in
 * bin/scenes.bin, world bounds, resource counts, per-scene layer lists and the per-group tables,
 * then loads the flyer tables. loadScene() needs binOffsets from a config load, since it skips to
 * that offset and reads the scene header, event stream, entry records and matching key arrays.
 * loadConfig() rereads a config file picked by scene group, and loadChoices() and loadCss() read
 * their own files. Read errors are caught and printed, not thrown.
 */
package game.data;

import com.c.model.ImageAnimation;
import com.game.anim.data.AnimationData;
import game.CGame;
import game.GameConfig;
import game.GameUtils;
import game.behavior.FlyerTables;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Singleton data manager that loads game configuration and scene
 * resources from the bin/ asset files.
 */
public final class GameData extends BaseData {

    public static int entryCount;
    public static int eventCount;

    public static AnimationData[] sprites;
    public static ImageAnimation[] frames;

    public static short[] entryIds;
    public static byte[] entrySizes;
    public static short[][] entryLinks;
    public static byte[][][] entryData;

    public static short[] eventData;

    public static short[][] sceneLayers;

    /**
     * Parallel arrays with one slot per group, filled only by loadMainConfig(); actors index
     * groupEnd with their classId.
     */
    public static short[] groupStart;
    public static short[] groupEnd;
    public static byte[] groupTypes;
    public static byte[] groupFlags;

    /**
     * Set only by loadMainConfig(); loadConfig() reads the same four values and drops them.
     */
    public static short worldLeft;
    public static short worldTop;
    public static short worldRight;
    public static short worldBottom;

    public static int sceneSeed;
    public static short sceneType;

    public static boolean loaded;

    public static int startScene;
    public static int sceneWidth;
    public static int sceneCount;
    public static int scriptCount;
    public static short itemCount;
    public static short promptCount;
    public static int groupCount;
    public static byte[] cellTypes;
    /**
     * sceneCount + 1 byte offsets into bin/scenes.bin; loadScene(id) skips binOffsets[id] bytes to
     * reach scene id.
     */
    public static int[] binOffsets;

    /**
     * Byte offsets halved into short indexes into eventData, e.g. byte offset 40 becomes index 20.
     */
    public static short[] sceneOffsets;

    public static int[][] keyArrays;
    public static String[][] choiceTexts;
    public static short[][][] choiceTargets;
    public static String[] choiceTitles;
    public static short[][] choiceConditions;
    public static int[] choiceFlags;
    public static short[][] cssTable;

    private static GameData instance;

    public static AnimationData[] spriteCache = new AnimationData[100];
    public static ImageAnimation[] frameCache = new ImageAnimation[100];

    private GameData() {
    }

    /**
     * Created on first call; all loaded data sits in static fields, so the instance holds no state
     * of its own.
     */
    public static GameData getInstance() {
        if (instance == null) {
            instance = new GameData();
        }
        return instance;
    }

    /**
     * The file comes from sceneGroup / 51: groups 0 to 50 use bin/config.bin, 51 to 101
     * bin1/config.bin, 102 to 152 bin2/config.bin, and negative groups fall back to
     * bin/config.bin. Only scene offsets, itemCount and scene layers are stored, and errors are
     * printed only in debug mode.
     */
    public static void loadConfig(int sceneGroup) {
        try {

            String configFile = "bin/config.bin";
            int nIndex = sceneGroup / 51;
            if (nIndex > 0) {
                configFile = "bin" + nIndex + "/config.bin";
            }

            DataInputStream dis = new DataInputStream(
                    CGame.appContext.getAssets().open(configFile));

            sceneCount = dis.readByte();
            // One extra offset closes the table, so scene i covers binOffsets[i] up to
            // binOffsets[i + 1].
            binOffsets = new int[sceneCount + 1];
            for (int i = 0; i < binOffsets.length; i++)
                binOffsets[i] = dis.readInt();

            // These four shorts hold the world bounds in loadMainConfig(); here they are skipped,
            // so worldLeft to worldBottom keep their values.
            dis.readShort();
            dis.readShort();
            dis.readShort();
            dis.readShort();
            dis.readShort(); // unused
            itemCount = dis.readShort();
            dis.readShort(); // unused
            // Replaces AnimationData.animations on every load and drops the previous images.
            AnimationData.animations = new ImageAnimation[itemCount];

            sceneLayers = new short[sceneCount][];
            for (int i = 0; i < sceneCount; i++) {
                sceneLayers[i] = new short[dis.readShort()];
                for (int j = 0; j < sceneLayers[i].length; j++)
                    sceneLayers[i][j] = dis.readShort();
            }

            // Group records share the layout read in loadMainConfig(), two shorts and three bytes
            // each; here they are read past, so the group tables stay unchanged.
            for (int i = 0, recordCount = dis.readByte(); i < recordCount; i++) {
                dis.readShort();
                dis.readShort();
                dis.readByte();
                dis.readByte();
                dis.readByte();
            }

            dis.close();
        } catch (Exception ex) {
            if (GameConfig.debug)
                ex.printStackTrace();
        }
    }

    /**
     * Reads the entry table that follows the event stream. Each entry has an id and a count of
     * linked blocks, and each block has a link id and a record count. A block's data is count
     * times 9 bytes, e.g. count 3 reads 27 bytes, and readFully() throws if the stream ends early.
     */
    private static void readEntries(DataInputStream bin)
            throws IOException {
        entryIds = new short[entryCount = bin.readByte()];
        entrySizes = new byte[entryCount];
        entryLinks = new short[entryCount][];
        entryData = new byte[entryCount][][];
        for (int i = 0; i < entryCount; i++) {
            entryIds[i] = bin.readShort();
            byte entryNum = bin.readByte();
            entrySizes[i] = entryNum;
            entryLinks[i] = new short[entryNum];
            entryData[i] = new byte[entryNum][];
            for (int j = 0; j < entryNum; j++) {
                entryLinks[i][j] = bin.readShort();
                byte dataSize = bin.readByte();
                entryData[i][j] = new byte[dataSize * 9];
                bin.readFully(entryData[i][j]);
            }
        }
    }

    /**
     * frames and sprites are allocated only while still null, so later calls keep the arrays and
     * sizes from the first load, while AnimationData.animations is replaced every time.
     */
    public static void loadMainConfig() {
        try {

            DataInputStream dis = new DataInputStream(
                    CGame.appContext.getAssets().open("bin/config.bin"));

            sceneCount = dis.readByte();
            binOffsets = new int[sceneCount + 1];
            for (int i = 0; i < binOffsets.length; i++)
                binOffsets[i] = dis.readInt();
            worldLeft = dis.readShort();
            worldTop = dis.readShort();
            worldRight = dis.readShort();
            worldBottom = dis.readShort();
            scriptCount = dis.readShort();
            itemCount = dis.readShort();
            promptCount = dis.readShort();
            AnimationData.animations = new ImageAnimation[itemCount];
            if (frames == null) {
                frames = new ImageAnimation[promptCount];
            }
            if (sprites == null) {
                sprites = new AnimationData[scriptCount];
            }

            sceneLayers = new short[sceneCount][];
            for (int i = 0; i < sceneCount; i++) {
                sceneLayers[i] = new short[dis.readShort()];
                for (int j = 0; j < sceneLayers[i].length; j++)
                    sceneLayers[i][j] = dis.readShort();
            }
            groupStart = new short[groupCount = dis.readByte()];
            groupEnd = new short[groupCount];
            groupTypes = new byte[groupCount];
            cellTypes = new byte[groupCount];
            groupFlags = new byte[groupCount];
            for (int i = 0; i < groupCount; i++) {
                groupStart[i] = dis.readShort();
                groupEnd[i] = dis.readShort();
                groupTypes[i] = dis.readByte();
                cellTypes[i] = dis.readByte();
                groupFlags[i] = dis.readByte();
            }

            dis.close();
        } catch (Exception ex) {
            if (GameConfig.debug) {
                System.out.println("bin/config.binis  failing Load");
                ex.printStackTrace();
            }
        }

        // Outside the try, so the flyer tables load even when reading the config failed.
        FlyerTables.loadFlyerData();
    }

    public static void loadScene(int id) {
        try {
            DataInputStream dis = new DataInputStream(
                    CGame.appContext.getAssets().open("bin/scenes.bin"));

            // Needs binOffsets from an earlier config load; skip() moves the stream to scene id's
            // first byte.
            dis.skip(binOffsets[id]);
            sceneWidth = dis.readShort();
            startScene = dis.readShort();
            sceneSeed = dis.readInt();
            sceneType = dis.readShort();
            // CGame's per-event arrays are replaced on every load with new ones sized to this
            // scene's event count.
            CGame.shellToActorIndex = new short[eventCount = dis.readShort()];
            int[] offsets = new int[eventCount + 1];
            sceneOffsets = new short[eventCount + 1];
            CGame.actorMasks = new long[eventCount];
            // eventCount + 1 byte offsets are read, and the last one sizes eventData, e.g. 200
            // bytes gives 100 shorts.
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
                sceneOffsets[i] = (short) (offsets[i] >> 1);
            }

            eventData = new short[offsets[eventCount] >> 1];

            for (int i = 0; i < eventData.length; i++)
                eventData[i] = dis.readShort();

            // The entry table follows the event shorts directly, so this must come after the loop
            // above.
            readEntries(dis);

            dis.close();

            // A negative startScene loads no key arrays and leaves keyArrays from an earlier scene
            // in place.
            if (startScene >= 0) {
                loadKeyArrays(startScene);
            }
        } catch (Exception ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Each choice has condition ids, a title, and a list of texts, each with its own target list.
     * The leading offset table is read only to move past it, and the records then follow in order.
     * try-with-resources closes the stream even on error.
     */
    public static void loadChoices() {
        try (DataInputStream dis = new DataInputStream(
                CGame.appContext.getAssets().open("bin/choice.bin"))) {

            short nChoices = dis.readShort();
            choiceFlags = new int[nChoices];
            // Needs choiceFlags allocated first; every flag starts at -1.
            clearChoiceFlags();
            int[] offsets = new int[nChoices + 1];
            choiceTitles = new String[nChoices];
            choiceConditions = new short[nChoices][];
            choiceTexts = new String[nChoices][];
            choiceTargets = new short[nChoices][][];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = dis.readInt();
            }

            for (int i = 0; i < nChoices; i++) {
                short nConditions = dis.readShort();
                choiceConditions[i] = new short[nConditions];
                for (int j = 0; j < nConditions; j++) {
                    choiceConditions[i][j] = dis.readShort();
                }

                choiceTitles[i] = GameUtils.readGbkString(dis);
                short nTexts = dis.readShort();
                choiceTexts[i] = new String[nTexts];
                choiceTargets[i] = new short[nTexts][];
                for (int j = 0; j < nTexts; j++) {
                    short nTargets = dis.readShort();
                    choiceTargets[i][j] = new short[nTargets];
                    for (int k = 0; k < nTargets; k++) {
                        choiceTargets[i][j][k] = dis.readShort();
                    }

                    choiceTexts[i][j] = GameUtils.readGbkString(dis);
                }
            }
        } catch (IOException ep) {
            ep.printStackTrace();
        }
    }

    /**
     * Loads the key arrays for one scene id from bin/keyArray.bin into keyArrays, replacing the
     * previous set.
     */
    private static void loadKeyArrays(int id) {
        try {
            DataInputStream is = new DataInputStream(
                    CGame.appContext.getAssets().open("bin/keyArray.bin"));

            int[] offsets = new int[is.readShort() + 1];
            for (int i = 0; i < offsets.length; i++) {
                offsets[i] = is.readInt();
            }

            // Skips offsets[id] bytes counted from the end of the offset table.
            is.skip(offsets[id]);
            short nArrays = is.readShort();
            keyArrays = new int[nArrays][];
            for (int k = 0; k < nArrays; k++) {
                // Each stored count is multiplied by 4, e.g. a count of 3 reads 12 ints.
                short nKeys = (short) (is.readShort() * 4);
                keyArrays[k] = new int[nKeys];
                for (int j = 0; j < nKeys; j++) {
                    keyArrays[k][j] = is.readInt();
                }
            }

            is.close();
        } catch (IOException ep) {
            ep.printStackTrace();
        }
    }

    public static void loadCss() {
        try (DataInputStream is = new DataInputStream(
                CGame.appContext.getAssets().open("bin/css.bin"))) {

            // A short row count comes first, then three shorts per row.
            cssTable = new short[is.readShort()][3];
            for (int j = 0; j < cssTable.length; j++)
                for (int i = 0; i < 3; i++)
                    cssTable[j][i] = is.readShort();

        } catch (IOException ep) {
            ep.printStackTrace();
        }

    }

    private static void clearChoiceFlags() {
        for (int i = 0; i < choiceFlags.length; i++) {
            choiceFlags[i] = -1;
        }
    }

}
