/*
 * While timeActive stays true, this sends message 21 to EngineActivity.handler every
 * intervalSeconds seconds, but only when ScreenManager.currentIndex is 8.
 */
package game;

import com.ui.screen.ScreenManager;
import com.syritia.xstahn.pinball.EngineActivity;

public final class ReminderRunnable implements Runnable {

	@Override
	public final void run() {
		while (EnemyWaveSpawner.timeActive) {
			if (ScreenManager.currentIndex == 8)
				EngineActivity.handler.sendEmptyMessage(21);
			try {
				Thread.sleep(EnemyWaveSpawner.intervalSeconds * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
