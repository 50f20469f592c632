/*
 * Runs one map object's per-frame logic after the base update, choosing a branch by the value
 * GameData.groupEnd holds for the object's class. Most branches first test an init flag: while it
 * is set they clear it, copy readStat parameters into aiParams or stats, and pick a starting
 * state. On later frames they run a small state machine driven by state, stateTicks, animId and
 * anim flags. Several branches read CGame.player for contact, overlap or carrying, and the arena
 * branch shares Camera.worldBounds, Camera.bounded and Hero.focusTarget with the rest of the game.
 * reset and getFrameData adjust the base class for this type.
 */
package game.behavior;

import com.braratro.graphics.Graphics;
import game.CGame;
import game.GameUtils;
import game.camera.Camera;
import game.data.GameData;

/** Map object whose per-frame behaviour is selected by the group id of its class. */
public final class ActorBehavior extends Actor {

    @Override
    public void render(Graphics g) {
        super.render(g);
    }

    @Override
    public boolean update() {
        // If the base update returns false, no branch runs and false is passed on; otherwise true
        // is returned, even when the actor killed itself this frame.
        if (!super.update()) return false;
        // Any group value without a case below falls to default and does nothing.
        int behavior = GameData.groupEnd[classId];
        Hero p = CGame.player;
        // The label lets the nested switch in case 112 leave the outer switch directly with break
        // dispatch, which skips the player contact test after that switch.
        dispatch:
        switch (behavior) {
            case 55: // block cycling through wait / rise / hold states
                // The flag is cleared so this loading happens once; the wait counter, stats[4] and
                // the hold counter come from three consecutive parameter codes.
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    setState(14);
                    aiParams[0] = getParam(16399);
                    stats[4]    = getParam(16400);
                    aiParams[2] = getParam(16401);
                } else {
                    switch (state) {
                        case 14: { // waiting: count down then start rising
                            // The counter drops by one per frame, so a loaded value of 30 waits 30
                            // frames, then is reloaded for the next cycle.
                            aiParams[0]--;
                            if (aiParams[0] <= 0) {
                                aiParams[0] = getParam(16399);
                                setState(15);
                                setAnimation(++animId);
                            }
                            break;
                        }
                        case 15: { // rising until the rising animation completes
                            // Anim flag 4 ends the rise; anim flag 8 is then added, and posY is
                            // snapped back to lastPosY before the raised state begins.
                            if (anim.hasFlag(4)) {
                                anim.addFlag(8);
                                setState(16);
                                setAnimation(++animId);
                                posY = lastPosY;
                            }
                            break;
                        }
                        case 16: { // raised: count down then fall back
                            // attack runs on every raised frame, but falling back needs both anim
                            // flag 4 and the hold counter at zero or below.
                            attack();
                            aiParams[2]--;
                            if (anim.hasFlag(4) && aiParams[2] <= 0) {
                                aiParams[2] = getParam(16401);
                                setState(14);
                                // Subtracting two undoes the two increments made on entering
                                // states 15 and 16, so each cycle reuses the same three animation
                                // ids.
                                animId -= 2;
                                setAnimation(animId);
                                anim.clearFlag(8);
                            }
                            break;
                        }
                    }
                }
                break;
            case 40: // touches the player; advances on trigger, removed when its end animation finishes
                p.isHitBy(this);
                // animId 0 and 2 wait for the trigger and move to 1 or 3; those kill the actor
                // once anim flag 4 is set. Any other animId only gets the contact check.
                switch (animId) {
                    case 0: // wait for the trigger, then advance
                    case 2:
                        if (hasFlag(1074790400)) {
                            setAnimation(animId + 1);
                        }
                        break;
                    case 1: // end animation finished -> destroy
                    case 3:
                        if (anim.hasFlag(4)) kill();
                        break;
                }
                break;
            case 39: // only checks contact with the player
                p.isHitBy(this);
                break;
            case 48: // passive item: on trigger, read its parameter into stats[4]
                if (hasFlag(1074266112)) {
                    // stats[4] is read before the flag is cleared, and attack runs on every frame,
                    // the init frame included.
                    stats[4] = getParam(16399);
                    clearFlag(1074266112);
                }
                attack();
                break;
            case 52: // push zone: overlap with player -> apply impulse
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    aiParams[0] = getParam(16399);
                } else if (overlapsActor(p)) {
                    p.impulseX = (aiParams[0] << 8);
                }
                break;
            case 112: // falling object: on touching the player, plays its end animation or is removed
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    aiParams[0] = getParam(16399);
                    aiParams[1] = getParam(16400);
                    // Only aiParams[0] and [1] are loaded here; aiParams[2] equal to 1 starts in
                    // state 2, any other value in state 0.
                    if (aiParams[2] == 1) setState(2); else setState(0);
                } else {
                    // applyPhysics runs in every state, including states that then leave the outer
                    // switch.
                    applyPhysics();
                    switch (state) {
                        case 0:
                            break;
                        case 2:
                            // In state 2, hitting something solid stops horizontal motion, drops
                            // to state 0 and advances the animation once.
                            if (hitSolid) { velX = 0; setState(0); setAnimation(animId + 1); }
                            break;
                        case 1:
                            if (anim.hasFlag(4)) { kill(); }
                            // States 1 and any unknown state skip the contact test below, so only
                            // states 0 and 2 can touch the player.
                            break dispatch;
                        default:
                            break dispatch;
                    }
                    readBoxInto(1, hitBoxSelf);
                    p.readBoxInto(1, hitBoxOther);
                    // On contact, aiParams[3] other than 1 removes the actor at once; 1 switches
                    // to state 1 with the next animation, and that state kills it when anim flag 4
                    // appears.
                    if (GameUtils.rectsIntersect(hitBoxSelf, hitBoxOther)) {
                        if (aiParams[3] != 1) { kill(); break; } else { setState(1); setAnimation(animId + 1); }
                    }
                }
                break;
            case 3: { // arena lock: two linked actors (or its own box) define the camera bounds
                Actor firstLink = null;
                Actor secondLink = null;
                // Setup runs while the init flag is set, stateTicks is 0 and the other flag is
                // absent; the init flag is cleared only when the player enters, so setup repeats
                // each frame until then.
                if (hasFlag(1074266112) && stateTicks == 0 && !hasFlag(-2147483520)) {
                    aiParams[0] = getParam(16399);
                    aiParams[1] = getParam(16400);
                    aiParams[2] = getParam(16406);
                    aiParams[4] = getParam(16407);
                    aiParams[5] = getParam(16408);
                    // A slot value of -1 in either parameter skips the lookup and leaves both
                    // links null.
                    if (aiParams[4] != -1 && aiParams[5] != -1) {
                        firstLink = findActorBySlot(aiParams[4]);
                        secondLink = findActorBySlot(aiParams[5]);
                    }
                    // The box is laid out as x0, y0, x1, y1 in pixels, with the first link
                    // supplying the first corner. Without both links it is the zone's own box.
                    if (firstLink != null && secondLink != null) {
                        // Positions carry 8 fractional bits, so shifting right by 8 gives pixels;
                        // a link at posX 25600 gives x 100.
                        hitBoxSelf[0] = (short) (firstLink.posX >> 8); hitBoxSelf[1] = (short) (firstLink.posY >> 8);
                        hitBoxSelf[2] = (short) (secondLink.posX >> 8); hitBoxSelf[3] = (short) (secondLink.posY >> 8);
                    } else {
                        readBox(linkId, hitBoxSelf);
                    }
                    p.readBoxInto(1, hitBoxOther);
                    // Locking needs overlap with the player's box, no camera bounds already in
                    // force, and a non-zero aiParams[1]; a zone whose parameter is 0 never locks.
                    if (GameUtils.rectsIntersect(hitBoxOther, hitBoxSelf)
                        && !Camera.bounded && aiParams[1] != 0) {
                        stateTicks = 1; // player entered: lock the camera to the zone
                        if (aiParams[4] != -1 && aiParams[5] != -1) {
                            if (firstLink != null && secondLink != null) {
                                Camera.worldBounds[0] = (short) (firstLink.posX >> 8);
                                Camera.worldBounds[1] = (short) (firstLink.posY >> 8);
                                Camera.worldBounds[2] = (short) (secondLink.posX >> 8);
                                Camera.worldBounds[3] = (short) (secondLink.posY >> 8);
                            } else {
                                // links missing, fall back to own box
                                System.arraycopy(hitBoxSelf, 0, Camera.worldBounds, 0, 4);
                            }
                        } else {
                            System.arraycopy(hitBoxSelf, 0, Camera.worldBounds, 0, 4);
                        }
                        // Clearing the init flag here sends every later frame to the else branch
                        // below.
                        aiParams[3] = 1;
                        Camera.bounded = true;
                        clearFlag(1074266112);
                    }
                } else {
                    // refresh the zone box, flag the actors tied to this zone, release once aiParams[2] <= 0
                    if (aiParams[4] != -1 && aiParams[5] != -1) {
                        firstLink = findActorBySlot(aiParams[4]);
                        secondLink = findActorBySlot(aiParams[5]);
                    }
                    if (firstLink != null && secondLink != null) {
                        hitBoxSelf[0] = (short) (firstLink.posX >> 8); hitBoxSelf[1] = (short) (firstLink.posY >> 8);
                        hitBoxSelf[2] = (short) (secondLink.posX >> 8); hitBoxSelf[3] = (short) (secondLink.posY >> 8);
                    } else {
                        readBox(linkId, hitBoxSelf);
                    }
                    p.readBoxInto(1, hitBoxOther);
                    boolean overlap = GameUtils.rectsIntersect(hitBoxOther, hitBoxSelf);
                    if (overlap && !Camera.bounded && aiParams[1] != 0) {
                        // If the player overlaps while the camera is unbounded, the camera is
                        // bound again without rewriting worldBounds. Every active actor whose
                        // class has cell type bit 1, whose stats[0] is positive and whose
                        // aiParams[4] equals this zone's linkId then has one flag cleared and
                        // another set.
                        Camera.bounded = true;
                        // This walks the active list through activeChain until it reaches -1.
                        for (int i = CGame.firstActiveIndex; i != -1; i = CGame.activeChain[i]) {
                            Actor a = CGame.actorPool[i];
                            if ((GameData.cellTypes[a.classId] & 1) != 0
                                && a.stats[0] > 0
                                && a.aiParams[4] == linkId) {
                                a.clearFlag(-2147483616);
                                a.setFlag(-2147483640);
                            }
                        }
                    }
                    // Release needs a non-zero aiParams[1] and an aiParams[2] of zero or below.
                    // The zone then kills itself, unbinds the camera and zeroes Hero.focusTarget.
                    if (aiParams[1] != 0 && aiParams[2] <= 0) {
                        kill();
                        Camera.bounded = false;
                        Hero.focusTarget = 0;
                    } else {
                        // animId lands in bits 24 to 31. Because this is an OR, bits from earlier
                        // frames or other zones stay set until focusTarget is zeroed.
                        Hero.focusTarget |= (animId << 24);
                    }
                }
                break;
            }
            case 111: {
                // zone: flag set while the player overlaps it, cleared otherwise
                // This is the same flag that case 3 sets on the actors linked to a zone.
                if (overlapsActor(p)) setFlag(-2147483640);
                else clearFlag(-2147483640);
                break;
            }
            case 4: {
                // Platform moving back and forth along one axis between aiParams[5] and aiParams[6].
                // aiParams[3]: 0/1 vertical, 2/3 horizontal. Carries the player standing on it.
                if (hasFlag(1074266112)) {
                    clearFlag(1074266112);
                    aiParams[0] = getParam(16399);
                    aiParams[1] = getParam(16400);
                    aiParams[2] = getParam(16401);
                    aiParams[3] = getParam(16402);
                    aiParams[4] = getParam(16403);
                    // For start y 200 and range 50, mode 0 gives aiParams[5] = 200 and aiParams[6]
                    // = 150 and moves negative. Mode 1 gives 250 and 200 and moves positive. With
                    // a positive range, aiParams[5] is the larger bound in every mode. Modes other
                    // than 0 to 3 leave the bounds unset.
                    if (aiParams[3] == 0) {
                        aiParams[7] = -1;
                        aiParams[5] = lastPosY >> 8;
                        aiParams[6] = (lastPosY >> 8) + aiParams[2] * aiParams[7];
                    } else if (aiParams[3] == 1) {
                        aiParams[7] = 1;
                        aiParams[6] = lastPosY >> 8;
                        aiParams[5] = (lastPosY >> 8) + aiParams[2] * aiParams[7];
                    } else if (aiParams[3] == 2) {
                        aiParams[7] = -1;
                        aiParams[5] = lastPosX >> 8;
                        aiParams[6] = (lastPosX >> 8) + aiParams[2] * aiParams[7];
                    } else if (aiParams[3] == 3) {
                        aiParams[7] = 1;
                        aiParams[6] = lastPosX >> 8;
                        aiParams[5] = (lastPosX >> 8) + aiParams[2] * aiParams[7];
                    }
                    setState(0);
                } else {
                    p.isHitBy(this);
                    // stateTicks grows by 3 per frame here and the timed wait compares it with
                    // aiParams[4] * 3; with aiParams[4] = 20, motion starts once stateTicks passes
                    // 60.
                    stateTicks += 3;
                    switch (state) {
                        case 0: {
                            // With aiParams[0] = 1 the platform starts after the timed pause. With
                            // 0 it starts when the player rides it or its position differs from
                            // lastPosX/lastPosY. Any other value never leaves state 0.
                            if (aiParams[0] == 1) {
                                if (stateTicks > aiParams[4] * 3) {
                                    setState(1);
                                    if (aiParams[3] == 1 || aiParams[3] == 0) {
                                        // Speed is the magnitude of aiParams[1], signed by
                                        // aiParams[7] and shifted by 8; speed 2 with direction -1
                                        // gives -512.
                                        velY = (Math.abs(aiParams[1]) * aiParams[7] << 8);
                                    } else {
                                        velX = (Math.abs(aiParams[1]) * aiParams[7] << 8);
                                    }
                                }
                            } else {
                                if (aiParams[0] == 0) {
                                    if (p.carrier == this
                                        || posY != lastPosY || lastPosX != posX) {
                                        setState(1);
                                        if (aiParams[3] == 1 || aiParams[3] == 0) {
                                            velY = (Math.abs(aiParams[1]) * aiParams[7] << 8);
                                        } else {
                                            velX = (Math.abs(aiParams[1]) * aiParams[7] << 8);
                                        }
                                    }
                                }
                            }
                            break;
                        }
                        case 1: {
                            // Position and velocity both step through scaleMovement, with position
                            // updated before velocity.
                            posX += scaleMovement(velX);
                            posY += scaleMovement(velY);
                            velX += scaleMovement(accelX);
                            velY += scaleMovement(accelY);
                            if (aiParams[7] == 1) {
                                if (aiParams[3] == 1 || aiParams[3] == 0) {
                                    // Reaching or passing the bound in the travel direction clamps
                                    // to it, flips aiParams[7] and returns to state 0. Velocity is
                                    // left as is until the next start overwrites that axis.
                                    if (posY >= (aiParams[5] << 8)) {
                                        posY     = aiParams[5] << 8;
                                        aiParams[7] *= -1;
                                        setState(0);
                                    }
                                } else if (posX >= (aiParams[5] << 8)) {
                                        posX     = aiParams[5] << 8;
                                        aiParams[7] *= -1;
                                        setState(0);
                                }
                            } else {
                                if (aiParams[3] == 1 || aiParams[3] == 0) {
                                    if (posY <= (aiParams[6] << 8)) {
                                        posY     = aiParams[6] << 8;
                                        aiParams[7] *= -1;
                                        setState(0);
                                    }
                                } else if (posX <= (aiParams[6] << 8)) {
                                        posX     = aiParams[6] << 8;
                                        aiParams[7] *= -1;
                                        setState(0);
                                }
                            }
                            break;
                        }
                    }
                    readBoxInto(1, hitBoxSelf);
                    if (p.carrier != null && p.carrier == this) {
                        // The rider's posY is set from the platform's posY plus anim.box[1] in
                        // fixed point, so it moves with the platform. In horizontal modes impulseX
                        // copies velX, and it is forced to 0 whenever the platform is waiting in
                        // state 0.
                        p.posY = posY + (anim.box[1] << 8);
                        if (aiParams[3] == 2 || aiParams[3] == 3) {
                            p.impulseX = velX;
                        }
                        if (state == 0) p.impulseX = 0;
                    }
                }
                break;
            }
            default:
                break;
        }
        return true;
    }

    private int getParam(int code) {
        // Passes the code to readStat unchanged and returns its result.
        return readStat(code);
    }

    @Override
    public void reset() {
        // For ability 8, motion is cleared and physicsFlags gets 0x1000001 before the base reset.
        if (hasAbility(8)) {
            resetMotion();
            physicsFlags |= 0x1000001;
        }
        super.reset();
    }

    @Override
    public byte[][] getFrameData() {
        // Builds two rows on every call: defaultFrames first, then a new empty array.
        return new byte[][] { defaultFrames, new byte[0] };
    }

}
