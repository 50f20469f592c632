/*
 * Holds groups, a table of id lists indexed by group number; some rows are empty, and Hero reads
 * groups[0][0] for the animation it starts in state 0.
 */
package game.behavior;

/**
 * Lists of ids, one list per group index.
 */
public interface ObjectGroups {

    public static final int[][] groups = {

    { 0 },{ 5 },{ 5 },{ 10, 11, 12, 13, 15, 17, 19, 21, 23, 50, 51, 87 },{ 47
    },{ 4, 1, 2, 3 },{ 6, 7, 8, 9, 68, 74, 75, 76, 69, 79, 75, 76, 1 },{ 73
    },{},{},{},{},{},{},{ 14, 16, 18, 20, 22, 24 },{ 30, 32, 34, 36, 38, 40
    },{ 25, 26, 27, 28, 29 },{ 31, 33, 35, 37, 39 },{ 41, 42, 43, 44, 45
    },{},{ 64, 65 },{ 62, 63, 77, 78 },{ 60, 61 },

    };

}
