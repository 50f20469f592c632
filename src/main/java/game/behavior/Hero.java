/*
 * Drives an actor that can land on, be pushed by or rise into another actor, called its carrier.
 * update() either moves the camera in state 99 or runs the base update and then adds velY to posY.
 * reset() and enterState(0) start it falling, with velY taken from CGame.fallSpeed. Each frame,
 * onFrameEnd() walks CGame's active actor chain and asks isHitBy() about each candidate with
 * ability 32. isHitBy() sets or clears carrier and collisionFlags, after which onFrameEnd() snaps
 * posX or posY to the carrier's box and raises the hitSolid, hitCeiling and wall flags. Positions
 * and velocities carry 8 fraction bits.
 */
package game.behavior;

import com.braratro.graphics.Graphics;
import game.CGame;
import game.GameUtils;
import game.data.GameData;

public final class Hero extends Actor implements ObjectGroups {

    public static short mode = 0;

    public static final int[][] animFrames = { { 10, 11, 12, 13 } };

    /**
     * Second state value written only by setState2() and returned by getState(); it is separate
     * from the inherited state that update() tests against 99.
     */
    public int state2 = 0;
    public int spawnCount;
    private int lastState = 0;
    public int timer;
    int layer = 0;
    boolean busy;
    /**
     * Per-candidate contact markers: onFrameEnd() sets all four to -1 before resolving each
     * candidate and sets a side to 10 when that side touches the carrier.
     */
    int contactLeft, contactRight, contactTop, contactBottom;

    @Override
    public final void render(Graphics graphics) {
    }

    /**
     * In state 99 only updateCamera() runs; otherwise posY advances by velY only when the base
     * update returns true, e.g. posY 2048 and velY 768 give 2816, three pixels lower. The result
     * is always true.
     */
    @Override
    public final boolean update() {
        boolean handled = false;
        if (state == 99) {
            updateCamera();
            handled = true;
        }
        if (!handled && super.update())
            posY += velY;
        return true;
    }

    @Override
    public final boolean setState(int state) {
        super.setState(state);
        // Whatever super.setState() left in physicsFlags is overwritten on every state change.
        physicsFlags = 1548;
        return true;
    }

    /**
     * Returns false only when an existing carrier's box 1 no longer overlaps this actor's box 1,
     * which also detaches it; every other path returns true.
     */
    @Override
    public final boolean isHitBy(Actor other) {
        boolean result = false;

        // The category comes from the other actor's classId. Groups 4, 39 and 40 can become the
        // carrier, and every other group always counts as a hit.
        switch (GameData.groupEnd[other.classId]) {

            case 4:
                // A current carrier stays attached only while box 1 of both actors overlaps.
                // Otherwise collisionFlags and carrier are cleared together.
                if (carrier == other && carrier != null) {
                    carrier.readBoxInto(1, hitBoxSelf);
                    readBoxInto(1, hitBoxOther);
                    if (carrier != other
                            || GameUtils.rectsIntersect(hitBoxSelf, hitBoxOther))
                        result = true;
                    else {
                        collisionFlags = 0;
                        carrier = null;
                    }
                } else {
                    result = true;
                    // collideWith() returns a bit mask; attaching needs bit 2, but collisionFlags
                    // keeps the whole mask, e.g. hits = 6 attaches with collisionFlags 6, so
                    // onFrameEnd() sees both the landing bit 2 and the side bit 4.
                    int hits = collideWith(other, 2);
                    if ((hits & 2) != 0) {
                        collisionFlags = hits;
                        carrier = other;
                        result = true;
                    }
                }
                break;

            case 39:
            case 40:
                if (carrier == other && carrier != null) {
                    carrier.readBoxInto(1, hitBoxSelf);
                    readBoxInto(1, hitBoxOther);
                    if (carrier != other
                            || GameUtils.rectsIntersect(hitBoxSelf, hitBoxOther))
                        result = true;
                    else {
                        collisionFlags = 0;
                        carrier = null;
                    }
                } else {
                    result = true;
                    // Here bit 4 or bit 8 attaches: hits = 8 gives 8 & 12 = 8, so the carrier is
                    // set with collisionFlags 8 and onFrameEnd() treats it as side contact.
                    int hits = collideWith(other, 12);
                    if ((hits & 12) != 0) {
                        collisionFlags = hits;
                        carrier = other;
                        result = true;
                    }
                }
                break;

            default:
                result = true;
                break;
        }

        return result;
    }

    @Override
    public final void reset() {
        super.reset();
        physicsFlags |= 16777217;
        fall();
        // Runs after fall(), so the velY, stateTicks and animation set for state 0 are the values
        // left in place.
        enterState(0);
    }

    /**
     * Every call goes through setState() and clears busy; only state 0 has extra setup, and the
     * result is always true.
     */
    public final boolean enterState(int newState) {
        setState(newState);
        busy = false;
        switch (newState) {

            case 0:
                // fallSpeed is in whole pixels and is shifted into the 8-bit fixed-point scale,
                // e.g. fallSpeed 3 gives velY 768.
                velY = CGame.fallSpeed << 8;
                stateTicks = 0;
                // groups[0] is {0}, so state 0 always starts animation 0.
                setAnimation(groups[0][0]);
                break;

            default:
                break;
        }
        return true;
    }

    @Override
    public final boolean applyHit(int attackPower) {
        return super.applyHit(attackPower);
    }

    @Override
    public final byte[][] getFrameData() {
        return (new byte[][] { defaultFrames, new byte[0] });
    }

    @Override
    public final void onFrameEnd() {

        // The active actors form a linked list: activeChain[slot] gives the next slot and -1 ends
        // the walk.
        for (int slot = CGame.firstActiveIndex; slot != -1; slot = CGame.activeChain[slot]) {
            Actor candidate = CGame.actorPool[slot];

            // isHitBy() can attach or detach carrier, so the carrier check has to come
            // after that call.
            if (!candidate.hasAbility(32)
                    || candidate == this
                    || !isHitBy(candidate)
                    || carrier == null)
                continue;

            boolean attachSuccess = true;
            if (carrier != null) {
                // Cleared for each candidate, so the flags raised below come only from this
                // candidate; hitSolid and the other hit flags are not reset here and stay set from
                // earlier candidates.
                contactLeft = -1;
                contactRight = -1;
                contactTop = -1;
                contactBottom = -1;
                int carrierY = carrier.posY;
                // Subtraction binds before the shift, so this is a pixel distance, e.g. posY 5120
                // and carrierY 1024 give 4096 >> 8 = 16.
                int offsetY = posY - carrierY >> 8;

                short[] carrierBox = carrier.anim.box;
                // The carrier's box is read below as left 0, top 1, right 2, bottom 3, in pixels
                // relative to its position.
                System.arraycopy(carrierBox, 0, Actor.hitBoxSelf, 0, 4);
                short[] hitBox = Actor.hitBoxSelf;

                // Vertical contact is resolved first; otherwise fall through to the side contact
                resolve: {
                    if (velY > 0) {

                        if ((collisionFlags & 2) != 0) {
                            // With hitBox[1] = -16, posY becomes carrierY - 4096.
                            posY = carrierY + (hitBox[1] << 8);
                            contactBottom = 10;
                            stepX = 0;
                            velX = 0;
                            stepY = 0;
                            velY = 0;
                            accelY = 0;
                            break resolve;
                        }
                    } else if (velY < 0) {

                        if ((collisionFlags & 1) != 0) {
                            // The actor is put at the carrier's bottom edge and sent back down,
                            // e.g. velY -512 becomes velY and stepY 512.
                            posY = carrierY + (hitBox[3] << 8);
                            velY = stepY = -velY;
                            contactTop = 10;
                            break resolve;
                        }
                    } else {
                        // With zero velocity only exact edge contact counts, e.g. own box bottom 0
                        // with offsetY -16 touches a carrier top of -16.
                        if (anim.box[3] + offsetY == hitBox[1]) {
                            contactBottom = 10;
                            break resolve;
                        }
                        if (offsetY + anim.box[1] == hitBox[3]) {
                            contactTop = 10;
                            break resolve;
                        }
                    }

                    // Bits 4 and 8 both mean side contact; the facing flag picks the side, and bit
                    // 8 reverses that pick.
                    if ((collisionFlags & 4) != 0) {
                        if (hasFlag(-2147483647))
                            contactLeft = 10;
                        else
                            contactRight = 10;

                        if (contactLeft == 10) {
                            // Puts this box's left edge one pixel right of the carrier's right
                            // edge, e.g. carrier posX 2560, carrier box[2] 8 and own box[0] -8
                            // give 2560 + (16 << 8) = 6656, then 6912.
                            posX = carrier.posX
                                    + (carrier.anim.box[2] - anim.box[0] << 8);
                            posX += 256;
                        } else if (contactRight == 10) {
                            posX = carrier.posX
                                    + (carrier.anim.box[0] - anim.box[2] << 8);
                            posX -= 256;
                        }
                    } else if ((collisionFlags & 8) != 0) {
                        if (!hasFlag(-2147483647))
                            contactLeft = 10;
                        else
                            contactRight = 10;

                        if (contactLeft == 10) {
                            posX = carrier.posX
                                    + (carrier.anim.box[2] - anim.box[0] << 8);
                            posX += 256;
                        } else if (contactRight == 10) {
                            posX = carrier.posX
                                    + (carrier.anim.box[0] - anim.box[2] << 8);
                            posX -= 256;
                        }
                    }
                }

            } else
                attachSuccess = false;

            if (attachSuccess) {
                if (contactTop == 10) {
                    hitCeiling = true;
                    carrierAbove = true;
                }
                if (contactBottom == 10) {
                    hitSolid = true;
                    carrierBelow = true;
                }
                // A contact is a front wall when it lies on the side the actor faces, e.g.
                // contactLeft with facing sign -1, and a back wall otherwise.
                if (contactLeft == 10 && getFacingSign() == -1 || contactRight == 10
                        && getFacingSign() == 1) {
                    hitFrontWall = true;
                }
                if (contactLeft == 10 && getFacingSign() == 1 || contactRight == 10
                        && getFacingSign() == -1) {
                    hitBackWall = true;
                }

            }
        }

    }

    public final void setState2(int state) {
        state2 = state;
    }

    public final int getState() {
        return state2;
    }

}
