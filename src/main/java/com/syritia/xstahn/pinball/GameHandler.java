/*
 * Runs UI work posted to EngineActivity.handler, which onCreate creates on the main thread,
 * choosing the action by msg.what: showing screens, the pause dialog, a level event, removing a
 * finished flying view, or updating the current screen.
 */
package com.syritia.xstahn.pinball;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.braratro.systemui.MyDialog;
import com.dalravik.MusicPlayer;
import com.store.ui.BigLevelScreen;
import com.store.ui.FlyAnimationEnd;
import com.store.ui.MainMenuScreen;
import com.store.ui.SkillHelpView;
import com.store.ui.SmallLevelScreen;

import game.CGame;

final class GameHandler extends Handler {
	final EngineActivity activity;

	GameHandler(EngineActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		int what = msg.what;
		Object obj = msg.obj;

		switch (what) {
		case 4:
			obj.toString().equals("true");
			break;
		case 6:
			MusicPlayer.pause();
			// Music 7 replaces the paused track only when hudStats reports state 2.
			if (CGame.hudStats.getState() == 2) {
				CGame.currentMusic = 7;
				MusicPlayer.play(7);
			}

			CGame.dialog.showDialog(MyDialog.SHOWPAUSEDIALOG, null);
			break;
		case 10:
			if (obj.toString().equals("true")) {
				activity.gameController.showScreen(8);
			}
			break;
		case 12:
			activity.gameController.showScreen(12);
			break;
		case 13:
			// Example: big level 1 and small level 2 report event 13.
			CGame.playLevelEvent(BigLevelScreen.selectedLevel * 10
					+ SmallLevelScreen.selectedLevel + 1);
			activity.gameController.showScreen(13);
			break;
		case 14:
			// obj must be a FlyAnimationEnd; its view is hidden and then removed from its
			// container.
			FlyAnimationEnd data = (FlyAnimationEnd) obj;
			data.flyView.setVisibility(View.GONE);
			data.container.removeView(data.flyView);

			break;
		case 16:
			activity.gameController.showScreen(11);
			break;
		case 17:
			activity.gameController.showScreen(11);
			break;
		case 18:
			activity.gameController.showScreen(8);
			break;

		case 20:
			// Cases 20 and 21 cast the current screen to SkillHelpView or MainMenuScreen, so they
			// must only be sent while that screen is showing.
			CGame.frozen = true;
			((SkillHelpView) activity.gameController.getCurrentScreen())
					.showSkill(((Integer) obj).intValue());
			break;

		case 21:
			((MainMenuScreen) activity.gameController.getCurrentScreen())
					.updateGoldButton();

			break;
		case 22:

			break;
		case 100:
			obj.toString();
			break;

		}
	}
}
