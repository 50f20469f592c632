package com.misaza.drop;

import com.misaza.util.GameUtils;
import game.CGame;
import game.behavior.Actor;
import game.camera.Camera;
import game.screen.GameTables;

public final class StageScene extends Actor {
	private int spawnType;

	private int spawnDelay;
	/** 没用 */
	private int spawnGroup;

	private short[] edgeBounds;

	public StageScene() {
		spawnType = -1;
		spawnDelay = -1;
		spawnGroup = -1;
		edgeBounds = new short[4];
	}

	@Override
	public final boolean update() {
		if (!super.update())
			return false;
		if (hasFlag(1074266112)) {
			// These two masks clear bit 0 and bit 24 of physicsFlags.
			physicsFlags &= 0xfffffffe;
			physicsFlags &= 0xfeffffff;
			/** 重新设置flag */
			setFlag(0x80000100);
			clearFlag(0x40080000);

			setState(0);

			velX = 0;
			/** 0x4013 */
			short i = readStat(16403);
			/** 0x4014 */
			short j = readStat(16404);

			// Stat 16403 chooses the side. A value below centerY puts the band at x 12, and
			// otherwise it goes 12 px inside screenHeight, which is used as the horizontal extent.
			int x = i < GameTables.centerY ? 12 : GameTables.screenHeight - 12;
			int y = j < GameTables.centerX ? 100 : (0 + GameTables.screenWidth)
					- 75;

			// Positions and velocities keep 8 fraction bits. Screen x 12 with camX 0 gives posX
			// 3072.
			posX = (x + Camera.camX) << 8;
			posY = (y + Camera.camY) << 8;

			velY = (CGame.baseSpeed + readStat(16401)) << 8;
			spawnGroup = readStat(16406);
			spawnType = GameUtils.framesToMs(readStat(16400));
			spawnDelay = readStat(16402);
			/** 0x400F */
			aiParams[1] = readStat(16399);
			/** 0x4016 */
			aiParams[16] = readStat(16406);
			/** 0x4015 */
			aiParams[2] = GameUtils.framesToMs(readStat(16405));

		}
		// 读1号box放到 edgeBounds 中
		readBoxInto(BOUNDS_BLOCK_RECT, edgeBounds);

		switch (state) {
		case 0: // '\0'
			boolean flag;
			if (isMoving)
				flag = true;
			else if (checkAiCondition(this)) {
				isMoving = true;
				setFlag(0x80000008);
				flag = true;
			} else {
				flag = false;
			}
			if (flag)
				setState(2);
			else {
				isMoving = false;
				clearFlag(0x80000008);
			}
			break;
		case 2: // '\002'
			switch (spawnDelay) {
			case -1:
				posY += velY;
				// 碰到上下边界时反向
				if (edgeBounds[1] <= Camera.camY && velY < 0) {
					velY = -velY;
					velY += (CGame.baseSpeed << 1) << 8;
				} else if (edgeBounds[3] >= ((0 + Camera.camY) + GameTables.screenWidth)
						- 75
						&& velY > 0) {
					velY = -velY;
					velY += (CGame.baseSpeed << 1) << 8;
				}
				// posX >> 8 turns the position back into pixels. The right half feeds the right
				// band, and the band values are made camera-relative by subtracting camY.
				if ((posX >> 8) > GameTables.centerY) {
					Hero.setRightBandTop(edgeBounds[1] - Camera.camY);
					Hero.setRightBandBottom(edgeBounds[3] - Camera.camY);
					break;
				}
				Hero.setLeftBandTop(edgeBounds[1] - Camera.camY);
				Hero.setLeftBandBottom(edgeBounds[3] - Camera.camY);
				break;

			default:
				break;
			}
			break;
		}
		return true;
	}

	@Override
	public final boolean setState(int i) {
		super.setState(i);
		switch (state) {
		case 0: // '\0'
		case 1: // '\001'
		default:
			break;

		// Only state 2 selects an animation, namely animation 0.
		case 2: // '\002'
			setAnimation(0);
			break;
		}
		return true;
	}

	/** 1号box */
	private static final int BOUNDS_BLOCK_RECT = 1;
}
