/*
 * Base for game dialogs: subclasses show one with stats and close it.
 */
package com.braratro.systemui;

import android.app.Activity;

public abstract class GameShowDialog {
	public abstract void showDialog(Object stats);

	public abstract void closeDialog();

	public void setContent(Activity activity) {
	}
}
