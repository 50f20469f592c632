/*
 * Runs one dropped item: on its first flagged update it reads its kind from a stat and picks a
 * target screen point and an amount, then it falls until it leaves the view or is tapped. A tap
 * moves it through setState(4), which plays a sound for its kind, and it then flies toward the
 * target each tick. Arrival calls setState(9), which credits the amount to the HUD stats, coins or
 * energy counters, and the next update kills it. The usual order is 0 → 4 → 9; leaving the view
 * jumps straight to 9 with no credit.
 */
package com.misaza.drop;

import android.util.Log;

import com.misaza.util.GameUtils;
import com.misaza.util.Point;
import com.store.ui.BigLevelScreen;
import com.syritia.xstahn.pinball.EngineActivity;

import game.CGame;
import game.behavior.Actor;
import game.camera.Camera;
import game.screen.GameTables;

/**
 * 掉落物品，点击后飞向目标位置并结算
 */
public final class DropGoods extends Actor
{
	private int dropType = -1; // 掉落种类
	private int targetX = -1;
	private int targetY = -1;
	private int range = 60;
	private int lastX = -1000;
	private int lastY = -1000;
	private Point target = new Point(0.0f, 0.0f);
	private int amount = 0; // 数量
	private int level = -1; // 掉落等级
	private int spawnRange = 20;
	short bounds[] = new short[4];
	/**
	 * Goods总数
	 */
	public static int goodsCount = 0;

	public static final int[] amounts = { 1, 10, 25, 50, 100 };

	public DropGoods()
	{
		state = 0;
	}

	public DropGoods(int level)
	{
		this();
		this.level = level;
	}

	@Override
	public boolean update()
	{
		if (!super.update())
		{
			return false;
		}
		if (hasFlag(1074266112))
		{
			physicsFlags &= 0xfffffffe;
			physicsFlags &= 0xfeffffff;
			setFlag(-2147483392);
			clearFlag(1074266112);
			// Kinds 1 to 6 are handled below; any other value leaves amount 0 and the targets at
			// -1, so the tap plays no sound and arrival credits nothing.
			dropType = readStat(16399);
			

			switch (dropType)
			{
			case 1:
				amount = 4;
				targetX = 240;
				targetY = 750;
				target.set(240.0f, 750.0f);
				break;
			case 2:
				targetX = 160;
				targetY = 750;
				target.set(160.0f, 750.0f);
				// Kind 2 needs a constructor level in 0..4, the indices of amounts; for example,
				// level 2 gives 25 coins.
				amount = amounts[level];
				setAnimation(level);
				break;
			case 3:
				amount = 1;
				targetX = 20;
				targetY = 100;
				target.set(20.0f, 100.0f);
				break;
			case 4:
				amount = 1;
				targetX = 60;
				targetY = 100;
				target.set(60.0f, 100.0f);
				break;
			case 5:
				amount = 1;
				targetX = 450;
				targetY = 100;
				target.set(450.0f, 100.0f);
				break;
			case 6:
				// The energy roll fixes both the animation and the amount; for example, a roll of
				// {1, 200} shows animation 1 and later credits 200 energy.
				int[] ene = DropRoll.roll(BigLevelScreen.selectedLevel);
				level = ene[0];
				amount = ene[1];
				targetX = 450;
				targetY = 750;
				target.set(targetX, targetY);
				setAnimation(level);
				break;
			}
			setState(0);
			stats[32] = 0;
			respawnIfDead();
		}
		// The box is refreshed every tick so that onTap tests the item where it is now.
		readBoxInto(1, bounds);
		switch (state)
		{
		case 0:
			if(CGame.dropsFall){
				// Positions are 8.8 fixed point (256 units per pixel), so 1024 drops the item 4
				// pixels per tick.
				posY+=1024;
			}
			// 离开屏幕后直接移除，不结算
			if (posY >= ((Camera.camY + GameTables.screenWidth) << 8)
					|| posX >= ((Camera.camX + GameTables.screenHeight) << 8)
					|| posX <= ((Camera.camX) << 8) || posY <= (Camera.camY << 8))
			{
				// Assigning state directly skips setState, so no sound plays and nothing is
				// credited for an item lost off screen.
				state = 9;
				kill();
			}
			break;
		case 4:
			// Converts fixed-point world coordinates to screen space; for example, posX 25600 with
			// camX 40 gives 100 − 40 = 60.
			int dropX = (posX >> 8) - Camera.camX;
			int dropY = (posY >> 8) - Camera.camY;
			Point point = new Point(dropX, dropY);
			// A true result counts as arrival; otherwise the stepped point is written back into
			// world fixed point below.
			if (GameUtils.moveTowards(point, target, range))
			{
				setState(9);
			}
			else
			{
				posX = (int) (point.posX + Camera.camX) << 8;
				posY = (int) (point.posY + Camera.camY) << 8;
			}
			break;
		case 9:
			// The kill waits one update after setState(9) has credited the drop.
			kill();
			break;
		}

		return true;
	}

	/**
	 * Taps count only while the item is falling, and the hit test includes the box edges; true
	 * means the tap was consumed.
	 */
	public boolean onTap(float tapX, float tapY)
	{
		if (state == 0)
		{
			bounds = GameUtils.offsetShorts(bounds);
			if (tapX >= bounds[0] && tapX <= bounds[2] && tapY >= bounds[1]
					&& tapY <= bounds[3])
			{
				setState(4);
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean setState(int index)
	{
		Log.v("DropGoods", index + "");
		// The super call comes first so that state already holds index when the switches below
		// read it.
		super.setState(index);

		switch (state)
		{
		case 4:
			switch (dropType)
			{
			case 1:
				EngineActivity.soundPlayer.play(10);
				break;
			case 2:
				EngineActivity.soundPlayer.play(13);
				break;
			case 3:
				EngineActivity.soundPlayer.play(14);
				break;
			case 4:
				EngineActivity.soundPlayer.play(14);
				break;
			case 5:
				EngineActivity.soundPlayer.play(14);
				break;
			case 6:
				EngineActivity.soundPlayer.play(17);
				break;
			}
			break;
		case 9:
			switch (dropType)
			{
			case 1:
				CGame.hudStats.addLife(amount);
				break;
			case 2:
				// The collected-coins total grows by amount whether or not tryAddCoins accepted
				// it.
				Hero.tryAddCoins(amount);
				CGame.coinsCollected += amount;
				break;
			case 3:
				CGame.hudStats.tryAddFood(amount);
				break;
			case 4:
				CGame.hudStats.tryAddWood(amount);
				break;
			case 5:
				CGame.hudStats.tryAddGold(amount);
				break;
			case 6:
				CGame.energyPickups++;
				CGame.energyCollected += amount;
				CGame.hudStats.tryAddEnergy(amount);
				break;
			}
			break;
		}

		return true;
	}
}
