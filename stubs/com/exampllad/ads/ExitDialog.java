// Stand-in for the third-party ad SDK (com.exampllad.ads): only its exit question, no ads.
package com.exampllad.ads;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ExitDialog {
	private final Activity activity;

	public ExitDialog(Activity activity) {
		this.activity = activity;
	}

	/**
	 * OK finishes the activity, Cancel only closes the question.
	 */
	public void show() {
		new AlertDialog.Builder(activity)
				.setMessage("Quit the game?")
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						activity.finish();
					}
				})
				.setNegativeButton(android.R.string.cancel, null)
				.show();
	}
}
