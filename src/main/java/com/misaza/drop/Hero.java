package com.misaza.drop;

import android.util.Log;

import com.braratro.graphics.Graphics;
import com.misaza.util.GameUtils;
import com.store.ui.StoreScreen;
import com.syritia.xstahn.pinball.EngineActivity;

import game.CGame;
import game.screen.GameTables;

/**
 * 主角
 */
public final class Hero
{
	private  int state = -1;
	private BallManager ballManager = new BallManager();
	private int multiplier = 1;
	
	public BallManager getBallManager(){
		return ballManager;
	}
	
	private static int fullSize = 100;
	private static int growStep = 10;
	private static int sizeStep = 10;
	
	private static float accelX = 0.0F, accelY = 0.0F;	
	/**
	 * Largest ball size, as a share of the full size
	 */
	private static float maxScale = 0.7F;
	private static float startScale = 0.5F;
	private static int growDelay = 1;	
	private static int maxBounces = 1;
	private static int maxFlightFrames = GameUtils.scaleByFrameRate(1.5f);
	private static float drift = 0.0F;
	private static double elapsed = 0;
	public static final int screenWidth = GameTables.screenWidth;
	public static final int screenHeight = GameTables.screenWidth;
	private static float leftBandTop = 0.0F; 
	private static float leftBandBottom = Hero.screenWidth;
	private static float rightBandTop = 0.0F;
	private static float rightBandBottom = Hero.screenHeight;
	
	public static final int[] lifeByLevel = { 28, 32, 36, 40};//life
	public static final float[] scales = { 0.7f, 0.8f, 0.9f, 1.0f };
	public static final int[] bouncesByLevel = { 1, 2, 3, 4, 5, 6, 7 };
	public static final int[] maxSpawns = {6, 8, 10, 12};//wall
	
	/**
	 * Read from lifeLevel (0..3) at class load; restart reads it again.
	 */
	public static int life =lifeByLevel[StoreScreen.lifeLevel] ;
	/**
	 * The cap is the largest life, 40, whatever the lifeLevel.
	 */
	public static final int maxLife = lifeByLevel[lifeByLevel.length-1];
	public static int coins = 0;
	public static int energy = 0;
	public static int gold = 0;
	public static int wood = 0;
	public static int food = 0;
	
	public Hero(){
		state = 0;
	}
	
	/**
	 * Uses up one food and, if that succeeds, spawns a new row
	 */
	public static void tick(float y)
	{
		// A row spawns only when a food is actually spent.
		if(CGame.hudStats.tryAddFood(-1)){
			EngineActivity.soundPlayer.play(3);
			CGame.hudStats.ballManager.spawnRow(y);
		}
	}
	
	public void update(){
		ballManager.update();
		switch(state){
		case 0:	
		break;
		case 1:
		break;
		}
	}
	
	
	
	public void onTouch(int pointer, float ex, float ey){
		ballManager.spawn(pointer,ex,ey);
	}
	
	
	public void onPointer(int pointer, int state, float ex, float ey){
		ballManager.handleInput(pointer,state,ex,ey);
	}
	 
	public static void setMaxBounces(int i){
		maxBounces=i;
	}
	
	/**
	 * true restores the start-up wall bands; false zeroes all four bounds.
	 */
	public static void resetWallBands(boolean b){
		if(b){
			leftBandTop = 0.0F; 
			leftBandBottom = Hero.screenWidth;
			rightBandTop = 0.0F;
			rightBandBottom = Hero.screenHeight;
		}else{
			leftBandTop = 0.0F; 
			leftBandBottom = 0.0F;
			rightBandTop = 0.0F;
			rightBandBottom = 0.0F;
		}
		
	}
	
	public static void setMaxScale(float val){	
		maxScale = val;
	}
	
	public void draw(Graphics g){
		ballManager.draw(g);
	}
	
	public void restart(){
		state = 0;
		// state was just set to 0, so only case 0 runs.
		switch (state)
		{
		case 0:
			energy = 0;
			life =lifeByLevel[StoreScreen.lifeLevel] ;
			ballManager = new BallManager();
			break;
		}
	}
	
	
	/**
	 * life never goes below 0 here; a hit that reaches 0 sets state 2.
	 */
	public void damage(int amount){
		life = life - amount;
		Log.e("Hero flood:", life+"");
		if(life<=0){
			life=0;
			Log.e("Hero", "hero is died!!!!!!!!");
			state = 2;
		}
	}
	/**
	 * Returns the coins multiplied by this Hero's multiplier
	 */
	public int getCoinTotal()
	{
		// multiplier is never reassigned in this class, so this always equals coins.
		return coins*multiplier;
	}

	
	/**
	 * Adds life to the hero's health
	 * up to the maximum allowable amount
	 */
	public static void addLife(int i)
	{
		// Only the upper bound is clamped; a negative argument can take life below 0.
		life += i;
		Log.e("Hero flood:", life+"");
		if (life > maxLife)
		{
			life = maxLife;
		}
	}
	
	public int getState(){
		return state;
	}

	public static int getFullSize() {
		return fullSize;
	}

	public static void setLeftBandTop(float leftBandTop) {
		Hero.leftBandTop = leftBandTop;
	}

	public static int getGrowStep() {
		return growStep;
	}

	public static void setLeftBandBottom(float leftBandBottom) {
		Hero.leftBandBottom = leftBandBottom;
	}
	/**
	 * Attempt to add coins to the Hero's wallet
	 * If there aren't enough coins for the
	 * transaction, nothing happens and the operation
	 * returns false, otherwise the transaction
	 * is completed and the function returns true
	 */
	public static boolean tryAddCoins(int val)
	{
		// A change that would go negative is undone: coins 5 with val -10 stays 5 and returns
		// false. There is no upper cap.
		coins += val;
		if (coins < 0)
		{
			coins -= val;
			return false;
		}
		return true;
	}
	
	public static int getGrowDelay() {
		return growDelay;
	}
	public static void setRightBandTop(float rightBandTop) {
		Hero.rightBandTop = rightBandTop;
	}
	
	/**
	 * Attempts to add energy to the Hero
	 * If the amount of energy requested for the
	 * transaction isn't available, the method returns
	 * false without completing the operation, otherwise,
	 * the operation is completed and the function returns
	 * true
	 */
	public static boolean tryAddEnergy(int val)
	{
		// Energy reverts on underflow like coins and has no upper cap.
		energy += val;
		if (energy < 0)
		{
			energy -= val;
			return false;
		}
		return true;
	}
	
	public static int getMaxBounces() {
		return maxBounces;
	}
	public static void setRightBandBottom(float rightBandBottom) {
		Hero.rightBandBottom = rightBandBottom;
	}
	/**
	 * Attempts to add gold to the Hero's pockets
	 * Clamps to 0..99 and returns false when clamped
	 */
	public static boolean tryAddGold(int val)
	{
		// Unlike wood and food, underflow clamps to 0 instead of reverting: gold 3 with val -5
		// ends at 0 and returns false.
		gold += val;
		if (gold < 0)
		{
			gold = 0;
			return false;
		}
		else if (gold > 99)
		{
			gold = 99;
			return false;
		}
		return true;
	}
	public static int getMaxFlightFrames() {
		return maxFlightFrames;
	}
	/**
	 * Attempts to add wood to the Hero's stash
	 * returns false if that is not possible
	 */
	public static boolean tryAddWood(int val)
	{
		// Underflow reverts, but overflow clamps: wood 95 with val 10 ends at 99 and returns false
		// even though 4 were added.
		wood += val;
		if (wood < 0)
		{
			wood -= val;
			return false;
		}
		else if (wood > 99)
		{
			wood = 99;
			return false;
		}

		return true;
	}

	public static float getAccelX() {
		return accelX;
	}
	/**
	 * Attempts to add food to the Hero's storage 
	 * 
	 * @return false if the transaction fails
	 */
	public static boolean tryAddFood(int val)
	{
		// Same rules as wood: revert below 0, clamp at 99.
		food += val;
		if (food < 0)
		{
			food -= val;
			return false;
		}
		else if (food > 99)
		{
			food = 99;
			return false;
		}
		return true;
	}
	public static float getAccelY() {
		return accelY;
	}

	public static float getMaxScale() {
		return maxScale;
	}

	public static float getStartScale() {
		return startScale;
	}
	
	public static int getLife(){
		return life;
	}

	public static int getEnergy(){
		return energy;
	}

	public static float getLeftBandTop() {
		return leftBandTop;
	}

	public static float getLeftBandBottom() {
		return leftBandBottom;
	}

	public static float getRightBandTop() {
		return rightBandTop;
	}

	public static float getRightBandBottom() {
		return rightBandBottom;
	}
	public static int getSizeStep() {
		return sizeStep;
	}
	
	
	public static int getGold() {
		return gold;
	}
	
	public static int getWood() {
		return wood;
	}
	
	public static int getFood() {
		return food;
	}

}
