/*
 * Holds static tables and screen globals read elsewhere: a 16-entry colour table, three timing
 * values, two button labels, three Q12 trig tables and the logical screen size. In the 65-entry
 * tables, index i stands for i * 90 / 64 degrees, so sinTable[16] is 1567, about 0.383 at 22.5
 * degrees, and cosTable[i] equals sinTable[64 - i].
 */
package game.screen;

/** Shared palette, trig tables, HUD button labels, and window-size globals. */
public final class GameTables {

    /** 16-color RGB palette. */
    public static final int[] palette = {
        0xFFFF, 0x0000, 0x00FF, 0xFF00FF, 0x808080, 0x008000, 0x00FF00, 0x800000,
        0x0080, 0x808000, 0x800080, 0xFF0000, 0xC0C0C0, 0x008080, 0xFFFFFF, 0xFFFF00,
    };
    public static final int[] durations = { 20, 33, 17 };
    public static final String[] buttonLabels = { "确定", "返回" };

    // -------- Lookup tables (Q12 fixed point: 4096 == 1.0) --------
    /** 33-entry tangent table covering 0..45 degrees. */
    public static short[] sinTableCoarse = {
        0, 100, 201, 302, 403, 505, 607, 710, 814, 919, 1025, 1133, 1242, 1353, 1465, 1580,
        1696, 1815, 1937, 2061, 2189, 2320, 2455, 2593, 2736, 2884, 3037, 3196, 3361, 3533,
        3712, 3899, 4095
    };
    /** 65-entry sine table (quarter wave + end). */
    public static short[] sinTable = {
        0, 100, 200, 301, 401, 501, 601, 700, 799, 897, 995, 1092, 1189, 1284, 1379, 1474,
        1567, 1659, 1751, 1841, 1930, 2018, 2105, 2191, 2275, 2358, 2439, 2519, 2598, 2675,
        2750, 2824, 2896, 2966, 3034, 3101, 3166, 3229, 3289, 3348, 3405, 3460, 3513, 3563,
        3612, 3658, 3702, 3744, 3784, 3821, 3856, 3889, 3919, 3947, 3973, 3996, 4017, 4035,
        4051, 4065, 4076, 4084, 4091, 4094, 4096
    };
    /** 65-entry cosine table, mirror of {@link #sinTable}. */
    public static short[] cosTable = {
        4096, 4094, 4091, 4084, 4076, 4065, 4051, 4035, 4017, 3996, 3973, 3947, 3919, 3889,
        3856, 3821, 3784, 3744, 3702, 3658, 3612, 3563, 3513, 3460, 3405, 3348, 3289, 3229,
        3166, 3101, 3034, 2966, 2896, 2824, 2750, 2675, 2598, 2519, 2439, 2358, 2275, 2191,
        2105, 2018, 1930, 1841, 1751, 1659, 1567, 1474, 1379, 1284, 1189, 1092, 995, 897,
        799, 700, 601, 501, 401, 301, 200, 100, 0
    };

    /** Logical screen dimensions in pixels. */
    public static int screenWidth  = 800;
    public static int screenHeight = 480;
    /**
     * Fixed at class initialization to 470 and 450 from the initial height 480; later changes to
     * screenHeight do not move them.
     */
    public static final int buttonY      = screenHeight - 10;
    public static final int buttonRowY   = screenHeight - 30;
    /**
     * At 50 frames per second, one frame lasts 20 ms.
     */
    public static int framesPerSecond = 50;
    /**
     * Start at 240 and 400; they can be reassigned but are not recomputed when screenWidth or
     * screenHeight change.
     */
    public static int centerY   = screenHeight >> 1;
    public static int centerX   = screenWidth  >> 1;

    /**
     * These four fields start at 0 until something assigns them.
     */
    public static int viewWidth, viewHeight, spareH, spareI;
}
