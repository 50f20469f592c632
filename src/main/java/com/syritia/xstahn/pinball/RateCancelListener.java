/*
 * Closes the rating dialog when its cancel button is pressed, leaving every game flag unchanged.
 */
package com.syritia.xstahn.pinball;

import android.content.DialogInterface;

final class RateCancelListener implements DialogInterface.OnClickListener {
	final GameData owner;

	RateCancelListener(GameData owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
