package com.syritia.xstahn.pinball;

import android.content.DialogInterface;

/**
 * It only dismisses the dialog and leaves GameData.rated unchanged.
 */
final class RateCancelListener implements DialogInterface.OnClickListener {
	final GameData owner;

	RateCancelListener(GameData this_gdata) {
		owner = this_gdata;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
