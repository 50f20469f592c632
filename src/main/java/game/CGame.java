/*
 * Runs the whole game from static state. changeState drives the state machine, the loader thread
 * steps advanceLoad through loading, and setLevel rebuilds the actor pool, map and counters for a
 * scene. While a CGame view is attached, it posts itself every 20 ms to call tick. tick moves the
 * camera, updates actors along the active chain and checks for loss or clearing. onDraw scales the
 * logical screen to the view and draws the loading bar or the playfield and HUD. Touches are
 * mapped to logical coordinates and routed to drops, skill icons, skills or fireballs, and UI work
 * goes to the activity's handler as numbered messages.
 */
package game;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ads.AdManager;
import com.braratro.graphics.Graphics;
import com.braratro.systemui.MyDialog;
import com.game.anim.data.AnimationData;
import com.game.anim.data.PositionedActor;
import com.game.anim.map.TileLayer;
import com.misaza.drop.BallManager;
import com.misaza.drop.DropGoods;
import com.misaza.drop.Projectile;
import com.misaza.drop.Stage;
import com.misaza.drop.StageScene;
import com.misaza.drop.SwipeTrail;
import com.misaza.drop.TrailSpawner;
import com.store.ui.SkillHelpView;
import com.store.ui.StoreScreen;
import com.syritia.xstahn.pinball.EngineActivity;
import com.ui.common.ImageDrawer;

import game.behavior.Actor;
import game.behavior.ActorBehavior;
import game.behavior.Flyer;
import game.behavior.Hero;
import game.behavior.StateActor;
import game.camera.Camera;
import game.data.GameData;
import game.screen.GameTables;

import snow.SnowField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The game view and engine core. All game state is static; the view built by the activity shows
 * the loading, the one inflated from fb_game_run is the playfield.
 */
public final class CGame extends View implements View.OnTouchListener, Runnable {

	private static final String ANIM_PACK = "bin/anim.bin";
	private static final int POOL_SIZE = 256;

	public static Context appContext;
	public static MyDialog dialog;
	public static AdManager adManager;
	public static ImageDrawer renderer;
	public static com.misaza.drop.Hero hudStats;
	public static SnowField snowField;
	public static List trails;

	public static int state;
	public static int gameState;
	public static int loadStep;
	public static boolean dataLoaded;
	public static int stage;
	public static boolean running;
	public static boolean exitRequested;
	public static boolean suspended;
	public static boolean inputLocked;
	public static int lastKeyCode;
	public static boolean frozen;
	public static boolean isPaused;
	public static int pauseChoice;
	public static boolean helpShowing;
	public static boolean sendFlag;
	public static int currentMusic;
	public static int levelIndex;
	public static int gameMode;

	// Mode flags, all taken from goldCompetition at level start.
	public static boolean goldCompetition;
	public static boolean ai;
	public static boolean flyerMode;
	public static boolean noReplay;
	public static boolean replayDisabled;
	public static boolean dropsFall;

	// Speeds in pixels per tick. The player actor carries the camera up the map at fallSpeed.
	public static int fallSpeed;
	public static int playerSpeed;
	public static int baseSpeed;
	public static int projectileSpeed;
	public static int bottomMargin = GameTables.screenWidth;
	public static int turnOnHit;
	public static boolean cameraPending;
	public static Canvas surfaceCanvas;

	// Actor pool. activeChain links the active slots from firstActiveIndex to -1.
	public static Actor[] actorPool = new Actor[POOL_SIZE];
	/**
	 * activeChain[slot] is the slot after it in the chain; only the entries of slots in actorPool
	 * are followed.
	 */
	public static int[] activeChain = new int[POOL_SIZE];
	public static int firstActiveIndex = -1;
	/**
	 * During tick, this holds the slot the update loop visits next.
	 */
	public static int nextActiveIndex = -1;
	/**
	 * Must be allocated before setLevel, which fills it with -1 to mean no actor for a link id.
	 */
	public static short[] shellToActorIndex;
	public static long[] actorMasks;
	/**
	 * Handed to the DropGoods constructor when activateActor builds a group type 3 actor, so it
	 * must be set before that call.
	 */
	public static int pendingArg;
	public static Hero player;
	/**
	 * Used in place of the link id when activateActor gets a negative one.
	 */
	private static int classSlot;

	public static int activeScript = -1;
	public static int scriptLinkId;
	public static Actor scriptActor;
	public static int scriptStep;
	public static int scriptTick;
	public static boolean scriptFlag;

	public static final MapData mapData = new MapData();

	// Level counters and the score screen's figures.
	public static int coinsCollected;
	public static int energyPickups;
	public static int energyCollected;
	public static int escapedCount;
	public static int princeCount;
	public static int pstCount;
	public static int dianquanPoints;
	public static int addedMoney;

	private static boolean loadStarted;
	private static int level;
	/**
	 * Counted in setLevel and compared with Flyer.missCount in tick to detect a cleared classic
	 * level.
	 */
	private static int levelFlyers;
	/**
	 * True while a skill hint shows, so tick knows to unpause on the tick the hint closes.
	 */
	private static boolean hintSeen;
	// Skill armed by its HUD icon: 1 fire wave, 2 fire wall. dragPointer draws the wall.
	private static int skill;
	private static int dragPointer;

	private static final Graphics graphics = new Graphics();
	private static final Paint imagePaint = new Paint();
	private static final Paint hudPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	// Stock icons for food, wood and gold at the places their drops fly to.
	private static final int[][] icons = { { 0, 80, 40, 120 }, { 40, 80, 80, 120 }, { 430, 80, 470, 120 } };
	private static final int[] iconColors = { 0xffe07020, 0xff8b5a2b, 0xffffd700 };

	/**
	 * True only for the view inflated from layout, which draws the level; the activity's view
	 * draws the loading screen.
	 */
	private final boolean playfield;

	/**
	 * Map of the current scene: the pixel size of its layer and its tile grid.
	 */
	public static final class MapData {
		public final Layer layer = new Layer();
		public final TileLayer tiles = new TileLayer();
	}

	public static final class Layer {
		public int width;
		public int height;
	}

	static {
		// The camera's view is the logical screen.
		GameTables.viewWidth = GameTables.screenHeight;
		GameTables.viewHeight = GameTables.screenWidth;
	}

	public CGame(Context context) {
		super(context);
		playfield = false;
		// Only this view, built by the activity, binds the context; the inflated one finds it set.
		if (appContext != context) {
			appContext = context;
			dialog = new MyDialog(context);
			dialog.initDialogList();
			renderer = RotatedBitmapDrawer.getInstance();
			// hudStats, snowField and trails are built once per process, so a recreated activity
			// gets only a new dialog and renderer.
			if (hudStats == null) {
				hudStats = new com.misaza.drop.Hero();
				snowField = new SnowField();
				trails = new ArrayList();
			}
		}
	}

	public CGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The inflated view leaves all static state as the activity's view set it.
		playfield = true;
	}

	public static void changeState(int newState) {
		// state and gameState are always set together.
		state = gameState = newState;
		switch (newState) {
		case 0:
			// Loading runs once per process; an activity made again loads only its own sound pool.
			if (loadStep >= 100) {
				EngineActivity.soundPlayer.load(SoundPaths.effectPaths, appContext);
				dataLoaded = true;
				changeState(2);
			} else if (!loadStarted) {
				loadStarted = true;
				new GameLoopThread().start();
			}
			break;
		case 2:
			send(18, null);
			break;
		}
	}

	/**
	 * One loading step, run by GameLoopThread until loadStep reaches 100.
	 */
	public static void advanceLoad() {
		switch (loadStep) {
		case 0:
			GameData.loadMainConfig();
			break;
		case 20:
			// Loads the animations of every script, ids 0 to scriptCount-1.
			int[] ids = new int[GameData.scriptCount];
			for (int i = 0; i < ids.length; i++)
				ids[i] = i;
			loadAnimations(ids);
			break;
		case 40:
			BallManager.loadFrames();
			BallManager.loadHeads();
			BallManager.loadYan();
			BallManager.loadTail();
			break;
		case 60:
			SnowField.loadImages();
			break;
		case 80:
			// Setting 100 first makes changeState(0) take its finished branch, which loads the
			// sounds, sets dataLoaded and moves to state 2. The return keeps loadStep from being
			// bumped to 120.
			loadStep = 100;
			changeState(0);
			return;
		}
		// Every call, including one on an unlisted step, adds 20, so five calls finish loading.
		// The bar in onDraw is loadStep * 4 px long, reaching 400 px at 100 and filling its 40 to
		// 440 track.
		loadStep += 20;
	}

	/**
	 * Loads the listed animations of the pack with their images, then their frame bounds.
	 */
	private static void loadAnimations(int[] ids) {
		AnimationData.loadAnimations(ANIM_PACK, ids, GameData.sprites, AnimationData.animations);
		// Bounds are computed only for the animations just loaded, picked out of GameData.sprites
		// by id.
		AnimationData[] loaded = new AnimationData[ids.length];
		for (int i = 0; i < ids.length; i++)
			loaded[i] = GameData.sprites[ids[i]];
		com.game.anim.data.Actor.computeBounds(loaded);
	}

	/**
	 * Starts scene n: 0-49 are the classic levels, 50 the gold competition.
	 */
	public static void setLevel(int scene) {
		changeState(28);
		level = scene;
		GameData.loadConfig(scene);
		GameData.loadScene(scene);
		// Clearing the link table drops the previous scene's slots before any actor is activated.
		Arrays.fill(shellToActorIndex, (short) -1);
		loadAnimations(AnimationData.collectFrameIndexes(scene));

		// The pool is emptied directly rather than through removeActor, so the chain head and
		// cursor are reset by hand.
		Arrays.fill(actorPool, null);
		firstActiveIndex = -1;
		nextActiveIndex = -1;
		player = null;
		activeScript = -1;
		scriptActor = null;
		Projectile.getActive().clear();
		trails.clear();
		snowField = new SnowField();
		SnowField.spawnPhase = 0;

		ai = flyerMode = noReplay = replayDisabled = dropsFall = goldCompetition;
		// In the gold competition the camera stands still and the flyers dive instead.
		fallSpeed = playerSpeed = baseSpeed = projectileSpeed = goldCompetition ? 0 : -4;
		if (goldCompetition) {
			EnemyWaveSpawner.spawnCount = 0;
			EnemyWaveSpawner.finished = false;
			EnemyWaveSpawner.spawnY = -1;
			// usePotion halves this to 512.
			EnemyWaveSpawner.flyerSpeed = 1024;
		}

		// The map is the screen wide and sceneWidth high, in 16 px cells with one to spare.
		TileLayer tiles = mapData.tiles;
		// For example, a logical width of 480 gives 480 >> 4 = 30, plus 1 for 31 columns, and a
		// layer 496 px wide.
		tiles.cols = tiles.rowStride = (GameTables.screenHeight >> 4) + 1;
		tiles.rows = (GameData.sceneWidth >> 4) + 1;
		// A new array is all zero, so every cell starts as type 0.
		tiles.cells = new byte[tiles.rows * tiles.cols];
		mapData.layer.width = tiles.cols << 4;
		mapData.layer.height = tiles.rows << 4;

		// The level is cleared when all its flyers have died or escaped. Template actors carry
		// flag value 32, which stops their update, and are not counted.
		levelFlyers = 0;
		for (int i = 0; i < GameData.eventCount; i++) {
			Actor actor = activateActor(i, false);
			if (actor != null) {
				actor.reset();
				if (actor instanceof Flyer && !actor.hasFlag(-2147483616))
					levelFlyers++;
			}
		}
		// The scene must contain a group type 1 actor, because player was cleared above and only
		// activateActor sets it.
		player.defaultFocus = 0x808;
		cameraPending = true;

		hudStats.restart();
		Flyer.missCount = 0;
		escapedCount = coinsCollected = energyPickups = energyCollected = 0;
		isPaused = frozen = helpShowing = hintSeen = false;
		skill = dragPointer = 0;
		// Only scene 0 sets sendFlag, which makes the first tick send the help message.
		sendFlag = scene == 0;
		SkillHelpView.playLevelMusic();
		changeState(4);
	}

	/**
	 * The next activateActor(-1, true) builds the class of the template actor of this slot.
	 */
	public static void setClassFor(int slot) {
		classSlot = slot;
	}

	/**
	 * The one actor factory: takes a free slot, builds the subclass that the class table's
	 * groupType names, loads the actor and links it into the active chain. Returns null when the
	 * pool is full or the actor does not load.
	 */
	public static Actor activateActor(int linkId, boolean force) {
		// The class of an actor is the event data found at its scene offset.
		int classId = GameData.eventData[GameData.sceneOffsets[linkId >= 0 ? linkId : classSlot]];
		// Linear search for the lowest free slot; a full pool of 256 returns null before anything
		// is built.
		int slot = 0;
		while (slot < POOL_SIZE && actorPool[slot] != null)
			slot++;
		if (slot == POOL_SIZE)
			return null;
		Actor actor;
		switch (GameData.groupTypes[classId]) {
		case 1:
			actor = new Hero();
			break;
		case 2:
			actor = new Flyer();
			break;
		case 3:
			actor = new DropGoods(pendingArg);
			break;
		case 4:
			actor = new Projectile();
			break;
		case 5:
			actor = new Stage();
			break;
		case 6:
			actor = new StageScene();
			break;
		case 7:
			actor = new StateActor();
			break;
		default:
			actor = new ActorBehavior();
			break;
		}
		actor.activeIndex = -1;
		// On a failed load the slot stays free and nothing is linked or recorded.
		if (!actor.load(slot, linkId, force))
			return null;
		actorPool[slot] = actor;
		// A new actor is put at the head of the chain. The tick loop walks on from older slots, so
		// an actor activated during a tick is first updated on the next one.
		activeChain[slot] = firstActiveIndex;
		firstActiveIndex = slot;
		if (linkId >= 0)
			shellToActorIndex[linkId] = (short) slot;
		// The most recently built Hero becomes the player.
		if (actor instanceof Hero)
			player = (Hero) actor;
		return actor;
	}

	/**
	 * Unlinks the slot from the active chain and frees it; returns its actor, or null if the slot
	 * was free.
	 */
	public static Actor removeActor(int slot) {
		Actor actor = actorPool[slot];
		if (actor == null)
			return null;
		if (firstActiveIndex == slot) {
			firstActiveIndex = activeChain[slot];
		} else {
			int i = firstActiveIndex;
			// Every actor in the pool is linked, so this walk reaches the slot's predecessor,
			// taking one step per active slot ahead of it.
			while (activeChain[i] != slot)
				i = activeChain[i];
			activeChain[i] = activeChain[slot];
		}
		actorPool[slot] = null;
		actor.activeIndex = -1;
		if (actor.linkId >= 0)
			shellToActorIndex[actor.linkId] = -1;
		return actor;
	}

	/**
	 * Index of the script started by the actor with this link id, or -1.
	 */
	public static int findGroup(int linkId) {
		// Returns the first matching entry, so a link id listed twice always yields the lower
		// index.
		for (int i = 0; i < GameData.entryCount; i++) {
			if (GameData.entryIds[i] == linkId)
				return i;
		}
		return -1;
	}

	/**
	 * Draws one step of a one-shot animation; true once it has ended.
	 */
	public static boolean drawSprite(Graphics g, PositionedActor sprite) {
		// Drawing comes before update, so each call shows the current frame and then advances; the
		// end flag is read after the advance.
		sprite.drawAtCamera(g);
		sprite.update();
		return sprite.hasFlag(4);
	}

	/**
	 * Script hook for render class 3; this game's scripts carry no such event.
	 */
	public static void onScriptEvent() {
	}

	/**
	 * Ad hook: the ad named by the event gets its chance roll.
	 */
	public static void playEvent(String name) {
		adManager.shouldShow(name);
	}

	public static void playLevelEvent(int number) {
		// For example, playLevelEvent(3) asks about the ad named "level3".
		playEvent("level" + number);
	}

	/**
	 * Combo label hooks of the balls; the HUD shows no combo label.
	 */
	public static void resetFade() {
	}

	public static void setHudPosition(int x, int y) {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// run returns at once while running is false, and then it does not repost, so the tick
		// loop stops.
		running = true;
		postDelayed(this, 20);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Removing the callback before detaching means no tick runs for a detached view.
		removeCallbacks(this);
		super.onDetachedFromWindow();
	}

	/**
	 * The frame tick, every 20 ms on the main looper while this view is attached.
	 */
	@Override
	public void run() {
		if (!running)
			return;
		tick();
		invalidate();
		// Reposting after the work makes the period 20 ms plus the time the work took.
		postDelayed(this, 20);
	}

	private static void tick() {
		// Every choice leaves state 26: replay ends in state 4, quitting sets 31 and endLevel sets
		// 33, so a choice runs once. Any other pauseChoice is checked again on every tick.
		if (state == 26)
			doPauseChoice();
		if (state != 4)
			return;
		// frozen is a one-tick request that turns into a pause.
		if (frozen) {
			frozen = false;
			isPaused = true;
		}
		// Play waits while a skill hint shows and goes on when it closes.
		if (SkillHelpView.currentSkill != -1) {
			hintSeen = true;
		} else if (hintSeen) {
			hintSeen = false;
			isPaused = false;
		}
		if (sendFlag && !helpShowing) {
			// The first level shows the three hints in turn.
			helpShowing = true;
			// helpShowing blocks actor updates here and all touches in onTouch while it is set.
			send(20, Integer.valueOf(0));
		}
		// The camera follows the player actor; it snaps into place on a level's first tick, before
		// the actors place themselves on the screen.
		player.updateCamera();
		Camera.updateCamera(!cameraPending);
		if (isPaused || helpShowing)
			return;

		// kill() moves nextActiveIndex past a slot it removes.
		for (int i = firstActiveIndex; i != -1; i = nextActiveIndex) {
			// Reading the next slot before the update keeps the walk going if this actor removes
			// itself.
			nextActiveIndex = activeChain[i];
			Actor actor = actorPool[i];
			actor.update();
			actor.updateAnimation();
		}

		hudStats.update();
		snowField.update();
		// Walking backwards keeps remove(i) from shifting trails not yet checked.
		for (int i = trails.size() - 1; i >= 0; i--) {
			if (((SwipeTrail) trails.get(i)).getState() == 6)
				trails.remove(i);
		}
		if (goldCompetition)
			EnemyWaveSpawner.spawnWave();

		// Loss is checked first. In a classic level, a tick on which life runs out and the last
		// flyer goes counts as a loss.
		if (hudStats.getState() == 2) {
			if (goldCompetition) {
				endLevel();
			} else {
				// Zero life opens the pause dialog in its dead form.
				isPaused = true;
				// isPaused makes later ticks return before reaching this point, so the message
				// goes out once.
				send(6, null);
			}
		} else if (goldCompetition ? EnemyWaveSpawner.finished && !flyerLeft() : Flyer.missCount >= levelFlyers) {
			// A gold run ends once the spawner's waves are over and the field is clear.
			endLevel();
		}
	}

	/** Whether a flyer other than a template is still on the field. */
	private static boolean flyerLeft() {
		for (int i = firstActiveIndex; i != -1; i = activeChain[i])
			if (actorPool[i] instanceof Flyer && !actorPool[i].hasFlag(-2147483616))
				return true;
		return false;
	}

	/**
	 * The pause dialog's choice: 1 replay, 2 quit to the level choice, 3 end the gold run.
	 */
	private static void doPauseChoice() {
		switch (pauseChoice) {
		case 1:
			setLevel(level);
			break;
		case 2:
			changeState(31);
			send(17, null);
			break;
		case 3:
			endLevel();
			break;
		}
	}

	/**
	 * Fills the score screen's figures and shows it. Clearing the newest classic level unlocks
	 * the next one.
	 */
	private static void endLevel() {
		princeCount = escapedCount;
		pstCount = energyPickups;
		dianquanPoints = energyCollected;
		// Coins gained during the level, e.g. 310 now against 250 at the start gives 60.
		addedMoney = com.misaza.drop.Hero.coins - StoreScreen.levelStartCoins;
		// Only clearing the newest unlocked level advances progress. With pointsEarned 5, clearing
		// level 5 makes it 6, while clearing level 3 changes nothing.
		if (!goldCompetition && level == com.syritia.xstahn.pinball.GameData.pointsEarned) {
			com.syritia.xstahn.pinball.GameData.pointsEarned++;
			com.syritia.xstahn.pinball.GameData.updateCurrentStage();
		}
		changeState(33);
		send(13, null);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		surfaceCanvas = canvas;
		canvas.save();
		// Scales logical coordinates to fill the view; a 1080 px wide view over a 480 wide logical
		// screen scales x by 2.25.
		canvas.scale(getWidth() / (float) GameTables.screenHeight, getHeight() / (float) GameTables.screenWidth);
		// The drawing helper is rebound to each frame's canvas, which also resets its image paint.
		graphics.setCanvas(canvas, imagePaint);
		if (playfield) {
			drawLevel(canvas);
		} else if (state == 0) {
			// The activity's view draws only in state 0; the bar track runs from x 40 to 440.
			hudPaint.setColor(0xff404040);
			canvas.drawRect(40, 390, 440, 410, hudPaint);
			hudPaint.setColor(0xffe04020);
			canvas.drawRect(40, 390, 40 + loadStep * 4, 410, hudPaint);
			GameUtils.drawOutlinedText(graphics, "Loading", 240, 380, 65, 0xffffff, -1);
		}
		canvas.restore();
	}

	private static void drawLevel(Canvas canvas) {
		// The chain runs newest first, so older actors are drawn later and appear on top.
		for (int i = firstActiveIndex; i != -1; i = activeChain[i])
			actorPool[i].render(graphics);
		hudStats.draw(graphics);
		for (int i = 0; i < trails.size(); i++)
			((SwipeTrail) trails.get(i)).draw(graphics);
		snowField.draw(graphics);

		// The order matches icons: food, wood, gold.
		int[] stock = { hudStats.getFood(), hudStats.getWood(), hudStats.getGold() };
		for (int i = 0; i < icons.length; i++) {
			int[] r = icons[i];
			hudPaint.setColor(iconColors[i]);
			canvas.drawRect(r[0], r[1], r[2], r[3], hudPaint);
			if (skill == i + 1) {
				hudPaint.setStyle(Paint.Style.STROKE);
				hudPaint.setColor(0xffffffff);
				canvas.drawRect(r[0] + 1, r[1] + 1, r[2] - 1, r[3] - 1, hudPaint);
				// hudPaint is shared with the fills and counter circles, so the style must return
				// to FILL.
				hudPaint.setStyle(Paint.Style.FILL);
			}
			GameUtils.drawOutlinedText(graphics, String.valueOf(stock[i]), (r[0] + r[2]) / 2, r[1] + 26, 65, 0xffffff, -1);
		}
		// Life (in hearts of 4), coins and pst at the bottom.
		drawCounter(canvas, 240, 750, 0xffe02020, (com.misaza.drop.Hero.getLife() + 3) / 4);
		drawCounter(canvas, 160, 750, 0xffd0a000, hudStats.getCoinTotal());
		drawCounter(canvas, 450, 750, 0xff20a0e0, com.misaza.drop.Hero.getEnergy());
	}

	private static void drawCounter(Canvas canvas, int x, int y, int color, int value) {
		hudPaint.setColor(color);
		canvas.drawCircle(x, y, 18, hudPaint);
		GameUtils.drawOutlinedText(graphics, String.valueOf(value), x, y + 6, 65, 0xffffff, -1);
	}


	/**
	 * Touches in logical coordinates; pointer 1 is the first finger, 2 the second.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (state != 4 || isPaused || helpShowing)
			return true;
		// These factors are the inverse of the scale in onDraw, turning view pixels back into
		// logical coordinates.
		float scaleX = GameTables.screenHeight / (float) view.getWidth();
		float scaleY = GameTables.screenWidth / (float) view.getHeight();
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_POINTER_DOWN:
			// Pointer ids are shifted by one so the first finger is 1 and the value 0 can mean no
			// drag pointer.
			touch(MotionEvent.ACTION_DOWN, event.getPointerId(index) + 1, event.getX(index) * scaleX, event.getY(index) * scaleY);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move event carries every pointer, so each one is forwarded.
			for (int i = 0; i < event.getPointerCount(); i++)
				touch(MotionEvent.ACTION_MOVE, event.getPointerId(i) + 1, event.getX(i) * scaleX, event.getY(i) * scaleY);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_POINTER_UP:
			touch(MotionEvent.ACTION_UP, event.getPointerId(index) + 1, event.getX(index) * scaleX, event.getY(index) * scaleY);
			break;
		}
		// All events are consumed, including ignored ones, so the view keeps receiving the
		// gesture.
		return true;
	}

	/**
	 * Down: a drop is collected first, then a HUD icon arms its skill (the potion acts at once),
	 * then an armed skill acts, otherwise a fireball starts. Move and up flick the fireball or
	 * draw the fire wall.
	 */
	private static void touch(int action, int pointer, float x, float y) {
		// A third or later finger is ignored.
		if (pointer > 2)
			return;
		if (action == MotionEvent.ACTION_DOWN) {
			// Collecting a tapped drop takes priority over icons and skills.
			for (int i = firstActiveIndex; i != -1; i = activeChain[i]) {
				if (actorPool[i] instanceof DropGoods && ((DropGoods) actorPool[i]).onTap(x, y))
					return;
			}
			int icon = 0;
			// icon ends at icons.length, which is 3, when no icon was hit.
			while (icon < icons.length && !com.misaza.util.GameUtils.isInRect((int) x, (int) y, icons[icon]))
				icon++;
			if (icon == 2) {
				usePotion();
			} else if (icon < 2) {
				skill = icon + 1;
			} else if (skill == 1) {
				skill = 0;
				com.misaza.drop.Hero.tick(y);
			} else if (skill == 2) {
				// Remembering the pointer lets only this finger extend the fire wall.
				dragPointer = pointer;
				TrailSpawner.drag((int) x, (int) y);
			} else {
				hudStats.onTouch(pointer, x, y);
			}
		} else if (pointer == dragPointer) {
			if (action == MotionEvent.ACTION_MOVE) {
				TrailSpawner.drag((int) x, (int) y);
			} else {
				// Lifting the drawing finger disarms the skill; the spawner is reset only if a
				// drag was in progress.
				skill = dragPointer = 0;
				if (TrailSpawner.dragging)
					TrailSpawner.reset();
			}
		} else {
			// hudStats gets 0 for a move and 1 for a lift.
			hudStats.onPointer(pointer, action == MotionEvent.ACTION_MOVE ? 0 : 1, x, y);
		}
	}

	/**
	 * The slow potion costs one gold and slows the scroll, or the flyers in the gold
	 * competition; the snow effect's potion phase restores the speed when it wears off.
	 */
	private static void usePotion() {
		// With no gold to spend, tryAddGold fails and nothing changes.
		if (!hudStats.tryAddGold(-1))
			return;
		if (flyerMode) {
			EnemyWaveSpawner.flyerSpeed = 512;
			// The whole pool is scanned, free slots included; instanceof is false for null, so
			// they are skipped.
			for (Actor actor : actorPool) {
				if (actor instanceof Flyer && !actor.hasFlag(-2147483520) && actor.hasFlag(-2147483640))
					actor.velY = EnemyWaveSpawner.flyerSpeed;
			}
		} else {
			playerSpeed = -2;
			// playerSpeed << 8 gives -512, half of the -1024 that the level's normal -4 would
			// give.
			player.velY = playerSpeed << 8;
		}
		SnowField.spawnPhase = 1;
		SnowField.spawnDelay = 250;
		snowField.setState(1);
	}

	private static void send(int what, Object obj) {
		// EngineActivity.handler must exist before any state change or touch that sends a message.
		EngineActivity.handler.sendMessage(EngineActivity.handler.obtainMessage(what, obj));
	}
}
