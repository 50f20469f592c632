/*
 * Spawns enemy waves in fixed-point coordinates (world units shifted left by 8) around an anchor
 * taken from the camera on the first call. Each spawnWave call counts against maxSpawns and holds
 * back while a Flyer is above the camera. It then either lays a six-entry type list out as
 * parallel lines at a random angle through spawnLine, or places a grid of rows through
 * spawnFormation. A six-hour timer from startTime drives timeActive.
 */
package game;

import com.misaza.util.GameUtils;
import game.behavior.Actor;
import game.behavior.Flyer;
import game.camera.Camera;

public final class EnemyWaveSpawner {

	public static boolean finished;
	public static int spawnCount;
	public static final int maxSpawns;
	public static long startTime;
	public static int spawnX;
	public static int spawnY;
	/**
	 * atan(12/7) is the angle whose slope matches the 70 by 120 unit step box used in spawnLine,
	 * so isSteep splits angles at the point where one axis stops being the longer step.
	 */
	public static final double angleLimit;
	public static int flyerSpeed;
	public static boolean timeActive;
	public static int intervalSeconds;

	public static void spawnWave() {
		int[] sel;
		// Pre-increment: the count rises before any other check, so a call that returns early
		// because of a Flyer still uses up one of maxSpawns.
		if (++spawnCount <= maxSpawns) {
			// Parsed as (camX + 70) << 8 because + binds tighter than <<; for camX 100 the anchor
			// x is 170 * 256 = 43520. Only spawnY is tested for the -1 sentinel, so the anchor is
			// taken once.
			if (spawnY == -1) {
				spawnX = Camera.camX + 70 << 8;
				spawnY = Camera.camY - 120 << 8;
			}
			for (Actor a : CGame.actorPool) {
				if (a instanceof Flyer && a.posY < Camera.camY << 8) {
					return;
				}
			}
			// Each band of roll fills six type codes for the line layout; bands are tested from
			// the top, so a roll matches the first threshold it exceeds.
			sel = new int[6];
			int roll = GameUtils.randomInRange(0, 200);
			if (roll > 190) {
				for (int i = 0; i < 6; i++) {
					sel[i] = 4;
				}
			} else if (roll > 180) {
				for (int i = 0; i < 6; i++) {
					sel[i] = 14;
				}
				sel[GameUtils.randomInRange(0, 6)] = 16;
			} else if (roll > 170) {
				for (int i = 0; i < 6; i++) {
					sel[i] = 14;
				}
			} else if (roll > 160) {
				for (int i = 0; i < 6; i++) {
					switch (i % 3) {
					case 0:
						sel[i] = 4;
						break;
					case 1:
						sel[i] = 14;
						break;
					case 2:
						sel[i] = 4;
						break;
					}
				}
			} else if (roll > 150) {
				for (int i = 0; i < 6; i++) {
					switch (i % 2) {
					case 0:
						sel[i] = 14;
						break;
					case 1:
						sel[i] = 4;
						break;
					}
				}
			} else if (roll > 140) {
				for (int i = 0; i < 6; i++) {
					switch (i % 2) {
					case 0:
						sel[i] = 4;
						break;
					case 1:
						sel[i] = 14;
						break;
					}
				}
			} else if (roll > 130) {
				for (int i = 0; i < 6; i++) {
					switch (i % 2) {
					case 0:
						sel[i] = 14;
						break;
					case 1:
						sel[i] = 4;
						break;
					}
				}
			} else if (roll > 120) {
				for (int i = 0; i < 6; i++) {
					switch (i / 3) {
					case 0:
						sel[i] = 16;
						break;
					case 1:
						sel[i] = 4;
						break;
					case 2:
						sel[i] = 15;
						break;
					}
				}
			} else if (roll > 110) {
				for (int i = 0; i < 6; i++) {
					switch (i / 2) {
					case 0:
						sel[i] = 14;
						break;
					case 1:
						sel[i] = 4;
						break;
					case 2:
						sel[i] = 15;
						break;
					}
				}
			} else if (roll > 100) {
				for (int i = 0; i < 6; i++) {
					switch (GameUtils.randomInRange(0, 3)) {
					case 0:
						sel[i] = 15;
						break;
					case 1:
						sel[i] = 4;
						break;
					case 2:
						sel[i] = 14;
						break;
					}
				}
			} else {
				// Rolls of 100 and below build grids through spawnFormation instead; a roll above
				// 90 in this branch creates nothing.
				if (roll <= 90) {
					if (roll > 80) {
						int[] pair = { 4, 14 };
						GameUtils.shuffle(pair);
						// A 5 by 5 ring: the side columns use pair[1], the top and bottom middles
						// use pair[0], a single 15 sits at the centre, and -1 marks an empty cell;
						// the shuffle decides which code frames the ring.
						spawnFormation(new int[][] { { pair[1], pair[0], pair[0], pair[0], pair[1] }, { pair[1], -1, -1, -1, pair[1] }, { pair[1], -1, 15, -1, pair[1] }, { pair[1], -1, -1, -1, pair[1] },
								{ pair[1], pair[0], pair[0], pair[0], pair[1] } });
					} else if (roll > 70) {
						int[] pair = { 4, 14 };
						GameUtils.shuffle(pair);
						spawnFormation(new int[][] { { -1, -1, pair[0], pair[0], -1, -1 }, { -1, pair[1], -1, -1, pair[1], -1 }, { pair[0], -1, -1, -1, -1, pair[0] }, { -1, pair[1], -1, -1, pair[1], -1 },
								{ -1, -1, pair[0], pair[0], -1, -1 } });
					} else if (roll > 60) {
						int[] pair = { 4, 14 };
						GameUtils.shuffle(pair);
						spawnFormation(new int[][] { { -1, pair[1], -1, -1, pair[0], -1 }, { pair[1], -1, pair[1], pair[0], -1, pair[0] }, { -1, 16, -1, -1, 16, -1 }, { pair[0], -1, pair[0], pair[1], -1, pair[1] },
								{ -1, pair[0], -1, -1, pair[1], -1 } });
					} else if (roll > 50) {
						int[] pair = { 4, 14 };
						GameUtils.shuffle(pair);
						int special = GameUtils.weightedChoice(new int[][] { { 15, 16 }, { 10, 2 } });
						spawnFormation(new int[][] { { -1, pair[1], -1, -1, pair[1], -1 }, { -1, pair[1], -1, -1, pair[1], -1 },
								{ pair[0], special, pair[0], pair[0], special, pair[0] }, { -1, pair[1], -1, -1, pair[1], -1 },
								{ -1, pair[1], -1, -1, pair[1], -1 } });
					} else if (roll > 40) {
						int[] pair = { 4, 14 };
						GameUtils.shuffle(pair);
						spawnFormation(new int[][] { { pair[0], pair[0], pair[0], pair[0], pair[0], pair[0] }, { pair[1], pair[1], pair[1], pair[1], pair[1], pair[1] },
								{ pair[0], pair[0], pair[0], pair[0], pair[0], pair[0] }, { pair[1], pair[1], pair[1], pair[1], pair[1], pair[1] },
								{ pair[0], pair[0], pair[0], pair[0], pair[0], pair[0] } });
					} else if (roll > 30) {
						spawnFormation(new int[][] { { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } });
					} else if (roll > 20) {
						spawnFormation(new int[][] { { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } });
					} else if (roll > 10) {
						spawnFormation(new int[][] { { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 }, { -1, -1, -1, -1, -1, -1 } });
					}
				}
				// Grid branches create their actors directly, so clearing sel skips the line
				// layout below.
				sel = null;
			}
			if (sel != null) {
				int baseX = spawnX;
				int baseY = spawnY;
				double angle = GameUtils.random.nextDouble() * Math.PI * 2.0D;
				int lines = GameUtils.randomInRange(1, 3);
				int i;
				if (isSteep(angle)) {
					for (i = 0; i < lines; i++)
						spawnLine(baseX, baseY - (i * 120 << 8), sel, angle);
				} else {
					for (i = 0; i < lines; i++)
						spawnLine(baseX + (i * 70 << 8), baseY, sel, angle);
				}
			}
		} else {
			finished = true;
		}
	}

	public static void spawnAt(int x, int y) {
		Actor.create(GameUtils.weightedChoice(new int[][] { { 5, 6, 7, 8 }, { 1, 1, 1, 1 } }), x, y, false);
	}

	private static void spawnLine(int x, int y, int[] types, double angle) {
		int dy = 0, dx = 0;
		if (angle < 1.5707963267948966D) {
			dx = 70;
			dy = 120;
		} else if (angle < Math.PI) {
			dx = -70;
			dy = 120;
		} else if (angle < 4.71238898038469D) {
			dx = -70;
			dy = -120;
		} else if (angle < 6.283185307179586D) {
			dx = 70;
			dy = -120;
		}
		// Near-horizontal angles keep dx at ±70 and derive dy from the slope, while the others
		// keep dy at ±120 and derive dx, so each step stays inside a 70 by 120 box. Angle 0, which
		// spawnFormation passes, gives dx 70 and dy 0: a flat row.
		if (isSteep(angle)) {
			dy = (int) (dx * Math.tan(angle));
		} else {
			dx = (int) (dy / Math.tan(angle));
		}

		// offY holds (n - 1) * dy, kept only when positive, and offX holds (n - 1) * dx, kept only
		// when negative. The line is shifted so it ends at x or y on that axis instead of starting
		// there. Example: six types with dx -70 start 350 units right of x.
		int offX = types.length - 1;
		int offY = types.length - 1;
		offY = offY * dy;
		if (offY < 0) {
			offY = 0;
		}
		offX = offX * dx;
		if (offX > 0) {
			offX = 0;
		}
		int i = 0;
		// Placement stops once the shifted x passes spawnX plus 89600, which is 350 units, and the
		// remaining entries are dropped; a -1 entry still takes up its slot but creates nothing.
		while (i < types.length && x - (offX << 8) <= spawnX + 89600) {
			if (types[i] != -1) {
				Actor.create(types[i], x - (offX << 8), y - (offY << 8), false);
			}
			x += dx << 8;
			y += dy << 8;
			++i;
		}
	}

	private static void spawnFormation(int[][] lines) {
		for (int i = 0; i < lines.length; ++i) {
			// Rows go upward from spawnY, with the first one 120 units above it; angle 0 makes
			// each row run left to right at 70-unit spacing.
			spawnLine(spawnX, spawnY - (i + 1) * 120 * 256, lines[i], 0.0D);
		}
	}

	/**
	 * Returns true within angleLimit of 0, π or 2π, that is for lines whose slope is under 12/7 in
	 * magnitude, and false in the bands around π/2 and 3π/2.
	 */
	private static boolean isSteep(double angle) {
		if (angle < angleLimit) {
			return true;
		}
		if (angle < Math.PI - angleLimit) {
			return false;
		}
		if (angle < Math.PI + angleLimit) {
			return true;
		}
		if (angle < 6.283185307179586D - angleLimit) {
			return false;
		}
		return true;
	}

	public static String getRemainingTime() {
		long remaining = 21600000L - (System.currentTimeMillis() - startTime);
		if (remaining <= 0L) {
			remaining = 0L;
		}
		// At expiry this clears timeActive and returns null instead of a formatted zero, so
		// callers must handle null; 21600000 ms is six hours.
		if (remaining == 0L) {
			timeActive = false;
			return null;
		}
		return GameUtils.formatDuration(remaining);
	}

	public static boolean isActive() {
		if (System.currentTimeMillis() - startTime >= 21600000L) {
			timeActive = false;
		} else {
			timeActive = true;
		}
		return timeActive;
	}

	static {
		finished = false;
		spawnCount = 0;
		maxSpawns = GameUtils.framesToMs(240);
		startTime = 0L;
		spawnX = -1;
		spawnY = -1;
		angleLimit = Math.atan(12.0D / 7.0D);
		flyerSpeed = 1024;
		timeActive = false;
		intervalSeconds = 30;
	}
}
