/*
 * Answers the rating dialog's OK button by opening the store page for the app's package name and
 * setting GameData.rated.
 */
package com.syritia.xstahn.pinball;

import android.content.DialogInterface;

final class RateOkListener implements DialogInterface.OnClickListener {
	final GameData owner;

	RateOkListener(GameData owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		EngineActivity.gameData.openUrl("market://details?id=" + EngineActivity.instance.packageInfo.packageName);
		GameData.rated = true;
	}
}
