/*
 * Picks an energy drop's tier and amount from a machine type: the type sets percentage chances in
 * the static fields, then a single draw is compared against the running thresholds. For example,
 * type 2 gives 80/10/10, and a draw of 85 is not below 80 but is below 90, so it returns {1, 200}.
 */
package com.misaza.drop;

import com.misaza.util.GameUtils;

public final class DropRoll {
	public static int baseChance = 0;
	
	public static int uncommonChance = 0;
	
	public static int rareChance = 0;
	
	/**
	 * 随机掉落,
	 * index 0 是等级 0,1,2
	 * index 1 是数量
	 */
	public static final int[] roll(int machineType){
		switch(machineType){
		case 0:
			baseChance = 100;
			uncommonChance = 0;
			rareChance = 0;
			break;
		case 1:
			baseChance = 90;
			uncommonChance = 5;
			rareChance = 5;
			break;
		case 2:
			baseChance = 80;
			uncommonChance = 10;
			rareChance = 10;
			break;
		case 3:
			baseChance = 70;
			uncommonChance = 15;
			rareChance = 15;
			break;
		case 4:
			baseChance = 60;
			uncommonChance = 20;
			rareChance = 20;
			break;
		default:
			// With every chance at zero, any draw that is not negative falls through to the rare
			// tier.
			baseChance = 0;
			uncommonChance = 0;
			rareChance = 0;
			break;
		}
		
		int[] randomEne = new int[2];
		int gene = GameUtils.randomInRange(0, 100);
		if(gene<baseChance){
			// common
			randomEne[0] = 0;
			randomEne[1] = 50;
		}else if (gene<baseChance+uncommonChance) {
			// uncommon
			randomEne[0] = 1;
			randomEne[1] = 200;
		}else {
			// rare
			randomEne[0] = 2;
			randomEne[1] = 500;
		}
		
		return randomEne;
	}
}
