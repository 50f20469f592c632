/*
 * Keeps the game's shared progress and level layout in static fields. The constructor resets
 * CGame's stage fields and slotCounts, reads the per-stage level counts from resources, totals
 * them and derives the current stage from pointsEarned. Static helpers turn a stage and unit into
 * a flat level offset, score a stage's bonus, open URLs and show the rating dialog.
 */
package com.syritia.xstahn.pinball;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import game.CGame;

public final class GameData {
	private Context context = null;
	private String imageKey = "IMAGE";
	private String alphaKey = "ALPHA";
	public int selected = 0;

	static boolean initialized;
	public static boolean gameStarted = false;
	public static boolean bonusEnabled = false;
	public static boolean cleared = false;
	public static boolean paused = false;
	public static boolean loadPending = false;
	public static boolean soundMuted = false;
	public static boolean musicMuted = false;
	public static boolean tutorialShown = false;
	public static boolean goldMode = false;
	public static int[] slotCounts = new int[10];
	public static short[] shortStats = new short[6];
	public static short[] gridCells = new short[36];
	public static boolean soundEnabled = true;

	public static int pointsEarned = 0;
	public static int totalStages = 0;
	public static int stageCount = 0;
	public static int currentStage = 0;
	public static int stageProgress = 0;
	public static int[] stageSizes = null;
	public static short[] stageData = null;
	/**
	 * Default until loadLevelLayout replaces it with the sum of all stage sizes.
	 */
	public static int totalUnits = 50;
	public static boolean rated = false;
	public static boolean dialogShown = false;
	public static int[] rewardTable = { 1000, 2500, 5000, 8000, 10000, 12000 };

	/**
	 * Stages before currentStage score 100, the current one 10 per unit of progress and later ones
	 * 0; for example, stageProgress 4 gives 40.
	 */
	public static int getStageBonus(int stage) {
		int running = 0;
		if (stage < currentStage) {
			running = 100;
		} else if (stage == currentStage) {
			running = 10 * stageProgress;
		}

		return running;
	}

	/**
	 * Requires stageSizes to be loaded and stage to be at most its length; for example, sizes {10,
	 * 10, 10} with stage 2 and unit 3 give 23.
	 */
	public static final int getStageOffset(int stage, int unitIndex) {
		int i = 0;
		int res = 0;
		while (i < stage) {
			res += stageSizes[i];
			++i;
		}

		return res + unitIndex;
	}

	/**
	 * Example with sizes {10, 10, 10}: pointsEarned 15 passes 10, reaches 20 > 15 at stage 1 and
	 * sets progress to 15-20+10 = 5, while pointsEarned 30 hits the total at stage 2 and sets
	 * progress to the last stage size, 10. Setting i to stageCount ends the loop after a match.
	 */
	public static void updateCurrentStage() {
		int i = 0, val = 0;
		while (i < stageCount) {
			val += stageSizes[i];
			if (val > pointsEarned) {
				currentStage = i;
				stageProgress = pointsEarned - val
						+ stageSizes[i];
				i = stageCount;
			} else if (val == totalStages) {
				currentStage = i;
				stageProgress = stageSizes[stageSizes.length - 1];
			}
			++i;
		}
	}

	public static void openUrl(String url) {
		Intent intent = null;

		try {
			intent = new Intent(Intent.ACTION_VIEW);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setAction(Intent.ACTION_VIEW);
			Uri content_url = Uri.parse(url);
			intent.setData(content_url);
			// Any exception, such as ActivityNotFoundException when nothing can open the URI, is
			// printed and swallowed.
			CGame.appContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	short[] prices = { 50, 1000, 10000, 50, 1000, 10000, 50, 1000, 10000, 500,
			500, 500 };

	public static String getString(int id) {
		return EngineActivity.instance.getResources().getString(id);
	}

	public final void showRatingDialog() {
		AlertDialog.Builder dialog;

		dialog = new AlertDialog.Builder(CGame.appContext);
		// OK goes to RateOkListener and cancel to RateCancelListener; setCanceledOnTouchOutside is
		// applied to the dialog that show() returns.
		dialog.setTitle(EngineActivity.gameData.getString(R.string.title))
				.setMessage(
						EngineActivity.gameData
								.getString(R.string.game_evaluate))
				.setPositiveButton(
						EngineActivity.gameData.getString(R.string.ok),
						new RateOkListener(this))
				.setNegativeButton(
						EngineActivity.gameData.getString(R.string.cancel),
						new RateCancelListener(this)).show()
				.setCanceledOnTouchOutside(false);
	}

	public GameData(Context context) {
		this.context = context;

		CGame.stage = 0;
		initialized = false;
		CGame.dataLoaded = false;

		for (int i = 0; i < slotCounts.length; ++i) {
			slotCounts[i] = 0;
		}

		loadLevelLayout();
	}

	private void loadLevelLayout() {
		// load level layout
		stageSizes = context.getResources().getIntArray(
				R.array.small_level_count);
		stageCount = stageSizes.length;
		totalStages = 0;

		for (int i = 0; i < stageCount; ++i) {
			totalStages += stageSizes[i];
		}

		totalUnits = totalStages;

		// Allocated only while still null, so a later GameData keeps the existing array.
		if (stageData == null) {
			stageData = new short[totalStages];
		}

		// Runs after totalStages is summed, because updateCurrentStage compares against it.
		updateCurrentStage();
	}

}
