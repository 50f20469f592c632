/*
 * Runs one kind of falling enemy: each frame, update reads the flyer's tuning from its stats once,
 * steps a state machine, and adds velocity to a position kept in 8.8 fixed point. The usual path
 * goes from 0 (wait for a trigger) to 11 (attack animations, one per shot) to 1 (descend in a
 * phase), with timed side trips to 3 (a beam that drains the hud) or 14 (retreat), and ends in 4
 * (death animation) and 9 (removal) or in an escape off the bottom. checkHits, called from states
 * 1 and 3, ends the flyer on an overlapping projectile and counts ball touches through two phases.
 * setState picks each state's velocity and animation, so every transition goes through it.
 */
package game.behavior;

import android.graphics.Rect;

import com.misaza.drop.Ball;
import com.misaza.drop.Projectile;
import com.misaza.drop.SwipeTrail;
import com.misaza.util.GameUtils;
import com.syritia.xstahn.pinball.EngineActivity;

import game.CGame;
import game.EnemyWaveSpawner;
import game.camera.Camera;
import game.data.GameData;
import game.screen.GameTables;

import java.util.LinkedList;
import java.util.List;

public final class Flyer extends Actor {
    public static int totalFlyers;
    /**
     * Shared by all flyers; checkOffscreen and the state 4 branch of setState each add one.
     */
    public static int missCount;
    
    /**
     * Velocity pairs are in 1/256 pixel per tick, matching posX and posY, which are shifted right
     * by 8 to get pixels. Setup stores speed << 8 in the Y halves and 0 in the X halves; -1 marks
     * a pair not yet read.
     */
    protected int startVelX;
    protected int startVelY;
    protected int attackVelX;
    protected int attackVelY;
    protected int dropVelX;
    protected int dropVelY;
    protected int climbVelX;
    protected int climbVelY;
    protected int flyVelX;
    protected int flyVelY;
    protected int stunVelX;
    protected int stunVelY;
    protected int retreatVelX;
    protected int retreatVelY;
    protected int deathVelX;
    protected int deathVelY;
    /**
     * New ball touches left before the current phase acts; enterPhase refills it from phase1Hits
     * or phase2Hits.
     */
    protected int hitsLeft;
    protected int phase1Hits;
    protected int phase2Hits;
    /**
     * When false, a ball touching this flyer for the first time is put into ball state 3 with zero
     * velocity.
     */
    protected boolean isGrounded;
    /**
     * Consumed by state 11, one per finished attack animation.
     */
    protected int shotsLeft;
    /**
     * 1 or 2 after setup; selects which velocity and hit count enterPhase loads.
     */
    protected int phase;
    /**
     * Balls that have already touched this flyer, matched by reference.
     */
    protected List targets;
    protected boolean hasBeam;
    /**
     * Ticks in state 1 before a flyer with hasBeam switches to state 3.
     */
    private int shootDelay;
    /**
     * Tick count at which state 3 hands back to the previous state.
     */
    protected int beamLength;
    /**
     * Ticks of state 3 before the beam starts dealing damage.
     */
    protected int fireInterval;
    protected boolean canRetreat;
    /**
     * Ticks in state 1 before a flyer with canRetreat switches to state 14.
     */
    protected int retreatAt;
    /**
     * State 14 ends only once stateTicks has reached both retreatMin and retreatMax; setup sets
     * retreatMin to 0, so retreatMax alone decides.
     */
    protected int retreatMin;
    protected int retreatMax;
    /**
     * Class id created on death, or -1 for none; deathChance is the percent roll for it.
     */
    protected int deathEffect;
    protected int deathChance;
    /**
     * Scripted flyers take hud damage on removal in state 9 instead of on escape.
     */
    protected boolean isScripted;
    /**
     * Created on first entry to state 3, moved each beam tick and finished on death or escape.
     */
    protected SwipeTrail trail;
    protected int initialCooldown;
    protected int spawnDelay;
    /**
     * Zero lets state 3 create and move the trail.
     */
    protected int trailHidden;
    /**
     * Limits the state-change sound after prevState 11 to one play.
     */
    private boolean hasTriggeredSound;

    static {
        Flyer.totalFlyers = 0;
        Flyer.missCount = 0;
    }

    /**
     * Every tunable starts at -1 until the first setup frame in update reads the real values;
     * isGrounded starts true.
     */
    public Flyer() {
        this.startVelX = -1;
        this.startVelY = -1;
        this.attackVelX = -1;
        this.attackVelY = -1;
        this.dropVelX = -1;
        this.dropVelY = -1;
        this.climbVelX = -1;
        this.climbVelY = -1;
        this.flyVelX = -1;
        this.flyVelY = -1;
        this.stunVelX = -1;
        this.stunVelY = -1;
        this.retreatVelX = -1;
        this.retreatVelY = -1;
        this.deathVelX = -1;
        this.deathVelY = -1;
        this.hitsLeft = -1;
        this.phase1Hits = -1;
        this.phase2Hits = -1;
        this.isGrounded = true;
        this.shotsLeft = -1;
        this.phase = -1;
        this.targets = new LinkedList();
        this.hasBeam = false;
        this.shootDelay = -1;
        this.beamLength = -1;
        this.fireInterval = -1;
        this.canRetreat = false;
        this.retreatAt = -1;
        this.retreatMin = -1;
        this.retreatMax = -1;
        this.deathEffect = -1;
        this.deathChance = -1;
        this.isScripted = false;
        this.trail = null;
        this.initialCooldown = -1;
        this.spawnDelay = 0;
        this.hasTriggeredSound = false;
    }

    /**
     * Returns true only when it has moved the flyer to state 4, so states 1 and 3 then skip their
     * timer checks for that tick. Projectiles are checked first, and any one with bounds
     * overlapping box 1 ends the flyer at once without touching the hit count.
     */
    private boolean checkHits() {
        List projectiles = Projectile.getActive();
        for (int index = projectiles.size() - 1; index >= 0; --index) {
            Projectile projectile = (Projectile) projectiles.get(index);
            if (projectile.getBounds() != null) {
                short[] box = new short[4];
                this.readBoxInto(1, box);
                if (Flyer.rectsOverlap(projectile.getBounds(), GameUtils.offsetShorts(box))) {
                    this.setState(4);
                    return true;
                }
            }
        }

        // Only balls in state 1 are tested.
        List balls = CGame.hudStats.getBallManager().getActiveBalls();
        for (int index = balls.size() - 1; index >= 0; --index) {
            Ball ball = (Ball) balls.get(index);
            if (ball.getState() == 1) {
                short[] box = new short[4];
                this.readBoxInto(1, box);
                boolean newHit = false;
                if (Flyer.rectsOverlap(ball.getBounds(), GameUtils.offsetShorts(box))) {
                    // A ball counts only the first time it touches this flyer
                    boolean known = false;
                    for (int targetIndex = this.targets.size() - 1; targetIndex >= 0; --targetIndex) {
                        if (this.targets.get(targetIndex) == ball) {
                            known = true;
                            break;
                        }
                    }

                    if (!known) {
                        this.targets.add(ball);
                        if (!this.isGrounded) {
                            // Done before the count below, so even the killing touch stops the
                            // ball when the flyer is not grounded.
                            ball.changeState(3, 0f, 0f);
                        }

                        newHit = true;
                    }
                }

                // hitsLeft drops only on a ball's first touch and acts when it reaches -1. With
                // phase2Hits 2, the third new ball moves the flyer to phase 1, whose count is
                // phase1Hits (0 after setup), so the fourth new ball collides and kills it. A
                // negative phase2Hits starts in phase 1, so the first new ball does it.
                if (newHit && --this.hitsLeft == -1) {
                    // In phase 1 the ball collides with the flyer and the flyer dies; otherwise
                    // the phase 2 count ran out and the flyer drops into phase 1 with a sound.
                    if (this.phase == 1) {
                        ball.collide(this);
                        this.setState(4);
                        return true;
                    }

                    this.playPhaseSound(2);
                    this.enterPhase(1);
                }
            }
        }

        return false;
    }

    // Boxes overlap when they share any area, a cross of a tall and a wide box included
    private static boolean rectsOverlap(short[] boxA, short[] boxB) {
        boolean overlaps = false;
        // Each array is left, top, right, bottom, and any other length counts as no overlap.
        // Rect.intersects needs a positive shared area, so boxes 0,0,10,10 and 10,0,20,10, which
        // only meet at an edge, do not overlap.
        if (boxA.length == 4 && boxB.length == 4) {
            Rect rectA = new Rect(boxA[0], boxA[1], boxA[2], boxA[3]);
            Rect rectB = new Rect(boxB[0], boxB[1], boxB[2], boxB[3]);
            if (Rect.intersects(rectA, rectB)) {
                overlaps = true;
            }
        }

        return overlaps;
    }

    /**
     * Phase 1 loads the drop velocity, phase1Hits and animation 0; phase 2 loads the climb
     * velocity, phase2Hits and animation 1. Any other value only changes phase. Called from
     * checkHits and on every entry to state 1.
     */
    private void enterPhase(int newPhase) {
        this.phase = newPhase;
        switch(newPhase) {
            case 1: {
                this.velX = this.dropVelX;
                this.velY = this.dropVelY;
                this.hitsLeft = this.phase1Hits;
                this.setAnimation(0);
                break;
            }
            case 2: {
                this.velY = this.climbVelY;
                this.velX = this.climbVelX;
                this.hitsLeft = this.phase2Hits;
                this.setAnimation(1);
                break;
            }
        }
    }

    /**
     * Decrements aiParams[2] of the actor owning the slot; a negative slot, or one with no actor,
     * is ignored. Callers pass this flyer's aiParams[4].
     */
    private static void releaseSlot(int slot) {
        if(slot >= 0) {
            Actor owner = Actor.findActorBySlot(slot);
            if(owner != null) {
                --owner.aiParams[2];
            }
        }
    }

    /**
     * The flyer escapes once its pixel y minus its box height passes camY + bottomMargin: with y
     * 900, height 40, camY 0 and bottomMargin 800, 860 > 800, so it escapes. Runs in states 1, 3,
     * 5 and 14.
     */
    private void checkOffscreen() {
        short[] box = new short[4];
        this.readBoxInto(1, box);
        int height = box[3] - box[1];
        int limit = Camera.camY + CGame.bottomMargin;
        if((this.posY >> 8) - height > limit) {
            if(this.trail != null) {
                this.trail.finish();
            }

            EngineActivity.soundPlayer.play(16);
            ++Flyer.missCount;
            this.kill();
            // Non-scripted flyers deal hud damage 4 here. Scripted ones only raise escapedCount
            // here and deal damage 4 when they reach state 9.
            if(!this.isScripted) {
                CGame.hudStats.damage(4);
                return;
            }

            ++CGame.escapedCount;
        }
    }

    /**
     * Index 0 is the chance sound on a state change, index 1 the death sound and index 2 the
     * phase-change sound. Each class id has its own sound, and classes not listed stay silent.
     */
    private void playPhaseSound(int index) {
        int type;
        switch(index) {
            case 0: {
                type = this.classId;
                switch(type) {
                    case 12: {
                        // Plays only when randomInRange(0, 100) comes out below 10; class 1 needs
                        // below 5, and class 10 plays every time.
                        if(GameUtils.randomInRange(0, 100) >= 10) {
                            return;
                        }

                        EngineActivity.soundPlayer.play(22);
                        return;
                    }
                    case 1: {
                        if(GameUtils.randomInRange(0, 100) >= 5) {
                            return;
                        }

                        EngineActivity.soundPlayer.play(24);
                        return;
                    }
                    case 10: {
                        EngineActivity.soundPlayer.play(8);
                        return;
                    }
                    case 13: {
                        if(GameUtils.randomInRange(0, 100) >= 10) {
                            return;
                        }

                        EngineActivity.soundPlayer.play(6);
                        return;
                    }
                    case 15: {
                        if(GameUtils.randomInRange(0, 100) >= 10) {
                            return;
                        }

                        EngineActivity.soundPlayer.play(19);
                        return;
                    }
                }
                break;
            }
            case 1: {
                type = this.classId;
                switch(type) {
                    case 11: {
                        EngineActivity.soundPlayer.play(23);
                        return;
                    }
                    case 12: {
                        EngineActivity.soundPlayer.play(20);
                        return;
                    }
                    case 1: {
                        EngineActivity.soundPlayer.play(20);
                        return;
                    }
                    case 10: {
                        EngineActivity.soundPlayer.play(9);
                        return;
                    }
                    case 13: {
                        EngineActivity.soundPlayer.play(7);
                        return;
                    }
                    case 15: {
                        EngineActivity.soundPlayer.play(21);
                        return;
                    }
                }
                break;
            }
            case 2: {
                if(this.classId == 1) {
                    EngineActivity.soundPlayer.play(15);
                    return;
                }

                return;
            }
        }
    }

    @Override
    public final boolean setState(int newState) {
        // Checked before super.setState runs, so prevState is the value from before this change.
        // && binds tighter than ||, so prevState 1 plays the sound even after hasTriggeredSound is
        // set, while 11 plays it once. The pixel y must lie strictly between camY and camY +
        // screenWidth.
        if((!this.hasTriggeredSound && this.prevState == 11 || this.prevState == 1)
                && this.posY >> 8 < Camera.camY + GameTables.screenWidth + 0 && this.posY >> 8 > Camera.camY) {
            this.playPhaseSound(0);
            this.hasTriggeredSound = true;
        }

        super.setState(newState);
        switch(this.state) {
            case 0: {
                this.velX = this.startVelX;
                this.velY = this.startVelY;
                break;
            }
            case 1: {
                // Entering state 1 always reloads the current phase, so returning from the beam or
                // a retreat refills hitsLeft.
                this.enterPhase(this.phase);
                break;
            }
            case 3: {
                this.velX = this.flyVelX;
                this.velY = this.flyVelY;
                this.setAnimation(3);
                // A trail is made only while none is held and starts at the flyer's screen
                // position.
                if(this.trailHidden == 0 && this.trail == null) {
                    this.trail = new SwipeTrail((this.posX >> 8) - Camera.camX, (this.posY >> 8) - Camera.camY);
                    CGame.trails.add(this.trail);
                }
                break;
            }
            case 5: {
                this.velX = this.stunVelX;
                this.velY = this.stunVelY;
                break;
            }
            case 14: {
                this.velX = this.retreatVelX;
                this.velY = this.retreatVelY;
                this.setAnimation(4);
                break;
            }
            case 4: {
                ++Flyer.missCount;
                this.velX = this.deathVelX;
                this.velY = this.deathVelY;
                if(this.classId == 11) {
                    // Class 11 leaves a cross in screen coordinates where it died.
                    CGame.hudStats.getBallManager().spawnCross((this.posX >> 8) - Camera.camX, (this.posY >> 8) - Camera.camY);
                }

                if(this.trail != null) {
                    this.trail.finish();
                }

                this.playPhaseSound(1);
                this.setAnimation(2);
                this.anim.addFlag(8);
                // Under ai, class 8 spawns a wave at its position, gives back its slot now instead
                // of in state 9, and skips the death effect roll.
                if(CGame.ai && this.classId == 8) {
                    EnemyWaveSpawner.spawnAt(this.posX, this.posY);
                    Flyer.releaseSlot(this.aiParams[4]);
                    // No owner is left for state 9 to release again.
                    this.aiParams[4] = -1;
                    break;
                }

                // Otherwise a deathChance percent roll creates the deathEffect class here,
                // mirrored when the facing sign is -1.
                if(!CGame.ai && GameUtils.rollPercent(this.deathChance) && this.deathEffect != -1) {
                    this.create(this.deathEffect, this.posX, this.posY, this.getFacingSign() == -1);
                }

                break;
            }
            case 11: {
                this.velX = this.attackVelX;
                this.velY = this.attackVelY;
                this.setAnimation(5);
                break;
            }
        }

        // Under ai the vertical speed is overridden in every state, the death state included.
        if(CGame.ai) {
            this.velY = EnemyWaveSpawner.flyerSpeed;
        }

        return true;
    }

    @Override
    public final boolean update() {
        // When super.update fails, nothing here runs and false is returned; for a group other than
        // 39, only initialized is cleared.
        if(super.update()) {
            switch(GameData.groupEnd[this.classId]) {
                case 39: {
                    // Setup runs once each time flag 1074266112 is set, since it clears that flag.
                    if(this.hasFlag(1074266112)) {
                        // Clears bit 0 and bit 24 of physicsFlags, since -2 and -16777217 are their
                        // complements. reset sets the same two bits back.
                        this.physicsFlags &= -2;
                        this.physicsFlags &= -16777217;
                        this.setFlag(-2147483392);
                        this.clearFlag(1074266112);
                        this.aiParams[0] = this.readStat(16399);
                        short level = (short)this.aiParams[0];
                        // Health is level * 50 + 50 and starts full, so level 2 gives 150.
                        this.stats[1] = level * 50 + 50;
                        this.stats[0] = this.stats[1];
                        this.stats[5] = 0;
                        this.stats[4] = level + 25;
                        this.stats[27] = this.readStat(16407);
                        // aiParams[9] gets a random spread of randomInt(-2, 2) on top of the stat.
                        this.aiParams[9] = this.readStat(16408) + game.GameUtils.randomInt(-2, 2);
                        this.aiParams[5] = this.readStat(16404);
                        this.aiParams[6] = this.readStat(16405);
                        this.aiParams[7] = this.readStat(16406);
                        this.aiParams[4] = this.readStat(16403);
                        this.aiParams[1] = this.readStat(16399);
                        this.aiParams[2] = this.readStat(16401);
                        this.aiParams[3] = this.readStat(16402);
                        this.aiParams[10] = this.readStat(16409);
                        this.aiParams[11] = this.readStat(16410);
                        this.aiParams[12] = this.readStat(16411);
                        this.aiParams[13] = this.readStat(16412);
                        this.aiParams[14] = this.readStat(16413);
                        this.aiParams[16] = this.readStat(16400) - 40;
                        this.startVelX = 0;
                        this.startVelY = 0;
                        short attackSpeed = this.readStat(16402);
                        this.attackVelX = 0;
                        // Each speed stat is in pixels per tick; shifting by 8 matches posY, so a
                        // stat of 3 moves 768 units, 3 pixels, per tick.
                        this.attackVelY = attackSpeed << 8;
                        short dropSpeed = this.readStat(16403);
                        this.dropVelX = 0;
                        this.dropVelY = dropSpeed << 8;
                        short climbSpeed = this.readStat(16404);
                        this.climbVelX = 0;
                        this.climbVelY = climbSpeed << 8;
                        short flySpeed = this.readStat(16405);
                        this.flyVelX = 0;
                        this.flyVelY = flySpeed << 8;
                        short retreatSpeed = this.readStat(16406);
                        this.retreatVelX = 0;
                        this.retreatVelY = retreatSpeed << 8;
                        short deathSpeed = this.readStat(16407);
                        this.deathVelX = 0;
                        this.deathVelY = deathSpeed << 8;
                        this.hitsLeft = 0;
                        this.phase1Hits = 0;
                        this.phase2Hits = this.readStat(16408);
                        // A non-negative phase2Hits starts in phase 2; a negative one starts in
                        // phase 1.
                        if(this.phase2Hits >= 0) {
                            this.phase = 2;
                        }
                        else {
                            this.phase = 1;
                        }

                        this.isGrounded = GameUtils.isNonZero(this.readStat(16409));
                        this.shotsLeft = this.readStat(16401);
                        this.hasBeam = GameUtils.isNonZero(this.readStat(16410));
                        // Time stats are converted with framesToMs and then compared against
                        // stateTicks.
                        this.shootDelay = GameUtils.framesToMs(this.readStat(16411));
                        this.beamLength = GameUtils.framesToMs(this.readStat(16412));
                        this.fireInterval = GameUtils.framesToMs(1);
                        this.canRetreat = GameUtils.isNonZero(this.readStat(16413));
                        this.retreatAt = GameUtils.framesToMs(this.readStat(16414));
                        this.retreatMax = GameUtils.framesToMs(this.readStat(16415));
                        this.retreatMin = 0;
                        this.deathEffect = this.readStat(16417);
                        this.deathChance = this.readStat(16418);
                        this.isScripted = GameUtils.isNonZero(this.readStat(16416));
                        this.spawnDelay = this.readStat(16400);
                        this.initialCooldown = 20;
                        this.spawnDelay = 0;
                        // setState(0) needs phase and the velocities set above; the flyer stays at
                        // rest until state 0 moves it on.
                        this.setState(0);
                        this.stats[32] = 0;
                        this.respawnIfDead();
                    }

                    // A blocked flyer dies at zero health unless it is already dying or being
                    // removed.
                    if(this.blockedFlag && this.state != 4 && this.state != 9) {
                        this.stats[0] = 0;
                        this.setState(4);
                    }
                    else {
                        if(this.hasFlag(1074790400) && this.state != 4 && (this.state != 5 || this.stats[0] <= 0)) {
                            // Nothing is done here beyond the flag check
                        }

                        this.clearFlag(1074790400);
                    }

                    if(this.stats[31] == 1) {
                        this.applyStatusEffect();
                    }

                    switch(this.state) {
                        case 0: {
                            // Under ai the flyer starts straight away without asking
                            // checkAiCondition.
                            if(CGame.ai) {
                                this.isMoving = true;
                                if(this.shotsLeft == 0) {
                                    this.setState(1);
                                    break;
                                }

                                this.setState(11);
                                break;
                            }

                            boolean active;
                            // Once isMoving is set, checkAiCondition is not asked again.
                            if(this.isMoving) {
                                active = true;
                            }
                            else if(this.checkAiCondition(this)) {
                                this.isMoving = true;
                                this.setFlag(-2147483640);
                                active = true;
                            }
                            else {
                                active = false;
                            }

                            if(!active) {
                                this.isMoving = false;
                                this.clearFlag(-2147483640);
                                break;
                            }

                            // shotsLeft 0 skips the attack state. Otherwise state 11 runs one more
                            // attack animation than shotsLeft, since it leaves only when the count
                            // goes below zero, so 2 gives three.
                            if(this.shotsLeft == 0) {
                                this.setState(1);
                                break;
                            }

                            this.setState(11);
                            break;
                        }
                        case 1: {
                            ++this.stateTicks;
                            if(!this.checkHits()) {
                                // The beam is tested before the retreat, so when both are due the
                                // beam wins.
                                if(this.hasBeam && this.shootDelay <= this.stateTicks) {
                                    this.setState(3);
                                }
                                else if(this.canRetreat && this.retreatAt <= this.stateTicks) {
                                    this.setState(14);
                                }
                            }

                            // Runs every tick of the state, even after checkHits has started the
                            // death.
                            this.checkOffscreen();
                            break;
                        }
                        case 3: {
                            ++this.stateTicks;
                            if(!this.checkHits()) {
                                if(this.trailHidden == 0 && this.trail != null) {
                                    // The trail follows the flyer's screen position with a size of
                                    // 280 by 750.
                                    this.trail.setBounds((this.posX >> 8) - Camera.camX, (this.posY >> 8) - Camera.camY, 280, 750);
                                }

                                // After fireInterval ticks, hud damage 1 is dealt once every
                                // framesToMs(1) ticks. Once stateTicks reaches beamLength, the
                                // flyer returns to its previous state.
                                if(this.fireInterval < this.stateTicks) {
                                    if((this.stateTicks - this.fireInterval) % GameUtils.framesToMs(1) == 0) {
                                        CGame.hudStats.damage(1);
                                    }

                                    if(this.beamLength <= this.stateTicks) {
                                        // setState(prevState) goes back through setState, so a
                                        // return to state 1 runs enterPhase and refills hitsLeft.
                                        this.setState(this.prevState);
                                    }
                                }
                            }

                            this.checkOffscreen();
                            break;
                        }
                        case 4: {
                            // Flag 4 on the animation marks the end of the death animation started
                            // in state 4.
                            if(this.anim.hasFlag(4)) {
                                this.setState(9);
                            }
                            break;
                        }
                        case 5: {
                            this.checkOffscreen();
                            break;
                        }
                        case 9: {
                            // Scripted flyers deal their damage here rather than on escape.
                            if(this.isScripted) {
                                CGame.hudStats.damage(4);
                            }

                            this.kill();
                            // Under ai, class 8 has already set aiParams[4] to -1, so this does
                            // nothing for it.
                            Flyer.releaseSlot(this.aiParams[4]);
                            break;
                        }
                        case 11: {
                            ++this.stateTicks;
                            // Clearing the flag makes each finished attack animation count once.
                            if(this.anim.hasFlag(4)) {
                                this.anim.clearFlag(4);
                                --this.shotsLeft;
                                if(this.shotsLeft < 0) {
                                    this.setState(1);
                                }
                            }
                            break;
                        }
                        case 14: {
                            ++this.stateTicks;
                            if(this.retreatMin <= this.stateTicks && this.retreatMax <= this.stateTicks) {
                                this.setState(this.prevState);
                            }

                            this.checkOffscreen();
                            break;
                        }
                    }

                    // Position moves by velocity in every state, including while dying.
                    this.posX += this.velX;
                    this.posY += this.velY;
                    break;
                }
            }

            this.initialized = false;
            return true;
        }

        return false;
    }

    // Nothing in the tree says what this effect does, so it does nothing.
    private void applyStatusEffect() {
    }

    @Override
    public final byte[][] getFrameData() {
        // The second entry is an empty frame set.
        return new byte[][]{this.defaultFrames, new byte[0]};
    }

    @Override
    public final void reset() {
        // For an actor with ability 8, motion and collision flags are cleared, and bits 0 and 24
        // of physicsFlags (16777217) are set again, restoring what the setup in update clears.
        if(this.hasAbility(8)) {
            this.resetMotion();
            this.clearCollisionFlags();
            this.physicsFlags |= 16777217;
        }

        super.reset();
    }
}
