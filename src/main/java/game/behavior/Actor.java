/*
 * Game objects on a tile map. Each Actor holds a fixed-point position, velocity and acceleration,
 * a PositionedActor animation whose box array gives its body and attack boxes, a flag word, a
 * stats array and AI parameters, and reads and writes its stored record in GameData.eventData
 * through linkId or slotIndex. update applies status effects and queued hits. applyPhysics sweeps
 * the body box through 32-pixel tiles and snaps to slopes, then moveBox probes 16-pixel cells to
 * set the hit, ledge and ladder flags. Scripted actors move through 9-byte keyframes in
 * followScript instead. The static pool buffers are shared by every actor, so a box read into them
 * must be used before another call refills them.
 */
package game.behavior;

import android.util.Log;

import com.braratro.graphics.Graphics;
import com.game.anim.data.PositionedActor;
import com.game.anim.map.TileLayer;
import com.game.input.Touch;

import game.CGame;
import game.GameConfig;
import game.GameUtils;
import game.camera.Camera;
import game.data.GameData;
import game.screen.GameTables;

import java.util.Vector;

// Actor：游戏对象 —— 移动、瓦片碰撞、物理、动画、属性与脚本路径
public class Actor implements ScreenTiles
{

    /**
     * Camera mode word read by updateCamera. Its top byte is used as it stands, and each of its
     * two low bytes replaces defaultFocus's byte only when nonzero. updateCamera resets it to 0
     * when none of the mode bits 0x2000000 to 0x40000000 are set, so a value with only low bytes
     * lasts one call.
     */
    public static int focusTarget;
    /**
     * Fixed camera target used by updateCamera: X under mode bits 0x2000000 or 0x8000000, Y under
     * 0x4000000 or 0x8000000.
     */
    public static int cameraTargetX;
    public static int cameraTargetY;

    // 共享包围盒临时缓冲区
    public static short[] pool = new short[4];
    /**
     * Boxes in these buffers are left, top, right, bottom in world pixels, as readBoxInto fills
     * them. collideWith, attack, overlapsActor, checkAiCondition, update and applyPhysics all
     * overwrite them.
     */
    public static short[] pool_b = new short[4];
    // The same two buffers under the names the subclasses use.
    public static final short[] hitBoxSelf = pool;
    /**
     * Aliases of the current arrays: pool and pool_b are not final, so assigning a new array to
     * either would leave these aliases pointing at the old one.
     */
    public static final short[] hitBoxOther = pool_b;

    // 瓦片类型位掩码（1 << 瓦片类型）
    public static int oneWayTileMask = 131072;
    /**
     * Contains every bit of wallTileMask plus 1 << 7. In applyPhysics a wall tile blocks both the
     * horizontal and the vertical sweep, type 7 blocks only the vertical one, and the one-way bit
     * (1 << 17) blocks only downward moves.
     */
    public static int floorTileMask = 101504;
    public static int wallTileMask = 101376;

    // 碰撞后贴边时的格子偏移与像素偏移
    private static final short[] edgeCellOffset;
    /**
     * Both tables are indexed by box side (0 left, 1 top, 2 right, 3 bottom) and give the snapped
     * edge as ((cell + edgeCellOffset) << 5) + edgePixelOffset. Moving right into wall column 3
     * gives (3 << 5) - 1 = 95, the last pixel before the wall. Moving left into column 3 gives 4
     * << 5 = 128, the first pixel after it.
     */
    private static final short[] edgePixelOffset;

    public static int codeBase;
    public static int codeLimit;
    public static int codeStep;
    /**
     * Returned as the first row by getFrameData.
     */
    public static final byte[] defaultFrames;

    /**
     * Its box array holds the body box at 0..3 and the attack box at 4..7, relative to the actor's
     * position. attack also mirrors entries 8 and 9.
     */
    public PositionedActor anim;
    /**
     * Negative means not loaded. load only runs while it is negative, and tryRelease sets it back
     * to -1.
     */
    public int activeIndex;
    /**
     * Index into GameData.sceneOffsets for this actor's stored record. When negative, readStat
     * falls back to slotIndex and the writers store nothing.
     */
    public int linkId;
    public int classId;
    public int spriteIndex;
    public int spawnFlag;
    /**
     * Fixed point with 8 fractional bits: posX >> 8 is the pixel x, and one pixel is 256.
     */
    public int posX;
    public int posY;
    public int lastPosX;
    public int lastPosY;
    /**
     * Added to the position each applyPhysics, after passing through scaleMovement; accelX is
     * added to velX the same way.
     */
    public int velX;
    public int velY;
    public boolean onSlope;
    public boolean initialized;
    public int prevState;
    /**
     * Row of GameData.entryData[CGame.activeScript] that followScript reads; -1 means no path.
     * tryRelease refuses to release while a script is active and this is 0 or more.
     */
    public int pathIndex;
    public byte[][] frameData;
    public byte[][] frameDataAlt;
    public boolean hasCollision;
    public int defaultFocus;
    /**
     * Camera Y target kept between updateCamera calls; some modes deliberately leave it unchanged.
     */
    int cameraClampY;
    /**
     * Movement for the current tick, computed inside applyPhysics and zeroed at its end.
     */
    int stepX;
    int stepY;
    /**
     * When true, applyPhysics limits the next box edges to clampBox for one sweep and then calls
     * resetClampBox.
     */
    boolean clampActive;
    /**
     * Bits used by applyPhysics: 0x1000000 enables tile collision, 1 forces a 20-pixel vertical
     * move while velY is 0, 8 cancels that move once it completes, 0x10 keeps the direction when
     * blocked, and 0x20 stops position and velocity integration.
     */
    public int physicsFlags;
    /**
     * One-tick extra movement: applyPhysics adds it in the collision sweep and clears it at the
     * end, so it must be set again every tick.
     */
    public int impulseX;
    public int impulseY;
    /**
     * Picks the sign of the forced vertical move in applyPhysics: negative, which is upward, when
     * true.
     */
    boolean facingLeft;
    public int accelX;
    public int accelY;
    public int idleAnimId;
    public int state;
    public int renderClassId;
    public int animId;
    public int parentLinkId;
    /**
     * While above 0, takeDamage and applyHit ignore damage. tickInvulnerable counts it down to 0,
     * and leaving state 27 zeroes it.
     */
    public int invulnerableTimer;
    public boolean isFrozen;
    public boolean isMoving;
    public boolean isFlying;
    public boolean isVisible;
    /**
     * Only the low 30 bits are ever set or cleared by setFlag and clearFlag. load copies the
     * stored value, and kill and grabTarget store back flags & 0x300000ff.
     */
    public int flags;
    public int stateTicks;
    public int spawnDirection;
    public boolean isKnockedBack;
    /**
     * Remaining knockback distance, reduced by |velX| each decaySlide; knockback ends when this
     * and slideY are both 0.
     */
    public int slideX;
    public int slideY;
    /**
     * Set while a timed animation runs; updateTimedAnim clears it when timedAnimCount reaches 0.
     */
    public boolean playingTimedAnim;
    public int timedAnimId;
    public int followAnimId;
    public int timedAnimDelay;
    public int timedAnimCount;
    public boolean isLooping;
    public boolean ladderAtHead;
    public boolean ladderTop;
    public boolean touchesSpecialA;
    public boolean touchesSpecialB;
    /**
     * Position and side set by moveBox when a type-24 tile is found in the foot row (onLadder).
     */
    int wallPosX;
    int wallPosY;
    int wallDir;
    boolean ledgeAhead;
    int ledgePosX;
    boolean blockedFlag;
    int pendingMove;
    boolean moveQueued;
    byte pathDirA;
    byte pathDirB;
    byte pathDirC;
    byte pathDirD;
    public int tag;
    /**
     * Cleared by release; release also clears the player's carrier when it points at this actor.
     */
    public Actor carrier;
    /**
     * Bits set by applyPhysics: 4 horizontal block, 8 vertical block or ground snap, 1 and 2 for
     * the forced vertical move, 0x40 or 0x80 for slope orientation, 0x100 for types 8 and 9.
     */
    int collisionFlags;
    public boolean hitLeftWall;
    public boolean hitFrontWall;
    public boolean hitFrontDeep;
    public boolean hitFrontTop;
    public boolean hitBackWall;
    public boolean hitBackDeep;
    public boolean hitCeiling;
    public boolean hitSolid;
    public boolean hitSlope;
    public boolean hitMid;
    public boolean hitFrontEdge;
    public boolean hitBackEdge;
    public boolean carrierAbove;
    public boolean carrierBelow;
    public boolean ledgeC;
    public boolean ledgeD;
    boolean hitFrontBottom;
    public boolean hitExit;
    boolean hitLadderA;
    boolean hitLadderB;
    int ladderPosX;
    int ladderPosY;
    boolean onLadder;
    /**
     * Starts true in clearCollisionFlags. moveBox clears it when a blocking tile is in the cell
     * column directly ahead, or when the foot cell is type 11.
     */
    boolean clearPath;
    /**
     * Created by setLockedTarget and drawn by render until CGame.drawSprite returns true.
     */
    PositionedActor targetMarker;
    boolean markerPending;
    PositionedActor effectAnimation;
    /**
     * Shell slot given to create; -1 otherwise. readStat uses it when linkId is negative.
     */
    public int slotIndex = -1;
    /**
     * Indices used here: 0 HP, 1 max HP, 2 MP, 3 max MP, 4 attack, 5 defense, 15 experience
     * needed, 19 level, 25 and 26 current and previous state, 35 experience gained.
     */
    public int[] stats = new int[41];
    /**
     * Cleared by reset. checkAiCondition reads index 1 as the condition kind, 2 and 3 as its
     * arguments, and 16 as a screen-y limit. attack reads 11 as a spawn group.
     */
    public int[] aiParams = new int[23];
    public boolean paused = false;
    public int keyframeIndex = 0;
    public short lastInput = 0;
    /**
     * Body box in world pixels for the applyPhysics sweep; nextBox receives the moved edges, and
     * originBox and movedBox are copies used to derive dx and dy.
     */
    short[] box = new short[4];
    short[] clampBox = new short[4];
    private int[] movedBox = new int[4];
    private int[] originBox = new int[4];
    private short[] nextBox = new short[4];
    /**
     * Filled by attack on the player: index 1 play speed, 2 push in pixels, 3 hit power, 4 move
     * direction; unset entries are 255.
     */
    public int[] pendingHit = new int[5];
    int effectCounter = 0;
    /**
     * Each element is String[3] {text, age, style}. render ages them by 1 per frame and drops them
     * once the age reaches 10.
     */
    Vector floatingTexts = new Vector<>();
    public int lockedTargetId = -1;
    /**
     * Three status-effect slots. update deals periodic damage from slots 0 and 2, and resetEffect
     * also clears hit state for slots 1 and 2.
     */
    public boolean[] effectActive = new boolean[3];
    public int[] effectDuration = new int[3];
    public int[] effectAmount = new int[3];
    public short[][] effectOffsets;

    static {
        edgeCellOffset = new short[]{1, 1, 0, 0};
        edgePixelOffset = new short[]{0, 0, -1, -1};
        codeBase = 16399;
        codeLimit = 16400;
        codeStep = 2;
        defaultFrames = new byte[]{2, 3, 8, 9, 7};
    }

    public Actor() {
        this.effectOffsets = new short[3][2];
    }

    /**
     * ±32767 is the largest short range, so once this runs the clamp box limits nothing until it
     * is set again.
     */
    private void resetClampBox() {
        this.clampBox[0] = -32767;
        this.clampBox[1] = -32767;
        this.clampBox[2] = 32767;
        this.clampBox[3] = 32767;
        this.clampActive = false;
    }

    /**
     * Attack power, range and frame count all come from the entry for the current frame
     * (anim.sequenceIndex) of action animId.
     */
    private int getAttackPower() {
        return this.anim.getPartHigh(this.animId, this.anim.sequenceIndex);
    }

    private int getRange() {
        // Range is in pixels: a stored part of 2 gives 36. update uses it as a step count and
        // attack as the push distance.
        return this.anim.getPartLow(this.animId, this.anim.sequenceIndex) * 18;
    }

    private int getFrameCount() {
        return this.anim.getPartBits8(this.animId, this.anim.sequenceIndex);
    }

    /**
     * True only on tick 0 of a frame that carries the part flag, so attack and update's push
     * happen once per such frame, not on every tick of it.
     */
    private boolean canAct() {
        return this.anim != null && this.anim.hasPartFlag(this.animId, this.anim.sequenceIndex) && this.anim.tick == 0;
    }

    private void clampHealth() {
        // Keeps HP within 0 to max HP (stats[1]).
        if (this.stats[0] < 0) {
            this.stats[0] = 0;
        } else if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
        }
    }

    private void clearAllEffects() {
        for (int i = 0; i < 3; i++) {
            resetEffect(i);
        }
    }

    /**
     * Pass flipped = true to face left. applyFacing runs before reset, while anim may still be
     * null, so only the facing flag is set at that point; reset's setAnimation later applies it to
     * the new animation through getFacingSign.
     */
    public static Actor create(int slot, int x, int y, boolean flipped) {
        Actor result = null;
        // Class, animation and parent link are copied from the actor already active for the slot,
        // and the new actor is returned. Without that actor the new one is released and null
        // returned.
        CGame.setClassFor(slot);
        Actor actor = CGame.activateActor(-1, true);
        if (actor == null) {
            System.out.println("****创建对象为null******");
        } else {
            // The slot index is not range-checked here, unlike findActorBySlot, so it must be a
            // valid index into shellToActorIndex.
            if (CGame.shellToActorIndex[slot] != -1) {
                result = CGame.actorPool[CGame.shellToActorIndex[slot]];
            } else {
                System.out.println("******关联对象的LinkID为null 或者 未被激活*******");
                CGame.removeActor(actor.activeIndex);
                return null;
            }
            actor.posX = x;
            actor.posY = y;
            actor.classId = result.classId;
            actor.animId = result.animId;
            actor.parentLinkId = result.linkId;
            actor.spriteIndex = -1;
            // Negative classId means no sprite group; reset then leaves anim null.
            actor.renderClassId = actor.classId < 0 ? -1 : GameData.groupStart[actor.classId];
            actor.slotIndex = slot;
            actor.applyFacing(flipped ? -1 : 1);
            actor.reset();
            if (actor.animId != -1) {
                actor.setAnimation(actor.animId);
            }
            // Sets flag bits 8 and 4: the sign bit of each constant is dropped by setFlag.
            actor.setFlag(-2147483640);
            actor.setFlag(-2147483644);
            result = actor;
        }
        return result;
    }

    /**
     * When text is null the number is shown, so a negative value gives a text starting with "-".
     * style and an age of 0 are stored as strings for render.
     */
    private void addFloatText(int value, String text, byte style) {
        if (text == null) {
            text = String.valueOf(value);
        }
        this.floatingTexts.addElement(new String[]{text, String.valueOf(0), String.valueOf(style)});
    }

    /**
     * The low byte of field is the offset inside the record at sceneOffsets[linkId]. A negative
     * linkId writes nothing.
     */
    public static void writeStaticShort(int linkId, short field, int value) {
        if (linkId >= 0) {
            GameData.eventData[(field & 0xff) + GameData.sceneOffsets[linkId]] = (short) value;
        }
    }

    // 用包围盒检测周围瓦片，设置各碰撞标志
    private void moveBox(short[] box, int direction) {
        // Flags are cleared first, so after the call they describe only this box; clearPath starts
        // true.
        clearCollisionFlags();
        TileLayer tiles = CGame.mapData.tiles;
        // Outside this range, only hitLeftWall is set and no tile is read.
        if (box[3] < tiles.rows - 1 && box[3] > 0) {
            // A top of 1 keeps topRow, and so every cell index built from it, from going negative.
            if (box[1] <= 0) {
                box[1] = 1;
            }
            // Touching the left map edge, or the camera bound while Camera.bounded, counts as the
            // back wall when moving right and the front wall when moving left. The right edge
            // mirrors this.
            if (box[0] <= 1 || box[0] <= Camera.worldBounds[0] + 1 && Camera.bounded) {
                if (direction > 0) {
                    this.hitBackWall = true;
                    this.hitBackDeep = true;
                } else {
                    this.hitFrontWall = true;
                    this.hitFrontDeep = true;
                    this.hitFrontTop = true;
                }
            }
            if (box[2] >= tiles.cols - 1 || box[2] >= Camera.worldBounds[2] - 1 && Camera.bounded) {
                if (direction < 0) {
                    this.hitBackWall = true;
                    this.hitBackDeep = true;
                } else {
                    this.hitFrontWall = true;
                    this.hitFrontDeep = true;
                    this.hitFrontTop = true;
                }
            }
            // Cells are 16 pixels here. Box {20, 40, 35, 71} gives leftCol 1, frontCol 2, topRow
            // 2, bottomRow 4, midCol 55 / 32 = 1, midRow 111 / 32 = 3, outer columns 1 and 2, and
            // outer rows 2 and 4.
            int leftCol = box[0] / 16;
            int frontCol = box[2] / 16;
            int topRow = box[1] / 16;
            int bottomRow = box[3] / 16;
            int midCol = (box[0] + box[2]) / 32;
            int midRow = (box[1] + box[3]) / 32;
            int outerLeftCol = (box[0] - 1) / 16;
            int outerFrontCol = (box[2] + 1) / 16;
            int outerTopRow = (box[1] - 1) / 16;
            int outerBottomRow = (box[3] + 1) / 16;
            int outerBackCol;
            int backCol;
            int edgeX;
            // 向左移动时前后两侧互换
            if (direction > 0) {
                outerBackCol = outerLeftCol;
                backCol = leftCol;
                // edgeX puts ledge and ladder x on the last pixel of the cell when facing right
                // and on its first pixel when facing left.
                edgeX = 15;
            } else {
                edgeX = 0;
                outerBackCol = outerFrontCol;
                outerFrontCol = outerLeftCol;
                backCol = frontCol;
                frontCol = leftCol;
            }
            int topOffset = topRow * tiles.rowStride;
            int bottomOffset = bottomRow * tiles.rowStride;
            // Only class 0 scans the front column for types 23 and 25. The hit snaps posY to (row
            // + box height in rows) * 16. For example, row 3 with rows 2..4 gives 80 pixels.
            if (this.classId == 0) {
                int cell = topOffset + frontCol;
                int row = topRow - 1;
                while (row != bottomRow) {
                    row++;
                    byte tile = tiles.cells[cell];
                    if ((tile & 0x3f) == 23) {
                        this.touchesSpecialA = true;
                        this.stepY = 0;
                        this.accelY = 0;
                        this.posY = (row + (bottomRow - topRow)) * 16 << 8;
                        break;
                    }
                    if ((tile & 0x3f) == 25 && (this.animId == 75 || this.animId == 78)) {
                        this.touchesSpecialB = true;
                        this.stepY = 0;
                        this.accelY = 0;
                        this.posY = (row + (bottomRow - topRow)) * 16 << 8;
                        break;
                    }
                    cell += tiles.rowStride;
                }
            }
            // A type-13 cell under the middle of the bottom row ends the probe at once, so every
            // other flag stays cleared.
            if ((tiles.cells[bottomOffset + midCol] & 0x3f) == 13) {
                this.hitLeftWall = true;
                return;
            }
            int footCell = bottomOffset + frontCol;
            // A type-3 cell under the front edge, with a kind-10 cell beside it in the moving
            // direction, marks a ledge at the front cell's edge.
            if ((tiles.cells[footCell] & 0x3f) == 3 && (tiles.cells[footCell + direction] & 0x7f) == 10) {
                this.ledgeAhead = true;
                this.ledgePosX = frontCol * 16 + edgeX << 8;
            }

            // 前方一列
            int cell = topOffset + outerFrontCol;
            int row = topRow - 1;
            while (row != bottomRow) {
                row++;
                int kind = tiles.cells[cell] & 0x7f;
                // Kinds 10 and up block, except 25 and 26. The top and bottom rows of the column
                // also set hitFrontTop and hitFrontBottom.
                if (kind >= 10 && kind != 25 && kind != 26) {
                    this.hitFrontWall = true;
                    if (kind == 10) {
                        this.hitFrontDeep = true;
                    }
                    if (row == topRow) {
                        this.hitFrontTop = true;
                    }
                    if (row == bottomRow) {
                        this.hitFrontBottom = true;
                    }
                }
                cell += tiles.rowStride;
            }

            // 前方一列的梯子（到中线为止）
            cell = topOffset + outerFrontCol;
            row = topRow - 1;
            while (row != midRow) {
                row++;
                byte tile = tiles.cells[cell];
                if ((tile & 0x3f) == 11) {
                    this.hitLadderA = true;
                    this.ladderPosX = frontCol * 16 + edgeX << 8;
                    this.ladderPosY = row * 16 - 1 << 8;
                } else if ((tile & 0x3f) == 16) {
                    // Type 16 counts as a ladder only when the cell above it has a kind below 10.
                    byte above = tiles.cells[cell - tiles.rowStride];
                    if ((above & 0x7f) < 10) {
                        this.hitLadderB = true;
                        this.ladderPosX = frontCol * 16 + edgeX << 8;
                        this.ladderPosY = row * 16 - 1 << 8;
                    }
                }
                cell += tiles.rowStride;
            }

            // 脚下一行
            cell = bottomOffset + frontCol;
            // When the box bottom is the last pixel of a cell, the next row down is scanned. For
            // example, bottom 79 gives bottomRow 4 but outerBottomRow 80 / 16 = 5.
            if (outerBottomRow > bottomRow) {
                cell += tiles.rowStride;
            }
            // col starts one beyond frontCol and steps back before each read, so frontCol through
            // backCol are each read once; with a single column, one read is made. direction must
            // be ±1, or the loop never reaches backCol.
            int col = frontCol + direction;
            if ((tiles.cells[cell] & 0x3f) == 11) {
                this.clearPath = false;
            }
            while (col != backCol) {
                col -= direction;
                byte tile = tiles.cells[cell];
                int kind = tile & 0x7f;
                if ((tile & 0x3f) == 24) {
                    this.onLadder = true;
                    byte next = tiles.cells[cell + direction];
                    // wallDir points away from the neighbouring cell when that cell's type is
                    // below 10, and toward it otherwise.
                    this.wallDir = (next & 0x3f) < 10 ? -direction : direction;
                    this.wallPosY = outerBottomRow * 16 - 1 << 8;
                    int offsetX = this.wallDir > 0 ? -1 : 16;
                    this.wallPosX = offsetX + col * 16 << 8;
                }
                if ((tile & 0x3f) == 2) {
                    this.ladderTop = true;
                    this.ladderPosX = col * 16 + 8 << 8;
                    this.ladderPosY = bottomRow * 16 + 16 - 1 << 8;
                }
                if (kind == 26) {
                    this.hitExit = true;
                }
                // Kind 17 counts as solid only while onSlope is set; types 4..9 always count.
                boolean solid = kind >= 10 && kind != 17 && kind != 25 && kind != 26;
                boolean slopeTile = (tile & 0x3f) >= 4 && (tile & 0x3f) <= 9;
                if (solid || slopeTile || this.onSlope && kind == 17) {
                    this.hitSolid = true;
                    if (kind == 10) {
                        this.hitSlope = true;
                    }
                    if (col == frontCol) {
                        this.hitFrontEdge = true;
                    }
                    if (col == backCol) {
                        this.hitBackEdge = true;
                    }
                    if (col == midCol) {
                        this.hitMid = true;
                    }
                    if ((tile & 0x3f) == 13) {
                        this.hitLeftWall = true;
                    }
                }
                cell -= direction;
            }

            // 后方一列
            cell = outerBackCol + topOffset;
            row = topRow - 1;
            while (row != bottomRow) {
                row++;
                int kind = tiles.cells[cell] & 0x7f;
                if (kind >= 10 && kind != 25 && kind != 26) {
                    this.hitBackWall = true;
                }
                // Unlike hitBackWall, this is set for kind 10 on any row, whatever the other
                // kinds.
                if (kind == 10) {
                    this.hitBackDeep = true;
                }
                cell += tiles.rowStride;
            }

            // 前方紧邻一列
            cell = topOffset + frontCol + direction;
            row = topRow - 1;
            while (row != bottomRow) {
                row++;
                int kind = tiles.cells[cell] & 0x7f;
                if (kind >= 10 && kind != 25 && kind != 26) {
                    this.clearPath = false;
                }
                cell += tiles.rowStride;
            }

            // 头顶一行
            int headCell = topOffset + frontCol;
            int topCell = topOffset + frontCol;
            // When the box top is the first pixel of a cell, the row above is scanned as the head
            // row; inner always stays on topRow.
            if (outerTopRow < topRow) {
                headCell -= tiles.rowStride;
            }
            col = frontCol + direction;
            while (col != backCol) {
                col -= direction;
                byte tile = tiles.cells[headCell];
                byte inner = tiles.cells[topCell];
                if ((tile & 0x3f) == 11) {
                    byte next = tiles.cells[headCell + direction];
                    if ((next & 0x3f) >= 10 && col != backCol) {
                        this.hitLadderA = true;
                        this.ladderPosY = outerTopRow * 16 - 1 << 8;
                        int offsetX = direction > 0 ? -1 : 16;
                        this.ladderPosX = offsetX + col * 16 << 8;
                    }
                }
                if ((inner & 0x3f) == 2) {
                    this.ladderAtHead = true;
                    this.ladderPosX = col * 16 + 8 << 8;
                    this.ladderPosY = (bottomRow + 1) * 16 - 1 << 8;
                }
                int kind = tile & 0x7f;
                if (kind >= 10 && kind != 17 && kind != 25 && kind != 26) {
                    this.hitCeiling = true;
                }
                headCell -= direction;
                topCell -= direction;
            }
            // After the loop, headCell + direction is the back column of the head row; a blocking
            // cell there cancels the ladder found above the head.
            if (this.hitCeiling && this.hitLadderA) {
                if ((tiles.cells[headCell + direction] & 0x7f) >= 10) {
                    this.hitLadderA = false;
                }
            }
        } else {
            this.hitLeftWall = true;
        }
    }

    /**
     * Copies four shorts from offset 10 of the stored record, i.e. the box as stored rather than
     * the live animation box; linkId must be 0 or more.
     */
    public static short[] readBox(int linkId, short[] out) {
        System.arraycopy(GameData.eventData, GameData.sceneOffsets[linkId] + 10, out, 0, 4);
        return out;
    }

    private static short getLevelStat(int statIndex, int level) {

        // Level 1 gives the base values, and levelUp adds the difference between consecutive
        // levels, so HP rises by 20 a level and attack by 6.
        switch (statIndex) {
            case 0:
                return (short) ((level - 1) * 20 + 200);  // HP = 200 + (level-1) × 20
            case 1:
                return (short) ((level - 1) * 10 + 100);  // MP = 100 + (level-1) × 10
            case 2:
                return (short) ((level - 1) * 6 + 15);   // Attack = 15 + (level-1) × 6
            case 3:
                return (short) ((level - 1) * 4 + 10);   // Defense = 10 + (level-1) × 4
            case 4:
                return (short) ((level - 1) * 30 + 10);  // EXP = 10 + (level-1) × 30
            default:
                return -1;
        }
    }

    /**
     * A negative amount is damage and a positive one healing; 0 changes nothing but still returns
     * true. Damage returns false when HP is already 0 or the actor is invulnerable.
     */
    private boolean takeDamage(int amount) {
        boolean applied = false;
        if (amount < 0) {
            if (this.stats[0] > 0 && this.invulnerableTimer <= 0) {
                // With defense 30, a hit of -100 gives reduced 90 - 30 = 60 and amount -10 - 60 =
                // -70. With defense 100, rest is 0 and only the 10% share (-10) lands; a hit of -5
                // becomes 0 and shows no text.
                if (this.stats[5] > 0) {
                    int reduced = Math.abs(amount) * 90 / 100 - this.stats[5];
                    int rest = reduced < 0 ? 0 : reduced;
                    amount = amount * 10 / 100 - rest;
                }
                if (Math.abs(amount) >= 50) {
                    addFloatText(amount, null, (byte) 1);
                } else if (amount != 0) {
                    addFloatText(amount, null, (byte) 0);
                }
                this.stats[0] += amount;
                // Reaching 0 HP ends every effect and sets the same flag applyHit sets;
                // resetEffect keeps that flag on a dead actor.
                if (this.stats[0] <= 0) {
                    clearAllEffects();
                    setFlag(1074790400);
                }
                clampHealth();
                applied = true;
            }
        } else if (amount > 0) {
            addFloatText(amount, "HP+" + amount, (byte) 1);
            this.stats[0] += amount;
            clampHealth();
            applied = true;
        } else {
            applied = true;
        }
        return applied;
    }

    private void resetEffect(int index) {
        // Slots 1 and 2 also drop any queued hit and impulse; slot 0 only clears its counters.
        switch (index) {
            case 1:
            case 2:
                clearFlag(1090519040);
                this.impulseY = 0;
                this.impulseX = 0;
                clearFlag(1082130432);
                if (this.stats[0] > 0) {
                    clearFlag(1074790400);
                }
                break;
            default:
                break;
        }
        this.effectActive[index] = false;
        this.effectDuration[index] = 0;
        this.effectAmount[index] = 0;
    }

    private void clampToCamera() {
        short x;
        // Facing right uses the box's left offset, otherwise its right offset; only the absolute
        // value matters.
        if (getFacingSign() == 1) {
            x = this.anim.box[0];
        } else {
            x = this.anim.box[2];
        }
        // The shift applies to the whole sum. With centerX 400 and screenHeight 480 the left limit
        // is 160 pixels, so a box offset of -12 clamps posX to 172 << 8, and only while velX is
        // not positive.
        if (this.posX <= Camera.centerX - GameTables.screenHeight / 2 + Math.abs(x) << 8 && this.velX <= 0) {
            int left = Camera.centerX - GameTables.screenHeight / 2;
            this.posX = Math.abs(x) + left << 8;
            this.accelX = 0;
            this.velX = 0;
        } else if (this.posX >= Camera.centerX + GameTables.screenHeight / 2 - Math.abs(x) << 8 && this.velX >= 0) {
            this.posX = Camera.centerX + GameTables.screenHeight / 2 - Math.abs(x) << 8;
            this.accelX = 0;
            this.velX = 0;
        }
    }

    public static int directionOf(int value) {
        // Only 1 maps to 1; 0 and every other value give -1.
        if (value == 1) {
            return 1;
        }
        return -1;
    }

    public static int scaleMovement(int amount) {
        // Divides by 3 once GameData.loaded is set, truncating toward zero. 256 becomes 85, and
        // values from -2 to 2 become 0.
        return GameData.loaded ? amount / 3 : amount;
    }

    public static Actor findActorBySlot(int slot) {

        // Slots 0 to 100 inclusive are accepted; -1 in shellToActorIndex means no active actor.
        if (slot >= 0 && slot <= 100 && CGame.shellToActorIndex[slot] != -1) {
            return CGame.actorPool[CGame.shellToActorIndex[slot]];
        }
        return null;
    }

    public static void noop() {
    }

    // 返回与 other 相撞的方向位：4/8 水平，1/2 垂直；0x10 表示即使不相向也检测
    public final int collideWith(Actor other, int sides) {
        int result = 0;
        if ((sides & 7) != 0) {
            // pool holds the other actor's body box, pool_b this one's; both are refilled on each
            // call.
            other.readBoxInto(1, pool);
            readBoxInto(1, pool_b);
            boolean always = (sides & 0x10) != 0;
            int hits;
            if ((sides & 4) == 4) {
                boolean approaching;
                int ownSide;
                int otherSide;
                if (!hasFlag(-2147483647)) {
                    // Approaching means the other is not behind this actor, and at least one of
                    // them moves toward the other. Facing right, the other's left edge and this
                    // actor's right edge are pushed out by their velocities in pixels. For
                    // example, own right edge 100, other left 104 and velX 6 << 8 give 106, an
                    // overlap, so bit 4.
                    approaching = !(other.velX >= 0 && this.velX <= 0 || other.posX < this.posX);
                    ownSide = 2;
                    otherSide = 0;
                } else {
                    approaching = !(other.velX <= 0 && this.velX >= 0 || other.posX > this.posX);
                    ownSide = 0;
                    otherSide = 2;
                }
                // With bit 0x10 the plain boxes are still tested when not approaching; velocity is
                // added only when approaching.
                if (always || approaching) {
                    if (approaching) {
                        pool[otherSide] += other.velX >> 8;
                        pool_b[ownSide] += this.velX >> 8;
                    }
                    if (GameUtils.rectsIntersect(pool, pool_b)) {
                        hits = 4;
                    } else {
                        hits = 0;
                    }
                    if (approaching) {
                        pool[otherSide] -= other.velX >> 8;
                        pool_b[ownSide] -= this.velX >> 8;
                    }
                } else {
                    hits = 0;
                }
            } else {
                hits = 0;
            }
            if ((sides & 8) == 8) {
                boolean approaching;
                int otherSide;
                int ownSide;
                if (!hasFlag(-2147483647)) {
                    approaching = !(other.velX <= 0 && this.velX >= 0 || other.posX > this.posX);
                    otherSide = 2;
                    ownSide = 0;
                } else {
                    approaching = !(other.velX >= 0 && this.velX <= 0 || other.posX < this.posX);
                    otherSide = 0;
                    ownSide = 2;
                }
                if (always || approaching) {
                    if (approaching) {
                        pool[otherSide] += other.velX >> 8;
                        pool_b[ownSide] += this.velX >> 8;
                    }
                    if (GameUtils.rectsIntersect(pool, pool_b)) {
                        hits |= 8;
                    }
                    if (approaching) {
                        pool[otherSide] -= other.velX >> 8;
                        pool_b[ownSide] -= this.velX >> 8;
                    }
                }
            }
            if ((sides & 1) == 1) {
                // Downward test: this actor's box middle must not be above the other's bottom,
                // unless the other rises or this actor moves up.
                boolean approaching = !(other.velY <= 0 && this.velY >= 0
                        || (this.posY >> 8) + (this.anim.box[1] + this.anim.box[3]) / 2 < (other.posY >> 8) + other.anim.box[3]);
                if (always || approaching) {
                    if (approaching) {
                        pool[3] += other.velY >> 8;
                        pool_b[1] += this.velY >> 8;
                    }
                    if (GameUtils.rectsIntersect(pool, pool_b)) {
                        hits |= 1;
                    }
                    if (approaching) {
                        pool[3] -= other.velY >> 8;
                        pool_b[1] -= this.velY >> 8;
                    }
                }
            }
            if ((sides & 2) == 2) {
                // Upward test: needs the other falling or this actor rising, with this actor's box
                // middle at or above the other's top.
                boolean approaching = (other.velY < 0 || this.velY > 0)
                        && (this.posY >> 8) + (this.anim.box[3] + this.anim.box[1]) / 2 <= (other.posY >> 8) + other.anim.box[1];
                if (always || approaching) {
                    if (approaching) {
                        pool[1] += other.velY >> 8;
                        pool_b[3] += this.velY >> 8;
                    }
                    if (GameUtils.rectsIntersect(pool, pool_b)) {
                        hits |= 2;
                    }
                    if (approaching) {
                        pool[1] -= other.velY >> 8;
                        pool_b[3] -= this.velY >> 8;
                    }
                }
            }
            result = hits;
        }
        return result;
    }

    public final void setPosition(int x, int y) {
        this.posX = x << 8;
        this.posY = y << 8;
    }

    public void render(Graphics graphics) {
        if (this.anim != null) {
            this.anim.setPosition(this.posX >> 8, this.posY >> 8);
            this.anim.drawAtCamera(graphics);
            // Screen position of the actor, used to place the floating texts; screenHeight serves
            // as the horizontal limit.
            int x = (this.posX >> 8) - Camera.camX;
            int y = (this.posY >> 8) - Camera.camY;
            if (this.floatingTexts.size() != 0) {
                for (int i = 0; i < this.floatingTexts.size(); i++) {
                    String[] entry = (String[]) this.floatingTexts.elementAt(i);
                    int age = Integer.parseInt(entry[1]);
                    int style = Integer.parseInt(entry[2]);
                    // Texts starting with "-" are not drawn, but age like the others.
                    age++;
                    if (!entry[0].startsWith("-")) {
                        if (age > 0) {
                            // Texts are kept on screen horizontally and rise 10 pixels per frame
                            // of age, starting 55 pixels above the actor.
                            if (x < graphics.stringWidth(entry[0]) >> 1) {
                                x = (graphics.stringWidth(entry[0]) >> 1) + 10;
                            } else if (x > GameTables.screenHeight - graphics.stringWidth(entry[0])) {
                                x = GameTables.screenHeight - graphics.stringWidth(entry[0]) - 10;
                            }
                            GameUtils.drawOutlinedText(graphics, entry[0], x, y - 55 - age * 10, 33, 15979870, 0);
                        }
                    }
                    // The entry is removed and reinserted at the same index while younger than 10,
                    // so the order is kept; at age 10 it is dropped.
                    this.floatingTexts.removeElementAt(i);
                    if (age < 10) {
                        entry[1] = String.valueOf(age);
                        entry[2] = String.valueOf(style);
                        this.floatingTexts.insertElementAt(entry, i);
                    }
                }
            }

            // When drawSprite returns true the marker is dropped and lockedTargetId reset, so
            // setLockedTarget can create a new one.
            if (this.targetMarker != null && CGame.drawSprite(graphics, this.targetMarker)) {
                this.targetMarker = null;
                this.lockedTargetId = -1;
            }

            hasAbility(1);
            if (this.effectAnimation != null) {
                // Only the highest active slot is handled, and render returns after it. The
                // overlay moves from action 0 to 1 when its action ends, update sets action 2 when
                // the duration runs out, and the end of action 2 removes the overlay and resets
                // the slot.
                for (int i = 2; i >= 0; i--) {
                    if (this.effectActive[i]) {
                        if (this.effectAnimation.hasFlag(4)) {
                            if (this.effectAnimation.actionId == 0) {
                                this.effectAnimation.setAction(this.effectAnimation.actionId + 1);
                            } else if (this.effectAnimation.actionId == 2) {
                                this.effectAnimation = null;
                                resetEffect(i);
                            }
                        }
                        if (this.effectAnimation != null) {
                            this.effectAnimation.setX(this.posX >> 8);
                            this.effectAnimation.setY(this.posY >> 8);
                            this.effectAnimation.drawAtCamera(graphics);
                        }
                        return;
                    }
                }
            }
        }
    }

    /**
     * Same store as writeStaticShort, using this actor's linkId.
     */
    public final void writeLinkedShort(short field, int value) {
        if (this.linkId >= 0) {
            if (this.linkId >= 0) {
                GameData.eventData[(field & 0xff) + GameData.sceneOffsets[this.linkId]] = (short) value;
            }
        }
    }

    /**
     * Returns true only when the game mode is not 2, flag 0x20 is clear and the actor is not
     * frozen by flag 0x1000000.
     */
    public boolean update() {
        boolean result = false;
        int steps = 0;
        if (CGame.gameMode != 2 && !hasFlag(-2147483616)) {
            if (this.stats[0] <= 0) {
                clearAllEffects();
            } else {
                for (int i = 0; i < this.effectActive.length; i++) {
                    if (this.effectActive[i]) {
                        // The duration counts down every tick; at 0 or below, the overlay is sent
                        // to action 2, which render uses to finish the effect.
                        if (--this.effectDuration[i] <= 0 && this.effectAnimation != null && this.effectAnimation.actionId != 2) {
                            this.effectAnimation.setAction(2);
                        }
                        switch (i) {
                            case 0:
                                // The period in ticks is 2000 / GameTables.framesPerSecond (1000 for
                                // index 2), so 50 frames per second give 40 and 20. A rate of 0, or
                                // one above the constant, makes the divisor zero and throws.
                                if (this.effectDuration[i] % (2000 / GameTables.framesPerSecond) == 0) {
                                    System.out.println("火");
                                    takeDamage(-this.effectAmount[i]);
                                }
                                break;
                            case 2:
                                if (this.effectDuration[i] % (1000 / GameTables.framesPerSecond) == 0) {
                                    takeDamage(-this.effectAmount[i]);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
            }
            // Set by attack: pendingHit[3] feeds applyHit, [4] becomes pendingMove, [1] the
            // play speed, and [2] the push in pixels.
            if (hasFlag(1082130432)) {
                clearFlag(1082130432);
                // applyHit fails for an invulnerable or dead actor, and then nothing is queued.
                if (applyHit(this.pendingHit[3]) && !hasFlag(1090519040)) {
                    this.pendingMove = this.pendingHit[4];
                    this.anim.waitTicks = this.pendingHit[1];
                    // Ability bit 8 turns the push into a one-tick impulse for applyPhysics;
                    // without it posX jumps directly.
                    if (hasAbility(8)) {
                        this.impulseX = this.pendingHit[2] << 8;
                    } else {
                        this.posX += this.pendingHit[2] << 8;
                    }
                    this.moveQueued = true;
                }
            }

            if (!hasFlag(1090519040)) {
                if (canAct() && getRange() != 0) {
                    // pendingMove 5 steps backward by one pixel (-1) and larger values forward
                    // (+1); below 5, 0 means the facing direction and other values are used as the
                    // step itself.
                    if (this.pendingMove >= 5) {
                        int step = this.pendingMove == 5 ? -1 : 1;
                        if (!hasAbility(8)) {
                            // Moves one pixel at a time, up to getRange() pixels, re-probing tiles
                            // after each step and stopping at the first hitBackWall.
                            while (steps < getRange()) {
                                readBoxInto(1, pool);
                                moveBox(pool, getFacingSign());
                                if (this.hitBackWall) {
                                    break;
                                }
                                steps++;
                                this.posX += step * 256;
                            }
                        } else {
                            this.impulseX = step * (getRange() << 8);
                        }
                    } else {
                        // attack stores the attacker's facing sign here through pendingHit[4], so
                        // the push follows that direction.
                        int step = this.pendingMove == 0 ? getFacingSign() : this.pendingMove;
                        if (!hasAbility(8)) {
                            while (steps < getRange()) {
                                readBoxInto(1, pool);
                                moveBox(pool, getFacingSign());
                                if (step == 1) {
                                    // moveBox is given the facing sign, so front and back are
                                    // relative to facing. A forward step stops at the wall on the
                                    // facing side, and any other step stops at hitBackWall when
                                    // facing right or at hitFrontWall when facing left.
                                    if (!this.hitFrontWall && getFacingSign() == 1 || !this.hitBackWall && getFacingSign() == -1) {
                                        steps++;
                                        this.posX += step * 256;
                                        continue;
                                    }
                                    break;
                                }
                                if ((this.hitBackWall || getFacingSign() != 1) && (this.hitFrontWall || getFacingSign() != -1)) {
                                    break;
                                }
                                steps++;
                                this.posX += step * 256;
                            }
                        } else {
                            this.impulseX = step * (getRange() << 8);
                        }
                    }
                }
                result = true;
            }
        }
        return result;
    }

    public boolean setState(int newState) {
        boolean changed = false;
        // -1 changes nothing and returns false.
        if (newState != -1) {
            writeLinkedShort((short) 3, newState);
            this.prevState = this.state;
            // Leaving state 27 ends invulnerability at once.
            if (this.state == 27) {
                this.invulnerableTimer = 0;
            }
            this.state = newState;
            this.anim.clearFlag(15);
            short previous = (short) this.prevState;
            short current = (short) this.state;
            this.stats[25] = current;
            this.stats[26] = previous;
            this.stateTicks = 0;
            // pendingMove survives only into states 4, 5 and 9, so a queued push is kept through
            // them.
            if (newState != 5 && newState != 4 && newState != 9) {
                this.pendingMove = 0;
            }
            if (newState == 4) {
                setFlag(1075838976);
            }
            changed = true;
        }
        return changed;
    }

    public final boolean load(int activeIndex, int linkId, boolean force) {
        boolean loaded = false;
        // An already loaded actor is left as it is. Flags and linkId are read before the flag 2
        // check, so a refused load still overwrites them while activeIndex stays negative.
        if (this.activeIndex < 0) {
            this.linkId = linkId;
            if (this.linkId >= 0) {
                this.flags = readStat(2);
                // kill and grabTarget store flag 2, so such records are skipped unless force is
                // true.
                if (!force && hasFlag(-2147483646)) {
                    return loaded;
                }
                this.classId = readStat(0);
                this.posX = readStat(8) << 8;
                this.posY = readStat(9) << 8;
                this.spriteIndex = readStat(5);
                this.spawnFlag = readStat(14);
                this.renderClassId = GameData.groupStart[this.classId];
                if (GameConfig.debug && hasFlag(-2147483640) && this.renderClassId > 0 && GameData.sprites[this.renderClassId] == null) {
                    System.out.println("you are a foolish pig");
                    System.out.println("m_classID>>=" + this.classId + "   Animationsi's flag is not seleceted");
                }
                this.animId = readStat(7);
                this.state = readStat(3);
            } else {
                // With no stored record, the flags get this fixed value.
                this.flags = -2147483636;
            }
            this.activeIndex = activeIndex;
            loaded = true;
        }
        return loaded;
    }

    public boolean isHitBy(Actor actor) {
        return false;
    }

    public void reset() {
        this.velX = 0;
        this.velY = 0;
        this.accelX = 0;
        this.accelY = 0;
        this.invulnerableTimer = 0;
        // classId must be 0 or more here, since it indexes groupEnd.
        this.idleAnimId = GameData.groupEnd[this.classId];
        this.stateTicks = 0;
        setFlag(1077936128);
        this.lastPosX = this.posX;
        this.lastPosY = this.posY;
        this.isMoving = false;
        this.isKnockedBack = false;
        this.playingTimedAnim = false;
        this.onSlope = false;
        this.markerPending = false;
        this.moveQueued = false;
        // The animation is created before setAnimation so the action has a target; with
        // renderClassId -1, anim stays null and setAnimation only logs.
        if (this.anim == null && this.renderClassId != -1) {
            this.anim = new PositionedActor(GameData.sprites[this.renderClassId], this.posX >> 8, this.posY >> 8);
        }
        for (int i = 0; i < this.aiParams.length; i++) {
            this.aiParams[i] = 0;
        }
        this.pathIndex = -1;
        this.carrier = null;
        this.floatingTexts.removeAllElements();
        setAnimation(this.animId);
        // Registers with Touch on every reset.
        Touch.register(this);
        setFlag(1074266112);
        this.initialized = true;
        clearAllEffects();
    }

    public final void readBoxInto(int boxType, short[] box) {
        int offset;
        // Type 1 is the body box (entries 0..3); any other value gives the attack box (4..7). The
        // box is moved to world pixels.
        if (boxType == 1) {
            offset = 0;
        } else {
            offset = 4;
        }
        System.arraycopy(this.anim.box, offset, box, 0, 4);
        GameUtils.offsetRect(box, this.posX >> 8, this.posY >> 8);
    }

    public final boolean overlapsActor(Actor otherActor) {
        otherActor.readBoxInto(1, pool);
        // Compares the other's live body box with this actor's stored record box, so linkId must
        // be 0 or more.
        readBox(this.linkId, pool_b);
        return GameUtils.rectsIntersect(pool, pool_b);
    }

    public boolean applyHit(int attackPower) {
        boolean hit = true;
        // Damage is attackPower plus the random part from randomInt(-20, 0). Returns false only
        // when invulnerable or dead; a MISS still returns true.
        if (this.invulnerableTimer <= 0 && this.stats[0] > 0) {
            // A group-54 actor with no stored record shows MISS and takes no damage.
            if (GameData.groupEnd[this.classId] == 54) {
                if (this.linkId < 0) {
                    addFloatText(attackPower, "MISS", (byte) 1);
                } else {
                    takeDamage(GameUtils.randomInt(-20, 0) + -attackPower);
                }
            } else {
                takeDamage(GameUtils.randomInt(-20, 0) + -attackPower);
            }
            setFlag(1074790400);
        } else {
            hit = false;
        }
        return hit;
    }

    public final boolean checkAiCondition(Actor actor) {
        boolean met = true;
        // The condition kind and its arguments come from the given actor, but kind 3 compares this
        // actor's screen y.
        switch (actor.aiParams[1]) {
            case -1:
                break;
            case 0:
                readBox(actor.linkId, pool);
                met = GameUtils.rectsIntersect(Camera.viewRect, pool);
                break;
            case 1: {
                int targetSlot = actor.aiParams[3];
                int threshold = actor.aiParams[2];
                // Out of the 0..100 range the condition fails. An active target passes when its HP
                // is at most the threshold; an inactive one passes when bit 0x80 of its stored
                // flags is set.
                if (targetSlot >= 0 && targetSlot <= 100) {
                    if (CGame.shellToActorIndex[targetSlot] != -1) {
                        Actor target = CGame.actorPool[CGame.shellToActorIndex[targetSlot]];
                        if (target.stats[0] > threshold) {
                            met = false;
                        }
                        break;
                    }
                    if ((GameData.eventData[GameData.sceneOffsets[targetSlot] + 2] & 0x80) != 128) {
                        met = false;
                    }
                    break;
                }
                met = false;
                break;
            }
            case 2:
                // Post-decrement countdown. Starting at 2, it fails for the values 2, 1 and 0,
                // then passes from -1 on, leaving the counter at -2 and lower.
                if (actor.aiParams[2]-- >= 0) {
                    met = false;
                }
                break;
            case 3: {
                int limit = actor.aiParams[16];
                if ((this.posY >> 8) - Camera.camY <= limit) {
                    met = false;
                }
                break;
            }
            default:
                met = false;
                break;
        }
        return met;
    }

    public byte[][] getFrameData() {
        // Builds new arrays on each call; the second row is empty.
        return new byte[][]{defaultFrames, new byte[0]};
    }

    public void onFrameEnd() {
    }

    // 标志位只使用低 30 位
    public final boolean hasFlag(int i) {
        // Every bit of the mask must be set. The top two bits are dropped, so hasFlag(-2147483647)
        // tests bit 1, the facing flag.
        int mask = 0x3fffffff & i;
        return (this.flags & mask) == mask;
    }

    /**
     * Negative sets the left-facing flag, positive clears it, and 0 leaves facing unchanged.
     */
    public final void applyFacing(int i) {
        if (i < 0) {
            setFlag(-2147483647);
            if (this.anim != null) {
                this.anim.setFacing(-1);
            }
        } else if (i > 0) {
            clearFlag(-2147483647);
            if (this.anim != null) {
                this.anim.setFacing(1);
            }
        }
    }

    public final boolean tryRelease() {
        boolean released = false;
        // Refused while flag 0x100 is set, or while a script is active and this actor follows a
        // path.
        if (this.activeIndex >= 0 && (CGame.activeScript < 0 || this.pathIndex < 0) && !hasFlag(-2147483392)) {
            this.activeIndex = -1;
            released = true;
        }
        return released;
    }

    public final void release() {
        if (this.carrier != null) {
            this.carrier = null;
        }
        // CGame.player must be set when this runs.
        if (CGame.player.carrier == this) {
            CGame.player.carrier = null;
        }
        if (this.anim != null) {
            this.anim.release();
            this.anim = null;
        }
    }

    public final void kill() {
        if (this.activeIndex >= 0) {
            // The flags are set before the write below, so the stored record keeps the removed
            // state that makes load skip it unless forced.
            setFlag(-2147483520);
            clearFlag(-2147483392);
            setFlag(-2147483646);
            this.velX = 0;
            if (this.linkId >= 0) {
                writeLinkedShort((short) 2, this.flags & 0x300000ff);
            }
            int index = this.activeIndex;
            // The next entry in the active chain is read before removal, so if
            // CGame.nextActiveIndex pointed at this actor it moves on to the following one.
            int freeIndex = CGame.activeChain[index];
            if (CGame.removeActor(this.activeIndex) != null) {
                release();
                if (CGame.nextActiveIndex == index) {
                    CGame.nextActiveIndex = freeIndex;
                }
            }
            writeLinkedShort((short) 2, this.flags & 0x300000ff);
        }
    }

    public final void setFlag(int i) {
        this.flags |= 0x3fffffff & i;
    }

    public final int getFacingSign() {
        return hasFlag(-2147483647) ? -1 : 1;
    }

    public final void clearFlag(int i) {
        this.flags &= ~(0x3fffffff & i);
    }

    /**
     * The effect overlay advances even while flag 0x1000000 freezes the main animation.
     */
    public final void updateAnimation() {
        if (this.anim != null) {
            if (this.effectAnimation != null) {
                this.effectAnimation.update();
            }
            if (!hasFlag(1090519040)) {
                this.anim.update();
            }
        }
    }

    public final boolean hasAbility(int i) {
        // Bit test on the class's entry in GameData.cellTypes; classId must be 0 or more.
        return (GameData.cellTypes[this.classId] & i) != 0;
    }

    public final short readStat(int field) {
        short value;
        if (this.linkId < 0) {
            int slot = this.slotIndex;
            // Without a record or a slot, every field reads as 0.
            value = slot < 0 ? (short) 0 : GameData.eventData[GameData.sceneOffsets[slot] + (field & 0xff)];
        } else {
            value = GameData.eventData[(field & 0xff) + GameData.sceneOffsets[this.linkId]];
        }
        return value;
    }

    public final void grabTarget() {
        // Does nothing while the player has no HP. Any other script actor is killed first, so only
        // one runs.
        if (CGame.player.stats[0] > 0) {
            if (CGame.scriptActor != null && CGame.scriptActor != this) {
                CGame.scriptActor.pathIndex = -1;
                CGame.scriptActor.kill();
            }
            // Storing flag 2 makes load skip this record unless forced.
            setFlag(-2147483646);
            if (this.linkId >= 0) {
                writeLinkedShort((short) 2, this.flags & 0x300000ff);
            }
            CGame.activeScript = CGame.findGroup(this.linkId);
            CGame.scriptLinkId = this.linkId;
            CGame.scriptActor = this;
            // scriptStep -1 lies before any keyframe step.
            CGame.scriptStep = -1;
        }
    }

    // 按脚本关键帧（每帧 9 字节）移动并切换动画
    public final void followScript() {
        // Each keyframe is 9 bytes: a two-byte step, an animation id, then two-byte x and y at
        // offsets 4 and 6, and flags at offset 8.
        byte[] keyframes = GameData.entryData[CGame.activeScript][this.pathIndex];
        int count = keyframes.length / 9;
        int offset;
        while (true) {
            offset = this.keyframeIndex * 9;
            byte keyFlags = keyframes[offset + 8];
            if (CGame.scriptStep == GameUtils.combineBytes(keyframes[offset], keyframes[offset + 1])) {
                // Keyframe changes apply only on ticks divisible by 3, so one script step lasts 3
                // ticks, matching the * 3 in the interpolation.
                if (CGame.scriptTick % 3 == 0) {
                    // Flag bit 2 clears flag 8, otherwise it is set; bit 1 faces left; bit 8 ends
                    // the path; bit 4 kills the actor unless it owns the script.
                    if ((keyFlags & 2) == 2) {
                        clearFlag(-2147483640);
                    } else {
                        setFlag(-2147483640);
                    }
                    if ((keyFlags & 1) == 1) {
                        setFlag(-2147483647);
                    } else {
                        clearFlag(-2147483647);
                    }
                    if ((keyFlags & 8) == 8) {
                        this.pathIndex = -1;
                        return;
                    }
                    if ((keyFlags & 4) == 4 && this.linkId != CGame.scriptLinkId) {
                        this.pathIndex = -1;
                        kill();
                        return;
                    }
                    int newAnim = keyframes[offset + 2] & 0xff;
                    this.posX = GameUtils.combineBytes(keyframes[offset + 4], keyframes[offset + 5]) << 8;
                    this.posY = GameUtils.combineBytes(keyframes[offset + 6], keyframes[offset + 7]) << 8;
                    // For group-2 actors, animations 12 and 13 switch CGame.scriptFlag off and on,
                    // and others except 9 to 11 fire onScriptEvent when renderClassId is 3; the
                    // animation is still set afterwards.
                    if (GameData.groupEnd[this.classId] == 2 && newAnim != 9 && newAnim != 10 && newAnim != 11) {
                        if (newAnim == 12) {
                            CGame.scriptFlag = false;
                        } else if (newAnim == 13) {
                            CGame.scriptFlag = true;
                        } else if (this.renderClassId == 3) {
                            CGame.onScriptEvent();
                        }
                    }
                    setAnimation(newAnim);
                }
                break;
            }
            // Stops searching when the step lies past the last keyframe or strictly between this
            // keyframe and the next; otherwise keyframeIndex moves toward the matching keyframe.
            if (CGame.scriptStep > (GameUtils.combineBytes(keyframes[keyframes.length - 9], keyframes[keyframes.length - 8]) & 0xffff)
                    || CGame.scriptStep > GameUtils.combineBytes(keyframes[offset], keyframes[offset + 1])
                    && CGame.scriptStep < GameUtils.combineBytes(keyframes[offset + 9], keyframes[offset + 10])) {
                break;
            }
            if (CGame.scriptStep < GameUtils.combineBytes(keyframes[offset], keyframes[offset + 1])) {
                this.keyframeIndex--;
                if (this.keyframeIndex < 0) {
                    clearFlag(-2147483640);
                    this.keyframeIndex = 0;
                    return;
                }
                continue;
            }
            if (CGame.scriptStep >= GameUtils.combineBytes(keyframes[offset + 9], keyframes[offset + 10])) {
                this.keyframeIndex++;
            }
        }
        if (this.velX == 0 && this.velY == 0 && this.accelX == 0 && this.accelY == 0) {
            // count is decremented first, so the last keyframe, which has no successor, is not
            // interpolated.
            if (this.keyframeIndex < --count) {
                // 在当前与下一关键帧之间线性插值
                short fromX = GameUtils.combineBytes(keyframes[offset + 4], keyframes[offset + 5]);
                short fromY = GameUtils.combineBytes(keyframes[offset + 6], keyframes[offset + 7]);
                short toX = GameUtils.combineBytes(keyframes[offset + 13], keyframes[offset + 14]);
                short toY = GameUtils.combineBytes(keyframes[offset + 15], keyframes[offset + 16]);
                int span = (GameUtils.combineBytes(keyframes[offset + 9], keyframes[offset + 10]) - GameUtils.combineBytes(keyframes[offset], keyframes[offset + 1])) * 3;
                int elapsed = CGame.scriptTick - GameUtils.combineBytes(keyframes[offset], keyframes[offset + 1]) * 3;
                // A keyframe at step 10 with x 100 and the next at step 14 with x 140 gives span
                // 12; at scriptTick 36, elapsed is 6, so x = 100 + 40 * 6 / 12 = 120.
                this.posX = fromX + (toX - fromX) * elapsed / span << 8;
                this.posY = elapsed * (toY - fromY) / span + fromY << 8;
            }
        } else {
            // With any velocity or acceleration, the actor integrates its own motion instead of
            // following the keyframes.
            this.velX += scaleMovement(this.accelX);
            this.velY += scaleMovement(this.accelY);
            this.posX += scaleMovement(this.velX);
            this.posY += scaleMovement(this.velY);
        }
    }

    public final void setAnimation(int animId) {
        // animId is stored even when the animation is missing or frozen, so a later reset or
        // unfreeze plays it.
        this.animId = animId;
        if (this.anim == null) {
            System.out.println("actorID>>>" + this.linkId + " , aiID>>>" + GameData.groupEnd[this.classId] + ">>>>的动画数据为null");
        } else if (!hasFlag(1090519040)) {
            this.anim.clearFlag(8);
            this.anim.setFacing(getFacingSign());
            this.anim.setPosition(this.posX >> 8, this.posY >> 8);
            this.anim.setAction(animId);
            setFlag(1077936128);
        }
    }

    public final void updateCamera() {
        // With focusTarget 0 and defaultFocus 0x0A08, the mode is 0x0A08. Its second byte gives
        // ((0x0A00 - 0x800) >> 8) * tileCols = 2 * tileCols of horizontal lead, mirrored when
        // facing left unless focusTarget sets that byte.
        int mode = ~0xffffff & focusTarget
                | ((focusTarget & 0xff) != 0 ? focusTarget : this.defaultFocus) & 0xff
                | ((focusTarget & 0xff00) != 0 ? focusTarget : this.defaultFocus) & 0xff00;
        if ((0x10000000 & mode) == 0 && (mode & 0x40000000) == 0) {
            // Low byte 8 means no vertical offset; each unit away from 8 shifts by tileRows.
            // With 0x10000000 set and 0x20000000 clear, cameraClampY keeps its previous value.
            this.cameraClampY = (this.posY >> 8) - ((mode & 0xff) - 8) * tileRows;
        } else if ((0x20000000 & mode) != 0) {
            this.cameraClampY = Camera.centerY;
        }
        int offsetX = (((mode & 0xff00) - 2048) >> 8) * tileCols;
        int shift = getFacingSign() == -1 && (focusTarget & 0xff00) == 0 ? -offsetX : offsetX;
        int targetX = (this.posX >> 8) - shift;
        // Modes 0x2000000 and 0x8000000 pin the camera x and keep the actor inside the view
        // through clampToCamera; 0x40000000 overrides everything with the current camera centre.
        if ((mode & 0x2000000) != 0) {
            targetX = cameraTargetX;
            clampToCamera();
        } else if ((mode & 0x4000000) != 0) {
            this.cameraClampY = cameraTargetY;
        } else if ((mode & 0x8000000) != 0) {
            targetX = cameraTargetX;
            this.cameraClampY = cameraTargetY;
            clampToCamera();
        }
        if ((mode & 0x40000000) != 0) {
            targetX = Camera.centerX;
            this.cameraClampY = Camera.centerY;
        }

        Camera.setCenter(targetX, this.cameraClampY);

        if ((mode & 0x2000000) == 0 && (mode & 0x4000000) == 0 && (mode & 0x8000000) == 0 && (0x10000000 & mode) == 0
                && (mode & 0x40000000) == 0 && (0x20000000 & mode) == 0) {
            focusTarget = 0;
        }
    }

    public final void tickInvulnerable() {
        // Never goes below 0, so calling it every tick is harmless.
        this.invulnerableTimer--;
        if (this.invulnerableTimer <= 0) {
            this.invulnerableTimer = 0;
        }
    }

    public final void setLockedTarget(int targetId) {
        // Setting the same id again does nothing. -1 only clears the id and leaves an existing
        // marker to render.
        if (this.lockedTargetId != targetId) {
            this.lockedTargetId = targetId;
            if (this.lockedTargetId != -1) {
                short commonAnimId = GameData.worldLeft;
                if (commonAnimId >= 0 && commonAnimId < GameData.sprites.length) {
                    if (this.targetMarker == null) {
                        // The marker is placed at the horizontal centre of the box, 20 pixels
                        // above its top, and is created only when none exists.
                        int x = (this.posX >> 8) + (this.anim.box[0] + this.anim.box[2]) / 2;
                        int y = (this.posY >> 8) + this.anim.box[1] - 20;
                        this.targetMarker = new PositionedActor(GameData.sprites[commonAnimId], x, y, this.lockedTargetId);
                    }
                } else {
                    System.out.println(">>公共动画绘制(): Public AnimationID=" + commonAnimId + ", 请检测公共动画的设置是否正确！！！！！");
                }
            }
        }
    }

    public final void resetMotion() {
        // Clears the per-tick motion state and the clamp box, but leaves velocity and acceleration
        // as they are.
        this.physicsFlags = 0;
        this.impulseX = 0;
        this.impulseY = 0;
        this.collisionFlags = 0;
        resetClampBox();
    }

    /**
     * Without bit 0x1000000 of physicsFlags, the velocity is the whole step. With it, the body
     * box's leading edges are swept through 32-pixel tiles, snapped to blocking tiles and slopes,
     * and moveBox then probes the box shifted by the final step.
     */
    public final void applyPhysics() {
        if ((this.physicsFlags & 0x1000000) != 0) {
            this.collisionFlags = 0;
            readBoxInto(1, this.box);
            // A box with no width or height skips the sweep; stepX and stepY stay 0 from the last
            // call, so the position does not change this tick.
            if (this.box[0] != this.box[2] && this.box[1] != this.box[3]) {
                int moveX = this.velX + this.impulseX;
                int moveY = this.velY + this.impulseY;
                if (this.velY == 0 && (this.physicsFlags & 1) != 0) {
                    this.collisionFlags |= 1;
                    // 5120 is 20 pixels; bit 1 of collisionFlags records the forced move.
                    moveY = this.facingLeft ? -5120 : 5120;
                }
                int xSide;
                // The leading edges are the right one when moving right or still and the bottom
                // one when moving down or still.
                if (moveX >= 0) {
                    xSide = 2;
                } else {
                    xSide = 0;
                }
                int ySide;
                if (moveY >= 0) {
                    ySide = 3;
                } else {
                    ySide = 1;
                }
                System.arraycopy(this.box, 0, this.nextBox, 0, 4);
                this.nextBox[xSide] += moveX >> 8;
                this.nextBox[ySide] += moveY >> 8;
                short[] box = this.box;
                short[] nextBox = this.nextBox;
                int hits = 0;
                // When neither leading edge moves by a whole pixel, there is nothing to sweep and
                // no hits.
                if (nextBox[xSide] == box[xSide] && nextBox[ySide] == box[ySide]) {
                    hits = 0;
                } else {
                    if (this.clampActive) {
                        if (nextBox[xSide] < this.clampBox[0] || nextBox[xSide] > this.clampBox[2]) {
                            nextBox[xSide] = this.clampBox[xSide];
                            hits = 4;
                        }
                        if (nextBox[ySide] < this.clampBox[1] || nextBox[ySide] > this.clampBox[3]) {
                            nextBox[ySide] = this.clampBox[ySide];
                            hits |= 8;
                        }
                        resetClampBox();
                    }
                    int half = ySide >> 1;
                    short fromX = box[xSide];
                    // A downward sweep starts one pixel below the bottom edge.
                    int fromY = half + box[ySide];
                    short backX = box[2 - xSide];
                    short backY = box[4 - ySide];
                    short toX = nextBox[xSide];
                    short toY = nextBox[ySide];
                    int fromCol = fromX >> 5;
                    int backCol = backX >> 5;
                    int toCol = toX >> 5;
                    int fromRow = fromY >> 5;
                    int backRow = backY >> 5;
                    int toRow = toY >> 5;
                    // stepCol is +1 for right and -1 for left; stepRow is +1 for down and -1 for
                    // up.
                    int stepCol = xSide - 1;
                    int stepRow = ySide - 2;
                    boolean leadingCol = fromRow == toRow;
                    int col = leadingCol ? fromCol : backCol;
                    int endCol = toCol + stepCol;
                    int endRow = toRow + stepRow;
                    // True whenever the sweep runs downward, including when standing still;
                    // moveBox then treats kind 17 as solid.
                    this.onSlope = stepRow == 1;
                    scan:
                    for (; col != endCol; col += stepCol) {
                        if (!leadingCol) {
                            leadingCol = col == fromCol;
                        }
                        boolean leadingRow = !leadingCol;
                        for (int row = leadingCol ? backRow : fromRow; row != endRow; row += stepRow) {
                            if (!leadingRow) {
                                leadingRow = row == fromRow;
                            }
                            int tileBit = 1 << CGame.mapData.tiles.tileTypeAt(col, row);
                            int blocking = 0;
                            if ((wallTileMask & tileBit) != 0) {
                                blocking = 4;
                            }
                            if ((floorTileMask & tileBit) != 0) {
                                blocking |= 8;
                            }
                            if ((tileBit & oneWayTileMask) != 0) {
                                blocking |= 0x200;
                            }
                            // 单向平台只在向下移动时阻挡
                            if (leadingRow && ((blocking & 8) != 0 || (blocking & 0x200) != 0 && stepRow == 1)) {
                                hits |= 8;
                                nextBox[ySide] = (short) ((edgeCellOffset[ySide] + row << 5) + edgePixelOffset[ySide]);
                                // Later columns stop at the row just blocked, so the box cannot
                                // pass below that floor further along.
                                endRow = row + stepRow;
                                break;
                            }
                            if (leadingCol && (blocking & 4) != 0) {
                                hits |= 4;
                                nextBox[xSide] = (short) ((edgeCellOffset[xSide] + col << 5) + edgePixelOffset[xSide]);
                                break scan;
                            }
                        }
                    }
                }
                this.collisionFlags |= hits;
                this.movedBox[0] = this.nextBox[0];
                this.movedBox[1] = this.nextBox[1];
                this.movedBox[2] = this.nextBox[2];
                this.movedBox[3] = this.nextBox[3];
                if ((this.physicsFlags & 4) != 0) {
                    this.collisionFlags |= hits;
                }
                this.originBox[0] = this.box[0];
                this.originBox[1] = this.box[1];
                this.originBox[2] = this.box[2];
                this.originBox[3] = this.box[3];
                this.movedBox[0] = this.nextBox[0];
                this.movedBox[1] = this.nextBox[1];
                this.movedBox[2] = this.nextBox[2];
                this.movedBox[3] = this.nextBox[3];
                // dx and dy are the pixel moves of the leading edges after blocking.
                int dx = this.movedBox[xSide] - this.originBox[xSide];
                int dy = this.movedBox[ySide] - this.originBox[ySide];
                if ((this.physicsFlags & 0x10) != 0 && (this.collisionFlags & 0xc) != 0) {
                    if (dx == 0) {
                        dy = 0;
                    } else if (dy == 0) {
                        dx = 0;
                    } else {
                        // Both moves scale by the smaller remaining fraction. moveX and moveY of
                        // 2560 with dx 5 and dy 8 give ratios 512 and 320, so dy becomes 2560 /
                        // 512 = 5. A ratio of 256 or less stops the actor.
                        int ratioX = moveX / dx;
                        int ratioY = moveY / dy;
                        if (ratioX > 256 && ratioY > 256) {
                            if (ratioX < ratioY) {
                                dx = moveX / ratioY;
                            } else if (ratioX > ratioY) {
                                dy = moveY / ratioX;
                            }
                        } else {
                            dx = 0;
                            dy = 0;
                        }
                    }
                }
                if ((this.collisionFlags & 1) != 0) {
                    // A completed forced move with bit 8 is cancelled and bit 1 is turned into bit
                    // 2; a blocked one just drops bit 1.
                    if (dy == moveY >> 8) {
                        if ((this.physicsFlags & 8) != 0) {
                            dx = 0;
                            dy = 0;
                            this.collisionFlags &= ~1;
                            this.collisionFlags |= 2;
                        }
                    } else {
                        this.collisionFlags &= ~1;
                    }
                }
                if (this.velY >= 0) {
                    // 贴合斜坡地面
                    int footX = (this.posX >> 8) + dx;
                    int footY = (this.posY >> 8) + dy;
                    int tileCol = footX >> 5;
                    int tileRow = footY >> 5;
                    int type = CGame.mapData.tiles.tileTypeAt(tileCol, tileRow);
                    int typeBit = 1 << type;
                    int groundY;
                    ground:
                    {
                        // Mask 0x13f0 selects types 4 to 9 and 12. When the foot tile is none of
                        // these, the tile one pixel lower is tried, and groundY -1 means no
                        // ground.
                        if ((typeBit & 0x13f0) == 0) {
                            tileRow = footY + 1 >> 5;
                            type = CGame.mapData.tiles.tileTypeAt(tileCol, tileRow);
                            typeBit = 1 << type;
                            if ((typeBit & 0x13f0) == 0) {
                                groundY = -1;
                                break ground;
                            }
                        } else if ((typeBit & 0x80) != 0) {
                            tileRow--;
                            type = CGame.mapData.tiles.tileTypeAt(tileCol, tileRow);
                            typeBit = 1 << type;
                            if ((typeBit & 0x13f0) == 0) {
                                tileRow++;
                                type = CGame.mapData.tiles.tileTypeAt(tileCol, tileRow);
                                typeBit = 1 << type;
                            }
                        }
                        if ((typeBit & 0x1370) != 0) {
                            int inTile = footX & 0x1f;
                            if ((TileLayer.lastFlags & 0x80) == 0) {
                                this.collisionFlags |= 0x40;
                                inTile = 16 - inTile;
                            } else {
                                this.collisionFlags |= 0x80;
                            }
                            if ((typeBit & 0x70) != 0) {
                                // Types 4 to 6 rise a third of a pixel per pixel. Type 4 at
                                // tileRow 3 with inTile 8 gives 128 - (64 + 8) / 3 = 104.
                                groundY = ((tileRow + 1) << 5) - (((6 - type) << 5) + inTile) / 3;
                            } else if ((typeBit & 0x300) != 0) {
                                groundY = ((tileRow + 1) << 5) - (((9 - type) << 5) + inTile) / 2;
                                this.collisionFlags |= 0x100;
                            } else {
                                groundY = ((tileRow + 1) << 5) - inTile;
                                Log.v("PY=", groundY + " " + inTile);
                            }
                        } else {
                            groundY = tileRow << 5;
                        }
                    }
                    if (groundY >= 0) {
                        // Puts the foot one pixel above the ground line and reports it as a
                        // vertical block.
                        dy += groundY - footY - 1;
                        this.collisionFlags |= 8;
                    }
                }
                // An unclipped move keeps its sub-pixel part; a clipped one becomes whole pixels.
                if (moveX >> 8 == dx) {
                    this.stepX = moveX;
                } else {
                    this.stepX = dx << 8;
                }
                if (moveY >> 8 == dy) {
                    this.stepY = moveY;
                } else {
                    this.stepY = dy << 8;
                }
            }
            readBoxInto(1, pool);
            if (this.stepX != 0) {
                pool[0] += scaleMovement(this.stepX) >> 8;
                pool[2] += scaleMovement(this.stepX) >> 8;
            }
            if (this.stepY != 0) {
                pool[1] += scaleMovement(this.stepY) >> 8;
                pool[3] += scaleMovement(this.stepY) >> 8;
            }
            moveBox(pool, getFacingSign());
        } else {
            this.collisionFlags = 0;
            this.stepX = scaleMovement(this.velX);
            this.stepY = scaleMovement(this.velY);
        }
        // Bit 0x20 freezes position and velocity; steps and impulses are still cleared below.
        if ((this.physicsFlags & 0x20) == 0) {
            this.posX += scaleMovement(this.stepX);
            this.posY += scaleMovement(this.stepY);
            this.velX += scaleMovement(this.accelX);
            this.velY += scaleMovement(this.accelY);
        }
        // Steps are cleared before onFrameEnd and impulses after it, so onFrameEnd still sees this
        // tick's impulse.
        this.stepY = 0;
        this.stepX = 0;
        onFrameEnd();
        this.impulseX = 0;
        this.impulseY = 0;
    }

    public final void fall() {
        // 25600 is 100 pixels before scaling. velY is set to 0 afterwards, not back to its earlier
        // value.
        this.velY = 25600;
        applyPhysics();
        this.velY = 0;
    }

    public final void clearCollisionFlags() {
        this.hitLeftWall = false;
        this.hitFrontWall = false;
        this.hitBackWall = false;
        this.hitCeiling = false;
        this.hitSolid = false;
        this.hitExit = false;
        this.hitMid = false;
        this.hitFrontEdge = false;
        this.hitBackEdge = false;
        this.hitFrontBottom = false;
        this.onLadder = false;
        this.hitLadderA = false;
        this.hitLadderB = false;
        this.ledgeAhead = false;
        this.touchesSpecialA = false;
        this.touchesSpecialB = false;
        this.blockedFlag = false;
        this.clearPath = true;
        this.ladderAtHead = false;
        this.ladderTop = false;
        this.hitFrontTop = false;
        this.carrierAbove = false;
        this.carrierBelow = false;
        this.ledgeC = false;
        this.ledgeD = false;
        this.hitBackDeep = false;
        this.hitFrontDeep = false;
    }

    public final int getDirectionIndex() {
        // Frame counts 8 to 14 map to 0 to 6, so 11 gives 3; any other count gives -1.
        switch (getFrameCount()) {
            case 8:
                return 0;
            case 9:
                return 1;
            case 10:
                return 2;
            case 11:
                return 3;
            case 12:
                return 4;
            case 13:
                return 5;
            case 14:
                return 6;
            default:
                return -1;
        }
    }

    public final void respawnIfDead() {
        // Runs when stats[27] is -1 or FlyerTables has no effect table: it sets stats[31] to 1 and
        // enters the state held in stats[32].
        if (this.stats[27] == -1 || FlyerTables.effectTable == null) {
            this.stats[31] = 1;
            setState(this.stats[32]);
        }
    }

    public final void attack() {
        readBoxInto(2, pool);
        // Needs a non-empty attack box and the first tick of an acting frame.
        if (pool[0] != pool[2] && pool[1] != pool[3] && canAct()) {
            short x0 = pool[0];
            short y0 = pool[1];
            // With a spawn group and direction, the attack spawns from the attack box's top-left
            // corner instead of hitting the player directly.
            if (this.aiParams[11] >= 0 && this.spawnDirection >= 0) {
                FlyerTables.spawnGroup(this, this.aiParams[11], x0, y0, this.spawnDirection, getAttackPower());
            } else {
                Actor player = CGame.player;
                boolean touching;
                if (player != null) {
                    readBoxInto(2, pool);
                    player.readBoxInto(1, pool_b);
                    touching = GameUtils.rectsIntersect(pool, pool_b);
                } else {
                    touching = false;
                }
                if (touching && CGame.player.invulnerableTimer <= 0) {
                    // The hit is only queued here; the player's update applies it through applyHit
                    // when it sees this flag.
                    CGame.player.setFlag(1082130432);
                    Actor target = CGame.player;
                    for (int i = 0; i < target.pendingHit.length; i++) {
                        target.pendingHit[i] = 255;
                    }
                    target.pendingHit[0] = getAttackPower();
                    target.pendingHit[1] = this.anim.getPartBits12(this.animId, this.anim.sequenceIndex);
                    target.pendingHit[2] = getRange() * getFacingSign();
                    // Hit power is the frame count times the attacker's attack stat.
                    target.pendingHit[3] = getFrameCount() * this.stats[4];
                    target.pendingHit[4] = getFacingSign();
                    Actor hitPlayer = CGame.player;
                    int dx = hitPlayer.posX - this.posX;
                    // 玩家背对攻击者时翻转朝向
                    if ((hitPlayer.getFacingSign() ^ dx) >= 0 && CGame.turnOnHit != 0) {
                        short left = hitPlayer.anim.box[0];
                        short right = hitPlayer.anim.box[2];
                        // The box is mirrored around the same world span. With left -10 and right
                        // 20, posX moves by 10 pixels and the new box -20..10 covers the same
                        // pixels.
                        hitPlayer.posX += left + right << 8;
                        hitPlayer.anim.setParam(0, -right);
                        hitPlayer.anim.setParam(2, -left);
                        short box8 = hitPlayer.anim.box[8];
                        short box9 = hitPlayer.anim.box[9];
                        hitPlayer.anim.setParam(8, -box8);
                        hitPlayer.anim.setParam(9, -box9);
                        short box4 = hitPlayer.anim.box[4];
                        short box6 = hitPlayer.anim.box[6];
                        hitPlayer.anim.setParam(4, -box4);
                        hitPlayer.anim.setParam(6, -box6);
                        hitPlayer.applyFacing(-hitPlayer.getFacingSign());
                        hitPlayer.anim.setFacing(hitPlayer.getFacingSign());
                        hitPlayer.velX = -hitPlayer.velX;
                        hitPlayer.accelX = -hitPlayer.accelX;
                    }
                }
            }
        }
    }

    public final void clampStats() {
        // MP is kept within 0 to max MP and HP within 0 to max HP.
        if (this.stats[2] < 0) {
            this.stats[2] = 0;
        } else if (this.stats[2] > this.stats[3]) {
            this.stats[2] = this.stats[3];
        }

        if (this.stats[0] < 0) {
            this.stats[0] = 0;
        } else if (this.stats[0] > this.stats[1]) {
            this.stats[0] = this.stats[1];
        }
    }

    public final void decaySlide() {
        // A zero velocity on an axis ends the slide on that axis at once.
        if (this.velX == 0) {
            this.slideX = 0;
        } else {
            this.slideX -= Math.abs(this.velX);
        }

        if (this.slideX <= 0) {
            this.slideX = 0;
        }

        if (this.velY == 0) {
            this.slideY = 0;
        } else {
            this.slideY -= Math.abs(this.velY);
        }

        if (this.slideY <= 0) {
            this.slideY = 0;
        }

        if (this.slideX <= 0 && this.slideY <= 0) {
            this.isKnockedBack = false;
            Touch.knockbackCount--;
        }

        // While knocked back, the camera follows Camera.target, or the player when there is none,
        // and physics is applied here.
        if (this.isKnockedBack) {
            if (Camera.target != null) {
                Camera.target.updateCamera();
            } else {
                CGame.player.updateCamera();
            }
            applyPhysics();
        }
    }

    public final void updateTimedAnim() {
        if (this.playingTimedAnim) {
            if (this.timedAnimDelay > 0) {
                this.timedAnimDelay--;
            } else {
                // After the delay the follow animation starts once; a delay of -1 records that it
                // has started.
                if (this.followAnimId > 0 && this.timedAnimDelay == 0) {
                    this.timedAnimDelay = -1;
                    this.anim.clearFlag(15);
                    setAnimation(this.followAnimId);
                }

                updateAnimation();

                // Each completed loop (anim flag 4) lowers the count, and the flag is cleared
                // unless this was the last loop. A count of 2 ends after the second completion.
                if (this.timedAnimCount > 0 && this.anim.hasFlag(4)) {
                    this.timedAnimCount--;
                    if (this.timedAnimCount > 0) {
                        this.anim.clearFlag(4);
                    }
                }

                if (this.timedAnimCount == 0) {
                    this.playingTimedAnim = false;
                    Touch.animLockCount--;
                    if (this.isLooping) {
                        setAnimation(this.timedAnimId);
                    } else {
                        // Without looping, the action animId is restarted rather than set through
                        // setAnimation.
                        this.anim.setAction(this.animId);
                        this.anim.startAction(this.animId);
                    }
                }

                if (Camera.target != null) {
                    Camera.target.updateCamera();
                } else {
                    CGame.player.updateCamera();
                }
            }
        }
    }

    public final boolean levelUp() {
        // Needs gained experience (stats[35]) of at least the threshold (stats[15]) and above 0;
        // the gained experience is then reset to 0.
        if (!(this.stats[35] >= this.stats[15] && this.stats[35] > 0)) {
            return false;
        }

        this.stats[35] = 0;
        this.stats[19]++;

        // Level is capped at 99; a level-up at 99 adds no gains.
        if (this.stats[19] > 99) {
            this.stats[19] = 99;
            return false;
        }

        int level = this.stats[19];
        if (level == 1) {
            // Going from level 0 to 1 sets the base values: HP 200, MP 100, attack 15, defense 10,
            // threshold 10.
            this.stats[0] = this.stats[1] = getLevelStat(0, level);
            this.stats[2] = this.stats[3] = getLevelStat(1, level);
            this.stats[4] = getLevelStat(2, level);
            this.stats[5] = getLevelStat(3, level);
            this.stats[19] = (short) level;
            this.stats[15] = getLevelStat(4, level);
        } else {
            // Max HP and max MP grow by the step between levels, and current HP and MP are
            // refilled to the new maximum. Level 2 to 3 adds 20 HP, 10 MP, 6 attack and 4 defense,
            // and the threshold becomes 70.
            this.stats[0] = this.stats[1] += getLevelStat(0, level) - getLevelStat(0, level - 1);
            this.stats[2] = this.stats[3] += getLevelStat(1, level) - getLevelStat(1, level - 1);
            this.stats[4] += getLevelStat(2, level) - getLevelStat(2, level - 1);
            this.stats[5] += getLevelStat(3, level) - getLevelStat(3, level - 1);
            this.stats[19] = (short) level;
            this.stats[15] = getLevelStat(4, level);
        }

        return true;
    }
}
