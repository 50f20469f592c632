/*
 * Calls CGame.advanceLoad repeatedly until loadStep reaches 100; an exception ends the loop.
 */
package game;

final class GameLoopThread extends Thread {

	@Override
	public final void run() {
		try {
			while (CGame.loadStep < 100)
				CGame.advanceLoad();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
