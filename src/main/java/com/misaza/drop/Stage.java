package com.misaza.drop;

import com.misaza.util.GameUtils;

import game.CGame;
import game.behavior.Actor;
import game.data.GameData;

import snow.SnowField;

/**
 * A Stage from the externalized data table
 * 
 */
public final class Stage extends Actor
{
	/**
	 * 地图ID
	 */
	public static int mapId = -1;
	public static int spawnId = -1;
	/**
	 * Wind value passed to SnowField
	 */
	public static int windAngle = -1;
	public static int gridSize = -1;
	public static int difficulty = -1;
	public static int waveCount = -1;
	/**
	 * Passed to Hero.resetWallBands
	 */
	public static boolean defaultWallBands = true;

	

	@Override
	public boolean update()
	{
		if (!super.update())
		{
			return false;
		}

		// Only group 4 actors read the stage table.
		switch (GameData.groupEnd[classId])
		{
		case 0x4:
			if (hasFlag(1074266112))
			{
				setFlag(-2147483392);
				clearFlag(1074266112);

				mapId = readStat(16402);
				// -1 means no wind: windAngle keeps its previous value and no effect starts.
				if(readStat(16404)!=-1){
					SnowField.updateWind(windAngle = readStat(16404));
					CGame.snowField.setState(1);
				}
				gridSize = readStat(16403);
				difficulty = GameUtils.framesToMs(readStat(16399));
				waveCount = readStat(16400);
				boolean defaultBands = GameUtils.isNonZero(readStat(16401));
				// The flag is stored in defaultWallBands and passed on; true restores the default
				// wall bands.
				Hero.resetWallBands(defaultWallBands = defaultBands );
				
				// The values are read once; the actor dies and the statics persist.
				kill();
			}
			break;
		}

		return true;
	}

	@Override
	public void reset()
	{
		if (hasAbility(8))
		{
			resetMotion();
			clearCollisionFlags();
			physicsFlags |= 0x1000001;
		}
		super.reset();
	}
}
