/*
 * Writes the packed data and placeholder assets under src/main/assets/.
 * Run from the project root: java tools/GenData.java
 * Sounds are made with sox (libsox-fmt-mp3 for the .mp3 ones) and only when missing.
 *
 * Readers (each writer below mirrors one):
 *   bin/config.bin  game.data.GameData.loadMainConfig / loadConfig
 *   bin/scenes.bin  game.data.GameData.loadScene, fields read by game.behavior.Actor.load/readStat
 *   bin/flyer.bin   game.behavior.FlyerTables.loadFlyerData (all tables empty)
 *   bin/anim.bin    com.game.anim.data.AnimationData.loadAnimations + com.c.model.ImageAnimation.readFrom
 *   bin/<name>.png  ImageAnimation.loadBitmap; hong/, newyan/, tail/ BallManager and SnowField
 *   ad.xml          com.ads.AdManager (no ads)
 *
 * Animation ids (= index into GameData.sprites, the pack order): 0 blank (player, stage),
 * 1 bat, 2 wolf, 3 pig, 4 snail, 5 bomb, 6 chain, 7 fireball (BallManager), 8 princess,
 * 9 coin, 10 life, 11 food, 12 wood, 13 gold, 14 pst, 15 fire wall, 16 bumper.
 * Image id = animation id - 1 (the blank animation has no image).
 *
 * Class table (classId: groupStart = animation, groupEnd = behaviour, groupType = subclass key):
 * see CLASSES. cellType and groupFlags are 0 for every class.
 *
 * Links of every scene (linkId = record index):
 *   0 player (Hero)   1 Stage   2 coin drop template   3 fire-wall template
 *   4..8 flyer templates (bat, wolf, pig, snail, chain)   9..13 drop templates (life, food,
 *   wood, gold, pst)   14..16 flyer templates (bat, snail, chain)   17, 18 left and right bumper
 *   19.. the level's flyers (none in scene 50, the gold competition).
 *
 * Template convention: a template record has the stored flag 0x20 (record field 2), the bit that
 * makes Actor.update return false, and sits at x -1000, y 400 (off screen, not above the camera
 * for EnemyWaveSpawner). CGame activates every record at level start, templates included, so
 * Actor.create finds them, and leaves actors carrying flag 0x20 out of the level's flyer count.
 * Copies made by Actor.create do not inherit the flag. Other records have flags 0.
 *
 * Scenes are laid out for CGame's camera: in classic levels the player (the camera centre, focus
 * 0x808) starts at the bottom of a map sceneWidth px high and climbs at 4 px a tick; the flyers
 * sit above the first view, staggered, always active (activation rule -1 in field 15), and fall
 * at their own speed, so they come down the screen and escape past camY + bottomMargin. In the
 * gold competition (scene 50) the camera stands still at the top and EnemyWaveSpawner brings the
 * flyers.
 */
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

/**
 * All outputs except the sounds are rebuilt from the static tables below on every run, and each
 * one is overwritten.
 */
public class GenData {
	/**
	 * The path is relative to the working directory, so the tool only finds the right folder when
	 * run from the project root; every path given to write and png is appended to it.
	 */
	static final String OUT = "src/main/assets/";

	/**
	 * The kind picks the frame and action layout in body. BLANK is the only kind with no image and
	 * an all-zero box.
	 */
	static final int BLANK = 0, FLYER = 1, BALL = 2, DROP = 3, STATIC = 4;

	// Animations, by id: image name (4 chars), colour, width, height, kind, oval. Drops take the
	// colour of the HUD counter they fly to.
	static final Object[][] ANIMS = {
		{ null, 0, 0, 0, BLANK, false },
		{ "bat1", 0x8E44AD, 48, 48, FLYER, false },
		{ "wolf", 0xA6ACAF, 48, 48, FLYER, false },
		{ "pig1", 0xF5A0C0, 48, 48, FLYER, false },
		{ "snai", 0x27AE60, 48, 48, FLYER, false },
		{ "bomb", 0x1ABC9C, 48, 48, FLYER, true },
		{ "chai", 0xCA6F1E, 48, 48, FLYER, false },
		{ "ball", 0xFF6600, 120, 120, BALL, true },
		{ "prin", 0xFF33FF, 48, 48, FLYER, false },
		{ "coin", 0xD0A000, 32, 32, DROP, true },
		{ "life", 0xE02020, 32, 32, DROP, false },
		{ "food", 0xE07020, 32, 32, DROP, false },
		{ "wood", 0x8B5A2B, 32, 32, DROP, false },
		{ "gold", 0xFFD700, 32, 32, DROP, false },
		{ "psta", 0x20A0E0, 32, 32, DROP, false },
		{ "fwal", 0xFF3300, 45, 50, STATIC, false },
		{ "bump", 0xECF0F1, 16, 240, STATIC, false },
	};
	/**
	 * A_WALL also switches rect to the wall's off-centre rectangle.
	 */
	static final int A_BLANK = 0, A_COIN = 9, A_WALL = 15, A_BUMP = 16;

	// Class table, by classId: groupStart (animation), groupEnd (behaviour), groupType (subclass key)
	static final int[][] CLASSES = {
		{ A_BLANK, 0, 1 },	// 0 player, game.behavior.Hero
		{ 3, 39, 2 },		// 1 pig, Flyer (group 39)
		{ A_COIN, 0, 3 },	// 2 coin drop, DropGoods
		{ A_WALL, 0, 4 },	// 3 fire-wall block, Projectile
		{ A_BLANK, 4, 5 },	// 4 Stage (reads its table only in group 4)
		{ A_BUMP, 0, 6 },	// 5 wall bumper, StageScene
		{ 10, 0, 3 },		// 6 life drop
		{ 11, 0, 3 },		// 7 food drop
		{ 6, 39, 2 },		// 8 chain flyer
		{ 12, 0, 3 },		// 9 wood drop
		{ 8, 39, 2 },		// 10 princess
		{ 5, 39, 2 },		// 11 bomb
		{ 2, 39, 2 },		// 12 wolf
		{ 1, 39, 2 },		// 13 bat
		{ 13, 0, 3 },		// 14 gold drop
		{ 4, 39, 2 },		// 15 snail
		{ 14, 0, 3 },		// 16 pst drop
	};

	// Flyer kinds: classId, drop speed add, climb speed add, phase2Hits, beam, scripted,
	// deathEffect slot, deathChance
	static final int[] BAT = { 13, 0, 0, -1, 0, 0, 13, 30 };
	/**
	 * Only the wolf has a beam. The wolf and the pig fall 1 px a tick faster than the level speed,
	 * and the snail climbs 1 px slower in phase 2, floored at 0 by flyer.
	 */
	static final int[] WOLF = { 12, 1, 0, -1, 1, 0, 10, 30 };
	static final int[] PIG = { 1, 1, 0, 0, 0, 0, 11, 30 };
	static final int[] SNAIL = { 15, 0, -1, 1, 0, 0, 9, 30 };
	static final int[] BOMB = { 11, 0, 0, -1, 0, 0, 12, 30 };
	/**
	 * The chain and the princess drop nothing, with slot -1 and chance 0. The other kinds point
	 * deathEffect at the drop templates at links 9..13, so the bat gives pst, the wolf food, the
	 * pig wood, the snail life and the bomb gold, each 30 percent of the time.
	 */
	static final int[] CHAIN = { 8, 0, 0, -1, 0, 0, -1, 0 };
	static final int[] PRINCESS = { 10, 0, 0, -1, 0, 1, -1, 0 };
	/**
	 * Scenes unlock these in this order, one more kind every 8 scenes; chain and princess are
	 * never picked from this list.
	 */
	static final int[][] UNLOCK = { BAT, WOLF, PIG, SNAIL, BOMB };

	/**
	 * REC is the record length in shorts, so each record takes 70 bytes of eventData. GOLD is the
	 * index of the gold-competition scene among the 51.
	 */
	static final int SCENES = 51, GOLD = 50, REC = 35, TEMPLATE = 0x20;

	public static void main(String[] args) throws IOException {
		// This is set before the first AWT call so BufferedImage and Graphics2D work on a machine
		// without a display.
		System.setProperty("java.awt.headless", "true");
		// This also creates src/main/assets itself, which write needs for ad.xml because
		// FileOutputStream makes no directories.
		new File(OUT + "bin").mkdirs();
		// Scenes are built first because config needs their byte lengths for its offset table.
		byte[][] scenes = new byte[SCENES][];
		for (int s = 0; s < SCENES; s++)
			scenes[s] = scene(s);
		write("bin/scenes.bin", concat(scenes));
		write("bin/config.bin", config(scenes));
		write("bin/anim.bin", animPack());
		// FlyerTables: shapes, spawns, paths, bullets, effects, each an empty i16 count
		write("bin/flyer.bin", new byte[10]);
		write("ad.xml", "<ads></ads>\n".getBytes("US-ASCII"));
		images();
		sounds();
	}

	// GameData.loadMainConfig (loadConfig reads the same layout)
	static byte[] config(byte[][] scenes) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// offsets writes SCENES + 1 ints after this count, so the reader gets 52 offsets.
		o.writeByte(SCENES);
		offsets(o, scenes);	// binOffsets: start of each scene in scenes.bin, last = file end
		o.writeShort(-1);	// worldLeft, also Actor's common animation id: none
		o.writeShort(0);	// worldTop
		o.writeShort(480);	// worldRight
		o.writeShort(800);	// worldBottom
		o.writeShort(ANIMS.length);	// scriptCount = animations in the pack
		o.writeShort(ANIMS.length - 1);	// itemCount = images in the pack
		o.writeShort(ANIMS.length - 1);	// promptCount
		for (int s = 0; s < SCENES; s++) {	// sceneLayers: every scene loads every animation
			// Each of the 51 scenes lists 17 ids, 0 to 16 in order.
			o.writeShort(ANIMS.length);
			for (int a = 0; a < ANIMS.length; a++)
				o.writeShort(a);
		}
		// This writes 17 class entries of 7 bytes each: two shorts and three bytes.
		o.writeByte(CLASSES.length);
		for (int[] c : CLASSES) {
			o.writeShort(c[0]);	// groupStart
			o.writeShort(c[1]);	// groupEnd
			o.writeByte(c[2]);	// groupType
			o.writeByte(0);	// cellType
			o.writeByte(0);	// groupFlags
		}
		return b.toByteArray();
	}

	// GameData.loadScene
	static byte[] scene(int s) throws IOException {
		List<short[]> recs = new ArrayList<>();
		// Scenes come in islands of ten, so s = 23 is island 2, level 3.
		int island = s / 10, level = s % 10;
		boolean gold = s == GOLD;
		// For s = 23, count is 8 + 6 + 3 = 17 flyers; the largest, s = 49, gets 29.
		int count = gold ? 0 : 8 + 3 * island + level;
		int speed = island / 2;	// flyer fall speed on top of the 4 px the camera climbs
		// px between flyers: the screen speed times the ticks between arrivals
		int gap = (4 + speed) * Math.max(25, 70 - 3 * level - 5 * island);
		// Map height: the view starts at the bottom; the last flyer sits 900 px below the top, so
		// it has passed before the camera stops at 0. The gold competition's camera stands still.
		int height = gold ? 800 : 800 + 60 + (count - 1) * gap + 900;

		// For s = 23 the gap is (4 + 1) * max(25, 70 - 9 - 10) = 255 px, and the map is 800 + 60 +
		// 16 * 255 + 900 = 5840 px high. The tallest map, s = 40, is 7460 px, so every y still
		// fits a record's shorts. Placing the player at height - 400 puts the bottom of the 800 px
		// view on the map's bottom.
		recs.add(rec(0, 0, 240, height - 400));	// 0 player, the camera centre
		// The Stage uses the blank animation at 0, 0, so its stored box is the point 0, 0.
		short[] st = rec(4, 0, 0, 0);	// 1 Stage (Stage.update, group 4)
		param(st, 15, s);	// difficulty
		param(st, 16, count);	// waveCount
		param(st, 17, 1);	// Hero.resetWallBands(true): default wall bands
		param(st, 18, s);	// mapId
		param(st, 19, 0);	// gridSize
		param(st, 20, -1);	// no wind, no snow
		recs.add(st);
		short[] coin = rec(2, TEMPLATE, -1000, 400);	// 2 coin drop (DropGoods type 2)
		param(coin, 15, 2);
		recs.add(coin);
		recs.add(rec(3, TEMPLATE, -1000, 400));	// 3 fire-wall block
		int[][] tmpl1 = { BAT, WOLF, PIG, SNAIL, CHAIN };
		for (int[] k : tmpl1)	// 4..8
			recs.add(flyer(k, -1000, 400, 2, 8, TEMPLATE));
		// Each pair is a classId and a DropGoods type. Their order fixes links 9..13, which the
		// flyer kinds' deathEffect slots name.
		int[][] drops = { { 6, 1 }, { 7, 3 }, { 9, 4 }, { 14, 5 }, { 16, 6 } };
		for (int[] d : drops) {	// 9..13: DropGoods types life, food, wood, gold, pst
			short[] r = rec(d[0], TEMPLATE, -1000, 400);
			param(r, 15, d[1]);
			recs.add(r);
		}
		int[][] tmpl2 = { BAT, SNAIL, CHAIN };
		for (int[] k : tmpl2)	// 14..16
			recs.add(flyer(k, -1000, 400, 2, 8, TEMPLATE));
		for (int side = 0; side < 2; side++) {	// 17, 18 bumpers (StageScene), placed on screen
			// x 12 and 468 put the 16 px bumpers just inside the 480 px world. y height - 700 and
			// height - 75 both lie inside the first view, whose top is height - 800.
			short[] r = rec(5, 0, side == 0 ? 12 : 468, height - (side == 0 ? 700 : 75));
			param(r, 15, -1);	// activation rule: always
			// Added to baseSpeed; more than the 4 px scroll, or the bumper never turns at the bottom
			param(r, 17, side == 0 ? 5 : -5);
			param(r, 18, -1);	// spawnDelay -1: moves
			param(r, 19, side == 0 ? 0 : 400);	// x: near or far edge
			param(r, 20, side == 0 ? 0 : 700);	// y: 100 or 725
			recs.add(r);
		}
		// Scenes 0 to 7 use one kind, scenes from 8 use two, and all five appear from scene 32.
		// The loop below cycles from offset s, so neighbouring scenes start with different kinds.
		int kinds = Math.min(UNLOCK.length, 1 + s / 8);
		for (int i = 0; i < count; i++) {	// 19.. the level's flyers, above the first view
			int[] k = UNLOCK[(i + s) % kinds];
			// From scene 2 on, the middle flyer, index count / 2 (4 when count is 8), becomes the
			// princess.
			if (s >= 2 && i == count / 2)
				k = PRINCESS;
			// x stays within 48..432, so a 48 px flyer centred there keeps inside the 480 px
			// world; for s = 0, i = 1, x is 48 + 131 = 179.
			int x = 48 + (i * 131 + s * 57) % 385;
			// The first flyer sits 60 px above the first view and each next one gap px higher. The
			// height formula puts the last one exactly at y 900.
			int y = height - 860 - i * gap;
			// A wolf beams once it is about 300 px down the screen
			int ticks = (height - 500 - y) / (4 + speed + k[1]);
			// For s = 8, i = 1, a wolf: gap is 184, so ticks = (360 + 184) / 5 = 108, and field 27
			// gets 108 / 20 + 1 = 6. Other kinds get a delay too but have no beam.
			recs.add(flyer(k, x, y, speed, ticks / 20 + 1, 0));
		}

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeShort(height);	// sceneWidth: CGame takes it as the map height
		o.writeShort(-1);	// startScene: no keyArray.bin
		o.writeInt(s);	// sceneSeed
		o.writeShort(gold ? 1 : 0);	// sceneType
		o.writeShort(recs.size());	// eventCount
		// This writes eventCount + 1 offsets in steps of 70 bytes; for s = 0, its 27 records give
		// 0 to 1890.
		for (int i = 0; i <= recs.size(); i++)
			o.writeInt(i * REC * 2);	// byte offsets into eventData, last = its length
		// Records follow in list order, which makes each record's index its linkId.
		for (short[] r : recs)
			for (short v : r)
				o.writeShort(v);
		o.writeByte(0);	// readEntries: no scripts
		return b.toByteArray();
	}

	// Event record read by Actor.load/readStat: 0 classId, 2 flags, 3 state, 5 spriteIndex,
	// 7 animId (0), 8 x, 9 y, 10..13 stored box (world), 14 spawnFlag, 15..34 class params
	static short[] rec(int classId, int flags, int x, int y) {
		// Fields that are never set stay 0, among them 3, 7 and 14.
		short[] r = new short[REC];
		// The box comes from the class's animation (groupStart), not from the classId itself.
		int[] box = box(CLASSES[classId][0]);
		r[0] = (short) classId;
		r[2] = (short) flags;
		r[5] = -1;
		r[8] = (short) x;
		r[9] = (short) y;
		for (int i = 0; i < 4; i++)
			r[10 + i] = (short) (box[i] + (i % 2 == 0 ? x : y));
		return r;
	}

	/**
	 * Only the low 16 bits of v are kept, so -1 is stored as 0xFFFF.
	 */
	static void param(short[] r, int field, int v) {
		r[field] = (short) v;
	}

	// Flyer.update setup (group 39): field = readStat code - 16384
	static short[] flyer(int[] k, int x, int y, int speed, int shootDelay, int flags) {
		// Fields 16, 21, 22 and 29 to 31 keep rec's 0.
		short[] r = rec(k[0], flags, x, y);
		param(r, 15, -1);	// activation rule -1 (always met); also level, so hit points 0
		param(r, 17, 0);	// shotsLeft 0: state 1 at once
		param(r, 18, speed);	// attack speed (state 11, unused)
		param(r, 19, speed + k[1]);	// drop speed, phase 1 (also aiParams[4], the slot a dying
		// flyer counts down in releaseSlot: never a live flyer here)
		param(r, 20, Math.max(0, speed + k[2]));	// climb speed, phase 2
		param(r, 23, 0);	// death speed (stats[27], must not be -1)
		param(r, 24, k[3]);	// phase2Hits: -1 one hit, 0 two hits, 1 three hits
		param(r, 25, 1);	// isGrounded: balls fly through and keep their chain
		param(r, 26, k[4]);	// hasBeam: attack beam (state 3)
		param(r, 27, shootDelay);	// ticks / 20 in state 1 before the beam
		param(r, 28, 3);	// beam length, ticks / 20
		param(r, 32, k[5]);	// isScripted (princess)
		param(r, 33, k[6]);	// deathEffect: drop template slot
		param(r, 34, k[7]);	// deathChance in percent
		return r;
	}

	// Part rectangle of an animation: x, y, w, h relative to the actor
	static int[] rect(int a) {
		// Sizes come from ANIMS, the same values png and imageRecord use for this id.
		int w = (Integer) ANIMS[a][2], h = (Integer) ANIMS[a][3];
		// For the wall this gives box -40, -50, 5, 0, so the actor's point lies on the bottom
		// edge, 5 px from the right.
		if (a == A_WALL)
			return new int[] { -40, -50, w, h };	// Projectile.getBounds: 40 px left, upward
		// The rectangle is centred, so a 48 px flyer spans -24..24 and the 16 x 240 bumper -8..8
		// by -120..120.
		return new int[] { -w / 2, -h / 2, w, h };
	}

	// Box A (body) l, t, r, b
	static int[] box(int a) {
		// A blank animation gets an all-zero box, so rec stores its position as a zero-size box.
		if ((Integer) ANIMS[a][4] == BLANK)
			return new int[4];
		int[] p = rect(a);
		// This turns x, y, w, h into left, top, right, bottom.
		return new int[] { p[0], p[1], p[0] + p[2], p[1] + p[3] };
	}

	// AnimationData.loadAnimations: counts, body offsets, bodies, image offsets, image records
	static byte[] animPack() throws IOException {
		// Body ids run 0..16, and image records run 0..15 for animations 1..16, matching img = a -
		// 1 in body.
		int n = ANIMS.length;
		byte[][] bodies = new byte[n][];
		byte[][] imgs = new byte[n - 1][];
		for (int a = 0; a < n; a++)
			bodies[a] = body(a);
		for (int a = 1; a < n; a++)
			imgs[a - 1] = imageRecord(a);
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		// The two counts are followed by 18 body offsets and 17 image offsets, each list ending
		// with the total length.
		o.writeShort(n);
		o.writeShort(n - 1);
		offsets(o, bodies);
		o.write(concat(bodies));
		offsets(o, imgs);
		o.write(concat(imgs));
		return b.toByteArray();
	}

	/**
	 * This writes parts.length + 1 running sums, so lengths 10 and 20 give 0, 10, 30. The last int
	 * is the section's total size, so part i lies between offset i and offset i + 1.
	 */
	static void offsets(DataOutputStream o, byte[][] parts) throws IOException {
		int off = 0;
		for (int i = 0; i <= parts.length; i++) {
			o.writeInt(off);
			if (i < parts.length)
				off += parts[i].length;
		}
	}

	// AnimationData.readBody
	static byte[] body(int a) throws IOException {
		int kind = (Integer) ANIMS[a][4];
		int[] p = rect(a);
		int[][] frames;	// part offset per frame, null = no part
		int[][] actions;	// per action: frame, duration (updates), frame, duration, ...
		// bob is the part moved 3 px down, and loop alternates frame 0 and frame 1, four updates
		// each.
		int[] bob = { p[0], p[1] + 3 };
		int[] loop = { 0, 4, 1, 4 };
		switch (kind) {
		case FLYER:	// Flyer actions 0 phase 1, 1 phase 2, 2 dying (ends), 3 beam, 4 retreat, 5 attack
			// The third frame has no part, so the dying action blinks between the empty frame and
			// frame 0.
			frames = new int[][] { p, bob, null };
			actions = new int[][] { loop, { 0, 3, 1, 3 }, { 2, 2, 0, 2, 2, 2, 0, 2 }, { 0, 1, 2, 1 }, loop, loop };
			break;
		case BALL:	// BallManager: action 0 with more than one step
			frames = new int[][] { p };
			actions = new int[][] { { 0, 1, 0, 1, 0, 1, 0, 1 } };
			break;
		case DROP:	// DropGoods: actions 0..4 (coin level, pst level)
			frames = new int[][] { p, { p[0], p[1] + 2 } };
			actions = new int[][] { { 0, 5, 1, 5 }, { 0, 5, 1, 5 }, { 0, 5, 1, 5 }, { 0, 5, 1, 5 }, { 0, 5, 1, 5 } };
			break;
		case STATIC:	// Projectile actions 0, 1; StageScene action 0
			frames = new int[][] { p };
			actions = new int[][] { { 0, 4 }, { 0, 4 } };
			break;
		default:	// blank: Hero and Stage play action 0
			frames = new int[][] { null };
			actions = new int[][] { { 0, 4 } };
		}
		int img = a - 1;
		// Only the blank animation has no image, so m is the count of image ids, modules and
		// per-image lists below.
		int m = kind == BLANK ? 0 : 1;
		int[] boxA = box(a);
		// Flyers get a box B equal to box A; every other kind gets a zero box B.
		int[] boxB = kind == FLYER ? boxA : new int[4];

		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeShort(m);	// image ids used
		if (m == 1)
			o.writeShort(img);
		for (int i = 0; i < m; i++)
			o.writeShort(0);	// part sprite ids: none
		for (int i = 0; i < m; i++)
			o.writeByte(0);	// alternate image ids (byte count): none
		o.writeShort(m);	// modules: image id << 16 | frame 0
		// The coin, a = 9, uses image 8 and writes 0x80000.
		if (m == 1)
			o.writeInt(img << 16);
		o.writeShort(frames.length);
		for (int f = 0; f < frames.length; f++) {
			o.writeByte(0);	// box A index
			o.writeByte(0);	// box B index
		}
		for (int[] f : frames)
			o.writeByte(f == null ? 0 : 1);	// parts per frame
		// frameStarts are running part counts, so a flyer's frames p, bob, null give 0, 1, 2, and
		// the total 2 is then written twice.
		int parts = 0;
		for (int[] f : frames) {
			o.writeShort(parts);	// frameStarts
			parts += f == null ? 0 : 1;
		}
		o.writeShort(parts);
		o.writeShort(parts);
		// The mask keeps each value as 18-bit two's complement, so x -24 becomes 0x3FFE8 in bits
		// 18..35 and y sits in bits 0..17; everything above bit 35 stays 0.
		for (int[] f : frames)	// part: flip 0, module 0, x and y signed 18 bits
			if (f != null)
				o.writeLong(((long) (f[0] & 0x3FFFF) << 18) | (f[1] & 0x3FFFF));
		o.writeShort(actions.length);
		for (int[] s : actions)
			o.writeByte(0);	// action misc
		for (int[] s : actions)
			o.writeByte(s.length / 2);	// steps per action
		// Each step takes two shorts, so a flyer's six actions of 2, 2, 4, 2, 2, 2 steps start at
		// 0, 4, 8, 16, 20, 24 and end at 28.
		int steps = 0;
		for (int[] s : actions) {
			o.writeShort(steps * 2);	// actionStarts in shorts
			steps += s.length / 2;
		}
		o.writeShort(steps * 2);
		o.writeShort(steps);
		for (int[] s : actions)
			for (int i = 0; i < s.length; i += 2) {
				// The frame goes in the low 10 bits and the duration above them, so frame 1 for 4
				// updates writes 1 | 4 << 10 = 4097.
				o.writeShort(s[i] | s[i + 1] << 10);	// frame, duration
				o.writeShort(0);	// parameter word: no attack
			}
		// Each box table gets one entry, the index 0 that every frame names above.
		o.writeShort(1);
		o.writeShort(1);
		for (int v : boxA)
			o.writeShort(v);
		for (int v : boxB)
			o.writeShort(v);
		o.writeShort(0);	// extra records
		return b.toByteArray();
	}

	// ImageAnimation.readFrom: one frame covering the whole bin/<name>.png
	static byte[] imageRecord(int a) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(b);
		o.writeByte(0);	// has tables
		o.writeShort(1);	// frames
		o.writeShort((Integer) ANIMS[a][2]);	// width
		o.writeShort((Integer) ANIMS[a][3]);	// height
		o.writeShort(0);	// source x
		o.writeShort(0);	// source y
		o.writeShort(0);
		o.writeShort(0);
		// writeBytes keeps the low byte of each char, so the 4-char name takes 4 bytes, followed
		// by a 0 terminator.
		o.writeBytes((String) ANIMS[a][0]);
		o.writeByte(0);
		return b.toByteArray();
	}

	static void images() throws IOException {
		// Only animations 1..16 get a picture, since the blank animation 0 has no image.
		for (int a = 1; a < ANIMS.length; a++)
			png("bin/" + ANIMS[a][0] + ".png", (Integer) ANIMS[a][1], (Integer) ANIMS[a][2], (Integer) ANIMS[a][3], (Boolean) ANIMS[a][5]);
		png("hong/hong.png", 0xFF2200, 16, 16, true);	// BallManager.loadHeads
		int[] yan = { 0xFF8C00, 0xFFA500, 0xFFC000, 0xFFE000 };
		for (int i = 0; i < 4; i++)	// BallManager.loadYan
			png("newyan/yan" + (i + 2) + ".png", yan[i], 32, 32, true);
		png("tail/tail3.png", 0xFF7700, 20, 20, true);	// BallManager.loadTail
		for (int i = 1; i <= 4; i++) {	// SnowField.loadImages
			// The sizes are 8, 10, 12 and 14 px for i = 1..4.
			png("tail/snowflake" + i + ".png", 0xFFFFFF, 6 + 2 * i, 6 + 2 * i, true);
			png("tail/snowPotion" + i + ".png", 0x80FFFF, 6 + 2 * i, 6 + 2 * i, true);
		}
	}

	static void png(String path, int rgb, int w, int h, boolean oval) throws IOException {
		// An ARGB image starts fully transparent, so the corners outside an oval stay clear.
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = img.createGraphics();
		// new Color(int) is opaque and ignores the top byte of rgb.
		g.setColor(new Color(rgb));
		if (oval)
			g.fillOval(0, 0, w, h);
		else
			g.fillRect(0, 0, w, h);
		g.dispose();
		File f = new File(OUT + path);
		// This creates hong/, newyan/ and tail/ on first use.
		f.getParentFile().mkdirs();
		ImageIO.write(img, "png", f);
	}

	// SoundPaths.effectPaths (25) and MusicPlayer.trackNames (9): short silent clips
	static final String[] SOUNDS = { "huoqiuchansheng.mp3", "huoqiufantan.mp3", "huoqiufeixing.mp3",
		"huolang.mp3", "huoqiang.ogg", "dianji.mp3", "bianfuchansheng.ogg", "bianfudie.ogg",
		"gongzhuchansheng.ogg", "gongzhudie.ogg", "jiaxue.ogg", "maidaoju.ogg", "maishengji.ogg",
		"DropOrb.ogg", "DropGold.mp3", "podun.ogg", "shoushang.ogg", "pst.ogg", "tongjiliebiao.ogg",
		"woniuchansheng.ogg", "jizhong.ogg", "woniudie.ogg", "xiaolangchansheng.ogg",
		"zhadanbaozha.ogg", "xiaozhuchuxian.ogg", "fengmianback.ogg", "level.mp3", "1back.ogg",
		"2back.ogg", "3back.ogg", "4back.ogg", "5back.ogg", "lost.ogg", "rating.ogg" };

	static void sounds() throws IOException {
		for (String s : SOUNDS) {
			// Skipping files that exist leaves any sound already there untouched and saves a sox
			// call per file.
			File f = new File(OUT + "bin/fb_" + s);
			if (f.exists())
				continue;
			try {
				// -n is sox's null input, so this writes 0.1 s of silence at 8000 Hz mono in the
				// format the file extension names.
				new ProcessBuilder("sox", "-n", "-r", "8000", "-c", "1", f.getPath(), "trim", "0", "0.1")
						.inheritIO().start().waitFor();
			} catch (InterruptedException e) {
				// Wrapping the exception lets main keep declaring only IOException.
				throw new IOException(e);
			}
		}
	}

	/**
	 * Parts are joined in order, so part i starts at the offset that offsets wrote for it.
	 */
	static byte[] concat(byte[][] parts) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (byte[] p : parts)
			b.write(p, 0, p.length);
		return b.toByteArray();
	}

	static void write(String path, byte[] data) throws IOException {
		// This creates or truncates the file; its folder must exist, which main and png see to.
		try (FileOutputStream f = new FileOutputStream(OUT + path)) {
			f.write(data);
		}
	}
}
